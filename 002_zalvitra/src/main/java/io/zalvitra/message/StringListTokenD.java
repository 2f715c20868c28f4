/*
 * Gson type token that keeps the List<String> element type at runtime.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTokenD extends TypeToken<List<String>> {};
