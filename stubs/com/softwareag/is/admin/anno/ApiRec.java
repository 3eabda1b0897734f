package com.softwareag.is.admin.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's marker of a request or response record.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiRec {
    String description();
}
