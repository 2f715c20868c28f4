/*
 * Gson type token capturing List<String> for deserializing JSON string arrays.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListToken extends TypeToken<List<String>>{};
