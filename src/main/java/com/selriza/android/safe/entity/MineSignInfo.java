/*
 * Signing info holding an image URL and a numeric use type. getUseTypeName turns the type into a
 * label.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;

public class MineSignInfo implements Serializable {
    private String imageUrl;
    private int useType;

    public int getUseType() {
        return useType;
    }

    /**
     * Only 0 maps to the first label; every other value, including negatives, gets the second
     * label.
     */
    public String getUseTypeName() {
        String result;
        if (useType == 0) {
            result = "教育培训";
        } else {
            result = "话费充值";
        }
        return result;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
