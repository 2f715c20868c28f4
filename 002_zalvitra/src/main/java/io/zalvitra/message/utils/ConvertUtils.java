/*
 * Builds the Gson instance that applies a custom two-way converter to MemberData. Deserializing
 * reads each property of a JSON object as a string into a map and wraps that map in a MemberData.
 * Serializing writes each entry back as a string property. Malformed input never fails the parse:
 * it yields an empty MemberData.
 */
package io.zalvitra.message.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.zalvitra.push.MemberData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConvertUtils {

    /**
     * Gson을 생성한다.
     *
     * @return Gson
     */
    public static Gson createGson() {
        // Only MemberData gets the custom converter. Every other type uses Gson's default mapping.
        return new GsonBuilder()
                .registerTypeAdapter(MemberData.class, new MemberDataConverter())
                .create();
    }

    /**
     * Maps a MemberData to and from a flat JSON object whose values are all strings.
     */
    public static class MemberDataConverter implements JsonDeserializer<MemberData>,
            JsonSerializer<MemberData> {
        @Override
        public MemberData deserialize(JsonElement json, Type typeOfT,
                                     JsonDeserializationContext context) {
            Map<String, String> data = new HashMap<>();

            // Null or JSON null yields an empty MemberData, never null.
            if (json == null || json.isJsonNull())
                return new MemberData();

            // Any failure drops what was read so far and returns an empty MemberData, not a
            // partial one. A top-level array fails here, and so does a value that getAsString
            // rejects, such as a nested object, JSON null or an array without exactly one element.
            try {
                JsonObject jsonObject = json.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();

                for (Map.Entry<String, JsonElement> entry : entries) {
                    // Numbers and booleans are stored in string form, so {"age": 30} becomes "30".
                    data.put(entry.getKey(), entry.getValue().getAsString());
                }

                return new MemberData(data);
            } catch (Exception e) {
                return new MemberData();
            }
        }

        @Override
        public JsonElement serialize(MemberData src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();

            // Every value is written as a JSON string, so a value first read from the number 30
            // goes back out as "30".
            for (Map.Entry<String, String> entry : src.entrySet()) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }

            return jsonObject;
        }
    }

}
