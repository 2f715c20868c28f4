/*
 * Carries the parameters of one push-related request as a Gson-mapped value object. Each of the 28
 * fields has a @SerializedName whose JSON key equals the field name, and the single constructor
 * sets all of them by position. No setters are shown, so the values fixed at construction are what
 * equals, hashCode and toString see, except that list and map arguments are stored by reference
 * and can still change through the caller. equals compares every field null-safely in declaration
 * order, hashCode folds the same fields with a multiplier of 59, and toString prints them all in
 * that order.
 */
package io.zalvitra.push;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.models.Goods;

import java.util.List;
import java.util.Map;

/**
 * Declared final, so the instanceof check in equals can only ever meet RequestParams itself. A
 * subclass adding its own fields therefore cannot make equality asymmetric.
 */
public final class RequestParams {

    /**
     * Each annotation fixes the JSON key separately from the Java name. Renaming a field keeps the
     * wire format, while editing an annotation string changes it.
     */
    @SerializedName("serviceKey")
    private String serviceKey;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("deviceCd")
    private String deviceCd;

    @SerializedName("osCd")
    private String osCd;

    @SerializedName("browserLang")
    private String browserLang;

    /**
     * cookieId/userId and webCookieId/webUserId are independent fields, each compared, hashed and
     * printed on its own; setting one of a pair does not fill the other.
     */
    @SerializedName("cookieId")
    private String cookieId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("webCookieId")
    private String webCookieId;

    @SerializedName("webUserId")
    private String webUserId;

    @SerializedName("actionCd")
    private String actionCd;

    @SerializedName("memberId")
    private String memberId;

    @SerializedName("screenId")
    private String screenId;

    @SerializedName("searchKwd")
    private String searchKwd;

    @SerializedName("orderNo")
    private String orderNo;

    /**
     * appData, memberData, category, clickData and customEvent are nested objects that Gson writes
     * as nested JSON objects; their part in equality rests on each type's own equals.
     */
    @SerializedName("appData")
    private AppData appData;

    @SerializedName("memberData")
    private MemberData memberData;

    /**
     * Stored as passed, without a copy: adding to the caller's list later changes this object's
     * JSON, its equality and its hash code.
     */
    @SerializedName("goods")
    private List<Goods> goods;

    @SerializedName("category")
    private Category category;

    /**
     * Free-form extra data declared with Object values, so Gson writes each value by its runtime
     * type. Equality uses Map.equals, which ignores entry order.
     */
    @SerializedName("customData")
    private Map<String, Object> customData;

    @SerializedName("msgType")
    private String msgType;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("campaignKey")
    private String campaignKey;

    @SerializedName("campaignTypeCd")
    private String campaignTypeCd;

    @SerializedName("trackingId")
    private String trackingId;

    @SerializedName("algorithmCd")
    private String algorithmCd;

    @SerializedName("clickData")
    private ClickData clickData;

    @SerializedName("customEvent")
    private CustomEvent customEvent;

    /**
     * A list of string lists, written as a JSON array of arrays. Equality compares both levels
     * element by element in order, so the same items in another order are not equal.
     */
    @SerializedName("recentGoodsList")
    private List<List<String>> recentGoodsList;

    /**
     * Takes all 28 values by position in field-declaration order. Most are adjacent Strings, so
     * two swapped arguments still compile and show up only in the output. Any argument may be
     * null, and nothing is checked here.
     */
    public RequestParams(
            final String serviceKey, final String deviceType, final String deviceCd,
            final String osCd, final String browserLang, final String cookieId, final String userId,
            final String webCookieId, final String webUserId, final String actionCd, final String memberId,
            final String screenId, final String searchKwd, final String orderNo, final AppData appData,
            final MemberData memberData, final List<Goods> goods, final Category category, final Map<String, Object> customData,
            final String msgType, final String requestId, final String campaignKey, final String campaignTypeCd,
            final String trackingId, final String algorithmCd, final ClickData clickData, final CustomEvent customEvent,
            final List<List<String>> recentGoodsList
    ) {
        // Each parameter goes to its same-named field with no defaults, trimming or copying, so a
        // null argument stays null in the serialized request.
        this.serviceKey = serviceKey;
        this.deviceType = deviceType;
        this.deviceCd = deviceCd;
        this.osCd = osCd;
        this.browserLang = browserLang;
        this.cookieId = cookieId;
        this.userId = userId;
        this.webCookieId = webCookieId;
        this.webUserId = webUserId;
        this.actionCd = actionCd;
        this.memberId = memberId;
        this.screenId = screenId;
        this.searchKwd = searchKwd;
        this.orderNo = orderNo;
        this.appData = appData;
        this.memberData = memberData;
        this.goods = goods;
        this.category = category;
        this.customData = customData;
        this.msgType = msgType;
        this.requestId = requestId;
        this.campaignKey = campaignKey;
        this.campaignTypeCd = campaignTypeCd;
        this.trackingId = trackingId;
        this.algorithmCd = algorithmCd;
        this.clickData = clickData;
        this.customEvent = customEvent;
        this.recentGoodsList = recentGoodsList;
    }

    /**
     * Checks fields in declaration order and stops at the first mismatch, each nested if guarding
     * the next field. true comes only from the innermost branch, after all 28 fields compare
     * equal.
     */
    @Override
    public boolean equals(final Object obj) {
        // The same reference is equal without reading any field.
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so a null argument returns false here instead of throwing.
        if (!(obj instanceof RequestParams)) {
            return false;
        }
        // This cast cannot fail, because the instanceof check above passed.
        final RequestParams otherParams = (RequestParams) obj;
        // Fields are read straight from otherParams because private access in Java is per class,
        // not per instance.
        final Object this$serviceKey = this.serviceKey;
        final Object other$serviceKey = otherParams.serviceKey;
        // Null-safe pattern used for every field: two nulls match, a null against a value does
        // not, and otherwise the field's own equals decides. For example, serviceKey "a" against
        // null is unequal, and the method returns false at the end.
        if (this$serviceKey == null ? other$serviceKey == null : this$serviceKey.equals(other$serviceKey)) {
            final Object this$deviceType = this.deviceType;
            final Object other$deviceType = otherParams.deviceType;
            if (this$deviceType == null ? other$deviceType == null : this$deviceType.equals(other$deviceType)) {
                final Object this$deviceCd = this.deviceCd;
                final Object other$deviceCd = otherParams.deviceCd;
                if (this$deviceCd == null ? other$deviceCd == null : this$deviceCd.equals(other$deviceCd)) {
                    final Object this$osCd = this.osCd;
                    final Object other$osCd = otherParams.osCd;
                    if (this$osCd == null ? other$osCd == null : this$osCd.equals(other$osCd)) {
                        final Object this$browserLang = this.browserLang;
                        final Object other$browserLang = otherParams.browserLang;
                        if (this$browserLang == null ? other$browserLang == null : this$browserLang.equals(other$browserLang)) {
                            final Object this$cookieId = this.cookieId;
                            final Object other$cookieId = otherParams.cookieId;
                            if (this$cookieId == null ? other$cookieId == null : this$cookieId.equals(other$cookieId)) {
                                final Object this$userId = this.userId;
                                final Object other$userId = otherParams.userId;
                                if (this$userId == null ? other$userId == null : this$userId.equals(other$userId)) {
                                    final Object this$webCookieId = this.webCookieId;
                                    final Object other$webCookieId = otherParams.webCookieId;
                                    if (this$webCookieId == null ? other$webCookieId == null : this$webCookieId.equals(other$webCookieId)) {
                                        final Object this$webUserId = this.webUserId;
                                        final Object other$webUserId = otherParams.webUserId;
                                        if (this$webUserId == null ? other$webUserId == null : this$webUserId.equals(other$webUserId)) {
                                            final Object this$actionCd = this.actionCd;
                                            final Object other$actionCd = otherParams.actionCd;
                                            if (this$actionCd == null ? other$actionCd == null : this$actionCd.equals(other$actionCd)) {
                                                final Object this$memberId = this.memberId;
                                                final Object other$memberId = otherParams.memberId;
                                                if (this$memberId == null ? other$memberId == null : this$memberId.equals(other$memberId)) {
                                                    final Object this$screenId = this.screenId;
                                                    final Object other$screenId = otherParams.screenId;
                                                    if (this$screenId == null ? other$screenId == null : this$screenId.equals(other$screenId)) {
                                                        final Object this$searchKwd = this.searchKwd;
                                                        final Object other$searchKwd = otherParams.searchKwd;
                                                        if (this$searchKwd == null ? other$searchKwd == null : this$searchKwd.equals(other$searchKwd)) {
                                                            final Object this$orderNo = this.orderNo;
                                                            final Object other$orderNo = otherParams.orderNo;
                                                            if (this$orderNo == null ? other$orderNo == null : this$orderNo.equals(other$orderNo)) {
                                                                final Object this$appData = this.appData;
                                                                final Object other$appData = otherParams.appData;
                                                                // Delegates to AppData.equals, so how deep this
                                                                // comparison goes depends on that class.
                                                                if (this$appData == null ? other$appData == null : this$appData.equals(other$appData)) {
                                                                    final Object this$memberData = this.memberData;
                                                                    final Object other$memberData = otherParams.memberData;
                                                                    if (this$memberData == null ? other$memberData == null : this$memberData.equals(other$memberData)) {
                                                                        final Object this$goods = this.goods;
                                                                        final Object other$goods = otherParams.goods;
                                                                        // List.equals compares sizes and then elements
                                                                        // pairwise in order, each by Goods.equals.
                                                                        if (this$goods == null ? other$goods == null : this$goods.equals(other$goods)) {
                                                                            final Object this$category = this.category;
                                                                            final Object other$category = otherParams.category;
                                                                            if (this$category == null ? other$category == null : this$category.equals(other$category)) {
                                                                                final Object this$customData = this.customData;
                                                                                final Object other$customData = otherParams.customData;
                                                                                // Map.equals compares the sets of entries, so the
                                                                                // insertion order of customData does not matter, but
                                                                                // every key must be present with an equal value.
                                                                                if (this$customData == null ? other$customData == null : this$customData.equals(other$customData)) {
                                                                                    final Object this$msgType = this.msgType;
                                                                                    final Object other$msgType = otherParams.msgType;
                                                                                    if (this$msgType == null ? other$msgType == null : this$msgType.equals(other$msgType)) {
                                                                                        final Object this$requestId = this.requestId;
                                                                                        final Object other$requestId = otherParams.requestId;
                                                                                        if (this$requestId == null ? other$requestId == null : this$requestId.equals(other$requestId)) {
                                                                                            final Object this$campaignKey = this.campaignKey;
                                                                                            final Object other$campaignKey = otherParams.campaignKey;
                                                                                            if (this$campaignKey == null ? other$campaignKey == null : this$campaignKey.equals(other$campaignKey)) {
                                                                                                final Object this$campaignTypeCd = this.campaignTypeCd;
                                                                                                final Object other$campaignTypeCd = otherParams.campaignTypeCd;
                                                                                                if (this$campaignTypeCd == null ? other$campaignTypeCd == null : this$campaignTypeCd.equals(other$campaignTypeCd)) {
                                                                                                    final Object this$trackingId = this.trackingId;
                                                                                                    final Object other$trackingId = otherParams.trackingId;
                                                                                                    if (this$trackingId == null ? other$trackingId == null : this$trackingId.equals(other$trackingId)) {
                                                                                                        final Object this$algorithmCd = this.algorithmCd;
                                                                                                        final Object other$algorithmCd = otherParams.algorithmCd;
                                                                                                        if (this$algorithmCd == null ? other$algorithmCd == null : this$algorithmCd.equals(other$algorithmCd)) {
                                                                                                            final Object this$clickData = this.clickData;
                                                                                                            final Object other$clickData = otherParams.clickData;
                                                                                                            if (this$clickData == null ? other$clickData == null : this$clickData.equals(other$clickData)) {
                                                                                                                final Object this$customEvent = this.customEvent;
                                                                                                                final Object other$customEvent = otherParams.customEvent;
                                                                                                                if (this$customEvent == null ? other$customEvent == null : this$customEvent.equals(other$customEvent)) {
                                                                                                                    final Object this$recentGoodsList = this.recentGoodsList;
                                                                                                                    final Object other$recentGoodsList = otherParams.recentGoodsList;
                                                                                                                    // This is the last field checked. Only when it also
                                                                                                                    // matches are the two objects equal.
                                                                                                                    if (this$recentGoodsList == null ? other$recentGoodsList == null : this$recentGoodsList.equals(other$recentGoodsList)) {
                                                                                                                        // Reaching this line means all 28 fields passed
                                                                                                                        // their null-safe comparison.
                                                                                                                        return true;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check above, since each mismatch skips every remaining nested
        // if.
        return false;
    }


    /**
     * Combines field hashes in the same order equals checks them. result starts at 1, and each
     * field does result = result * 59 + h, where h is 43 for null. With serviceKey and deviceType
     * both null, result goes 1, then 1*59+43 = 102, then 102*59+43 = 6061. int overflow wraps,
     * which hashing tolerates.
     */
    @Override
    public int hashCode() {
        // PRIME and the null marker 43 are fixed constants. Changing either changes every hash
        // value but not equality.
        final int PRIME = 59;
        int result = 1;
        final Object $serviceKey = this.serviceKey;
        result = result * PRIME + ($serviceKey == null ? 43 : $serviceKey.hashCode());
        final Object $deviceType = this.deviceType;
        result = result * PRIME + ($deviceType == null ? 43 : $deviceType.hashCode());
        final Object $deviceCd = this.deviceCd;
        result = result * PRIME + ($deviceCd == null ? 43 : $deviceCd.hashCode());
        final Object $osCd = this.osCd;
        result = result * PRIME + ($osCd == null ? 43 : $osCd.hashCode());
        final Object $browserLang = this.browserLang;
        result = result * PRIME + ($browserLang == null ? 43 : $browserLang.hashCode());
        final Object $cookieId = this.cookieId;
        result = result * PRIME + ($cookieId == null ? 43 : $cookieId.hashCode());
        final Object $userId = this.userId;
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $webCookieId = this.webCookieId;
        result = result * PRIME + ($webCookieId == null ? 43 : $webCookieId.hashCode());
        final Object $webUserId = this.webUserId;
        result = result * PRIME + ($webUserId == null ? 43 : $webUserId.hashCode());
        final Object $actionCd = this.actionCd;
        result = result * PRIME + ($actionCd == null ? 43 : $actionCd.hashCode());
        final Object $memberId = this.memberId;
        result = result * PRIME + ($memberId == null ? 43 : $memberId.hashCode());
        final Object $screenId = this.screenId;
        result = result * PRIME + ($screenId == null ? 43 : $screenId.hashCode());
        final Object $searchKwd = this.searchKwd;
        result = result * PRIME + ($searchKwd == null ? 43 : $searchKwd.hashCode());
        final Object $orderNo = this.orderNo;
        result = result * PRIME + ($orderNo == null ? 43 : $orderNo.hashCode());
        final Object $appData = this.appData;
        result = result * PRIME + ($appData == null ? 43 : $appData.hashCode());
        final Object $memberData = this.memberData;
        // memberData contributes only its nullness: 43 when null and a fixed 1 otherwise, so its
        // contents never change the hash. Equal objects still hash alike, because equal memberData
        // values are either both null or both non-null.
        result = result * PRIME + ($memberData == null ? 43 : 1);
        final Object $goods = this.goods;
        // List.hashCode depends on element order, which matches the ordered comparison in equals.
        result = result * PRIME + ($goods == null ? 43 : $goods.hashCode());
        final Object $category = this.category;
        result = result * PRIME + ($category == null ? 43 : $category.hashCode());
        final Object $customData = this.customData;
        // Map.hashCode sums entry hashes, so it does not depend on entry order, just as Map.equals
        // does not.
        result = result * PRIME + ($customData == null ? 43 : $customData.hashCode());
        final Object $msgType = this.msgType;
        result = result * PRIME + ($msgType == null ? 43 : $msgType.hashCode());
        final Object $requestId = this.requestId;
        result = result * PRIME + ($requestId == null ? 43 : $requestId.hashCode());
        final Object $campaignKey = this.campaignKey;
        result = result * PRIME + ($campaignKey == null ? 43 : $campaignKey.hashCode());
        final Object $campaignTypeCd = this.campaignTypeCd;
        result = result * PRIME + ($campaignTypeCd == null ? 43 : $campaignTypeCd.hashCode());
        final Object $trackingId = this.trackingId;
        result = result * PRIME + ($trackingId == null ? 43 : $trackingId.hashCode());
        final Object $algorithmCd = this.algorithmCd;
        result = result * PRIME + ($algorithmCd == null ? 43 : $algorithmCd.hashCode());
        final Object $clickData = this.clickData;
        result = result * PRIME + ($clickData == null ? 43 : $clickData.hashCode());
        final Object $customEvent = this.customEvent;
        result = result * PRIME + ($customEvent == null ? 43 : $customEvent.hashCode());
        final Object $recentGoodsList = this.recentGoodsList;
        result = result * PRIME + ($recentGoodsList == null ? 43 : $recentGoodsList.hashCode());
        // Any field folded in here must also be compared in equals. Otherwise two equal objects
        // could return different values and be lost in hash-based collections.
        return result;
    }

    /**
     * Builds a readable dump of the form RequestParams(serviceKey=..., deviceType=..., ...), with
     * one name=value pair per field in declaration order. StringBuilder.append(Object) writes null
     * fields as the text null, and nested objects, lists and the map use their own toString.
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Identifiers such as cookieId, userId, webUserId and memberId are written verbatim, so
        // the result carries them wherever it is logged or printed.
        stringBuilder.append("RequestParams(serviceKey=").append(this.serviceKey)
                .append(", deviceType=").append(this.deviceType)
                .append(", deviceCd=").append(this.deviceCd)
                .append(", osCd=").append(this.osCd)
                .append(", browserLang=").append(this.browserLang)
                .append(", cookieId=").append(this.cookieId)
                .append(", userId=").append(this.userId)
                .append(", webCookieId=").append(this.webCookieId)
                .append(", webUserId=").append(this.webUserId)
                .append(", actionCd=").append(this.actionCd)
                .append(", memberId=").append(this.memberId)
                .append(", screenId=").append(this.screenId)
                .append(", searchKwd=").append(this.searchKwd)
                .append(", orderNo=").append(this.orderNo)
                .append(", appData=").append(this.appData)
                .append(", memberData=").append(this.memberData)
                .append(", goods=").append(this.goods)
                .append(", category=").append(this.category)
                .append(", customData=").append(this.customData)
                .append(", msgType=").append(this.msgType)
                .append(", requestId=").append(this.requestId)
                .append(", campaignKey=").append(this.campaignKey)
                .append(", campaignTypeCd=").append(this.campaignTypeCd)
                .append(", trackingId=").append(this.trackingId)
                .append(", algorithmCd=").append(this.algorithmCd)
                .append(", clickData=").append(this.clickData)
                .append(", customEvent=").append(this.customEvent)
                .append(", recentGoodsList=").append(this.recentGoodsList)
                .append(")");
        // A new String is built on each call and nothing is cached, so later changes to a shared
        // list or map show up in the next call.
        return stringBuilder.toString();
    }
}
