/*
 * Holds one ad position's settings plus a list of typed attachments, and spreads that list into
 * flat per-kind fields. Once attachmentList is set, getAttachmentList copies each attachment's
 * content into the field named by its contentType and returns the same object. So getImage,
 * getVideo, getJumpPath and the other attachment getters only reflect the list after that call.
 * The region getters replace a missing id with "0", while toString prints the raw stored values.
 */
package com.ad.tibi.lib.http;

import com.ad.tibi.lib.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class AdPositionEntity implements Serializable {
    private String showTypeCode;
    /**
     * Package-private list of typed attachments. Only getAttachmentList and toString read it, and
     * the list itself is never modified.
     */
    List<AdPutAttachmentClientDto> attachmentList;
    /**
     * Starts as "" so getJumpPath and getDownloadPath return empty rather than null when no link
     * attachment is present. adText and the media fields have no default and stay null instead.
     */
    private String jumpPath = "";
    private String downloadPath = "";
    //内容
    private String adText;
    //附件
    private String file;
    private String image;
    private String icon;
    private String video;
    private String audio;

    private String adManageId;
    private String adPositionId;
    private String provinceId;
    private String cityId;
    private String districtId;
    private String orgCode;
    private String productCode;
    private String platformCode;
    private String positionCode;
    /**
     * Height defaults to 120, while sizeWidth keeps the int default of 0.
     */
    private int sizeHeight = 120;
    private int sizeWidth;
    private String backgroundColor;
    private String reactJson;

    public String getShowTypeCode() {
        return showTypeCode;
    }

    public void setShowTypeCode(String showTypeCode) {
        this.showTypeCode = showTypeCode;
    }

    public AdPositionEntity() {
    }

    public AdPositionEntity(String positionCode) {
        this.positionCode = positionCode;
    }

    /**
     * Despite its name, this unpacks the list into fields and returns this, so calls can be
     * chained, e.g. entity.getAttachmentList().getImage(). A null or empty list leaves every field
     * as it was. Fields whose type is absent from the list keep their previous value. When two
     * entries share a type, the later one wins: entries [image:"a", image:"b"] leave image as "b".
     */
    public AdPositionEntity getAttachmentList() {
        if (null != attachmentList && attachmentList.size() > 0) {
            for (int i = 0; i < attachmentList.size(); i++) {
                AdPutAttachmentClientDto putAttachmentClientDto = attachmentList.get(i);
                String key = putAttachmentClientDto.getContentType();
                // Comparing from the literal side means an entry with a null contentType matches
                // nothing and is skipped instead of throwing. Any unlisted type, such as "banner",
                // is skipped the same way.
                if ("text".equals(key)) {
                    adText = putAttachmentClientDto.getContent();
                } else if ("skip_link".equals(key)) {
                    jumpPath = putAttachmentClientDto.getContent();
                } else if ("download_link".equals(key)) {
                    downloadPath = putAttachmentClientDto.getContent();
                } else if ("image".equals(key)) {
                    image = putAttachmentClientDto.getContent();
                } else if ("icon".equals(key)) {
                    icon = putAttachmentClientDto.getContent();
                } else if ("video".equals(key)) {
                    video = putAttachmentClientDto.getContent();
                } else if ("audio".equals(key)) {
                    audio = putAttachmentClientDto.getContent();
                } else if ("file".equals(key)) {
                    file = putAttachmentClientDto.getContent();
                }

            }
        }
        return this;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getAdText() {
        return adText;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getVideo() {
        return video;
    }

    public String getAudio() {
        return audio;
    }

    public String getAdManageId() {
        return adManageId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    /**
     * Falls back to "0" when StringUtil.isNullOrEmpty accepts the stored value. For example, a
     * provinceId of "" or null reads back as "0", while "31" is returned unchanged. getCityId and
     * getDistrictId follow the same rule.
     */
    public String getProvinceId() {
        return StringUtil.isNullOrEmpty(provinceId) ? "0" : provinceId;
    }

    public String getCityId() {
        return StringUtil.isNullOrEmpty(cityId) ? "0" : cityId;
    }

    public String getDistrictId() {
        return StringUtil.isNullOrEmpty(districtId) ? "0" : districtId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public int getSizeHeight() {
        return sizeHeight;
    }

    public int getSizeWidth() {
        return sizeWidth;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public String getReactJson() {
        return reactJson;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Prints the raw fields, so missing region ids appear as null here rather than "0".
     * backgroundColor and reactJson are not included.
     */
    @Override
    public String toString() {
        return "AdPositionEntity{" +
                "showTypeCode='" + showTypeCode + '\'' +
                ", attachmentList=" + attachmentList +
                ", jumpPath='" + jumpPath + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", adText='" + adText + '\'' +
                ", file='" + file + '\'' +
                ", image='" + image + '\'' +
                ", icon='" + icon + '\'' +
                ", video='" + video + '\'' +
                ", audio='" + audio + '\'' +
                ", adManageId='" + adManageId + '\'' +
                ", adPositionId='" + adPositionId + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", cityId='" + cityId + '\'' +
                ", districtId='" + districtId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", productCode='" + productCode + '\'' +
                ", platformCode='" + platformCode + '\'' +
                ", positionCode='" + positionCode + '\'' +
                ", sizeHeight=" + sizeHeight +
                ", sizeWidth=" + sizeWidth +
                '}';
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing AdPositionEntity. Of its
     * fields, this entity's code reads only content and contentType.
     */
    public class AdPutAttachmentClientDto {
        private String adManageId;
        private String content;
        private String contentType;
        private String reactCode;
        private String reactName;

        public String getAdManageId() {
            return adManageId;
        }

        public void setAdManageId(String adManageId) {
            this.adManageId = adManageId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getReactCode() {
            return reactCode;
        }

        public void setReactCode(String reactCode) {
            this.reactCode = reactCode;
        }

        public String getReactName() {
            return reactName;
        }

        public void setReactName(String reactName) {
            this.reactName = reactName;
        }
    }
}
