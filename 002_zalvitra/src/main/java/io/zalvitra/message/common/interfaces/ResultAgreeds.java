/*
 * Reports a member's push consents on success, or an error message on failure.
 */
package io.zalvitra.message.common.interfaces;

import io.zalvitra.message.models.Agreeds;

/**
 * Callback of {@code Zalvitra.getPushAgreed(memberId, ResultAgreeds)}.
 */
public interface ResultAgreeds {
    void onSuccess(Agreeds agreeds);

    void onFailed(String message);
}
