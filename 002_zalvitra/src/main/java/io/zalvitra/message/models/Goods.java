package io.zalvitra.message.models;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * One product as the app sends it in goods events and as the recommendation reply returns it.
 */
@Getter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class Goods {
    @SerializedName("goodsCd")
    private String goodsCd;

    @SerializedName("goodsNm")
    private String goodsNm;

    @SerializedName("goodsImg")
    private String goodsImg;
}
