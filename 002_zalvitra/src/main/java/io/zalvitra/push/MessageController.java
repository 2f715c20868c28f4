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
     * The view on screen, or null. Starts null; InAppMessageController sets it after addView and
     * clears it when the view is removed.
     */
    public InAppViewBinder activeBinder;

    @Inject
    public MessageController() {
    }
}
