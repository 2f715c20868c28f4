/*
 * Holds one recommendation result, with fields Gson fills from JSON keys of the same names; Lombok
 * generates accessors, equality, a string form, both constructors and a builder.
 */
package io.zalvitra.message.recommend.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.models.Goods;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RecommendData {

    @SerializedName("requestId")
    @Nullable
    private String requestId;

    @SerializedName("campaignKey")
    @Nullable
    private String campaignKey;

    @SerializedName("algorithmCd")
    @Nullable
    private String algorithmCd;

    /**
     * ApiClient.requestRecommend sets this before every onSuccess call, to an empty list when the
     * response carried no goods.
     */
    @SerializedName("goodsList")
    private List<Goods> goodsList;

}
