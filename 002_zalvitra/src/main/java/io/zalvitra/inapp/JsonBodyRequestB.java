/*
 * A second Volley POST request built the same way, also sending a JSON object body with the
 * Content-Type taken from the given client's contentType field.
 */
package io.zalvitra.inapp;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import io.zalvitra.push.ApiClient;

import org.json.JSONObject;

public final class JsonBodyRequestB extends JsonObjectRequest {

	public final ApiClient body;

	public JsonBodyRequestB(ApiClient body, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, jsonRequest, listener, errorListener);
		this.body = body;
	}

	/**
	 * Overrides JsonObjectRequest's JSON content type with whatever the client holds.
	 */
	public final String getBodyContentType() {
		return body.contentType;
	}

}
