package io.zalvitra.message.inappmessage.model;

/**
 * The "don't show for N days" setting of one message: on only when the message asks for it with a
 * positive number of days.
 */
public final class InAppNDayInfo {
    public final boolean isUseNDay;
    public final Integer nDayVal;

    public InAppNDayInfo(boolean isUseNDay, Integer nDayVal) {
        this.isUseNDay = isUseNDay;
        this.nDayVal = nDayVal;
    }

    public static InAppNDayInfo of(InAppMessage message) {
        Integer nDayVal = message.getNDayVal();
        return new InAppNDayInfo(Boolean.TRUE.equals(message.getUseNDay()) && nDayVal != null && nDayVal > 0, nDayVal);
    }
}
