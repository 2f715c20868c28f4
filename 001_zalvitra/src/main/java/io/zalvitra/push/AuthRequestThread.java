/*
 * Posts a JSON body to a URL on its own thread and reports the outcome through a shared
 * one-element Boolean array. The slot holds TRUE when the reply's resultCode is "success", FALSE
 * for any other code, and null when the request or the parsing fails. The caller creates the
 * array, starts the thread and must join it before reading index 0.
 */
package io.zalvitra.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.zalvitra.message.utils.LoggerUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public final class AuthRequestThread extends Thread {
    public final String url;
    public final JSONObject body;
    public final Boolean[] result;

    public AuthRequestThread(String url, JSONObject body, Boolean[] result) {
        this.url = url;
        this.body = body;
        this.result = result;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = this.body.toString().getBytes("utf-8");
                os.write(input, 0, input.length);
            }
            StringBuilder response = new StringBuilder();
            // A non-2xx status makes getInputStream throw, which ends in the null result below.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
                String responseLine;
                while ((responseLine = br.readLine()) != null)
                    response.append(responseLine.trim());
            }
            // A reply that is not a JSON object fails this cast, and a missing resultCode makes
            // get return null so that getAsString throws; both cases land in the general catch
            // with a null result.
            JsonObject jsonObject = (JsonObject) JsonParser.parseString(response.toString());
            if ("success".equals(jsonObject.get("resultCode").getAsString())) {
                this.result[0] = Boolean.TRUE;
            } else {
                this.result[0] = Boolean.FALSE;
            }
        } catch (UnknownHostException dNSNetEx) {
            LoggerUtils.errorWithThrowable("HttpLoader", "Auth DNS/Network error", dNSNetEx);
            this.result[0] = null;
        } catch (Exception ex) {
            LoggerUtils.errorWithThrowable("HttpLoader", "Auth error", ex);
            this.result[0] = null;
        } finally {
            // Disconnecting in finally releases the connection on success and on every error path.
            if (connection != null)
                connection.disconnect();
        }
    }
}
