package io.zalvitra.message.inappmessage.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Gson-mapped title or body text of an in-app message. textStyle is a Typeface style and gravity
 * a Gravity value; null or 0 leaves the view's own.
 */
@Getter
public final class MessageText {
    @SerializedName("text")
    private String text;

    @SerializedName("textColor")
    private String textColor;

    @SerializedName("textStyle")
    private Integer textStyle;

    @SerializedName("gravity")
    private Integer gravity;
}
