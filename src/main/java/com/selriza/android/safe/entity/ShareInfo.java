/*
 * Mutable share payload set through setters. shareType selects how the other fields are meant to
 * be used, and nothing here enforces that the matching URL or image is set.
 */
package com.selriza.android.safe.entity;

/**
 * 分享内容（shareType 1 为图片，其余为网页）
 */
public class ShareInfo {
    private String title;
    private String desc;
    private String shareUrl;
    /**
     * shareType is 0 when it was never set, which falls into the non-image case.
     */
    private int shareType;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
