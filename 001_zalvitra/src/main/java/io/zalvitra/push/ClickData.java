/*
 * Gson-mapped value holding a click action's type, URL and nDayVal, with equality and hashing over
 * all three fields.
 */
package io.zalvitra.push;

import com.google.gson.annotations.SerializedName;

public final class ClickData {
    /**
     * SerializedName keeps the JSON keys fixed even if the fields are renamed.
     */
    @SerializedName("clickType")
    private String clickType;

    @SerializedName("clickUrl")
    private String clickUrl;

    @SerializedName("nDayVal")
    private Integer nDayVal;

    public ClickData(String clickType, String clickUrl, Integer nDayVal) {
        this.clickType = clickType;
        this.clickUrl = clickUrl;
        this.nDayVal = nDayVal;
    }


    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ClickData))
            return false;
        ClickData other = (ClickData) o;
        Integer this$nDayVal = this.nDayVal, other$nDayVal = other.nDayVal;
        // Two null fields count as equal, while a null on only one side makes the objects unequal.
        if ((this$nDayVal == null) ? (other$nDayVal != null) : !this$nDayVal.equals(other$nDayVal))
            return false;
        String this$clickType = this.clickType, other$clickType = other.clickType;
        if ((this$clickType == null) ? (other$clickType != null) : !this$clickType.equals(other$clickType))
            return false;
        String this$clickUrl = this.clickUrl, other$clickUrl = other.clickUrl;
        return ((this$clickUrl == null) ? (other$clickUrl == null) : this$clickUrl.equals(other$clickUrl));
    }


    @Override
    public final int hashCode() {
        // Each field folds in as result*59 plus its hash, or plus 43 for null; with all three
        // fields null this gives ((1*59+43)*59+43)*59+43 = 357642. Equal objects hash alike
        // because equals compares the same three fields.
        int result = 1;
        Integer $nDayVal = this.nDayVal;
        result = result * 59 + (($nDayVal == null) ? 43 : $nDayVal.hashCode());
        String $clickType = this.clickType;
        result = result * 59 + (($clickType == null) ? 43 : $clickType.hashCode());
        String $clickUrl = this.clickUrl;
        return result * 59 + (($clickUrl == null) ? 43 : $clickUrl.hashCode());
    }


    @Override
    public final String toString() {
        // Null fields print as "null".
        return "ClickData(clickType=" + this.clickType + ", " + "clickUrl=" + this.clickUrl + ", " + "nDayVal=" + this.nDayVal + ")";
    }
}
