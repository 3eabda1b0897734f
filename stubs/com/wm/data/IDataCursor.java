package com.wm.data;

import java.util.Map;

/**
 * Stand-in for the host's pipeline cursor: gives access to the live entries of one IData.
 */
public class IDataCursor {

    private final Map<String, Object> values;

    IDataCursor(final Map<String, Object> values) {
        this.values = values;
    }

    // The IData's own entries, not a copy: writes through them change the pipeline.
    public Map<String, Object> entries() {
        return values;
    }
}
