/*
 * Follows the same POST-and-store flow as JsonPostThread, but with connect and read timeouts. The
 * reply's JSON object, re-serialized by Gson, goes into index 0 of the caller's String array,
 * which the caller reads after join. On any exception, timeouts included, the slot is left
 * unchanged and the error is printed.
 */
package io.zalvitra.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class JsonPostWithTimeoutThread extends Thread {
    public final String url;
    /**
     * The value is in milliseconds and is used both for connecting and for each read. A value of 0
     * means waiting without limit, and a negative value throws IllegalArgumentException, which is
     * caught below.
     */
    public final int timeout;
    public final JSONObject jsonObject;
    public final String[] result;

    public JsonPostWithTimeoutThread(String url, int timeout, JSONObject jsonObject, String[] result) {
        this.url = url;
        this.timeout = timeout;
        this.jsonObject = jsonObject;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection)(new URL(this.url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setConnectTimeout(this.timeout);
            // The read timeout bounds each wait for data, not the total time of the download.
            connection.setReadTimeout(this.timeout);
            connection.setDoInput(true);
            try (OutputStream outputStream = connection.getOutputStream()) {
                byte[] bodyBytes = this.jsonObject.toString().getBytes("utf-8");
                outputStream.write(bodyBytes, 0, bodyBytes.length);
            }

            StringBuilder response = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
                String responseLine;
                while ((responseLine = br.readLine()) != null)
                    response.append(responseLine.trim());
            }
            JsonObject jsonObject = (JsonObject)JsonParser.parseString(response.toString());
            // Only a reply that is a JSON object is stored; any other JSON fails the cast.
            this.result[0] = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
