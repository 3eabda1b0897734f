package com.softwareag.is.admin.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's description of a record field; an empty defaultValue or match means none.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiField {
    String description();

    boolean required();

    String defaultValue() default "";

    String match() default "";
}
