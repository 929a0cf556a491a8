// Stand-in for the GDT SDK's statistics parameters: named values sent along with an event.
package com.qq.e.comm.plugin.i0;

import java.util.LinkedHashMap;
import java.util.Map;

public final class f {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void a(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
