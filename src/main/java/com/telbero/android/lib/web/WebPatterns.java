/*
 * Shared constants for scanning web content and describing screen transitions. The regexes
 * capture, in their first group, the URL in img src, link href, script src (text/javascript only)
 * and CSS url() references. A pre-Honeycomb SDK flag is evaluated once, and enum and integer codes
 * describe presentation styles.
 */
package com.telbero.android.lib.web;

import android.os.Build;

import java.util.regex.Pattern;

public interface WebPatterns {
    public static final Pattern IMG_SRC_PATTERN = Pattern
            .compile("<img.*?src=[\"'](.*?)[\"']");
    public static final Pattern CSS_URL_PATTERN = Pattern
            .compile("url\\([\"']?(.*?)[\"']?\\)");
    public static final Pattern LINK_HREF_PATTERN = Pattern
            .compile("<link.*?href=[\"'](.*?)[\"']");
    /**
     * Example: in "4.2)" group 1 is 4 and group 2 is 2; the closing parenthesis is optional.
     */
    public static final Pattern VERSION_NUMBER_PATTERN = Pattern
            .compile("(\\d+)\\.(\\d+)\\)?");
    public static final Pattern SCRIPT_SRC_PATTERN = Pattern.compile("<script.*?type=[\"']text/javascript[\"'].*?src=[\"'](.*?)[\"']");
    /**
     * The regex is a literal dot, any one character and a slash, so it matches "../".
     */
    public static final Pattern PARENT_DIR_PATTERN = Pattern
            .compile("\\../");
    public static final boolean PRE_HONEYCOMB = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    public enum LayerAnimation {
        backgroundLeft, backgroundRight, foregroundLeft, foregroundRight, pushInFromLeft, pushInFromRight
    }

    public enum ScreenEdge {
        screenEdge(0);

        ScreenEdge(int value) {
        }
    }

    public final static class PresentationStyle {
        protected PresentationStyle() {
        }

        public final static int PRESENTATION_CENTERED_FADE = 1;
        public final static int PRESENTATION_PUSH_TOP = 2;
        public final static int PRESENTATION_PUSH_BOTTOM = 3;
        public final static int PRESENTATION_LEFT_TO_RIGHT = 4;
        public final static int PRESENTATION_TOP_TO_BOTTOM = 5;

        private final static int[] VALUES = {PRESENTATION_CENTERED_FADE, PRESENTATION_PUSH_TOP,
                PRESENTATION_PUSH_BOTTOM, PRESENTATION_LEFT_TO_RIGHT, PRESENTATION_TOP_TO_BOTTOM};

        /**
         * Returns a copy so callers cannot change the shared VALUES array.
         */
        public static int[] values() {
            return VALUES.clone();
        }
    }
}
