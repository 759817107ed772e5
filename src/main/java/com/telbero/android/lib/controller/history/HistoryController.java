package com.telbero.android.lib.controller.history;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of the pages set by setPage, oldest first.
 */
public class HistoryController {

    /**
     * A page in the history.
     */
    public static class Entry {
        public final String pageId;
        public final String baseUrl;

        public Entry(final String pageId, final String baseUrl) {
            this.pageId = pageId;
            this.baseUrl = baseUrl;
        }
    }

    /**
     * the pages, oldest first
     */
    public final List<Entry> entries = new ArrayList<Entry>();

    /**
     * Adds a page to the history. The content is kept by the page cache, not here.
     *
     * @param pageId  id of the page
     * @param baseUrl base url of the page
     * @param content content of the page
     */
    public void add(final String pageId, final String baseUrl, final String content) {
        this.entries.add(new Entry(pageId, baseUrl));
    }
}
