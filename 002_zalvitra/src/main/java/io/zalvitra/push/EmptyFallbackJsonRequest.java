/*
 * Sends a raw string body as a POST through Volley's JsonRequest. Its only caller in this code,
 * ApiClient.sendRawRequest, builds it with listeners that do nothing.
 */
package io.zalvitra.push;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

/**
 * 응답 본문이 비어 있으면 빈 JSON 객체를 결과로 돌려준다.
 * - 발생 시: response.data.length == 0
 */
public final class EmptyFallbackJsonRequest extends JsonRequest<JSONObject> {

    public EmptyFallbackJsonRequest(
            String url,
            String requestBody,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener
    ) {
        super(Method.POST, url, requestBody, listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.data.length == 0) {
            // The rebuilt response carries "{}" as its body. The cache entry parsed from it stores
            // the response data, so the entry holds that empty object rather than an empty body.
            NetworkResponse modifiedResponse = new NetworkResponse(
                    response.statusCode,
                    new JSONObject().toString().getBytes(),
                    response.notModified,
                    response.networkTimeMs,
                    response.allHeaders
            );
            return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(modifiedResponse));
        }

        // 본문이 있는 응답은 파싱하지 않는다
        return null;
    }
}
