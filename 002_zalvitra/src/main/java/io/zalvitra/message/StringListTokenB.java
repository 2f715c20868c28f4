/*
 * Gson type token capturing List<String>, so string arrays deserialize with their element type.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTokenB extends TypeToken<List<String>> {};
