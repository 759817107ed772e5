package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Api: names an API a GoogleApiClient is built with; O is the
 * type of its options.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * The scopes an API implies (obfuscated as the app calls it): none in the stand-in.
     */
    public static final class zzd {

        public static List<Scope> a() {
            return new ArrayList<Scope>();
        }
    }
}
