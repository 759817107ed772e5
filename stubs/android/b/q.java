/*
 * Stand-in for b.q, the url type of the obfuscated HTTP client library the app was built with (it
 * has the shape of OkHttp's HttpUrl). Only the members the app calls are here.
 */
package b;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A parsed http or https url.
 */
public final class q {

    private final String url;
    private final String host;

    private q(String url, String host) {
        this.url = url;
        this.host = host;
    }

    /**
     * Parses the given url.
     *
     * @param url the url to parse
     * @return the parsed url, or null if it is no valid http or https url
     */
    public static q d(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return null;
            }
            return new q(url, uri.getHost());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * @return the host
     */
    public String f() {
        return host;
    }

    @Override
    public String toString() {
        return url;
    }
}
