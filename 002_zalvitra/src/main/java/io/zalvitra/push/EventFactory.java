/*
 * Turns the arguments of each tracking call into one positional RequestParams, sometimes with an
 * AppData attached, for an event kind named by a short fixed code. Every method is static and
 * there is no shared state; getLocale is the one helper, and the event factories call it to fill
 * the fifth slot. Two layouts appear. Setup calls (simple, flagged, minimal, push token, web sync,
 * device info) put "MA" in the second slot and leave the locale and event code empty. Event calls
 * put "MA" in the third slot, add the locale and usually an event code in the tenth. Most
 * factories turn an empty memberId into null, and most that take MemberData drop it along with the
 * id.
 */
package io.zalvitra.push;

import android.app.Activity;

import androidx.annotation.Nullable;

import io.zalvitra.message.models.Goods;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds {@link RequestParams} instances for the different event types.
 */
public final class EventFactory {
    /**
     * Returns the default locale as "LANGUAGE-COUNTRY" in upper case, or null if it cannot be read.
     */
    public static String getLocale (){
        // Example: a default locale with language "en" and country "US" gives "en-US" and then
        // "EN-US". A locale without a country gives "EN-", because the dash is always added. Any
        // exception inside the block makes the method return null, and each event factory passes
        // that result straight into the fifth slot.
        try {
            Locale current = Locale.getDefault();
            String language = current.getLanguage();
            String country = current.getCountry();
            String lang = language +"-" +country;
            return lang.toUpperCase();
        }catch (Exception e){
            // fall through and report no locale
        }
        return null;
    }

    /**
     * Only userId is normalized: null and "" both become null, so the seventh slot holds either a
     * non-empty id or null. memberId goes unchanged into the eleventh slot, and cookieId fills the
     * sixth.
     */
    public static RequestParams createSimple(String serviceKey, String cookieId, String userId, String memberId) {
        if (userId == null || userId.isEmpty()) {
            userId = null;
        }
        return new RequestParams(serviceKey, "MA", null, "AS", null, cookieId, userId, null, null, null, memberId, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * agreedType is used twice. It is stored as the second AppData field, and it picks which one
     * of the three Boolean flags receives agreed. For example, "AN" with true sets agreedAN to
     * TRUE and leaves agreedAP and agreedAA null. Any other non-null type leaves all three null,
     * but the type itself is still sent.
     */
    public static RequestParams createFlagged(String serviceKey, String cookieId, String userId, String memberId, String agreedType, boolean agreed) {
        Boolean agreedAP = null;
        Boolean agreedAA = null;
        Boolean agreedAN = null;
        Boolean pushOpened = null;

        // A switch on a String throws NullPointerException when agreedType is null, so callers must
        // always pass an agreedType.
        switch (agreedType){
            case "AA":
                agreedAA = agreed;
                break;
            case "AN":
                agreedAN = agreed;
                break;
            case "AP":
                agreedAP = agreed;
                break;
        }

        // The three flags go to AppData fields fourteen to sixteen in the order AP, AA, AN.
        // pushOpened is never set in this method, so field seventeen stays null.
        AppData appData = new AppData(
                null, agreedType, null, null, null, null, null, null, null, null,
                null, null, null, agreedAP, agreedAA, agreedAN, pushOpened, null, null, null);
        // Only memberId is normalized here; an empty userId is passed on unchanged, unlike in
        // createSimple.
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
        }
        return new RequestParams(serviceKey, "MA", null, "AS", null, cookieId, userId, null, null, null, memberId, null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Uses the same slot layout as createSimple, with userId, cookieId and memberId written
     * exactly as received.
     */
    public static RequestParams createMinimal(String serviceKey, String cookieId, String userId, String memberId) {
        // No normalization is done here, so an empty memberId is sent as "" rather than null.
        return new RequestParams(serviceKey, "MA", null, "AS", null, cookieId, userId, null, null, null, memberId, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createPushToken(String serviceKey, String cookieId, String userId, String token) {
        // The token travels only inside AppData; the memberId slot that the other factories fill
        // stays null.
        AppData appData = new AppData(null, null, token, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        // The AppData goes into the fifteenth slot, the same slot every other factory here that
        // builds AppData uses.
        return new RequestParams(serviceKey, "MA", null, "AS", null, cookieId, userId, null, null, null, null, null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * The two web identifiers fill the eighth and ninth slots, which no other factory here fills.
     * Like the other setup calls, it leaves the locale and event code empty.
     */
    public static RequestParams createWebSync(String serviceKey, String cookieId, String userId, String webCookieId, String webUserId, String memberId) {
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
        }
        // Only memberId is normalized. An empty webUserId is passed on unchanged.
        return new RequestParams(serviceKey, "MA", null, "AS", null, cookieId, userId, webCookieId, webUserId, null, memberId, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * getLocale is called on every build, so a change of the default locale shows up in the next
     * request, and a null locale is sent as null. "DI" fills the tenth slot, where the event
     * factories keep their event code.
     */
    public static RequestParams createDisplayEvent(String serviceKey, String cookieId, String userId, String msgType, String campaignKey, String memberId) {
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
        }
        // This takes six strings like createWebSync but places them differently. The fixed code
        // moves to the third slot, the locale is filled in, and msgType and campaignKey go to later
        // slots.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "DI", memberId, null, null, null, null, null, null, null, null, msgType, null, campaignKey, "CA", null, null, null, null, null);
    }

    /**
     * The layout matches createDisplayEvent except that the code is "CL" and trackingId and
     * clickData fill the twenty-fourth and twenty-sixth slots. A display and a click for the same
     * campaign therefore differ only in those slots.
     */
    public static RequestParams createClickEvent(String serviceKey, String cookieId, String userId, String msgType, String campaignKey, String trackingId, String memberId, ClickData clickData) {
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
        }
        // Here memberId is normalized and placed in the eleventh slot, while trackingId goes near
        // the end.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "CL", memberId, null, null, null, null, null, null, null, null, msgType, null, campaignKey, "CA", trackingId, null, clickData, null, null);
    }

    /**
     * Empty memberId and requestId are turned into null; algorithmCd is passed as given.
     */
    public static RequestParams createRecommendViewEvent(String serviceKey, String cookieId, String userId, @Nullable String requestId, String campaignKey, String memberId, String algorithmCd, List<Goods> goods) {
        // Normalizing both ids means a missing value and an empty one produce the same request.
        // The code "DI" is shared with createDisplayEvent. The two differ in the twenty-third
        // slot, "RE" here and "CA" there, and this one carries goods in the seventeenth slot and
        // algorithmCd in the twenty-fifth instead of msgType.
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
        }
        if (requestId == null || requestId.isEmpty()) {
            requestId = null;
        }
        // Arguments are positional, so their order decides the field each value lands in. Here
        // cookieId takes the sixth slot and memberId the eleventh.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "DI", memberId, null, null, null, null, null, goods, null, null, null, requestId, campaignKey, "RE", null, algorithmCd, null, null, null);
    }

    /**
     * Nothing is normalized here. The six strings go into AppData fields four to nine in argument
     * order, deviceSDK is boxed into field twelve, and the request uses the setup layout with no
     * locale and no event code.
     */
    public static RequestParams createDeviceInfo(String serviceKey, String cookieId, String userId, String appName, String appVersion, String firmwareName, String deviceOS, String deviceModel, String deviceId, int deviceSDK) {

        // deviceSDK is an int, so it is always present in AppData. Every factory that builds
        // AppData from here on stores the same fixed string in that thirteenth slot.
        AppData appData= new AppData(null, null, null, appName, appVersion, firmwareName, deviceOS, deviceModel, deviceId, null, null, deviceSDK, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        return new RequestParams(serviceKey, "MA", null, "AS", null, cookieId, userId, null, null, null, null, null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * memberId and memberData are passed through as given, so an empty memberId stays "" here and
     * memberData is sent whatever the id is. The event code is "MC".
     */
    public static RequestParams createMemberEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "MC", memberId, null, null, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Same as createMemberEvent apart from the code "MJ" and screenId in the twelfth slot. No id
     * normalization is done here either.
     */
    public static RequestParams createJoinEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String screenId) {

        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);

        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "MJ", memberId, screenId, null, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * goods is a raw ArrayList placed in the seventeenth slot, the slot the cart, order, purchase
     * and recommendation factories also use for goods lists. The code is "VG".
     */
    public static RequestParams createViewGoodsEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String screenId, ArrayList goods) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        // An empty member id also drops the member data, so memberData is sent only together with a
        // non-empty memberId. The factories below keep the same rule.
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "VG", memberId, screenId, null, null, appData, memberData, goods, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * The search keyword is the only value this class puts in the thirteenth slot, and the code is
     * "SE".
     */
    public static RequestParams createSearchEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String screenId, String searchKwd) {
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "SE", memberId, screenId, searchKwd, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Apart from the code "VC", this builds the same request as createViewGoodsEvent and
     * createOrderEvent. When the goods match, the tenth slot alone tells these three apart.
     */
    public static RequestParams createShoppingCartEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String screenId, List goods) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "VC", memberId, screenId, null, null, appData, memberData, goods, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * The code is "OR". The order number slot stays null here, unlike in createPurchaseEvent.
     */
    public static RequestParams createOrderEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String screenId, List goods) {
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "OR", memberId, screenId, null, null, appData, memberData, goods, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * The code is "PU". orderNo fills the fourteenth slot, which only this factory sets.
     */
    public static RequestParams createPurchaseEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String screenId, String orderNo, List goods) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "PU", memberId, screenId, null, orderNo, appData, memberData, goods, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * "CA" here is the event code in the tenth slot. The same string sits in the twenty-third slot
     * of display and click requests, so the slot it occupies decides its role.
     */
    public static RequestParams createCategoryEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String screenId, String categoryCode, String categoryName) {
        // The key and value pair travels in its own Category slot, separate from AppData.
        Category category = new Category(categoryCode, categoryName);
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        // The Category object goes to the eighteenth slot, and the goods slot stays null.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "CA", memberId, screenId, null, null, appData, memberData, null, category, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * customData, a raw Map, goes to the nineteenth slot. The code "LO" is shared with
     * createActivityEvent, so the two are told apart only by which other slots are filled.
     */
    public static RequestParams createAttributeEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, Map customData) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "LO", memberId, null, null, null, appData, memberData, null, null, customData, null, null, null, null, null, null, null, null, null);
    }

    /**
     * No event code is set: the tenth and twenty-third slots both stay null. campaignKey takes the
     * twenty-second slot and recentGoodsList the twenty-eighth, the last one, which no other
     * factory fills. No memberData is taken.
     */
    public static RequestParams createRecommendEvent(String serviceKey, String cookieId, String userId, String memberId, String campaignKey, ArrayList recentGoodsList) {
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, null, memberId, null, null, null, null, null, null, null, null, null, null, campaignKey, null, null, null, null, null, recentGoodsList);
    }

    /**
     * Same layout as createRecommendViewEvent except that the code is "CL" instead of "DI". goods
     * here is a raw ArrayList rather than a List of Goods.
     */
    public static RequestParams createRecommendClickEvent(String serviceKey, String cookieId, String userId, @Nullable String requestId, String campaignKey, String memberId, String algorithmCd, ArrayList goods) {
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
        }
        if (requestId == null || requestId.isEmpty()) {
            requestId = null;
        }
        // Unlike createRecommendEvent, the fourth argument goes to a later slot here, and memberId
        // takes the eleventh.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "CL", memberId, null, null, null, null, null, goods, null, null, null, requestId, campaignKey, "RE", null, algorithmCd, null, null, null);
    }

    public static RequestParams createPushEvent(String serviceKey, String cookieId, String userId, String pushState, String memberId, MemberData memberData, boolean opened, List campaignKeyList) {
        Boolean pushOpened = null;
        // equals is called on pushState, so a null state throws. The Boolean is filled only for
        // "PO" and otherwise stays null.
        if(pushState.equals("PO")){
            pushOpened = opened ;
        }
        // Example: pushState "PO" with opened false sends FALSE in AppData field seventeen. Any
        // other state sends null there, even when opened is true. campaignKeyList fills field
        // twenty, the last one.
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, pushOpened, null, null, campaignKeyList);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }

        // pushState is also used as the event code, so the state string decides which event
        // this request reports.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, pushState, memberId, null, null, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * activity must not be null because its names are read before anything else.
     */
    public static RequestParams createActivityEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, Activity activity, String screenId) {
        // getLocalClassName gives the activity class name with the package prefix removed, and
        // getComponentName().getClassName() gives the fully qualified one. They fill AppData
        // fields ten and eleven.
        String localClassName = activity.getLocalClassName();
        String className = activity.getComponentName().getClassName();

        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, localClassName, className, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }

        // The code is "LO", with screenId in the twelfth slot.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "LO", memberId, screenId, null, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Marked deprecated. createCustomActivityEvent builds the same "CE" request with screenId and
     * the activity class name added. The CustomEvent object goes to the twenty-seventh slot.
     */
    @Deprecated
    public static RequestParams createCustomEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String eventKey, String eventValue) {
        CustomEvent customEvent =  new CustomEvent(eventKey, eventValue);

        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "CE", memberId, null, null, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, customEvent, null);
    }

    public static RequestParams createCustomActivityEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, String eventKey, String eventValue, Activity activity, String screenId) {
        CustomEvent customEvent =  new CustomEvent(eventKey, eventValue);
        // Only the full class name is recorded here. The screenId goes into the same slot as in
        // createActivityEvent.
        String className = activity.getComponentName().getClassName();

        // AppData field ten stays null here because the local class name is not read.
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, className, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "CE", memberId, screenId, null, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, customEvent, null);
    }

    /**
     * latitude and longitude are primitives, so AppData fields eighteen and nineteen are always
     * filled, with 0.0 sent as a real value. The values are passed as given, and the code is "LC".
     */
    public static RequestParams createGeoEvent(String serviceKey, String cookieId, String userId, String memberId, MemberData memberData, double latitude, double longitude) {
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, latitude, longitude, null);
        if (memberId == null || memberId.isEmpty()) {
            memberId = null;
            memberData = null;
        }
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), cookieId, userId, null, null, "LC", memberId, null, null, null, appData, memberData, null, null, null, null, null, null, null, null, null, null, null, null);
    }

}
