/*
 * Gives Gson the InAppMessage type when sendPopupRequest parses messages.
 */
package io.zalvitra.push;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.message.inappmessage.model.InAppMessage;

public final class InAppMessageToken extends TypeToken<InAppMessage> {

}
