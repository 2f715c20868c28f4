/*
 * Gson-mapped pair read from the JSON keys cateCd and cateNm; Lombok adds equality over both
 * fields.
 */
package io.zalvitra.push;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class Category {
    /**
     * Include renames the fields in toString output to their JSON keys; the class has no getters.
     */
    @ToString.Include(name = "cateCd")
    @SerializedName("cateCd")
    private String categoryCode;

    @ToString.Include(name = "cateNm")
    @SerializedName("cateNm")
    private String categoryName;

    public Category(String categoryCode, String categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }
}
