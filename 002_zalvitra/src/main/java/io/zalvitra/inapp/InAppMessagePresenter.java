/*
 * Shows one in-app message at a time as a separate window above an activity, and removes it again.
 * show posts to the activity's content view. showOnUi then stores the message, app id, user id and
 * callback in fields and builds the view for the message type through memoizing providers.
 * displayView wires the button, body and outside-touch listeners, starts the auto-dismiss timer
 * and adds the root view to the WindowManager. windowHolder.presenter records the attached view,
 * and every dismissal path removes it, cancels both timers and clears fields, while view and click
 * events are reported through Zalvitra.getInstance().
 */
package io.zalvitra.inapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.tasks.TaskCompletionSource;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.R;
import io.zalvitra.message.inappmessage.ButtonType;
import io.zalvitra.message.inappmessage.ClickType;
import io.zalvitra.message.inappmessage.MessageType;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.inappmessage.model.InAppNDayInfo;
import io.zalvitra.message.inappmessage.model.MessageButton;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Lifecycle hooks come from ZalvitraActivityCallbacks; only onActivityDestroyed does work of its
 * own here, while created and resumed just delegate to the parent.
 */
public final class InAppMessagePresenter extends ZalvitraActivityCallbacks {
    public static final String LOG_TAG = LoggerUtils.makeLogTag(InAppMessagePresenter.class);
    /**
     * Popup windows dim the activity behind them by dimAmount. FLAG_WATCH_OUTSIDE_TOUCH lets them
     * receive ACTION_OUTSIDE events, so onTouch can close them when the user taps outside.
     */
    public static final int POPUP_WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
            WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    /**
     * Sticky windows neither take focus nor block touches outside their bounds, so the activity
     * keeps receiving input. Without FLAG_WATCH_OUTSIDE_TOUCH, outside taps never reach onTouch
     * for these windows.
     */
    public final int STICKY_WINDOW_FLAGS = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    /**
     * Per-message state set by showOnUi. dismissMessage and onTouch clear all of it, while button
     * and n-day clicks clear only message and dismissCallback.
     */
    public Activity activity;
    public InAppMessage message;
    public String appId;
    public String userId;
    public AppContext appContextHelper;
    /**
     * Started for five seconds in displayView; like timeoutTimer it is cancelled and nulled in
     * every teardown path.
     */
    public final CountdownTimerHolder autoDismissTimer = new CountdownTimerHolder();
    public final CountdownTimerHolder timeoutTimer = new CountdownTimerHolder();
    /**
     * Its presenter field holds the view currently added to the WindowManager, or null;
     * displayView does not add a second view while one is shown.
     */
    public final InAppController windowHolder = new InAppController();
    public DismissCallback dismissCallback;
    /**
     * Last view built by showOnUi; it is assigned even when displayView ends up not attaching it.
     */
    public BaseInAppView messageView;
    public final LayoutHelper layoutHelper = new LayoutHelper();

    /**
     * Dependency-injection constructor; all state arrives later through show, and InstanceHolder
     * keeps a shared instance.
     */
    @Inject
    public InAppMessagePresenter() { }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public final void onActivityStarted(Activity activity) { }

    @Override
    public final void onActivityPaused(Activity activity) { }

    /**
     * Removes the window with removeViewImmediate on the dying activity's WindowManager, so it
     * does not outlive that activity. Nothing happens unless that activity is the message's own
     * and the attached view is still shown, and the message fields are left as they are.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == this.activity && windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
            if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(windowHolder.presenter.getRootLayout());
                windowHolder.presenter = null;
            }
            if (autoDismissTimer.timer != null) {
                autoDismissTimer.timer.cancel();
                autoDismissTimer.timer = null;
            }
            if (timeoutTimer.timer != null) {
                timeoutTimer.timer.cancel();
                timeoutTimer.timer = null;
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    /**
     * 인앱 메시지 보여주기
     * @param activity 액티비티
     * @param message 인앱 메시지
     * @param appId 그루비앱 앱아이디
     * @param userId 사용자 id
     * @param listener 리스너
     */
    public final void show(final Activity activity, InAppMessage message, String appId, String userId, final InAppDismissCallback listener) {
        // Posting to the content view defers showOnUi to that view's message queue on the UI
        // thread, after any work already queued. The listener must be null or also a
        // DismissCallback, or the cast throws ClassCastException inside the posted task.
        final View decorView = activity.findViewById(android.R.id.content);
        decorView.post(() -> showOnUi(activity, message, appId, userId, (DismissCallback) listener));
    }

    private void showOnUi(Activity activity, InAppMessage message, String appId, String userId, final DismissCallback listener) {
        // A message on screen keeps its state; the new one is not shown.
        if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
            LoggerUtils.verbose(InAppController.LOG_TAG, activity.getString(R.string.ZALVITRA_WINDOW_MANAGER_SHOW_ALREADY_ACTIVE));
            return;
        }
        // Fields are stored before the null check, so a null message still replaces the previous
        // callback and ids.
        this.activity = activity;
        this.message = message;
        this.appId = appId;
        this.userId = userId;
        this.dismissCallback = listener;

        if (message == null) {
            LoggerUtils.warn(LOG_TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_MESSAGE_IS_NULL));
            return;
        }
        // Created once from the application and reused for every later message.
        if (this.appContextHelper == null) {
            this.appContextHelper = new AppContext(activity.getApplication());
        }

        // getMessageType must not return null: switching on a null enum throws
        // NullPointerException.
        final MessageType type = this.message.getMessageType();
        switch (type) {
            case POPUP: {
                // Each case builds a fresh module for this message. DoubleCheck.provider memoizes
                // a factory, and get is called only on the provider that matches the type, so
                // exactly one view is inflated.
                MessageModule module = Preconditions.checkNotNull(new MessageModule(this.message, appContextHelper.application));
                if (module == null) {
                    throw new IllegalStateException(MessageModule.class.getCanonicalName() + " must be set");
                }
                Provider layoutInflaterProvider = DoubleCheck.provider(LayoutInflaterFactory.create(module));
                InAppMessageFactory messageFactory = InAppMessageFactory.create(module);
                Provider popupViewProvider = DoubleCheck.provider(PopupViewFactory.create(layoutInflaterProvider, messageFactory));
                DoubleCheck.provider(StickyDefaultViewFactory.create(layoutInflaterProvider, messageFactory));
                DoubleCheck.provider(StickyButtonViewFactory.create(layoutInflaterProvider, messageFactory));
                messageView = (PopupMessageView) popupViewProvider.get();
                break;
            }
            case STICKY_DEFAULT: {
                MessageModule module = Preconditions.checkNotNull(new MessageModule(this.message, appContextHelper.application));
                if (module == null) {
                    throw new IllegalStateException(MessageModule.class.getCanonicalName() + " must be set");
                }
                Provider layoutInflaterProvider = DoubleCheck.provider(LayoutInflaterFactory.create(module));
                InAppMessageFactory messageFactory = InAppMessageFactory.create(module);
                DoubleCheck.provider(PopupViewFactory.create(layoutInflaterProvider, messageFactory));
                Provider stickyDefaultViewProvider = DoubleCheck.provider(StickyDefaultViewFactory.create(layoutInflaterProvider, messageFactory));
                DoubleCheck.provider(StickyButtonViewFactory.create(layoutInflaterProvider, messageFactory));
                messageView = (StickyDefaultMessageView) stickyDefaultViewProvider.get();
                break;
            }
            case STICKY_BUTTON: {
                MessageModule module = Preconditions.checkNotNull(new MessageModule(this.message, appContextHelper.application));
                if (module == null) {
                    throw new IllegalStateException(MessageModule.class.getCanonicalName() + " must be set");
                }
                Provider layoutInflaterProvider = DoubleCheck.provider(LayoutInflaterFactory.create(module));
                InAppMessageFactory messageFactory = InAppMessageFactory.create(module);
                DoubleCheck.provider(PopupViewFactory.create(layoutInflaterProvider, messageFactory));
                DoubleCheck.provider(StickyDefaultViewFactory.create(layoutInflaterProvider, messageFactory));
                messageView = (StickyButtonMessageView) DoubleCheck.provider(StickyButtonViewFactory.create(layoutInflaterProvider, messageFactory)).get();
                break;
            }
            // Any other type is logged and nothing is shown, though the fields set above stay in
            // place.
            default:
                LoggerUtils.debug(LOG_TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_NOT_FOUND_MESSAGE_TYPE));
                return;
        }
        displayView(activity, messageView, type);
    }

    @SuppressLint({ "ClickableViewAccessibility"})
    public final void displayView(final Activity activity, BaseInAppView inAppView, MessageType type) {
        // Tapping the message body dismisses it through dismissMessage.
        final View.OnClickListener clickListener = v -> dismissMessage(activity, v);

        // Without a message there is nothing to bind buttons to, so nothing is inflated or
        // attached.
        if (message == null) { return; }

        HashMap<ButtonType, View.OnClickListener> messageButtonTypeMap = new HashMap<>();
        MessageButton positiveButton = message.getPositiveButton();
        MessageButton negativeButton = message.getNegativeButton();
        InAppNDayInfo nDayInfo = InAppNDayInfo.of(message);
        if(positiveButton != null){
            // The button type stored here is what onButtonClick later reads to choose between
            // opening a link and reporting a close.
            positiveButton.setButtonType(ButtonType.POSITIVE);
            messageButtonTypeMap.put(ButtonType.POSITIVE, buttonClickListener(activity, positiveButton));
        }
        if(negativeButton != null){
            negativeButton.setButtonType(ButtonType.NEGATIVE);
            messageButtonTypeMap.put(ButtonType.NEGATIVE, buttonClickListener(activity, negativeButton));
        }
        // The do-not-show-again control gets a listener only when the message enables n-day;
        // otherwise inflateView finds no entry for it.
        if(nDayInfo.isUseNDay){
            messageButtonTypeMap.put(ButtonType.DO_NOT_SHOW_AGAIN, nDayClickListener(activity, nDayInfo));
        }
        //mainLayout Click Listener
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = inAppView.inflateView(messageButtonTypeMap, clickListener);

        if (globalLayoutListener != null) {
            ViewTreeObserver vto = inAppView.getRootLayout().getViewTreeObserver();
            vto.addOnGlobalLayoutListener(globalLayoutListener);
        }
        //mainLayout Touch Listener
        inAppView.getRootLayout().setOnTouchListener((v, event) -> onTouch(activity, v, event));

        // The timer starts before the window is added, and after five seconds it calls
        // reportDismiss. If adding fails, the else branch below cancels it again.
        if (autoDismissTimer.timer != null) {
            autoDismissTimer.timer.cancel();
        }
        autoDismissTimer.timer = new DismissTimer(this::reportDismiss).start();

        // A second message is never attached while another view is shown; showOnUi already
        // returns before building it then.
        if (windowHolder.presenter == null || !windowHolder.presenter.getRootLayout().isShown()) {
            WindowManager.LayoutParams params = createLayoutParams(activity, type);
            boolean shown;
            try {
                if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
                    LoggerUtils.verbose(InAppController.LOG_TAG, activity.getString(R.string.ZALVITRA_WINDOW_MANAGER_SHOW_ALREADY_ACTIVE));
                    shown = false;
                } else {
                    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(inAppView.getRootLayout(), params);
                    // Recorded only after addView succeeds, so the teardown paths find the right
                    // view to remove.
                    windowHolder.presenter = inAppView;
                    shown = true;
                }
            } catch (Exception e) {
                LoggerUtils.verbose(InAppController.LOG_TAG, "message showing failed", e);
                shown = false;
            }
            if (shown) {
                // Layout adjustments and the view event happen only for a window that really went
                // on screen.
                layoutHelper.applyLayout(inAppView.getRootLayout());
                Zalvitra.getInstance().trackInAppView(this.appId, this.userId);
            } else {
                // On failure both timers are cancelled, so nothing fires for a message that never
                // appeared.
                if (autoDismissTimer.timer != null) {
                    autoDismissTimer.timer.cancel();
                    autoDismissTimer.timer = null;
                }
                if (timeoutTimer.timer != null) {
                    timeoutTimer.timer.cancel();
                    timeoutTimer.timer = null;
                }
            }
        }
    }

    /**
     * Builds window parameters: full width, content height, an application window over the
     * activity, and a translucent format so transparent parts show through. Popups keep the
     * default gravity and y. Sticky types take the message's gravity and, for exactly TOP or
     * BOTTOM, a configured margin as the y offset from that edge.
     */
    private WindowManager.LayoutParams createLayoutParams(Activity activity, final MessageType type) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        int gravity;
        int internalMargin = 0;

        switch (type) {
            case POPUP:
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = POPUP_WINDOW_FLAGS;
                params.format = PixelFormat.TRANSLUCENT;
                break;
            case STICKY_DEFAULT:
            case STICKY_BUTTON:
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = STICKY_WINDOW_FLAGS;
                params.format = PixelFormat.TRANSLUCENT;

                gravity = this.message.getGravity();
                params.gravity = gravity;
                // Compared with ==, so a gravity that combines TOP or BOTTOM with other bits
                // matches neither branch and the margin stays 0.
                if(message.getGravity() == Gravity.TOP){
                    final Zalvitra instance = Zalvitra.getInstance();
                    final NotificationResources resources = instance.resources;
                    String KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP = resources.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP);
                    internalMargin = resources.getIntValue(KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP, 0);
                }
                if(message.getGravity() == Gravity.BOTTOM){
                    final Zalvitra instance = Zalvitra.getInstance();
                    final NotificationResources resources = instance.resources;
                    String KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM = resources.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM);
                    internalMargin = resources.getIntValue(KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM, 0);
                }
                if (internalMargin > 0) {
                    // The configured margin is in dp: a margin of 16 at density 3 is 48 px. The
                    // int cast truncates any fraction.
                    int dimensionMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            internalMargin,
                            activity.getResources().getDisplayMetrics());
                    params.y = dimensionMargin;
                }
                break;
        }

        // dimAmount only takes effect with FLAG_DIM_BEHIND, so only popups darken the activity, to
        // 60 percent.
        params.dimAmount = 0.6f;
        params.windowAnimations = 0;
        return params;
    }

    /**
     * Target of the auto-dismiss timer; it returns at once when no message or callback is set.
     */
    private void reportDismiss() {
        if (this.message == null || dismissCallback == null) { return; }

        new TaskCompletionSource<>().getTask();
    }

    /**
     * Each button gets its own listener closed over its MessageButton, so one handler serves both
     * the positive and the negative button.
     */
    public final View.OnClickListener buttonClickListener(Activity activity, MessageButton button) {
        return v -> onButtonClick(button, activity, v);
    }

    public final View.OnClickListener nDayClickListener(Activity activity, InAppNDayInfo nDayInfo) {
        return v -> onNDayClick(nDayInfo, activity, v);
    }

    /**
     * Consumes only ACTION_OUTSIDE, which reaches the root view for popups. That path removes the
     * window, cancels the timers and clears every per-message field, including the activity.
     * Returning false lets all other events continue to the view's click handling.
     */
    private boolean onTouch(Activity activity, final View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
            if (dismissCallback != null) {
                DismissCallback.DismissType type = DismissCallback.DismissType.UNKNOWN_DISMISS_TYPE;
                new TaskCompletionSource<>().getTask();
            }

            if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
                if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
                    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(windowHolder.presenter.getRootLayout());
                    windowHolder.presenter = null;
                }
                if (autoDismissTimer.timer != null) {
                    autoDismissTimer.timer.cancel();
                    autoDismissTimer.timer = null;
                }
                if (timeoutTimer.timer != null) {
                    timeoutTimer.timer.cancel();
                    timeoutTimer.timer = null;
                }
            }

            this.message = null;
            this.appId = null;
            this.userId = null;
            this.dismissCallback = null;
            this.activity = null;
            return true;
        }
        return false;
    }

    /**
     * Handles the positive and negative buttons. The positive one opens its link or target, both
     * are reported with trackInAppClick, and then the window is removed. Only message and
     * dismissCallback are cleared afterwards; appId, userId and activity stay set.
     */
    private void onButtonClick(MessageButton button, Activity activity, final View v) {
        if (dismissCallback != null) {
            new TaskCompletionSource<>().getTask();
        }

        String eventUrl = null;
        String trackingId = null;
        String clickType = null;
        Integer nDayVal = null;

        if (button.getButtonType().equals(ButtonType.POSITIVE)) {
            String deepLinkUrl = button.getEventUrl();
            // The event URL wins, and the deep link is used only when the event URL is null or
            // empty. For example, an event URL of "" with a deep link set opens the deep link.
            deepLinkUrl = !TextUtils.isEmpty(deepLinkUrl) ? deepLinkUrl : button.getDeepLinkAS();
            trackingId = button.getTrackingId();
            clickType = ClickType.banner.name();
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                try {
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder().setShowTitle(true);
                    final CustomTabsIntent intent = builder.build();
                    final Uri uri = Uri.parse(deepLinkUrl);
                    intent.launchUrl(activity, uri);
                    // eventUrl is recorded only when launching did not throw, so a failed launch
                    // is reported with a null URL.
                    eventUrl = deepLinkUrl;
                } catch (Exception e) {
                    LoggerUtils.verbose(LOG_TAG, "Error launching URL: " + deepLinkUrl, e);
                }
            } else {
                try {
                    final View.OnClickListener clickListener = button.getOnClickListener();
                    final String activityName = button.getActivityName();
                    // A listener set on the button takes precedence over starting an activity by
                    // name; with neither set, nothing is launched.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    } else if (!TextUtils.isEmpty(activityName)) {
                        final Bundle extras = new Bundle();
                        final Intent intent = ActivityChecker.isAvailable(activity, activityName) ? new Intent()
                                .setClassName(activity, activityName)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtras(extras)
                                :
                                null;
                        if (intent == null) {
                            LoggerUtils.info(LogTags.ACTIVITY_TAG, "Not Found Activity: " + activityName);
                        }
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    LoggerUtils.error(LOG_TAG, "Error launching failed");
                }
            }
        }
        // A negative button is reported as close, with no tracking id and no URL.
        if(button.getButtonType().equals(ButtonType.NEGATIVE)){
            clickType = ClickType.close.name();
        }

        ButtonClickEvent buttonClickEvent = new ButtonClickEvent(clickType, eventUrl, nDayVal);
        Zalvitra zalvitra = Zalvitra.getInstance();
        // Tracking happens before the window is removed and uses the ids kept from showOnUi.
        zalvitra.trackInAppClick(this.appId, this.userId, trackingId, buttonClickEvent);

        // Teardown order: remove the view synchronously, forget it, then cancel both timers.
        if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
            if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(windowHolder.presenter.getRootLayout());
                windowHolder.presenter = null;
            }
            if (autoDismissTimer.timer != null) {
                autoDismissTimer.timer.cancel();
                autoDismissTimer.timer = null;
            }
            if (timeoutTimer.timer != null) {
                timeoutTimer.timer.cancel();
                timeoutTimer.timer = null;
            }
        }

        this.message = null;
        this.dismissCallback = null;
    }

    /**
     * Reports the n-day choice with the message's nDayVal and no tracking id or URL, then removes
     * the window as a button click does.
     */
    private void onNDayClick(InAppNDayInfo nDayInfo,  Activity activity, final View v) {
        String clickType = ClickType.nDay.name();
        String eventUrl = null;
        Integer nDayVal = nDayInfo.nDayVal;
        ButtonClickEvent buttonClickEvent = new ButtonClickEvent(clickType, eventUrl, nDayVal);
        Zalvitra zalvitra = Zalvitra.getInstance();
        zalvitra.trackInAppClick(this.appId, this.userId, null, buttonClickEvent);

        if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
            if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(windowHolder.presenter.getRootLayout());
                windowHolder.presenter = null;
            }
            if (autoDismissTimer.timer != null) {
                autoDismissTimer.timer.cancel();
                autoDismissTimer.timer = null;
            }
            if (timeoutTimer.timer != null) {
                timeoutTimer.timer.cancel();
                timeoutTimer.timer = null;
            }
        }

        this.message = null;
        this.dismissCallback = null;
    }

    /**
     * Body tap: removes the window if it is still shown, cancels both timers and clears all
     * per-message state, so a later show starts from scratch.
     */
    private void dismissMessage(Activity activity, final View v){
        if (dismissCallback != null) {
            DismissCallback.DismissType type = DismissCallback.DismissType.UNKNOWN_DISMISS_TYPE;
            new TaskCompletionSource<>().getTask();
        }

        if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
            if (windowHolder.presenter != null && windowHolder.presenter.getRootLayout().isShown()) {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(windowHolder.presenter.getRootLayout());
                windowHolder.presenter = null;
            }
            if (autoDismissTimer.timer != null) {
                autoDismissTimer.timer.cancel();
                autoDismissTimer.timer = null;
            }
            if (timeoutTimer.timer != null) {
                timeoutTimer.timer.cancel();
                timeoutTimer.timer = null;
            }
        }

        this.message = null;
        this.appId = null;
        this.userId = null;
        this.dismissCallback = null;
        this.activity = null;
    }

    /**
     * INSTANCE is created when InstanceHolder is first used, and class initialization makes that
     * happen only once.
     */
    public static final class InstanceHolder {
        public static final InAppMessagePresenter INSTANCE = new InAppMessagePresenter();
    }
}
