package io.zalvitra.push;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The key and value of a custom event, sent as customEvent.
 */
@ToString
@EqualsAndHashCode
public final class CustomEvent {
    @SerializedName("eventKey")
    private String eventKey;

    @SerializedName("eventValue")
    private String eventValue;

    public CustomEvent(String eventKey, String eventValue) {
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }
}
