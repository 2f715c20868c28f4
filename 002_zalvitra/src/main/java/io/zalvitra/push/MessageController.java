package io.zalvitra.push;

import io.zalvitra.message.utils.LoggerUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance is injected everywhere; the constructor sets no state.
 */
@Singleton
public final class MessageController {
    public static final String TAG = LoggerUtils.getTag(MessageController.class);

    /**
     * Starts null; nothing in this class assigns it.
     */
    public InAppViewBinder sessionConfig;

    @Inject
    public MessageController() {
    }
}
