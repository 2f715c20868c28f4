/*
 * Gives Gson the generic type List<Goods>, so it can map a JSON goods array.
 */
package io.zalvitra.push;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.models.Goods;

import java.util.List;

public final class GoodsListTypeToken extends TypeToken<List<Goods>> {
}
