/*
 * Posts a JSON body over HttpURLConnection and reads back a JSON object, in three variants. One
 * reduces the reply to whether resultCode equals "success", one returns the reply re-serialized,
 * and one does the same with connect and read timeouts. Each variant runs the request on a new
 * thread and joins it, so the caller blocks until the request ends while the network work itself
 * runs off the calling thread, as Android requires for network calls. Errors are printed and
 * turned into a default result, never thrown.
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

public final class JsonHttpClient {

    public static boolean postJsonSuccess(String post_url, JSONObject postDataParams) {

        // This is an array so the anonymous thread can write a result that the caller reads; join
        // orders that write before the read. The value stays false on any failure.
        final boolean[] isSuccess = {false};

        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    URL url = new URL(post_url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    try (OutputStream os = urlConnection.getOutputStream()) {
                        // The body is compact JSON from JSONObject.toString, written as UTF-8 in
                        // one call. Closing the stream ends the request body before the response
                        // is read.
                        byte[] input = postDataParams.toString().getBytes("utf-8");
                        os.write(input, 0, input.length);
                    }

                    // getInputStream throws for HTTP error statuses of 400 and up, which lands in
                    // the catch and keeps the default result.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"))) {
                        StringBuilder response = new StringBuilder();
                        String responseLine = null;
                        while ((responseLine = br.readLine()) != null) {
                            // Lines are trimmed and joined without newlines before parsing.
                            response.append(responseLine.trim());
                        }
                        // The cast throws ClassCastException when the reply is a JSON array or
                        // primitive, and parseString throws on malformed text; both are caught
                        // below.
                        JsonObject object = (JsonObject) JsonParser.parseString(response.toString());
                        // {"resultCode":"success"} gives true and "SUCCESS" gives false. A missing
                        // resultCode makes get return null, and the resulting NullPointerException
                        // is caught, so the result stays false.
                        isSuccess[0] = object.get("resultCode").getAsString().equals("success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
        try {
            // If the calling thread is interrupted, the wait ends early and the method can return
            // the default before the worker writes its result.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return isSuccess[0];
    }

    public static String postJsonForResponse(String post_url, JSONObject postDataParams) {

        // Starts as the empty string, which is what callers get on any failure.
        final String[] returnJson = {""};

        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    URL url = new URL(post_url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    try (OutputStream os = urlConnection.getOutputStream()) {
                        byte[] input = postDataParams.toString().getBytes("utf-8");
                        os.write(input, 0, input.length);
                    }

                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"))) {
                        StringBuilder response = new StringBuilder();
                        String responseLine = null;
                        while ((responseLine = br.readLine()) != null) {
                            response.append(responseLine.trim());
                        }
                        JsonObject object = (JsonObject) JsonParser.parseString(response.toString());
                        // Returns Gson's re-serialized form of the parsed object rather than the
                        // raw reply text.
                        returnJson[0] = object.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return returnJson[0];
    }

    /**
     * Same as postJsonForResponse, but the timeout in milliseconds applies separately to
     * connecting and to each read. 0 means no limit; a negative value makes the setters throw
     * IllegalArgumentException, which is caught in the worker.
     */
    public static String postJsonWithTimeout(String post_url, JSONObject postDataParams, int timeout) {

        final String[] returnJson = {""};

        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    URL url = new URL(post_url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setReadTimeout(timeout);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    try (OutputStream os = urlConnection.getOutputStream()) {
                        byte[] input = postDataParams.toString().getBytes("utf-8");
                        os.write(input, 0, input.length);
                    }

                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"))) {
                        StringBuilder response = new StringBuilder();
                        String responseLine = null;
                        while ((responseLine = br.readLine()) != null) {
                            response.append(responseLine.trim());
                        }
                        JsonObject object = (JsonObject) JsonParser.parseString(response.toString());
                        returnJson[0] = object.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An empty result covers a bad URL, a connect or read timeout, an HTTP error status and a
        // non-object reply alike.
        return returnJson[0];
    }
}
