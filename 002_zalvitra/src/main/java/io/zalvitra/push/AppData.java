/*
 * Holds one report of app, device, consent, push and location state for JSON through Gson, with
 * Lombok @Data generating getters, setters, equals, hashCode and toString. The single constructor
 * fills twenty fields and sets adid, screenName, terMinated and touchInfo to null, so those four
 * get values only through their generated setters. Because a constructor is written out, Lombok
 * adds no other constructor.
 */
package io.zalvitra.push;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public final class AppData {
    @SerializedName("packageName") private String packageName;
    @SerializedName("agreedType") private String agreedType;
    @SerializedName("token") private String token;
    @SerializedName("adid") private String adid;
    @SerializedName("appName") private String appName;
    @SerializedName("appVersion") private String appVersion;
    @SerializedName("firmwareName") private String firmwareName;
    @SerializedName("deviceOS") private String deviceOS;
    @SerializedName("deviceModel") private String deviceModel;
    @SerializedName("deviceId") private String deviceId;
    @SerializedName("screenAct") private String screenAct;
    @SerializedName("screenData") private String screenData;
    @SerializedName("screenName") private String screenName;
    /**
     * Numbers and flags use boxed types so each can be null; Gson leaves null fields out of the
     * JSON unless it was built with serializeNulls.
     */
    @SerializedName("deviceSDK") private Integer deviceSDK;
    @SerializedName("zalvitraSDK") private String zalvitraSDK;
    @SerializedName("agreedAP") private Boolean agreedAP;
    @SerializedName("agreedAA") private Boolean agreedAA;
    @SerializedName("agreedAN") private Boolean agreedAN;
    @SerializedName("pushOpened") private Boolean pushOpened;
    @SerializedName("terMinated") private Boolean terMinated;
    @SerializedName("latitude") private Double latitude;
    @SerializedName("longitude") private Double longitude;
    @SerializedName("campaignKeyList") private List<CampaignKeyData> campaignKeyList;
    @SerializedName("touchInfo") private List<Object> touchInfo;

    /**
     * Most arguments are Strings in a fixed order, so swapping two of them still compiles and
     * writes values under the wrong keys.
     */
    public AppData(String packageName, String agreedType, String token, String appName, String appVersion, String firmwareName, String deviceOS, String deviceModel, String deviceId, String screenAct, String screenData, Integer deviceSDK, String zalvitraSDK, Boolean agreedAP, Boolean agreedAA, Boolean agreedAN, Boolean pushOpened, Double latitude, Double longitude, List<CampaignKeyData> campaignKeyList) {
        this.packageName = packageName;
        this.agreedType = agreedType;
        this.token = token;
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
