package com.wm.lang.ns;

/**
 * Stand-in for the host's service name, written "folder.name:service".
 */
public class NSName {

    private final String fullName;

    private NSName(final String fullName) {
        this.fullName = fullName;
    }

    public static NSName create(final String fullName) {
        return new NSName(fullName);
    }

    @Override
    public String toString() {
        return fullName;
    }
}
