/*
 * Gson-mapped value object holding the JSON fields campaignKey, pushMsgType, pushMsgCnt and
 * pushSendDtm, all as strings; Lombok generates getters, a set-prefixed builder, equality and
 * toString.
 */
package io.zalvitra.push;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder(setterPrefix = "set")
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public final class CampaignKeyData {
    @SerializedName("campaignKey")
    private String campaignKey;

    @SerializedName("pushMsgType")
    private String pushMsgType;

    @SerializedName("pushMsgCnt")
    private String pushMsgCnt;

    @SerializedName("pushSendDtm")
    private String pushSendDtm;

}
