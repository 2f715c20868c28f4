/*
 * A Volley POST request with a JSON object body whose Content-Type header comes from the client
 * object it is given, not from JsonObjectRequest's default.
 */
package io.zalvitra.inapp;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import io.zalvitra.push.ApiClient;

import org.json.JSONObject;

public final class JsonBodyRequest extends JsonObjectRequest {

	public final ApiClient body;

	public JsonBodyRequest(ApiClient body, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, jsonRequest, listener, errorListener);
		this.body = body;
	}

	/**
	 * Volley asks for this when it builds the request headers, so the header follows the client's
	 * contentType field each time it is read.
	 */
	public final String getBodyContentType() {
		return body.contentType;
	}

}
