package com.facebook;

/**
 * Stand-in for the Facebook SDK's logging behaviors (obfuscated name as the app calls it).
 */
public enum t {
    DEVELOPER_ERRORS
}
