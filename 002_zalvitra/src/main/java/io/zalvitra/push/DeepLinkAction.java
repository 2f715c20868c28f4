/*
 * Opens what a push notification points to, given either an incoming Intent or a Uri with its
 * extras. execute picks the path: intent-based actions go through buildStartIntent, while
 * Uri-based ones first reject file and scheme-less Uris, then read deep_link and url_link to
 * choose a deep-link activity stack, a Custom Tab or a plain VIEW intent. buildStartIntent and
 * buildStartIntents share one rule, read from ZalvitraConfigProvider, for whether a launcher or
 * configured activity opens before or instead of the deep link. Except on the plain VIEW path,
 * nothing starts unless the action type is PUSH.
 */
package io.zalvitra.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.List;

public final class DeepLinkAction {
    public static final String TAG = LoggerUtils.getTag(DeepLinkAction.class);
    public final ActionType actionType;
    public boolean fromIntent = false;
    public Intent intent;
    public Uri uri;
    /**
     * From the intent constructor this is intent.getExtras(), which is null when the intent
     * carries no extras.
     */
    public final Bundle extras;

    /**
     * Builds an implicit ACTION_VIEW intent for uri with extras; when two or more activities can
     * handle it and one belongs to this app, the intent is pinned to this app's package so it
     * opens here without a chooser, otherwise it stays implicit.
     */
    public static Intent buildIntent(Context context, Uri uri, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        if(extras != null) {
            intent.putExtras(extras);
        }

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 1) {
            for (ResolveInfo ri : list) {
                if (ri.activityInfo.packageName.equals(context.getPackageName())) {
                    LoggerUtils.debug(TAG, context.getString(R.string.URI_ACTION_DEEP_LINK, ri.activityInfo.packageName));
                    intent.setPackage(ri.activityInfo.packageName);
                    return intent;
                }
            }
        }
        return intent;
    }

    public DeepLinkAction(Intent intent, ActionType type) {
        this.fromIntent = true;
        this.intent = intent;
        this.actionType = type;
        this.extras = intent.getExtras();
    }

    public DeepLinkAction(Uri uri, Bundle extras, ActionType type) {
        this.uri = uri;
        this.extras = extras;
        this.actionType = type;
    }

    public void execute(Context context) {
        if (fromIntent) {
            if(actionType.equals(ActionType.PUSH)) {
                // The incoming intent itself is the fallback, so when no launcher or custom
                // activity is chosen its flags are replaced with FLAG_ACTIVITY_NEW_TASK and it is
                // the intent that gets started.
                Intent startIntent = this.buildStartIntent(context, this.extras, this.intent, new ZalvitraConfigProvider(context));
                try {
                    context.startActivity(startIntent);
                } catch (ActivityNotFoundException e) {
                    LoggerUtils.warnWithException(TAG, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND_2), e);
                }
            }
            // Intent-based actions always stop here, so the Uri checks and link branches below
            // never apply to them.
            return;
        }
        if (this.uri == null) {
            LoggerUtils.info(TAG, "Null Uri received.");
        }
        // Examples: scheme https gives true, scheme file gives false, an empty scheme gives false;
        // a null uri also gives true.
        boolean allowExecutionFromNonFileUri = this.uri == null || (!StringUtils.isBlank(this.uri.getScheme())
                && !this.uri.getScheme().equals("file"));
        // file URIs and URIs without a scheme are not executed
        if (!allowExecutionFromNonFileUri) {
            LoggerUtils.debug(TAG, context.getString(R.string.URI_ACTION_EXECUTE_SCHEME_IS_FILE, uri));
            return;
        } else {
            LoggerUtils.debug(TAG, context.getString(R.string.URI_ACTION_EXECUTE, String.valueOf(this.actionType), String.valueOf(this.uri), String.valueOf(this.extras)));
        }

        // extras must be non-null here, since both keys are read from it directly.
        String deepLink = this.extras.getString("deep_link");
        String urlLink = this.extras.getString("url_link");

        boolean showDeepLink = (deepLink != null && !deepLink.isEmpty());
        // The URL branch needs deep_link to be absent, not just empty: with deep_link set to an
        // empty string and url_link set, both flags are false and the plain VIEW branch runs.
        boolean showUrlLink = (deepLink == null && urlLink != null && !urlLink.isEmpty());

        if(showDeepLink) { // 딥링크가 있는 경우
            if(actionType.equals(ActionType.PUSH)) {
                // startActivities opens the array in order with the last on top, so the deep-link
                // target sits above the launcher activity when one is added.
                Intent[] intents = this.buildStartIntents(
                        context,
                        this.extras,
                        buildIntent(context, this.uri, this.extras),
                        new ZalvitraConfigProvider(context)
                );
                try {
                    context.startActivities(intents);
                } catch (ActivityNotFoundException e) {
                    LoggerUtils.warnWithException(TAG, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND, String.valueOf(this.uri)), e);
                }
            }
        } else if (showUrlLink) {
            if(actionType.equals(ActionType.PUSH)) {
                try {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                            .setShowTitle(true)
                            .build();
                    // The Custom Tab carries the push extras, and FLAG_ACTIVITY_NEW_TASK lets it
                    // start from a non-Activity context.
                    customTabsIntent.intent.putExtras(this.extras);
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customTabsIntent.launchUrl(context, this.uri);
                } catch (ActivityNotFoundException e) {
                    LoggerUtils.warnWithException(
                            TAG,
                            context.getString(R.string.URI_ACTION_BROWSER_NOT_FOUND, this.uri),
                            e
                    );
                }
            }
        }
        else { // 딥링크가 없을 경우
            Intent intent = buildIntent(context, this.uri, this.extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Checking resolution first means a Uri nothing handles is logged here rather than
            // thrown as ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                LoggerUtils.warn(TAG, context.getString(R.string.URI_ACTION_ACTIVITY_NOT_FOUND, String.valueOf(this.uri)));
            }
        }
    }

    /**
     * Returns one intent to start: with the activity-move setting on and a blank class name, the
     * app's launch intent; with a registered class and neither deep_link nor url_link set, an
     * explicit intent to that class. Every other case, including a null launch intent, returns
     * deepLinkIntent with its flags replaced by FLAG_ACTIVITY_NEW_TASK.
     */
    public Intent buildStartIntent(Context context, Bundle extras, Intent deepLinkIntent, ZalvitraConfigProvider config) {
        Intent startIntent = null;

        String deepLink = this.extras.getString("deep_link");
        String urlLink = this.extras.getString("url_link");

        if (config.isPushMoveActivityEnabled()) {
            String pushMoveActivityClassName = config.getPushMoveActivityClassName();
            if (StringUtils.isBlank(pushMoveActivityClassName)) {
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                startIntent = IntentHelper.buildLaunchIntent(context, extras);
            } else {
                if (!IntentHelper.isActivityRegistered(context, pushMoveActivityClassName)) {
                    LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_UNREGISTERED_ACTIVITY, pushMoveActivityClassName));
                } else if (TextUtils.isEmpty(deepLink) && TextUtils.isEmpty(urlLink)) {
                    LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_CUSTOM_ACTIVITY, pushMoveActivityClassName));
                    startIntent = (new Intent())
                            .setClassName(context, pushMoveActivityClassName)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtras(extras);
                }
            }
        } else {
            LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_SETTING_ACTIVITY_MOVE_DISABLE));
        }

        if (startIntent == null) {
            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return deepLinkIntent;
        } else {
            return startIntent;
        }
    }

    /**
     * Same choice as buildStartIntent, but returns an array for startActivities: just the
     * deep-link intent when nothing else is chosen, otherwise the chosen intent followed by it.
     */
    public Intent[] buildStartIntents(Context context, Bundle extras, Intent deepLinkIntent, ZalvitraConfigProvider config) {
        Intent startIntent = null;

        String deepLink = this.extras.getString("deep_link");
        String urlLink = this.extras.getString("url_link");

        if (config.isPushMoveActivityEnabled()) {
            String pushMoveActivityClassName = config.getPushMoveActivityClassName();
            if (StringUtils.isBlank(pushMoveActivityClassName)) {
                LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                startIntent = IntentHelper.buildLaunchIntent(context, extras);
            } else {
                if (!IntentHelper.isActivityRegistered(context, pushMoveActivityClassName)) {
                    LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_UNREGISTERED_ACTIVITY, pushMoveActivityClassName));
                } else if (TextUtils.isEmpty(deepLink) && TextUtils.isEmpty(urlLink)) {
                    LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_CUSTOM_ACTIVITY, pushMoveActivityClassName));
                    startIntent = (new Intent())
                            .setClassName(context, pushMoveActivityClassName)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtras(extras);
                }
            }
        } else {
            LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_SETTING_ACTIVITY_MOVE_DISABLE));
        }

        if (startIntent == null) {
            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new Intent[]{deepLinkIntent};
        } else {
            // Here deepLinkIntent keeps the flags it was passed with; only the single-intent
            // return sets NEW_TASK on it.
            return new Intent[]{startIntent, deepLinkIntent};
        }
    }
}
