package io.zalvitra.message.common.interfaces;

import io.zalvitra.message.recommend.model.RecommendData;

/**
 * Callback of {@code Zalvitra.getRecommendGoods(campaignKey, ResultGoods)}. It runs on the thread
 * that delivers the reply.
 */
public interface ResultGoods {
    void onSuccess(RecommendData recommendData);

    void onFailed(String message, String campaignKey);
}
