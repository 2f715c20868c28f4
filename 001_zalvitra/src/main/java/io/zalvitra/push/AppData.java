/*
 * Gson-mapped data object for device, app, consent, screen, location and campaign details. Each
 * field is bound by @SerializedName to a JSON key of the same name. The constructor fills twenty
 * of the twenty-four fields and sets adid, screenName, terMinated and touchInfo to null. equals
 * and hashCode visit the same twenty-four fields with the same null handling, so equal instances
 * always hash alike, and toString prints every field in declaration order. Every field is a
 * reference type, so any of them may be null, and each comparison below accepts null.
 */
package io.zalvitra.push;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Final, so the instanceof test in equals cannot be made asymmetric by a subclass.
 */
public final class AppData {
    /**
     * Each key string matches its field name, so renaming a Java field keeps its JSON key, while
     * editing the annotation string changes the wire format.
     */
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("agreedType")
    private String agreedType;
    /**
     * Stored exactly as passed to the constructor and printed in full by toString.
     */
    @SerializedName("token")
    private String token;
    /**
     * No constructor parameter feeds adid, so it starts null; a Gson instance with default
     * settings leaves null fields out of the JSON it writes.
     */
    @SerializedName("adid")
    private String adid;
    @SerializedName("appName")
    private String appName;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("firmwareName")
    private String firmwareName;
    @SerializedName("deviceOS")
    private String deviceOS;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("screenAct")
    private String screenAct;
    @SerializedName("screenData")
    private String screenData;
    /**
     * Like adid, screenName has no constructor parameter and starts null.
     */
    @SerializedName("screenName")
    private String screenName;

    /**
     * A boxed Integer rather than int, so an absent value stays null instead of turning into 0.
     */
    @SerializedName("deviceSDK")
    private Integer deviceSDK;
    /**
     * A String, unlike deviceSDK, so it is compared and hashed as text.
     */
    @SerializedName("zalvitraSDK")
    private String zalvitraSDK;
    /**
     * The consent and state flags are boxed Booleans with three states: true, false, or null when
     * not supplied.
     */
    @SerializedName("agreedAP")
    private Boolean agreedAP;
    @SerializedName("agreedAA")
    private Boolean agreedAA;
    @SerializedName("agreedAN")
    private Boolean agreedAN;
    @SerializedName("pushOpened")
    private Boolean pushOpened;
    /**
     * The constructor always sets terMinated to null.
     */
    @SerializedName("terMinated")
    private Boolean terMinated;

    /**
     * Boxed Doubles; Double.equals compares bit patterns, so in equals NaN matches NaN, but 0.0
     * and -0.0 do not match.
     */
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;

    /**
     * Declared as List<CampaignKey> but assigned straight from the constructor's raw List without
     * a copy, so the caller's list object is shared and later changes to it show up in equals,
     * hashCode and toString.
     */
    @SerializedName("campaignKeyList")
    private List<CampaignKey> campaignKeyList;
    /**
     * The constructor leaves touchInfo null; when set, its elements may be of any type and are
     * compared with their own equals.
     */
    @SerializedName("touchInfo")
    private List<Object> touchInfo;

    /**
     * Returns true for the same reference and false for null or a non-AppData, since instanceof is
     * false for null. Otherwise it compares all twenty-four fields pair by pair and stops at the
     * first difference: boxed numbers and flags first, then strings, then the two lists.
     */
    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AppData)) return false;
        final AppData other = (AppData) o;
        // The locals are typed as Object so the null check and the equals call read the same for
        // every field type.
        final Object this$deviceSDK = this.deviceSDK;
        final Object other$deviceSDK = other.deviceSDK;
        // Pattern used for every field: if this side is null, the pair matches only when the other
        // side is also null; otherwise equals decides. Example: deviceSDK 30 against 30 passes,
        // and 30 against null fails.
        if (this$deviceSDK == null ? other$deviceSDK != null : !this$deviceSDK.equals(other$deviceSDK))
            return false;
        final Object this$agreedAP = this.agreedAP;
        final Object other$agreedAP = other.agreedAP;
        if (this$agreedAP == null ? other$agreedAP != null : !this$agreedAP.equals(other$agreedAP))
            return false;
        final Object this$agreedAA = this.agreedAA;
        final Object other$agreedAA = other.agreedAA;
        if (this$agreedAA == null ? other$agreedAA != null : !this$agreedAA.equals(other$agreedAA))
            return false;
        final Object this$agreedAN = this.agreedAN;
        final Object other$agreedAN = other.agreedAN;
        if (this$agreedAN == null ? other$agreedAN != null : !this$agreedAN.equals(other$agreedAN))
            return false;
        final Object this$pushOpened = this.pushOpened;
        final Object other$pushOpened = other.pushOpened;
        if (this$pushOpened == null ? other$pushOpened != null : !this$pushOpened.equals(other$pushOpened))
            return false;
        final Object this$terMinated = this.terMinated;
        final Object other$terMinated = other.terMinated;
        if (this$terMinated == null ? other$terMinated != null : !this$terMinated.equals(other$terMinated))
            return false;
        final Object this$latitude = this.latitude;
        final Object other$latitude = other.latitude;
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude))
            return false;
        final Object this$longitude = this.longitude;
        final Object other$longitude = other.longitude;
        if (this$longitude == null ? other$longitude != null : !this$longitude.equals(other$longitude))
            return false;
        final Object this$packageName = this.packageName;
        final Object other$packageName = other.packageName;
        if (this$packageName == null ? other$packageName != null : !this$packageName.equals(other$packageName))
            return false;
        final Object this$agreedType = this.agreedType;
        final Object other$agreedType = other.agreedType;
        if (this$agreedType == null ? other$agreedType != null : !this$agreedType.equals(other$agreedType))
            return false;
        final Object this$token = this.token;
        final Object other$token = other.token;
        if (this$token == null ? other$token != null : !this$token.equals(other$token))
            return false;
        final Object this$adid = this.adid;
        final Object other$adid = other.adid;
        if (this$adid == null ? other$adid != null : !this$adid.equals(other$adid))
            return false;
        final Object this$appName = this.appName;
        final Object other$appName = other.appName;
        if (this$appName == null ? other$appName != null : !this$appName.equals(other$appName))
            return false;
        final Object this$appVersion = this.appVersion;
        final Object other$appVersion = other.appVersion;
        if (this$appVersion == null ? other$appVersion != null : !this$appVersion.equals(other$appVersion))
            return false;
        final Object this$firmwareName = this.firmwareName;
        final Object other$firmwareName = other.firmwareName;
        if (this$firmwareName == null ? other$firmwareName != null : !this$firmwareName.equals(other$firmwareName))
            return false;
        final Object this$deviceOS = this.deviceOS;
        final Object other$deviceOS = other.deviceOS;
        if (this$deviceOS == null ? other$deviceOS != null : !this$deviceOS.equals(other$deviceOS))
            return false;
        final Object this$deviceModel = this.deviceModel;
        final Object other$deviceModel = other.deviceModel;
        if (this$deviceModel == null ? other$deviceModel != null : !this$deviceModel.equals(other$deviceModel))
            return false;
        final Object this$deviceId = this.deviceId;
        final Object other$deviceId = other.deviceId;
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId))
            return false;
        final Object this$screenAct = this.screenAct;
        final Object other$screenAct = other.screenAct;
        if (this$screenAct == null ? other$screenAct != null : !this$screenAct.equals(other$screenAct))
            return false;
        final Object this$screenData = this.screenData;
        final Object other$screenData = other.screenData;
        if (this$screenData == null ? other$screenData != null : !this$screenData.equals(other$screenData))
            return false;
        final Object this$screenName = this.screenName;
        final Object other$screenName = other.screenName;
        if (this$screenName == null ? other$screenName != null : !this$screenName.equals(other$screenName))
            return false;
        final Object this$zalvitraSDK = this.zalvitraSDK;
        final Object other$zalvitraSDK = other.zalvitraSDK;
        if (this$zalvitraSDK == null ? other$zalvitraSDK != null : !this$zalvitraSDK.equals(other$zalvitraSDK))
            return false;
        final Object this$campaignKeyList = this.campaignKeyList;
        final Object other$campaignKeyList = other.campaignKeyList;
        // List.equals compares size and then elements in order, so the same campaign keys in a
        // different order make two objects unequal.
        if (this$campaignKeyList == null ? other$campaignKeyList != null : !this$campaignKeyList.equals(other$campaignKeyList))
            return false;
        final Object this$touchInfo = this.touchInfo;
        final Object other$touchInfo = other.touchInfo;
        if (this$touchInfo == null ? other$touchInfo != null : !this$touchInfo.equals(other$touchInfo))
            return false;
        // Reached only when all twenty-four pairs matched.
        return true;
    }

    /**
     * Folds the fields, in the same order as equals, into result = result * 59 + fieldHash,
     * starting from 1 and using 43 for a null field; int overflow simply wraps. Example: a null
     * deviceSDK gives 1 * 59 + 43 = 102 after the first step, and a deviceSDK of 7 (Integer hash
     * 7) gives 59 + 7 = 66.
     */
    @Override
    public final int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $deviceSDK = this.deviceSDK;
        result = result * PRIME + ($deviceSDK == null ? 43 : $deviceSDK.hashCode());
        final Object $agreedAP = this.agreedAP;
        result = result * PRIME + ($agreedAP == null ? 43 : $agreedAP.hashCode());
        final Object $agreedAA = this.agreedAA;
        result = result * PRIME + ($agreedAA == null ? 43 : $agreedAA.hashCode());
        final Object $agreedAN = this.agreedAN;
        result = result * PRIME + ($agreedAN == null ? 43 : $agreedAN.hashCode());
        final Object $pushOpened = this.pushOpened;
        result = result * PRIME + ($pushOpened == null ? 43 : $pushOpened.hashCode());
        final Object $terMinated = this.terMinated;
        result = result * PRIME + ($terMinated == null ? 43 : $terMinated.hashCode());
        final Object $latitude = this.latitude;
        result = result * PRIME + ($latitude == null ? 43 : $latitude.hashCode());
        final Object $longitude = this.longitude;
        result = result * PRIME + ($longitude == null ? 43 : $longitude.hashCode());
        final Object $packageName = this.packageName;
        result = result * PRIME + ($packageName == null ? 43 : $packageName.hashCode());
        final Object $agreedType = this.agreedType;
        result = result * PRIME + ($agreedType == null ? 43 : $agreedType.hashCode());
        final Object $token = this.token;
        result = result * PRIME + ($token == null ? 43 : $token.hashCode());
        final Object $adid = this.adid;
        result = result * PRIME + ($adid == null ? 43 : $adid.hashCode());
        final Object $appName = this.appName;
        result = result * PRIME + ($appName == null ? 43 : $appName.hashCode());
        final Object $appVersion = this.appVersion;
        result = result * PRIME + ($appVersion == null ? 43 : $appVersion.hashCode());
        final Object $firmwareName = this.firmwareName;
        result = result * PRIME + ($firmwareName == null ? 43 : $firmwareName.hashCode());
        final Object $deviceOS = this.deviceOS;
        result = result * PRIME + ($deviceOS == null ? 43 : $deviceOS.hashCode());
        final Object $deviceModel = this.deviceModel;
        result = result * PRIME + ($deviceModel == null ? 43 : $deviceModel.hashCode());
        final Object $deviceId = this.deviceId;
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        final Object $screenAct = this.screenAct;
        result = result * PRIME + ($screenAct == null ? 43 : $screenAct.hashCode());
        final Object $screenData = this.screenData;
        result = result * PRIME + ($screenData == null ? 43 : $screenData.hashCode());
        final Object $screenName = this.screenName;
        result = result * PRIME + ($screenName == null ? 43 : $screenName.hashCode());
        final Object $zalvitraSDK = this.zalvitraSDK;
        result = result * PRIME + ($zalvitraSDK == null ? 43 : $zalvitraSDK.hashCode());
        final Object $campaignKeyList = this.campaignKeyList;
        // A list's hash is built from its elements, so changing the shared caller list changes
        // this value; an AppData kept in a hash-based collection should not have its list changed
        // afterwards.
        result = result * PRIME + ($campaignKeyList == null ? 43 : $campaignKeyList.hashCode());
        final Object $touchInfo = this.touchInfo;
        result = result * PRIME + ($touchInfo == null ? 43 : $touchInfo.hashCode());
        // Equal objects get equal results because both methods use the same fields and the same
        // null rule; unequal objects can still collide.
        return result;
    }

    /**
     * Produces AppData(name=value, ...) for every field in declaration order, with null shown as
     * the text null; the token and device identifiers appear in full.
     */
    public final String toString() {
        return "AppData(packageName=" + this.packageName + ", agreedType=" + this.agreedType + ", token=" + this.token + ", adid=" + this.adid + ", appName=" + this.appName + ", appVersion=" + this.appVersion + ", firmwareName=" + this.firmwareName + ", deviceOS=" + this.deviceOS + ", deviceModel=" + this.deviceModel + ", deviceId=" + this.deviceId + ", screenAct=" + this.screenAct + ", screenData=" + this.screenData + ", screenName=" + this.screenName + ", deviceSDK=" + this.deviceSDK + ", zalvitraSDK=" + this.zalvitraSDK + ", agreedAP=" + this.agreedAP + ", agreedAA=" + this.agreedAA + ", agreedAN=" + this.agreedAN + ", pushOpened=" + this.pushOpened + ", terMinated=" + this.terMinated + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", campaignKeyList=" + this.campaignKeyList + ", touchInfo=" + this.touchInfo + ")";
    }

    /**
     * Takes twenty values in an order that differs from the field declarations (appName comes
     * right after token, because adid has no parameter) and assigns each by name. No argument is
     * checked or copied.
     */
    public AppData(String packageName, String agreedType, String token, String appName, String appVersion, String firmwareName, String deviceOS, String deviceModel, String deviceId, String screenAct, String screenData, Integer deviceSDK, String zalvitraSDK, Boolean agreedAP, Boolean agreedAA, Boolean agreedAN, Boolean pushOpened, Double latitude, Double longitude, List campaignKeyList) {
        this.packageName = packageName;
        this.agreedType = agreedType;
        this.token = token;
        // adid, screenName, terMinated and touchInfo are set to null here explicitly.
        this.adid = null;
        this.appName = appName;
        this.appVersion = appVersion;
        this.firmwareName = firmwareName;
        this.deviceOS = deviceOS;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.screenAct = screenAct;
        this.screenData = screenData;
        this.screenName = null;
        this.deviceSDK = deviceSDK;
        this.zalvitraSDK = zalvitraSDK;
        this.agreedAP = agreedAP;
        this.agreedAA = agreedAA;
        this.agreedAN = agreedAN;
        this.pushOpened = pushOpened;
        this.terMinated = null;
        this.latitude = latitude;
        this.longitude = longitude;
        this.campaignKeyList = campaignKeyList;
        this.touchInfo = null;
    }
}
