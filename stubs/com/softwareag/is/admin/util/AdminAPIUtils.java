package com.softwareag.is.admin.util;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

/**
 * Stand-in for the host's admin API helpers.
 */
public class AdminAPIUtils {

    // 400 when the parameter is absent or not of the asked type.
    public static <T> T getRequiredParam(final Class<T> type, final IDataMap in, final String name)
            throws AdminAPIException {
        final Object value = in.get(name);
        if (!type.isInstance(value)) {
            throw new AdminAPIException("Missing or invalid required parameter: " + name, 400, new String[0][]);
        }
        return type.cast(value);
    }
}
