/*
 * Stand-in for b.k, the cookie type of the obfuscated HTTP client library the app was built with
 * (it has the shape of OkHttp's Cookie, with the nested builder b.k.a_2 as Cookie.Builder). Only
 * the members the app calls are here.
 */
package b;

/**
 * An immutable cookie, made by {@link a_2}.
 */
public final class k {

    private final String name;
    private final String value;
    private final long expiresAt;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final boolean httpOnly;
    private final boolean hostOnly;

    k(a_2 builder) {
        this.name = builder.a;
        this.value = builder.b;
        this.expiresAt = builder.c;
        this.domain = builder.d;
        this.path = builder.e;
        this.secure = builder.f;
        this.httpOnly = builder.g;
        this.hostOnly = builder.h;
    }

    /**
     * @return the name
     */
    public String a() {
        return name;
    }

    /**
     * @return the value
     */
    public String b() {
        return value;
    }

    /**
     * @return the domain
     */
    public String d() {
        return domain;
    }

    /**
     * @return the path, may be null
     */
    public String e() {
        return path;
    }

    /**
     * @return true if the cookie is sent over https only
     */
    public boolean f() {
        return secure;
    }

    /**
     * @return true if the cookie is hidden from scripts
     */
    public boolean g() {
        return httpOnly;
    }

    @Override
    public String toString() {
        return name + "=" + value + "; domain=" + domain + (hostOnly ? " (host only)" : "") + "; path=" + path
                + "; expires at " + expiresAt + (secure ? "; secure" : "") + (httpOnly ? "; httponly" : "");
    }

    /**
     * Builder of a {@link k}. The secure and http only flags are set through the public fields f and g.
     */
    public static class a_2 {
        String a;
        String b;
        long c;
        String d;
        String e;
        public boolean f;
        public boolean g;
        boolean h;

        public a_2() {
        }

        /**
         * sets the name.
         */
        public a_2 a(String name) {
            this.a = name;
            return this;
        }

        /**
         * sets the value.
         */
        public a_2 b(String value) {
            this.b = value;
            return this;
        }

        /**
         * sets the domain.
         *
         * @param hostOnly true if the cookie matches this host only, false for its subdomains too
         */
        public a_2 a(String domain, boolean hostOnly) {
            this.d = domain;
            this.h = hostOnly;
            return this;
        }

        /**
         * sets the time of expiry in milliseconds since the epoch.
         */
        public a_2 a(long expiresAt) {
            this.c = expiresAt;
            return this;
        }

        /**
         * sets the path; null leaves it unset.
         */
        public a_2 c(String path) {
            this.e = path;
            return this;
        }

        /**
         * @return a new cookie of the values set so far
         */
        public k a() {
            return new k(this);
        }
    }
}
