/*
 * Volley POST request that sends a JSONObject and reports the body content type from the
 * contentType field of the given ApiClient, in place of Volley's JSON default.
 */
package io.zalvitra.push;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public final class AppRequest extends JsonObjectRequest {

  public final ApiClient body;

  @Override
  public final String getBodyContentType() {
    // Read when Volley sends the request, after the constructor has stored body; a null body makes
    // this call throw NullPointerException.
    return this.body.contentType;
  }

  public AppRequest(
      ApiClient body,
      String url,
      JSONObject jsonRequest,
      Response.Listener listener,
      Response.ErrorListener errorListener) {
    // The method is always POST; the listeners receive the parsed JSON response or the error.
    super(Request.Method.POST, url, jsonRequest, listener, errorListener);
    this.body = body;
  }
}
