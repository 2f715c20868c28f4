/*
 * A plain data object that Gson turns into JSON, using each field's @SerializedName as the key;
 * Lombok generates equals, hashCode and toString over all fields. The only way to fill it is the
 * constructor, and no getters or setters exist, so every value is fixed at construction except
 * those the constructor sets to null. The fields carry app and device identity, consent flags,
 * push state, a location and campaign keys for one request body.
 */
package io.zalvitra.inapp;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.push.CampaignKeyData;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class AppData {
    /**
     * Android application id string; the JSON key matches the field name, as it does for every
     * field below.
     */
    @SerializedName("packageName")
    private String packageName;

    @SerializedName("agreedType")
    private String agreedType;

    @SerializedName("token")
    private String token;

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

    @SerializedName("screenName")
    private String screenName;

    /**
     * Boxed so that an unknown SDK level can stay null rather than 0.
     */
    @SerializedName("deviceSDK")
    private Integer deviceSDK;

    @SerializedName("zalvitraSDK")
    private String zalvitraSDK;

    /**
     * The three agreed flags are boxed Booleans, so they can be true, false or null; under Gson's
     * default settings a null field is left out of the JSON.
     */
    @SerializedName("agreedAP")
    private Boolean agreedAP;

    @SerializedName("agreedAA")
    private Boolean agreedAA;

    @SerializedName("agreedAN")
    private Boolean agreedAN;

    @SerializedName("pushOpened")
    private Boolean pushOpened;

    @SerializedName("terMinated")
    private Boolean terMinated;

    /**
     * Latitude and longitude are boxed too, so a missing location stays null instead of 0.0, 0.0.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    /**
     * Stored as given, so later changes to the caller's list show up in this object.
     */
    @SerializedName("campaignKeyList")
    private List<CampaignKeyData> campaignKeyList;

    /**
     * The constructor always leaves this null, and no other code here sets it.
     */
    @SerializedName("touchInfo")
    private List<Object> touchInfo;

    // adid, screenName, terMinated and touchInfo are left unset.
    public AppData(String packageName, String agreedType, String token, String appName, String appVersion,
            String firmwareName, String deviceOS, String deviceModel, String deviceId, String screenAct,
            String screenData, Integer deviceSDK, String zalvitraSDK, Boolean agreedAP, Boolean agreedAA,
            Boolean agreedAN, Boolean pushOpened, Double latitude, Double longitude,
            List<CampaignKeyData> campaignKeyList) {
        this.packageName = packageName;
        this.agreedType = agreedType;
        this.token = token;
        // The four explicit null assignments keep every field's state visible in one place, even
        // though null is already a field's default.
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
