/*
 * Gson type token that lets fromJson produce an InAppMessage.
 */
package io.zalvitra.inapp;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.inappmessage.model.InAppMessage;

public final class InAppMessageType extends TypeToken<InAppMessage> {
}
