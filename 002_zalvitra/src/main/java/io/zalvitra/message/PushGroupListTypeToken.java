/*
 * Gives Gson the List<CampaignKeyData> type for reading the stored pending push campaigns.
 */
package io.zalvitra.message;

import com.google.gson.reflect.TypeToken;

import io.zalvitra.push.CampaignKeyData;

import java.util.List;

public final class PushGroupListTypeToken extends TypeToken<List<CampaignKeyData>> {
}
