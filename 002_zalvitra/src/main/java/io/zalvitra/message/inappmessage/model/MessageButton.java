package io.zalvitra.message.inappmessage.model;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.inappmessage.ButtonType;

import lombok.Getter;
import lombok.Setter;

/**
 * Gson-mapped button of an in-app message. eventUrl is opened first, deepLinkAS when eventUrl is
 * empty, and activityName when neither is set. buttonType and onClickListener are not part of the
 * JSON: the controller sets the type when it binds the button.
 */
@Getter
public final class MessageButton {
    @SerializedName("text")
    private String text;

    @SerializedName("textColor")
    private String textColor;

    @SerializedName("backgroundColor")
    private String backgroundColor;

    @SerializedName("textStyle")
    private Integer textStyle;

    @SerializedName("eventUrl")
    private String eventUrl;

    @SerializedName("deepLinkAS")
    private String deepLinkAS;

    @SerializedName("trackingId")
    private String trackingId;

    @SerializedName("activityName")
    private String activityName;

    @Setter
    private transient ButtonType buttonType;

    private transient View.OnClickListener onClickListener;
}
