package com.facebook;

/**
 * Stand-in for the Facebook SDK's logging behaviors.
 */
public enum LoggingBehavior {
    DEVELOPER_ERRORS
}
