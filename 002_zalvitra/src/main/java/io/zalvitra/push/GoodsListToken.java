/*
 * Gives Gson the generic List<Goods> type for requestRecommend's goods array.
 */
package io.zalvitra.push;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.models.Goods;

import java.util.List;

public final class GoodsListToken extends TypeToken<List<Goods>> {
}
