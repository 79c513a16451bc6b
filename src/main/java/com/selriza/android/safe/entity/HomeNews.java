/*
 * Read-only model of a news article. It formats like and read counts as display strings and picks
 * one image URL to show. The fields are only read here; no setter fills them except setImgUrlList.
 */
package com.selriza.android.safe.entity;

import java.math.BigDecimal;
import java.util.List;

public class HomeNews {
    String id;
    String title;
    String source;
    String publishTime;
    String author;

    String vedioUrl = "";
    String imgUrl = "";

    private List<String> imgUrlList;

    int articleType;
    int setting;
    int newsType;
    int likeCount;
    int readCount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    /**
     * A list holding exactly one URL wins over imgUrl. A null list, or one with zero or several
     * entries, falls back to imgUrl, which defaults to an empty string.
     */
    public String getImgUrl() {
        if (null != imgUrlList && imgUrlList.size() == 1)
            return imgUrlList.get(0);
        else
            return imgUrl;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getSetting() {
        return setting;
    }

    public int getNewsType() {
        return newsType;
    }

    /**
     * Returns display text rather than the number, e.g. 12345 gives "1.2 W已赞".
     */
    public String getLikeCount() {
        return intChange2Str(likeCount) + "已赞";
    }

    public String getReadCount() {
        return intChange2Str(readCount) + "浏览";
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    /**
     * Zero or negative counts give "0 " and counts below 10000 give the number plus a space.
     * Larger counts are scaled by 10^4 and rounded half-up to one decimal: 12345 becomes 1.2345,
     * then "1.2 W", and 99960 becomes 10.0, so "10.0 W".
     */
    private String intChange2Str(int count) {
        String result = "";
        if (count <= 0) {
            result = "0 ";
        } else if (count < 10000) {
            result = String.valueOf(count) + " ";
        } else {
            BigDecimal bigDecimal = BigDecimal.valueOf(count, 4);
            double doubleValue = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            result = doubleValue + " W";
        }
        return result;
    }
}
