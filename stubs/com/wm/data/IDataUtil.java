package com.wm.data;

/**
 * Stand-in for the host's pipeline helpers: typed reads and writes through a cursor.
 */
public class IDataUtil {

    // Null when the key is absent or holds no String.
    public static String getString(final IDataCursor cursor, final String key) {
        final Object value = cursor.entries().get(key);
        return value instanceof String ? (String) value : null;
    }

    // Null when the key is absent or holds no String[].
    public static String[] getStringArray(final IDataCursor cursor, final String key) {
        final Object value = cursor.entries().get(key);
        return value instanceof String[] ? (String[]) value : null;
    }

    public static void put(final IDataCursor cursor, final String key, final Object value) {
        cursor.entries().put(key, value);
    }
}
