package com.softwareag.is.admin.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's marker of an admin REST resource class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Resource {
    String name();

    String[] tags();
}
