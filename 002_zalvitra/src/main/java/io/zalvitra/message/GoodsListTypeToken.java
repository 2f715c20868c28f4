/*
 * Gives Gson the List<Goods> type it needs to parse recommended goods arrays.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.models.Goods;

import java.util.List;

public final class GoodsListTypeToken extends TypeToken<List<Goods>> {
}
