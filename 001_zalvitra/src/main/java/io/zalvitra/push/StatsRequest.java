/*
 * A Volley request that posts a raw string body. It turns an empty reply into an empty JSONObject
 * so that the success listener still fires.
 */
package io.zalvitra.push;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

public final class StatsRequest extends JsonRequest<JSONObject> {

    public StatsRequest(String url, String requestBody,
                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
    }

    @Override
    public final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // For a zero-length body, the text "{}" of the empty object is wrapped in a new
        // NetworkResponse. That response keeps the original status code and headers, and the cache
        // headers are parsed from it.
        if (response.data.length == 0) {
            JSONObject result = new JSONObject();
            NetworkResponse networkResponse = new NetworkResponse(response.statusCode, result.toString().getBytes(), response.notModified, response.networkTimeMs, response.allHeaders);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(networkResponse));
        }
        return null;
    }
}
