package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope (an OAuth scope an API asks for). The app only passes
 * lists of them on.
 */
public final class Scope {
}
