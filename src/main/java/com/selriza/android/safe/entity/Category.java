/*
 * Plain holder for one category row, filled through setters and read back through getters, with no
 * logic between set and get.
 */
package com.selriza.android.safe.entity;

/**
 * 章节分类（edu_train_category 表的一行）
 */
public class Category {
    private long id;
    private String name;
    /**
     * sub_id is an int and subject_ids is a String; nothing here parses one or relates it to the
     * other.
     */
    private int sub_id;
    private String subject_ids;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSub_id() {
        return sub_id;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public String getSubject_ids() {
        return subject_ids;
    }

    public void setSubject_ids(String subject_ids) {
        this.subject_ids = subject_ids;
    }
}
