/*
 * Builds the MessageEvent payloads for each kind of in-app and tracking event, one static method
 * per kind. Every builder fills a 28-argument positional MessageEvent constructor and, for most
 * kinds, a 20-argument AppData. The position of each value decides which field it lands in, so a
 * value moved by one argument silently changes meaning. Most builders also share two steps: they
 * stamp the default locale tag from currentLocaleTag(), and they turn a null or empty action into
 * null and drop the user context with it. Nothing is cached or shared between calls; each call
 * returns a new object.
 */
package io.zalvitra.inapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PayloadFactory {

    /**
     * Joins the default locale's language and country with a dash and upper-cases the result, so a
     * Korean/Korea locale gives "KO-KR"; a locale with no country gives "KO-" with a trailing
     * dash.
     */
    public static String currentLocaleTag() {
        try {
            Locale locale = Locale.getDefault();
            return (locale.getLanguage() + "-" + locale.getCountry()).toUpperCase();
        } catch (Exception e) {
            // Any failure while reading the locale yields null, so every builder that uses this
            // tag must accept a null locale argument.
            return null;
        }
    }

    /**
     * Builds the minimal event: "MA" goes in the second argument and no locale tag is set, unlike
     * the display and later builders, which put "MA" third and add the locale fifth. AppData
     * carries only acName in its first slot.
     */
    public static MessageEvent createBasicEvent(
            String messageType,
            String channel,
            String acStatus,
            String acName,
            String acNfPermission) {

        // Without a status the channel is sent in its place
        if (acStatus == null || acStatus.isEmpty()) {
            acStatus = channel;
        }
        // An empty permission string is sent as null rather than "", so the eleventh argument is
        // either a real value or absent.
        if (acNfPermission == null || acNfPermission.isEmpty()) {
            acNfPermission = null;
        }

        return new MessageEvent(
                messageType,
                "MA",
                null,
                "AS",
                null,
                channel,
                acStatus,
                null,
                null,
                null,
                acNfPermission,
                null,
                null,
                null,
                new AppData(acName, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * acPCValue must not be null, because equals is called on it directly. Its value chooses which
     * of AppData's fourteenth, fifteenth and sixteenth slots gets the boolean.
     */
    public static MessageEvent createPreferenceEvent(
            String messageType,
            String channel,
            String acStatus,
            String acName,
            String acPCValue,
            boolean acPCActiveStatus) {

        // Only one of the three flag slots is filled. For example, acPCValue "AA" puts
        // acPCActiveStatus in slot fifteen and leaves slots fourteen and sixteen null; any other
        // code leaves all three null. acPCValue itself also goes in slot two.
        AppData appData = new AppData(
                null,
                acPCValue,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                acPCValue.equals("AP") ? acPCActiveStatus : null,
                acPCValue.equals("AA") ? acPCActiveStatus : null,
                acPCValue.equals("AN") ? acPCActiveStatus : null,
                null,
                null,
                null,
                null
        );
        // acName is normalized after AppData is built and is not placed in AppData at all; it goes
        // in the eleventh event argument, the slot that createBasicEvent uses for the permission.
        if (acName == null || acName.isEmpty()) {
            acName = null;
        }

        return new MessageEvent(
                messageType,
                "MA",
                null,
                "AS",
                null,
                channel,
                acStatus,
                null,
                null,
                null,
                acName,
                null,
                null,
                null,
                appData,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Carries only type, channel, category and action, with no locale, AppData or normalization;
     * an empty action is sent as "" here, not null.
     */
    public static MessageEvent createSimpleEvent(
            String messageType,
            String channel,
            String category,
            String action) {

        return new MessageEvent(
                messageType,
                "MA",
                null,
                "AS",
                null,
                channel,
                category,
                null,
                null,
                null,
                action,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * A display event tagged "DI". The action goes in the twentieth argument, not the eleventh
     * used by the session-style builders, and afPEValue goes in the twenty-second next to the
     * fixed "CA".
     */
    public static MessageEvent createDisplayEvent(
            String messageType,
            String channel,
            String category,
            String action,
            String afPEValue,
            String afNFPermission) {

        // The permission is normalized here but placed in the eleventh argument, whereas
        // createClickEvent passes its permission through unchanged in the twenty-fourth.
        if (afNFPermission == null || afNFPermission.isEmpty()) {
            afNFPermission = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "DI",
                afNFPermission,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                action,
                null,
                afPEValue,
                "CA",
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * A click event tagged "CL", laid out like createDisplayEvent except that the eleventh
     * argument holds the click target and the permission moves to argument twenty-four. The
     * ButtonClickEvent goes in argument twenty-six.
     */
    public static MessageEvent createClickEvent(
            String messageType,
            String channel,
            String category,
            String action,
            String afPEValue,
            String afNFPermission,
            String acPositiveClickTarget,
            ButtonClickEvent acClicks) {

        // An empty click target becomes null; afNFPermission is not normalized in this builder, so
        // an empty string is sent as is.
        if (acPositiveClickTarget == null || acPositiveClickTarget.isEmpty()) {
            acPositiveClickTarget = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "CL",
                acPositiveClickTarget,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                action,
                null,
                afPEValue,
                "CA",
                afNFPermission,
                null,
                acClicks,
                null,
                null
        );
    }

    /**
     * A session event tagged "SE". adlPName and adlPValue fill arguments twelve and thirteen, and
     * AppData carries only the fixed "1.0.85" in slot thirteen.
     */
    public static MessageEvent createSessionEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            String adlPName,
            String adlPValue) {

        // This same AppData is shared by all the session-style builders below except where extra
        // slots are filled, and the string lives in each of those builders separately, so a change
        // must be made in each.
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, null, null, null);
        // An empty action is sent as null and without user context
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "SE",
                action,
                adlPName,
                adlPValue,
                null,
                appData,
                userContext,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * A view event tagged "VC": afPEValue in argument twelve and the item list in argument
     * seventeen. The list is passed through without being copied or checked.
     */
    public static MessageEvent createViewEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            String afPEValue,
            List itemRequest) {

        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, null, null, null);
        // Same rule as the session builder: a null or empty action sends both action and
        // userContext as null, so user context travels only with a non-empty action.
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "VC",
                action,
                afPEValue,
                null,
                null,
                appData,
                userContext,
                itemRequest,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Identical in layout to createViewEvent except for the "OR" tag in argument ten; the two must
     * be kept in step if either changes.
     */
    public static MessageEvent createOrderEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            String afPEValue,
            List itemRequest) {

        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, null, null, null);
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "OR",
                action,
                afPEValue,
                null,
                null,
                appData,
                userContext,
                itemRequest,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * A purchase event tagged "PU", laid out like the view and order builders plus purchaseCode in
     * argument fourteen.
     */
    public static MessageEvent createPurchaseEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            String afPEValue,
            String purchaseCode,
            List itemRequest) {

        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, null, null, null);
        // Clearing the context here does not affect purchaseCode or the item list, which are sent
        // regardless of the action.
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "PU",
                action,
                afPEValue,
                null,
                purchaseCode,
                appData,
                userContext,
                itemRequest,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * A campaign event tagged "CA" in argument ten. adlPType and zalvitraMessageId are wrapped in a
     * CampaignInfo that goes in argument eighteen.
     */
    public static MessageEvent createCampaignEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            String afPEValue,
            String adlPType,
            String zalvitraMessageId) {

        // The CampaignInfo is built before the action check, so it is sent even when the action
        // and context are dropped.
        CampaignInfo campaignInfo = new CampaignInfo(adlPType, zalvitraMessageId);
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, null, null, null);
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "CA",
                action,
                afPEValue,
                null,
                null,
                appData,
                userContext,
                null,
                campaignInfo,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * A location event tagged "LO"; the raw map goes in argument nineteen without copying or type
     * checks.
     */
    public static MessageEvent createLocationEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            Map locationInfoTypes) {

        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, null, null, null);
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "LO",
                action,
                null,
                null,
                null,
                appData,
                userContext,
                null,
                null,
                locationInfoTypes,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * eventType is both the event tag in argument ten and the switch for the active flag, so it
     * must not be null because equals is called on it. items fills AppData's last slot.
     */
    public static MessageEvent createTypedEvent(
            String messageType,
            String channel,
            String category,
            String eventType,
            String action,
            UserContext userContext,
            boolean activeStatus,
            List items) {

        // The active status is only sent for "PO" events
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null,
                eventType.equals("PO") ? activeStatus : null, null, null, items);
        // With eventType "PO" and activeStatus false, AppData slot seventeen holds false. With any
        // other type it holds null, so false and "not sent" stay distinguishable.
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                eventType,
                action,
                null,
                null,
                null,
                appData,
                userContext,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Records the activity's names in AppData and uses the same "LO" tag as createLocationEvent,
     * so the two are told apart by their content, not the tag. activity must not be null.
     */
    public static MessageEvent createActivityEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            Activity activity,
            String afPEValue) {

        // The local class name is the class name as seen from the app's package, while
        // getComponentName gives the fully qualified name; both go in AppData slots ten and
        // eleven.
        String localClassName = activity.getLocalClassName();
        String className = activity.getComponentName().getClassName();
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, localClassName, className, null, "1.0.85", null, null, null, null, null, null, null);
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "LO",
                action,
                afPEValue,
                null,
                null,
                appData,
                userContext,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * A "CE" event whose ErrorDetails, built from adlPName and adlPValue, goes in argument
     * twenty-seven.
     */
    @Deprecated
    public static MessageEvent createErrorEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            String adlPName,
            String adlPValue) {

        ErrorDetails ed = new ErrorDetails(adlPName, adlPValue);
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, null, null, null);
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "CE",
                action,
                null,
                null,
                null,
                appData,
                userContext,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                ed,
                null
        );

    }

    /**
     * Like createErrorEvent but adds the activity's fully qualified class name to AppData slot
     * eleven, without the local name, and puts messageItemCode in argument twelve. activity must
     * not be null.
     */
    public static MessageEvent createActivityErrorEvent(String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            String adlPName,
            String adlPValue,
            Activity activity,
            String messageItemCode) {

        // The ErrorDetails is built before the action check, so the error itself is always sent
        // even when the action and context are cleared.
        ErrorDetails ed = new ErrorDetails(adlPName, adlPValue);
        String className = activity.getComponentName().getClassName();
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, className, null, "1.0.85", null, null, null, null, null, null, null);
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }
        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "CE",
                action,
                messageItemCode,
                null,
                null,
                appData,
                userContext,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                ed,
                null);
    }

    /**
     * A "LC" event whose coordinates are boxed into AppData slots eighteen and nineteen. Primitive
     * doubles mean both are always present, with no way to send a missing coordinate.
     */
    public static MessageEvent createCoordinatesEvent(
            String messageType,
            String channel,
            String category,
            String action,
            UserContext userContext,
            double latitude,
            double longitude) {

        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.85", null, null, null, null, latitude, longitude, null);
        if (action == null || action.isEmpty()) {
            userContext = null;
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                "LC",
                action,
                null,
                null,
                null,
                appData,
                userContext,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );

    }

    /**
     * Builds a list response event with no event tag and no AppData. messageItemCode goes in
     * argument twenty-two and the response list in the last argument, twenty-eight.
     */
    public static MessageEvent createListEvent(
            String messageType,
            String channel,
            String category,
            String action,
            String messageItemCode,
            ArrayList itemResponse) {

        // Only the action is normalized here; there is no user context to clear.
        if (action == null || action.isEmpty()) {
            action = null;
        }

        return new MessageEvent(
                messageType,
                null,
                "MA",
                "AS",
                currentLocaleTag(),
                channel,
                category,
                null,
                null,
                null,
                action,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                messageItemCode,
                null,
                null,
                null,
                null,
                null,
                itemResponse
        );
    }

}
