/*
 * Mutable carrier passed through every tb helper: the identity fields feed TibiAdHttp's query and
 * click log, the display fields steer size, close button and fallback, and the result fields
 * record which platform showed the ad and its View. The views and the banner handle are transient,
 * so a deserialised copy comes back without them. clone is shallow, so a copy shares the same
 * container, view and banner objects.
 */
package com.ad.tibi.lib.http;

import android.view.View;
import android.view.ViewGroup;

import com.drabenix.ads.BannerAd;

import java.io.Serializable;

/**
 * 广告请求参数（用户、机构、地区、广告位）与展示结果（广告 View、平台名）。
 * 会被序列化保存，View 与 BannerAd 不参与序列化。
 */
public class TibiAdParams implements Serializable, Cloneable {
    /**
     * Kept fixed so that saved instances still deserialise after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String platformCode;
    private String productCode;
    private String userId;
    private String orgCode;
    private String provinceId;
    private String cityId;
    private String districtId;
    private String positionCode;
    /** 第三方广告位 id */
    private String posId;
    /** tb 失败后的回退：0 drabenix banner，1 drabenix 原生，2 gdt banner，3 gdt 原生，200 不回退 */
    private int adType;
    /** 高度 px（0/-2 为自适应） */
    private int expressViewHeight;
    /** 宽度 dp（<=0 为屏幕宽） */
    private float expressViewWidth;
    /** 是否显示关闭按钮 */
    private boolean close;
    /** 展示广告的平台：tb、gdt、adscope */
    private String platformName;
    /**
     * Android views are not Serializable and belong to a single Activity, so these fields are
     * skipped when the object is serialised.
     */
    private transient ViewGroup containerView;
    private transient View adView;
    private transient BannerAd bannerAd;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getPlatformCode() { return platformCode; }
    public void setPlatformCode(String platformCode) { this.platformCode = platformCode; }
    public String getProductCode() { return productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getOrgCode() { return orgCode; }
    public void setOrgCode(String orgCode) { this.orgCode = orgCode; }
    public String getProvinceId() { return provinceId; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getDistrictId() { return districtId; }
    public void setDistrictId(String districtId) { this.districtId = districtId; }
    public String getPositionCode() { return positionCode; }
    public void setPositionCode(String positionCode) { this.positionCode = positionCode; }
    public String getPosId() { return posId; }
    public void setPosId(String posId) { this.posId = posId; }
    public int getAdType() { return adType; }
    public void setAdType(int adType) { this.adType = adType; }
    public int getExpressViewHeight() { return expressViewHeight; }
    public void setExpressViewHeight(int expressViewHeight) { this.expressViewHeight = expressViewHeight; }
    public float getExpressViewWidth() { return expressViewWidth; }
    public void setExpressViewWidth(float expressViewWidth) { this.expressViewWidth = expressViewWidth; }
    public boolean isClose() { return close; }
    public void setClose(boolean close) { this.close = close; }
    public String getPlatformName() { return platformName; }
    public void setPlatformName(String platformName) { this.platformName = platformName; }
    public ViewGroup getContainerView() { return containerView; }
    public void setContainerView(ViewGroup containerView) { this.containerView = containerView; }
    public View getAdView() { return adView; }
    public void setAdView(View adView) { this.adView = adView; }
    public void setBannerAd(BannerAd bannerAd) { this.bannerAd = bannerAd; }
}
