/*
 * Gives Gson the List<String> type for reading the stored recently viewed goods codes.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class RecentGoodsTypeToken extends TypeToken<List<String>> {
}
