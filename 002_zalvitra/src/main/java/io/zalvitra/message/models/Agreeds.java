package io.zalvitra.message.models;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.ToString;

/**
 * The member's push consents as the PUSH_AGREED reply returns them. A consent never given is null.
 */
@Getter
@ToString
public class Agreeds {
    @SerializedName("agreedAP")
    private Boolean agreedAP;

    @SerializedName("agreedAA")
    private Boolean agreedAA;

    @SerializedName("agreedAN")
    private Boolean agreedAN;
}
