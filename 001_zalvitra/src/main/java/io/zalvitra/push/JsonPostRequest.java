/*
 * Volley request that POSTs a JSON object and parses a JSON object reply. It reports
 * ApiClient.contentType as the body's Content-Type, reading it on each call so later changes
 * apply.
 */
package io.zalvitra.push;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public final class JsonPostRequest extends JsonObjectRequest {
    public final ApiClient config;

    public JsonPostRequest(
            ApiClient config,
            String url,
            JSONObject request,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, request, listener, errorListener);
        this.config = config;
    }

    /**
     * Replaces Volley's default JSON content type with the client's configured value.
     */
    public final String getBodyContentType() {
        return config.contentType;
    }
}
