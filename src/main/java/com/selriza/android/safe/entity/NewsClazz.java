/*
 * Read-only column entry holding an id and a title, filled by field-name mapping.
 */
package com.selriza.android.safe.entity;

/**
 * 新闻栏目（api/student/news/clazz 的 data[]，由 Gson 填充）
 */
public class NewsClazz {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
