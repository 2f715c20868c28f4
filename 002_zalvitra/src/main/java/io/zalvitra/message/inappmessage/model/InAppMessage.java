package io.zalvitra.message.inappmessage.model;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.inappmessage.MessageType;

import lombok.Getter;

/**
 * Gson-mapped in-app message from a popup campaign. gravity is a Gravity value for the sticky
 * types, backgroundColor a #RRGGBB string, and isRound 1 turns on rounded corners. useNDay and
 * nDayVal offer the "don't show for N days" control (see InAppNDayInfo).
 */
@Getter
public final class InAppMessage {
    @SerializedName("messageType")
    private MessageType messageType;

    @SerializedName("gravity")
    private int gravity;

    @SerializedName("backgroundColor")
    private String backgroundColor;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("closeUrl")
    private String closeUrl;

    /**
     * Defaults to 0 when the JSON has no isRound: the views compare it with == 1 and unbox it.
     */
    @SerializedName("isRound")
    private Integer isRound = 0;

    @SerializedName("title")
    private MessageText title;

    @SerializedName("body")
    private MessageText body;

    @SerializedName("positiveButton")
    private MessageButton positiveButton;

    @SerializedName("negativeButton")
    private MessageButton negativeButton;

    @SerializedName("useNDay")
    private Boolean useNDay;

    @SerializedName("nDayVal")
    private Integer nDayVal;
}
