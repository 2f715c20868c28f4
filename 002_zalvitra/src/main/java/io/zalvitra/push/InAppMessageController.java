/*
 * Shows one in-app message at a time as a window added through the host activity's WindowManager,
 * and handles every way it can go away. showMessage posts to the activity's content view.
 * showMessageInternal then records the message state, builds a view binder for the message type,
 * and hands it to attachMessageView. That method wires the button, outside-touch and auto-dismiss
 * handling, adds the window and logs the display. Each dismissal path ends in removeMessageViews,
 * which takes the window down and cancels the timers. The path then clears the shared fields.
 * windowHolder.activeBinder marks whether a message is on screen.
 */
package io.zalvitra.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;

import io.zalvitra.inapp.CountdownTimerHolder;
import io.zalvitra.inapp.DismissTimer;
import io.zalvitra.inapp.ZalvitraActivityCallbacks;
import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.ClickType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.InAppNDayInfo;
import io.zalvitra.message.inappmessage.model.MessageButton;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Message handler for in-app messages. Handles the in-app message life-cycle controls and event callbacks.
 */
public final class InAppMessageController extends ZalvitraActivityCallbacks {
    public static final String TAG = LoggerUtils.getTag(InAppMessageController.class);

    /**
     * Popup windows use these flags. FLAG_WATCH_OUTSIDE_TOUCH makes Android deliver ACTION_OUTSIDE
     * to onTouchDismiss, and FLAG_DIM_BEHIND applies the dimAmount set in attachMessageView.
     */
    public static int WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
            WindowManager.LayoutParams.FLAG_DIM_BEHIND;

    /**
     * Sticky windows use these flags. They are not touch-modal and not focusable, so touches
     * outside them reach the activity underneath. Without FLAG_WATCH_OUTSIDE_TOUCH, they get no
     * ACTION_OUTSIDE events.
     */
    public int layoutFlags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    /**
     * The state of the current message is set together in showMessageInternal and cleared by the
     * dismissal handlers. campaignId and msgType are passed to every logging call.
     */
    public DismissCallback dismissCallback;
    public Activity hostActivity;
    public InAppMessage message;
    public String campaignId;
    public String msgType;

    /**
     * activeBinder holds the binder whose layout is currently in the window manager, or null when
     * nothing is attached.
     */
    public final MessageController windowHolder = new MessageController();
    /**
     * removeMessageViews cancels and nulls both timers.
     */
    public final CountdownTimerHolder autoDismissTimer = new CountdownTimerHolder();
    public final CountdownTimerHolder displayTimer = new CountdownTimerHolder();

    public final ViewFader layoutHelper = new ViewFader();

    /**
     * This holder is created from the activity's application on the first show and then reused for
     * every later message.
     */
    public ApplicationHolder contextHolder;
    public InAppViewBinder presenter;

    @Inject
    public InAppMessageController() { }

    public static final class InstanceHolder {
        public static final InAppMessageController INSTANCE = new InAppMessageController();
    }

    public View.OnClickListener buttonClickListener(Activity activity, MessageButton button) {
        return view -> handleButtonClick(button, activity, view);
    }

    public View.OnClickListener nDayClickListener(Activity activity, InAppNDayInfo nDayInfo) {
        return view -> handleNDayClick(nDayInfo, activity, view);
    }

    /**
     * The nDay click is logged with its day value, the window is removed, and the message and
     * callback are cleared. Unlike the other paths, the dismiss callback is not notified, and
     * campaignId, msgType and hostActivity stay set.
     */
    private void handleNDayClick(InAppNDayInfo nDayInfo, Activity activity, View view) {
        ClickData clickData = nDayClickData(nDayInfo.nDayVal);

        Zalvitra.getInstance().logTouchEventDetailed(campaignId, msgType, null, clickData);

        removeMessageViews(activity);
        this.message = null;
        this.dismissCallback = null;
    }

    /**
     * The callback hears about the dismissal before any navigation runs. The button type set in
     * attachMessageView chooses the branch. A button of any other type is logged with a null click
     * type.
     */
    private void handleButtonClick(MessageButton button, Activity activity, View view) {
        DismissCallback dismissCallback = this.dismissCallback;
        if (dismissCallback != null) {
            dismissCallback.onButtonDismiss();
        }
        String webUrl = null;
        String deepLink = null;
        String trackingId = null;
        String clickType = null;
        String clickUrl = null;
        if (button.getButtonType().equals(ButtonType.POSITIVE)) {
            webUrl = button.getEventUrl();
            deepLink = button.getDeepLinkAS();

            clickType = ClickType.banner.name();

            trackingId = button.getTrackingId();

            // Fall back to the deep link when no event URL is set
            if (TextUtils.isEmpty(webUrl)) {
                webUrl = deepLink;
            }

            // The URL opens in a Custom Tab with its title shown. clickUrl is set only after
            // launchUrl returns, so a failed launch is logged with a null URL.
            if (!TextUtils.isEmpty(webUrl)) {
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setShowTitle(true);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(activity, Uri.parse(webUrl));
                    clickUrl = webUrl;
                } catch (Exception e) {
                    LoggerUtils.warnWithException(TAG, "Error launching URL: " + webUrl, e);
                }
            } else {
                // With no URL, the button's own listener wins over its activity name. If neither
                // is set, nothing opens, but the click is still logged and the window removed.
                try {
                    View.OnClickListener onClickListener = button.getOnClickListener();
                    String activityName = button.getActivityName();

                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    } else if (!TextUtils.isEmpty(activityName)) {
                        activity.startActivity(BroadcastHelper.createIntent(activity, activityName, new Bundle()));
                    }
                } catch (Exception e2) {
                    LoggerUtils.warn(TAG, "Error launching failed");
                }
            }
        } else if (button.getButtonType().equals(ButtonType.NEGATIVE)) {
            clickType = ClickType.close.name();
        }

        // Button clicks always log a null nDay value, because only nDayClickData fills that slot.
        ClickData clickData = new ClickData(clickType, clickUrl, null);
        Zalvitra.getInstance().logTouchEventDetailed(campaignId, msgType, trackingId, clickData);

        removeMessageViews(activity);
        this.message = null;
        this.dismissCallback = null;
    }

    /**
     * Returning false for any other action leaves the event to the layout's normal handling. An
     * outside touch dismisses the message and clears every state field, hostActivity included.
     */
    private boolean onTouchDismiss(Activity activity, View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        DismissCallback dismissCallback = this.dismissCallback;

        if (dismissCallback != null) {
            dismissCallback.onUserDismiss();
        }
        removeMessageViews(activity);
        this.message = null;
        this.campaignId = null;
        this.msgType = null;
        this.dismissCallback = null;
        this.hostActivity = null;

        return true;
    }

    /**
     * This is the close button's path. It does the same cleanup as an outside touch, with no event
     * check.
     */
    private void resetMessageState(Activity activity, View view) {
        DismissCallback dismissCallback = this.dismissCallback;
        if (dismissCallback != null) {
            dismissCallback.onUserDismiss();
        }

        removeMessageViews(activity);
        this.message = null;
        this.campaignId = null;
        this.msgType = null;
        this.dismissCallback = null;
        this.hostActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Views are removed only when the destroyed activity is the one that hosts the message.
        // The state fields are left as they are.
        if (activity == hostActivity) {
            removeMessageViews(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    public void showMessage(Activity activity, InAppMessage message, String campaignId, String msgType, DismissCallback dismissCallback) {
        // The content view must exist, or post throws a NullPointerException. Posting defers the
        // work until the view's message queue runs it on the UI thread.
        View content = activity.findViewById(android.R.id.content);
        content.post(() -> {
            showMessageInternal(activity, message, campaignId, msgType, dismissCallback);
        });
    }

    private void showMessageInternal(Activity activity, InAppMessage message, String campaignId, String msgType, DismissCallback dismissCallback) {
        // A message on screen keeps its state; the new one is not shown.
        InAppViewBinder shown = windowHolder.activeBinder;
        if (shown != null && shown.createLayout().isShown()) {
            LoggerUtils.debug(MessageController.TAG, activity.getString(R.string.ZALVITRA_WINDOW_MANAGER_SHOW_ALREADY_ACTIVE));
            return;
        }
        // The fields are assigned before the null check, so even a null message replaces the
        // earlier state.
        this.hostActivity = activity;
        this.message = message;
        this.campaignId = campaignId;
        this.msgType = msgType;
        this.dismissCallback = dismissCallback;

        if (this.message == null) {
            String warnMsg = activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_MESSAGE_IS_NULL);
            LoggerUtils.verbose(TAG, warnMsg);
            return;
        }
        if (this.contextHolder == null) {
            this.contextHolder = new ApplicationHolder(activity.getApplication());
        }
        MessageType messageType = this.message.getMessageType();
        // An unknown type logs an error and returns with nothing attached, but the fields just
        // assigned stay set.
        switch (messageType) {
            case POPUP:
                presenter = inAppPresenter(contextHolder, message).buildPopup();
                break;
            case STICKY_DEFAULT:
                presenter = inAppPresenter(contextHolder, message).buildStickyDefault();
                break;
            case STICKY_BUTTON:
                presenter = inAppPresenter(contextHolder, message).buildStickyButton();
                break;
            default:
                String warnMsg = activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_NOT_FOUND_MESSAGE_TYPE);
                LoggerUtils.error(TAG, warnMsg);
                return;
        }
        attachMessageView(activity, presenter, messageType);
    }

    private ClickData nDayClickData(Integer nDayVal) {
        return new ClickData(ClickType.nDay.name(), null, nDayVal);
    }

    /**
     * The message and application are wrapped in a module, the builder's module is checked as set,
     * and a presenter is constructed from the builder.
     */
    private InAppPresenter inAppPresenter(ApplicationHolder applicationHolder, InAppMessage message) {
        InAppPresenter.Builder builder = new InAppPresenter.Builder().setModule(inAppMessageModule(applicationHolder, message));
        if (builder.module == null) {
            throw new IllegalStateException(InAppMessageModule.class.getCanonicalName() + " must be set");
        }
        return new InAppPresenter(builder);
    }

    private InAppMessageModule inAppMessageModule(ApplicationHolder applicationHolder, InAppMessage message) {
        return new InAppMessageModule(message, applicationHolder.application);
    }

    /**
     * Nothing happens, timers included, unless a binder's layout is currently shown.
     * removeViewImmediate detaches the window synchronously before activeBinder is cleared.
     */
    public void removeMessageViews(Activity activity) {
        InAppViewBinder active = this.windowHolder.activeBinder;
        if (active == null || !active.createLayout().isShown()) {
            return;
        }
        InAppViewBinder current = this.windowHolder.activeBinder;
        if (current != null && current.createLayout().isShown()) {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .removeViewImmediate(this.windowHolder.activeBinder.createLayout());
            this.windowHolder.activeBinder = null;
        }

        // The timers are cancelled so onAutoDismiss cannot fire for a message that has already
        // been taken down.
        CountDownTimer autoDismiss = this.autoDismissTimer.timer;
        if (autoDismiss != null) {
            autoDismiss.cancel();
            this.autoDismissTimer.timer = null;
        }
        CountDownTimer display = this.displayTimer.timer;
        if (display != null) {
            display.cancel();
            this.displayTimer.timer = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attachMessageView(Activity activity, InAppViewBinder presenter, MessageType messageType) {
        View.OnClickListener closeListener =
                v -> {
                    resetMessageState(activity, v);
                };

        // If no message is current, nothing is wired or added.
        if (message == null) {
            return;
        }
        HashMap<ButtonType, View.OnClickListener> buttons = new HashMap<>();
        MessageButton positiveButton = message.getPositiveButton();
        MessageButton negativeButton = message.getNegativeButton();
        InAppNDayInfo nDayInfo = InAppNDayInfo.of(message);

        if (positiveButton != null) {
            // The button type is stamped here because handleButtonClick branches on it.
            positiveButton.setButtonType(ButtonType.POSITIVE);
            View.OnClickListener listener = buttonClickListener(activity, positiveButton);

            buttons.put(ButtonType.POSITIVE, listener);
        }
        if (negativeButton != null) {
            negativeButton.setButtonType(ButtonType.NEGATIVE);
            buttons.put(ButtonType.NEGATIVE, buttonClickListener(activity, negativeButton));
        }

        if (nDayInfo.isUseNDay) {
            View.OnClickListener handler = nDayClickListener(activity, nDayInfo);
            buttons.put(ButtonType.DO_NOT_SHOW_AGAIN, handler);
        }

        // The presenter may return no layout listener, and one is registered only when it is
        // non-null.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                presenter.createLayoutListener(buttons, closeListener);
        if (layoutListener != null) {
            ZalvitraLinearLayout activeInAppLayout = presenter.createLayout();
            activeInAppLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        presenter.createLayout().setOnTouchListener((view, event) -> onTouchDismiss(activity, view, event));

        // The timer only notifies the callback and does not remove any view. It checks message and
        // dismissCallback when it fires, so it does nothing after a dismissal has cleared them.
        CountdownTimerHolder.Callback onTimerFinish =
                () -> {
                    if (message != null
                            && dismissCallback != null) {
                        dismissCallback.onAutoDismiss();
                    }
                };
        // Any earlier timer is cancelled before it is replaced, so only one auto-dismiss countdown
        // runs.
        if (autoDismissTimer.timer != null) {
            autoDismissTimer.timer.cancel();
        }
        autoDismissTimer.timer = new DismissTimer(onTimerFinish).start();

        InAppViewBinder displaying = windowHolder.activeBinder;
        // When a window is already shown, the timer is still restarted but no view is added or
        // logged.
        if (displaying == null || !displaying.createLayout().isShown()) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Types other than these three keep the default LayoutParams.
            switch (messageType) {
                case POPUP:
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.flags = WINDOW_FLAGS;
                    params.format = PixelFormat.TRANSLUCENT;
                    break;
                case STICKY_DEFAULT:
                case STICKY_BUTTON:
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.flags = layoutFlags;
                    params.format = PixelFormat.TRANSLUCENT;
                    params.gravity = message.getGravity();

                    // The margin applies only when gravity equals exactly TOP or BOTTOM, so
                    // TOP|CENTER_HORIZONTAL gets 0. For example, a configured 16 dp on a display
                    // with density 2.0 becomes params.y = 32 px, offset from that edge.
                    int marginDp = 0;
                    if(message.getGravity() == Gravity.TOP)
                        marginDp = getInt(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP, 0);
                    if(message.getGravity() == Gravity.BOTTOM)
                        marginDp = getInt(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM, 0);

                    if(marginDp > 0) {
                        params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, activity.getResources().getDisplayMetrics());
                    }
                    break;
            }
            // dimAmount has an effect only with FLAG_DIM_BEHIND, which only the popup flags carry.
            // With no system window animation, the fade comes from layoutHelper alone.
            params.dimAmount = 0.6f;
            params.windowAnimations = 0;

            InAppViewBinder current = windowHolder.activeBinder;
            if (current != null && current.createLayout().isShown()) {
                LoggerUtils.debug(MessageController.TAG, activity.getString(R.string.ZALVITRA_WINDOW_MANAGER_SHOW_ALREADY_ACTIVE));
            } else {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(presenter.createLayout(), params);
                windowHolder.activeBinder = presenter;
            }
            layoutHelper.fadeIn(presenter.createLayout());

            // The display is logged with no tracking ID or click data, which sets it apart from
            // the click events.
            Zalvitra.getInstance().logTouchEvent(campaignId, msgType);
        }
    }

    /**
     * The config key name is read from a string resource, and its integer value is looked up in
     * the device config with the given default.
     */
    private int getInt(int keyRes, int defValue) {
        ZalvitraConfigProvider deviceInfo = Zalvitra.getInstance().deviceInfo;
        return deviceInfo.getInt(deviceInfo.context.getString(keyRes), defValue);
    }
}
