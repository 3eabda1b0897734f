package com.wm.data;

/**
 * Stand-in for the host's pipeline factory.
 */
public class IDataFactory {

    public static IData create() {
        return new IData();
    }
}
