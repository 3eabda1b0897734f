package com.softwareag.is.admin.rec;

/**
 * Stand-in for the host's marker of request and response records.
 */
public interface Structure {
}
