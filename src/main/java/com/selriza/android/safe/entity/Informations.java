/*
 * Parses news items with org.json. The array constructor walks one page of objects and builds an
 * Informations for each entry, collecting them in informationList. The object constructor fills
 * the three text fields of a single item.
 */
package com.selriza.android.safe.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 站内消息/新闻资讯（/user/informations 的 data.content[]）
 */
public class Informations implements Serializable {
    private String title;
    private String updateTime;
    private String content;
    /**
     * Because the field is transient, the list is dropped on serialization and reads back null
     * after deserialization, since field initializers do not rerun for a Serializable class.
     */
    private transient List<Informations> informationList = new ArrayList<>();

    /** 解析一页 content 数组，结果由 getInformationList 取得 */
    public Informations(JSONArray array) {
        // A null array or an entry that is not an object is skipped, so the list may be empty but
        // is never null here.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                informationList.add(new Informations(o));
            }
        }
    }

    public Informations(JSONObject o) {
        // optString returns an empty string for a missing key, so these fields are not null after
        // this constructor.
        title = o.optString("title");
        updateTime = o.optString("updateTime");
        content = o.optString("content");
    }

    public List<Informations> getInformationList() {
        return informationList;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getContent() {
        return content;
    }
}
