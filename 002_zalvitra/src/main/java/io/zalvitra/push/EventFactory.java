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
        // A failure while reading the locale yields null, so every factory that passes getLocale()
        // may send that slot empty.
        try {
            Locale current = Locale.getDefault();
            String language = current.getLanguage();
            String country = current.getCountry();
            // For example, Locale "en_US" gives "en-US" and then "EN-US". A locale with no country
            // gives a trailing dash, for example "EN-".
            String lang = language +"-" +country;
            return lang.toUpperCase();
        }catch (Exception e){
            // fall through and report no locale
        }
        return null;
    }

    public static RequestParams createSimple(String baseUrl, String corpCode, String clientKey, String username) {
        // An empty key is sent as null, so "" and null produce the same request.
        if (clientKey == null || clientKey.isEmpty()) {
            clientKey = null;
        }
        return new RequestParams(baseUrl, "MA", null, "AS", null, corpCode, clientKey, null, null, null, username, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createFlagged(String baseUrl, String corpCode, String clientKey, String username, String flag, boolean value) {
        Boolean inAppView = null;
        Boolean finAppClick = null;
        Boolean notiView = null;
        Boolean notiClick = null;

        // A switch on a String throws NullPointerException when flag is null, so callers must
        // always pass a flag.
        switch (flag){
            case "AA":
                finAppClick = value;
                break;
            case "AN":
                notiView = value;
                break;
            case "AP":
                inAppView = value;
                break;
        }

        AppData appData = new AppData(
                null, flag, null, null, null, null, null, null, null, null,
                null, null, null, inAppView, finAppClick, notiView, notiClick, null, null, null);
        // Only username is normalized here; an empty clientKey is passed on unchanged, unlike in
        // createSimple.
        if (username == null || username.isEmpty()) {
            username = null;
        }
        return new RequestParams(baseUrl, "MA", null, "AS", null, corpCode, clientKey, null, null, null, username, null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createMinimal(String serviceKey, String zalvitraId, String zalvitraPK, String customId) {
        // No normalization is done here, so an empty customId is sent as "" rather than null.
        return new RequestParams(serviceKey, "MA", null, "AS", null, zalvitraId, zalvitraPK, null, null, null, customId, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createCustomer(String serviceKey, String zalvitraId, String zalvitraPK, String id) {
        // The id travels only inside AppData; the RequestParams slot that the other factories use
        // for a user id stays null.
        AppData appData = new AppData(null, null, id, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        return new RequestParams(serviceKey, "MA", null, "AS", null, zalvitraId, zalvitraPK, null, null, null, null, null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createRecord(String serviceKey, String zalvitraId, String zalvitraPK, String actionCD, String custEmail, String custCode) {
        if (custCode == null || custCode.isEmpty()) {
            custCode = null;
        }
        // Only custCode is normalized. An empty custEmail is passed on unchanged.
        return new RequestParams(serviceKey, "MA", null, "AS", null, zalvitraId, zalvitraPK, actionCD, custEmail, null, custCode, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createDirectCard(String serviceKey, String zalvitraId, String zalvitraPK, String actionCD, String custEmail, String custCode) {
        if (custCode == null || custCode.isEmpty()) {
            custCode = null;
        }
        // This takes the same inputs as createRecord but places them differently. The fixed code
        // moves to the third slot, the locale is filled in, and actionCD and custEmail go to later
        // slots.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), zalvitraId, zalvitraPK, null, null, "DI", custCode, null, null, null, null, null, null, null, null, actionCD, null, custEmail, "CA", null, null, null, null, null);
    }

    public static RequestParams createClientEvent(String serviceKey, String zalvitraId, String zalvitraPK, String actionCD, String custEmail, String custCode, String cartType, ClickData clickData) {
        if (cartType == null || cartType.isEmpty()) {
            cartType = null;
        }
        // Here cartType is normalized and placed in the eleventh slot, while custCode goes near
        // the end.
        return new RequestParams(serviceKey, null, "MA", "AS", getLocale(), zalvitraId, zalvitraPK, null, null, "CL", cartType, null, null, null, null, null, null, null, null, actionCD, null, custEmail, "CA", custCode, null, clickData, null, null);
    }

    /**
     * Empty custEmail and orderId are turned into null; custCode is passed as given.
     */
    public static RequestParams createGoodsReceipt(String baseUrl, String serviceKey, String zalvitraPK, @Nullable String orderId, String actionCD, String custEmail, String custCode, List<Goods> goodsData) {
        if (custEmail == null || custEmail.isEmpty()) {
            custEmail = null;
        }
        if (orderId == null || orderId.isEmpty()) {
            orderId = null;
        }
        // Arguments are positional, so their order decides the field each value lands in. Here
        // serviceKey takes the sixth slot and custEmail the eleventh.
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraPK, null, null, "DI", custEmail, null, null, null, null, null, goodsData, null, null, null, orderId, actionCD, "RE", null, custCode, null, null, null);
    }

    public static RequestParams createCodedEvent(String baseUrl, String serviceKey, String zalvitraId, String app_pkg, String eventCode, String phone, String carrier, String osVersionCode, String deviceModel, int sdkEvent) {

        // sdkEvent is an int, so it is always present in AppData. Every factory that builds
        // AppData from here on stores the same fixed string in that thirteenth slot.
        AppData appData= new AppData(null, null, null, app_pkg, eventCode, phone, carrier, osVersionCode, deviceModel, null, null, sdkEvent, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        return new RequestParams(baseUrl, "MA", null, "AS", null, serviceKey, zalvitraId, null, null, null, null, null, null, null, appData, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createMerchantCode(String baseUrl, String serviceKey, String zalvitraId, String merchantId, MemberData configMap) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "MC", merchantId, null, null, null, appData, configMap, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createJoinEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String memberId) {

        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);

        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "MJ", zalvitraPK, memberId, null, null, appData, appConfig, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createVirtualGoodEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String rawId, ArrayList goodsData) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        // An empty key also drops the config, so appConfig is sent only together with a non-empty
        // zalvitraPK. The factories below keep the same rule.
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "VG", zalvitraPK, rawId, null, null, appData, appConfig, goodsData, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createSearchEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String rawId, String rawId2) {
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "SE", zalvitraPK, rawId, rawId2, null, appData, appConfig, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createVoucherEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String rawId, List voucherData) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "VC", zalvitraPK, rawId, null, null, appData, appConfig, voucherData, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createOrderEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String rawId, List goodsData) {
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "OR", zalvitraPK, rawId, null, null, appData, appConfig, goodsData, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createPurchaseEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String rawId, String actionCD, List goodsData) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "PU", zalvitraPK, rawId, null, actionCD, appData, appConfig, goodsData, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createCartEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String rawId, String dataKey, String dataValue) {
        // The key and value pair travels in its own Category slot, separate from AppData.
        Category cartData = new Category(dataKey, dataValue);
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "CA", zalvitraPK, rawId, null, null, appData, appConfig, null, cartData, null, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createAttributeEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, Map attributes) {
        AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        // The attribute map is passed as given, so an empty or null map is sent unchanged.
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "LO", zalvitraPK, null, null, null, appData, appConfig, null, null, attributes, null, null, null, null, null, null, null, null, null);
    }

    public static RequestParams createListEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, String appId, ArrayList listData) {
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
        }
        // The event-code slot is left null here, unlike in the other locale-bearing factories.
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, null, zalvitraPK, null, null, null, null, null, null, null, null, null, null, appId, null, null, null, null, null, listData);
    }

    public static RequestParams createClientListEvent(String baseUrl, String serviceKey, String zalvitraId, @Nullable String zalvitraPK, String appId, String app_pkg, String cartType, ArrayList listData) {
        if (app_pkg == null || app_pkg.isEmpty()) {
            app_pkg = null;
        }
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
        }
        // Unlike createListEvent, zalvitraPK goes to a later slot here, and app_pkg takes the
        // eleventh.
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "CL", app_pkg, null, null, null, null, null, listData, null, null, null, zalvitraPK, appId, "RE", null, cartType, null, null, null);
    }

    public static RequestParams createPayEvent(String baseUrl, String serviceKey, String zalvitraId, String pushPayState, String zalvitraPK, MemberData appConfig, boolean pushToUse, List goodsData) {
        Boolean notiPayState = null;
        // equals is called on pushPayState, so a null state throws. The Boolean is filled only for
        // "PO" and otherwise stays null.
        if(pushPayState.equals("PO")){
            notiPayState = pushToUse ;
        }
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, notiPayState, null, null, goodsData);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }

        // pushPayState is also used as the event code, so the state string decides which event
        // this request reports.
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, pushPayState, zalvitraPK, null, null, null, appData, appConfig, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * application must be a non-null Activity because its names are read before anything else.
     */
    public static RequestParams createActivityEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, Activity application, String rawId) {
        // getLocalClassName drops the application package prefix. For example, with package
        // "com.example", the activity "com.example.ui.Main" gives "ui.Main", while the next call
        // keeps the full name.
        String localClassName = application.getLocalClassName();
        String className = application.getComponentName().getClassName();

        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, localClassName, className, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }

        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "LO", zalvitraPK, rawId, null, null, appData, appConfig, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    @Deprecated
    public static RequestParams createCheckoutEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String custom1, String custom2) {
        // The two free values travel together in one CustomEvent, which sits in the second-to-last
        // slot.
        CustomEvent custom =  new CustomEvent(custom1, custom2);

        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "CE", zalvitraPK, null, null, null, appData, appConfig, null, null, null, null, null, null, null, null, null, null, custom, null);
    }

    public static RequestParams createCheckoutActivityEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, String custom1, String custom2, Activity application, String email) {
        CustomEvent customEvent =  new CustomEvent(custom1, custom2);
        // Only the full class name is recorded here. The email goes into the slot that the
        // activity factory uses for rawId.
        String className = application.getComponentName().getClassName();

        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, className, null, "1.0.72-cicdtest", null, null, null, null, null, null, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "CE", zalvitraPK, email, null, null, appData, appConfig, null, null, null, null, null, null, null, null, null, null, customEvent, null);
    }

    public static RequestParams createGeoEvent(String baseUrl, String serviceKey, String zalvitraId, String zalvitraPK, MemberData appConfig, double latitude, double longitude) {
        // The coordinates are primitives, so they are always sent. 0.0 is sent as a real value,
        // never as null.
        AppData appData =  new AppData(null, null, null, null, null, null, null, null, null, null, null, null, "1.0.72-cicdtest", null, null, null, null, latitude, longitude, null);
        if (zalvitraPK == null || zalvitraPK.isEmpty()) {
            zalvitraPK = null;
            appConfig = null;
        }
        return new RequestParams(baseUrl, null, "MA", "AS", getLocale(), serviceKey, zalvitraId, null, null, "LC", zalvitraPK, null, null, null, appData, appConfig, null, null, null, null, null, null, null, null, null, null, null, null);
    }

}
