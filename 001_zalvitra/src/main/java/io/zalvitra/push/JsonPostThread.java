/*
 * Posts a JSON object to a URL on a separate thread and stores the reply, re-serialized by Gson as
 * compact JSON, in index 0 of a caller-supplied String array. The caller starts and joins the
 * thread, then reads the array. On any failure the slot keeps whatever it held before, and the
 * error is only printed.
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

public final class JsonPostThread extends Thread {
    public final String url;
    public final JSONObject jsonObject;
    public final String[] result;

    public JsonPostThread(String url, JSONObject jsonObject, String[] result) {
        this.url = url;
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
            // Parsing and then calling toString normalizes the reply's whitespace; a reply that is
            // not an object fails the cast and leaves the result untouched.
            JsonObject jsonObject = (JsonObject)JsonParser.parseString(response.toString());
            this.result[0] = jsonObject.toString();
        } catch (Exception ex) {
            // Exceptions, including the one getInputStream throws for a non-2xx status, are
            // printed and not rethrown.
            ex.printStackTrace();
        }
    }
}
