/*
 * Injected singleton with one mutable slot for a BaseMessageView, shared by every holder of the
 * same instance; the slot starts null.
 */
package io.zalvitra.push;

import io.zalvitra.message.utils.LoggerUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class MessageViewHolder {

    public static final String TAG = LoggerUtils.getTag(MessageViewHolder.class);

    public BaseMessageView messageView;

    @Inject
    public MessageViewHolder() {

        super();

    }
}
