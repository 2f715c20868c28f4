package io.zalvitra.push;

import java.util.HashMap;
import java.util.Map;

/**
 * Member data as string pairs (id, grade, gender, age, type, ...), sent as memberData.
 */
public final class MemberData extends HashMap<String, String> {
    public MemberData() {
        super();
    }

    public MemberData(Map<String, String> map) {
        super(map);
    }
}
