package com.softwareag.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

/**
 * Stand-in for the host's map view over one pipeline: reads and writes go to that same IData.
 */
public class IDataMap extends AbstractMap<String, Object> {

    private final IData data;

    public IDataMap() {
        this(IDataFactory.create());
    }

    public IDataMap(final IData data) {
        this.data = data;
    }

    public IData getIData() {
        return data;
    }

    @Override
    public Object put(final String key, final Object value) {
        return entries().put(key, value);
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return entries().entrySet();
    }

    private Map<String, Object> entries() {
        return data.getCursor().entries();
    }
}
