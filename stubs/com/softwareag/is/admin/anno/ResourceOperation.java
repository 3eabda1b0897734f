package com.softwareag.is.admin.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's marker of a resource method served at an HTTP method and URL; in and out
 * name the record classes of the request and the reply, or are empty.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceOperation {
    String method();

    String url();

    String description();

    String in();

    String out();
}
