/*
 * Gives Gson the InAppMessage type for parsing a popup's in-app message.
 */
package io.zalvitra.push;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.inappmessage.model.InAppMessage;

public final class InAppMessageTypeToken extends TypeToken<InAppMessage> {
}
