/*
 * Gson-mapped holder for a recommendation result: a request id, a campaign key and an algorithm
 * code, each possibly null, plus the list of recommended goods; Lombok generates accessors,
 * equals/hashCode, both constructors and a builder.
 */
package io.zalvitra.message.recommend.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.models.Goods;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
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
	@SerializedName("goodsList")
	private List<Goods> goodsList;
}
