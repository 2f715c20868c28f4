/*
 * Gson type token for deserializing a JSON array into List<Goods>.
 */
package io.zalvitra.inapp;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.models.Goods;

import java.util.List;

public final class GoodsListType extends TypeToken<List<Goods>> {
}
