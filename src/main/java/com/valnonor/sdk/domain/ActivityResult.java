/*
 * Read-only holder for one page of entries, exposed through getters only. The page counters are
 * ints that are 0 if never filled, and lists is null until filled.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 活动/新闻列表 (getNewsList)：一页 lists，now_page 为当前页，total_page 为总页数。
 */
public class ActivityResult {

    private int now_page;
    private int total_page;
    /**
     * Null rather than empty when nothing was filled in, so callers must check before iterating.
     */
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * One entry, with a title, a tag, a link and a time kept as text.
     */
    public static class ListsBean {

        private String post_title;
        private String tag;
        private String url;
        private String time;

        public String getPost_title() {
            return post_title;
        }

        public String getTag() {
            return tag;
        }

        public String getUrl() {
            return url;
        }

        public String getTime() {
            return time;
        }
    }
}
