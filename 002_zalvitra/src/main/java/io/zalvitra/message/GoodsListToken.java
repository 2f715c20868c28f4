/*
 * Gson type token capturing List<Goods>, so JSON arrays deserialize into Goods objects.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.models.Goods;

import java.util.List;

public final class GoodsListToken extends TypeToken<List<Goods>>{};
