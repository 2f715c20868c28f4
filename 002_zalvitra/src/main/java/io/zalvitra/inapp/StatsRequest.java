/*
 * Volley POST request carrying a raw string body and expecting a JSON object back. Its response
 * parsing turns an empty body into an empty JSONObject, so the success listener still runs.
 */
package io.zalvitra.inapp;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

public final class StatsRequest extends JsonRequest<JSONObject> {

    public StatsRequest(String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
    }

    // An empty body is delivered as an empty JSON object.
    @Override
    public final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // An empty body would not parse as JSON, so an empty object stands in for it.
        if (response.data.length == 0) {
            JSONObject mockJson = new JSONObject();

            // A copy of the response with the substitute body keeps the real status, timing and
            // headers, so cache entries come from the server's actual headers.
            NetworkResponse mockResponse = new NetworkResponse(
                    response.statusCode,
                    mockJson.toString().getBytes(),
                    response.notModified,
                    response.networkTimeMs,
                    response.allHeaders
            );

            return Response.success(mockJson, HttpHeaderParser.parseCacheHeaders(mockResponse));
        }
        return null;
    }
}
