package com.wm.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's pipeline type: keys to values in insertion order, read and written
 * through a cursor.
 */
public class IData {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public IDataCursor getCursor() {
        return new IDataCursor(values);
    }
}
