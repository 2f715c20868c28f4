package io.zalvitra.push;

import java.util.HashMap;
import java.util.Map;

/**
 * Member data as string pairs (id, grade, gender, age, type, ...), sent as memberData.
 */
public final class ConfigMap extends HashMap<String, String> {
    public ConfigMap() {
        super();
    }

    public ConfigMap(Map<String, String> map) {
        super(map);
    }
}
