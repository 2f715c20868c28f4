package io.zalvitra.message.utils;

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

/**
 * raw memberData 를 멤버 객체로 convert
 */
public class ConvertUtils$MemberDataConverter implements JsonDeserializer<MemberData>, JsonSerializer<MemberData> {
    
    @Override
    public final MemberData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context){
        Map<String,String> map = new HashMap<>();
        // A null or JSON-null input yields an empty MemberData, never null.
        if(json == null || json.isJsonNull()) {
            return new MemberData();
        }

        try {
            // Any failure falls back to an empty MemberData, discarding entries already read. This
            // includes a non-object input or a value that getAsString rejects, such as a nested
            // object.
            JsonObject jsonObject = json.getAsJsonObject();
            for(Map.Entry<String, JsonElement> e : jsonObject.entrySet()){
                map.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e){
            return new MemberData();
        }

        return new MemberData(map);
    }

    @Override
    public final JsonElement serialize(MemberData src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Each entry is written as a string property, mirroring deserialize, which reads every
        // value as a string.
        for (Map.Entry<String, String> kv : src.entrySet()) {
            jsonObject.addProperty(kv.getKey(), kv.getValue());
        }
        return jsonObject;
    }
}
