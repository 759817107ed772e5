package com.telbero.android.lib.controller.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages set by setPage, by page id, each kept for its max age.
 */
public class PageCacheController {

    /**
     * A cached page.
     */
    public static class CachedPage {
        public final String pageId;
        public final String baseUrl;
        public final String content;
        public final String bucket;
        /**
         * seconds the page is kept, 0 or less for no limit
         */
        public final long maxAge;
        /**
         * when the page was cached, in ms since the epoch
         */
        public final long cachedAt;

        public CachedPage(final String pageId, final String baseUrl, final String content, final String bucket, final long maxAge, final long cachedAt) {
            this.pageId = pageId;
            this.baseUrl = baseUrl;
            this.content = content;
            this.bucket = bucket;
            this.maxAge = maxAge;
            this.cachedAt = cachedAt;
        }
    }

    /**
     * cached pages by page id
     */
    public final Map<String, CachedPage> pages = new HashMap<String, CachedPage>();

    /**
     * Caches a page under its id, replacing the one cached before.
     *
     * @param pageId  id of the page
     * @param baseUrl base url of the page
     * @param content content of the page
     * @param bucket  bucket of the page, may be null
     * @param maxAge  seconds the page is kept, 0 or less for no limit
     */
    public void setPage(final String pageId, final String baseUrl, final String content, final String bucket, final long maxAge) {
        this.pages.put(pageId, new CachedPage(pageId, baseUrl, content, bucket, maxAge, System.currentTimeMillis()));
    }

    /**
     * @return the page cached under the id, null if there is none or it is older than its max age
     */
    public CachedPage getPage(final String pageId) {
        final CachedPage page = this.pages.get(pageId);
        if (page != null && page.maxAge > 0 && System.currentTimeMillis() - page.cachedAt > 1000L * page.maxAge) {
            this.pages.remove(pageId);
            return null;
        }
        return page;
    }

    /**
     * @return the content of the page cached under the id, null as for {@link #getPage(String)}
     */
    public String getContent(final String pageId) {
        final CachedPage page = this.getPage(pageId);
        return page != null ? page.content : null;
    }

    /**
     * Drops every cached page.
     */
    public void release() {
        this.pages.clear();
    }
}
