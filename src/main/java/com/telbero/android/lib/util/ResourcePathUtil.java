package com.telbero.android.lib.util;

import android.net.Uri;

import com.telbero.android.lib.config.DebugConfig;

import java.net.URI;

/**
 * App resource paths: a src a page or the server gives without a scheme, such as
 * "/pages/news.html" or "data/list.json", names a resource of the app's own server. It is resolved
 * against the configured API url before it is loaded or requested (preloadView, sendDataRequest).
 */
public final class ResourcePathUtil {

    private ResourcePathUtil() {
    }

    /**
     * @param path a src as received
     * @return true if the path has no scheme, so it names a resource of the app's server
     */
    public static boolean isResourcePath(String path) {
        return path != null && Uri.parse(path).getScheme() == null;
    }

    /**
     * Resolves an app resource path against the API url, the way a browser resolves a relative
     * link: "/x" replaces the url's path, "x" replaces its last segment.
     *
     * @param path an app resource path
     * @return the absolute url of the resource
     */
    public static String resolvePath(String path) {
        return URI.create(DebugConfig.apiUrl).resolve(path).toString();
    }
}
