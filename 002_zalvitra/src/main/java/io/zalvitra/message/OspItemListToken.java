/*
 * Gson type token capturing List<OspItem> for deserializing JSON arrays of OspItem.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.inapp.OspItem;

import java.util.List;

public final class OspItemListToken extends TypeToken<List<OspItem>>{};
