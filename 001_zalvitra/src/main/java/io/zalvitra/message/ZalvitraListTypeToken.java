/*
 * Gives Gson the full List<PushItem> type, which erasure would otherwise hide.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.push.PushItem;

import java.util.List;

public final class ZalvitraListTypeToken extends TypeToken<List<PushItem>> {

    public ZalvitraListTypeToken() {
    }
}
