/*
 * Holds a signed-in user's profile parsed from one JSON object, plus the list of training plans
 * the user has and which of them is selected. The constructor reads only scalar fields and an
 * optional config. The plan list starts empty and is filled afterwards through addUserTrainInfo or
 * setUserTrainDtoInfoList. Two pieces of state must stay in step: currentUserTrainId names the
 * chosen plan by id, and selectId is that plan's index in the list. changeUserTrain and
 * selectByUserTrainId move both and clear cached data through Utils.onClearCache when the id
 * changes, while getCurrentUserTrain and setSelectByCurrentId only realign selectId from the
 * stored id.
 */
package com.selriza.android.safe.entity;

import android.content.Context;

import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    private String userId;
    private String orgCode;
    private String orgName;
    private Long orgId;
    private int isRechargeSignature;
    private String userName;
    private String idCard;
    private String code;
    private String mobile;
    private String email;
    //用户头像绝对地址
    private String faceUrl;
    private String facePath;
    private int isSignature;
    private int isRequiredUnReadMsg;
    private String currentUserTrainId;
    /**
     * Ordered plan list that selectId indexes into, so reordering, inserting or replacing entries
     * can leave selectId pointing at a different plan than currentUserTrainId names.
     */
    private List<UserTrainInfo> userTrainDtoInfoList = new ArrayList<>();
    /**
     * Stays null until setOrderList is called, because the constructor never reads orders from the
     * payload.
     */
    private List<Order> orderList;
    private String today;
    //  默认是1
    private int isAdScope = 1;
    //选择的课程方案在列表中的下标
    private int selectId = 0;

    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    private String district;
    private String districtId;
    //为1时显示商城资源 否则不显示商城资源
    private int isShowShopResource = 0;
    private int appIndexStartShowAdIndex;//开始显示第几个广告
    private int appIndexStartShowAdInterval;
    //学生选课的一些策略
    UserTrainInfoConfig config;

    public UserInfo(){}

    /**
     * Missing keys become "" for strings and 0 for numbers through optString, optInt and optLong,
     * so orgId is 0L rather than null when absent; getString for "today" is the only call here
     * declared to throw JSONException.
     */
    public UserInfo(JSONObject jsonObject) throws JSONException {
        this.userId = jsonObject.optString("userId");
        this.orgCode = jsonObject.optString("orgCode");
        this.orgName = jsonObject.optString("orgName");
        this.orgId = jsonObject.optLong("orgId");
        this.isRechargeSignature = jsonObject.optInt("isRechargeSignature");
        this.userName = jsonObject.optString("userName");
        this.idCard = jsonObject.optString("idCard");
        this.code = jsonObject.optString("code");
        this.faceUrl = jsonObject.optString("faceAbsoluteUrl");
        this.mobile = jsonObject.optString("mobile");
        this.email = jsonObject.optString("email");
        this.facePath = jsonObject.optString("facePath");
        // Absent keys give isSignature 1 and isRequiredUnReadMsg 2 instead of 0.
        this.isSignature = jsonObject.optInt("isSignature", 1);
        this.isRequiredUnReadMsg = jsonObject.optInt("isRequiredUnReadMsg", 2);
        // today is left null when the key is absent.
        if (jsonObject.has("today")) {
            this.today = jsonObject.getString("today");
        }
        // The has() guard keeps the default of 1 for a missing key, while a present value that
        // optInt cannot read as a number becomes 0.
        if (jsonObject.has("isAdScope")) {
            this.isAdScope = jsonObject.optInt("isAdScope");
        }

        // An empty value or the text "null", which optString can return for a JSON null, is stored
        // as "", so the selection methods only need to test for empty.
        if (jsonObject.optString("currentUserTrainId") != null && !"".equals(jsonObject.optString("currentUserTrainId")) && !"null".equals(jsonObject.optString("currentUserTrainId"))) {
            this.currentUserTrainId = jsonObject.optString("currentUserTrainId");
        } else {
            currentUserTrainId = "";
        }

        // Plans in the payload are not parsed here; until callers fill the list, every lookup by
        // currentUserTrainId finds nothing and getUserTranInfo returns null.
        userTrainDtoInfoList = new ArrayList<>();

        this.province = jsonObject.optString("province");
        this.provinceId = jsonObject.optString("provinceId");
        this.city = jsonObject.optString("city");
        this.cityId = jsonObject.optString("cityId");
        this.district = jsonObject.optString("district");
        this.districtId = jsonObject.optString("districtId");

        if (jsonObject.has("isShowShopResource")) {
            this.isShowShopResource = jsonObject.optInt("isShowShopResource");
        }
        // Both ad placement values stay 0 when their keys are absent.
        if (jsonObject.has("appIndexStartShowAdIndex")) {
            this.appIndexStartShowAdIndex = jsonObject.optInt("appIndexStartShowAdIndex");
        }
        if (jsonObject.has("appIndexStartShowAdInterval")) {
            this.appIndexStartShowAdInterval = jsonObject.optInt("appIndexStartShowAdInterval");
        }

        if(jsonObject.has("code")){
            this.code = jsonObject.optString("code");
        }

        // config is built only when the payload has a "config" object. Otherwise it stays null and
        // getConfig returns null.
        if(jsonObject.optJSONObject("config") != null){
            config = new UserTrainInfoConfig(jsonObject.optJSONObject("config"));
        }

    }

    /**
     * 更改当前用户选课
     */
    public boolean changeUserTrain(String currentUserTrainId, Context context) {
        // A null or empty list returns false at once. Example: plan ids 5 and 9, current "5",
        // argument "9": selectId becomes 1, currentUserTrainId becomes "9", the cache is cleared,
        // plan 9's lesson id is reset to "", and true is returned.
        if (userTrainDtoInfoList == null || userTrainDtoInfoList.size() == 0) {
            return false;
        }
        boolean isFind = false;
        for (int i = 0; i < userTrainDtoInfoList.size(); i++) {
            // Ids are compared as text, so a Long id of 9 matches "9" and a null id matches only
            // "null"; a null argument never matches, giving false.
            if (currentUserTrainId != null && currentUserTrainId.equals(userTrainDtoInfoList.get(i).getUserTrainId() + "")) {
                selectId = i;
                // Picking the plan that is already current only updates selectId; clearing the
                // cache and resetting the lesson happen only on a real change of id.
                if (!currentUserTrainId.equals(this.currentUserTrainId)) {
                    this.currentUserTrainId = currentUserTrainId;
                    Utils.onClearCache(context);
                    userTrainDtoInfoList.get(i).setUserTrainLessonId("");
                }
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    public UserTrainInfo getUserTranInfo() {
        // Looks up by index, not by currentUserTrainId, so the result is the current plan only
        // after a selection method has aligned selectId; returns null when selectId is past the
        // end.
        if (userTrainDtoInfoList != null && userTrainDtoInfoList.size() > selectId) {
            return userTrainDtoInfoList.get(selectId);
        }
        return null;
    }

    //更新方案信息
    public void setUserTrainInfo(UserTrainInfo userTrainInfo) {
        // Replaces the entry at selectId in place; when selectId is past the end nothing happens
        // and the caller is not told.
        if (userTrainDtoInfoList != null && userTrainDtoInfoList.size() > selectId) {
            userTrainDtoInfoList.set(selectId, userTrainInfo);
        }
    }

    /**
     * 当前用户选课
     */
    public UserTrainInfo getCurrentUserTrain() {
        // Besides returning the match, this moves selectId onto it; when the id is empty or not in
        // the list, null comes back and selectId keeps its old value.
        if (currentUserTrainId == null || "".equals(currentUserTrainId)) {
            return null;
        }
        if (userTrainDtoInfoList != null && userTrainDtoInfoList.size() > 0) {
            for (int i = 0; i < userTrainDtoInfoList.size(); i++) {
                if (currentUserTrainId.equals(userTrainDtoInfoList.get(i).getUserTrainId() + "")) {
                    setSelectId(i);
                    return userTrainDtoInfoList.get(i);
                }
            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * 根据当前选课的key 更新当前选择方案
     */
    public void setSelectByCurrentId() {
        // Same lookup as getCurrentUserTrain but returns nothing, and selectId is left as it was
        // when no plan matches.
        if (currentUserTrainId == null || "".equals(currentUserTrainId)) {
            return;
        }
        if (userTrainDtoInfoList != null && userTrainDtoInfoList.size() > 0) {
            for (int i = 0; i < userTrainDtoInfoList.size(); i++) {
                if (currentUserTrainId.equals(userTrainDtoInfoList.get(i).getUserTrainId() + "")) {
                    setSelectId(i);
                    return;
                }
            }
            return;
        } else {
            return;
        }
    }

    /**
     * 根据当前选课的key 更新当前选择方案
     */
    public void selectByUserTrainId(String userTrainId, Context context) {
        // Same steps as changeUserTrain, except that the id is rejected through
        // StringUtil.isNullOrEmpty and the caller gets no sign of whether a plan matched.
        if (StringUtil.isNullOrEmpty(userTrainId)) {
            return;
        }
        if (userTrainDtoInfoList != null && userTrainDtoInfoList.size() > 0) {
            for (int i = 0; i < userTrainDtoInfoList.size(); i++) {
                if (userTrainId.equals(userTrainDtoInfoList.get(i).getUserTrainId() + "")) {
                    selectId = i;
                    if (!userTrainId.equals(this.currentUserTrainId)) {
                        this.currentUserTrainId = userTrainId;
                        Utils.onClearCache(context);
                        userTrainDtoInfoList.get(i).setUserTrainLessonId("");
                    }
                    return;
                }
            }
            return;
        } else {
            return;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getMobile() {
        // When StringUtil.isNullOrEmpty accepts the field, "" is written back into it, so reading
        // the mobile number can change the stored value.
        if (StringUtil.isNullOrEmpty(mobile)) {
            mobile = "";
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<UserTrainInfo> getUserTrainDtoInfoList() {
        // Returns the live list, so a caller's changes alter what the selection methods find and
        // what selectId points at.
        return userTrainDtoInfoList;
    }

    public void setUserTrainDtoInfoList(List<UserTrainInfo> userTrainDtoInfoList) {
        this.userTrainDtoInfoList = userTrainDtoInfoList;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public String getCurrentUserTrainId() {
        return currentUserTrainId;
    }

    public void setCurrentUserTrainId(String currentUserTrainId) {
        this.currentUserTrainId = currentUserTrainId;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public List<Order> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public int getIsSignature() {
        return isSignature;
    }

    public int getIsRequiredUnReadMsg() {
        return isRequiredUnReadMsg;
    }

    public void addUserTrainInfo(UserTrainInfo userTrainInfo) {
        // Appends to the current list and needs it to be non-null, which holds unless
        // setUserTrainDtoInfoList was given null.
        userTrainDtoInfoList.add(userTrainInfo);
    }

    public List<Order> getCanLearnOrderList() {
        // Builds a new list of the orders whose isCurrentMonth() is 1; an unset or empty orderList
        // gives an empty list, not null. The local variable shadows the field, which is why the
        // field is reached through this.
        List<Order> orderList = new ArrayList<>();
        if (this.orderList != null && this.orderList.size() > 0) {
            int size = this.orderList.size();
            for (int j = 0; j < size; j++) {
                if (this.orderList.get(j).isCurrentMonth() == 1) {//当前学习的月份
                    orderList.add(this.orderList.get(j));
                }
            }
        }
        return orderList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public int getIsRechargeSignature() {
        return isRechargeSignature;
    }

    public void setIsRechargeSignature(int isRechargeSignature) {
        this.isRechargeSignature = isRechargeSignature;
    }

    public void setIsSignature(int isSignature) {
        this.isSignature = isSignature;
    }

    public void setIsRequiredUnReadMsg(int isRequiredUnReadMsg) {
        this.isRequiredUnReadMsg = isRequiredUnReadMsg;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    /**
     * 要显示就为1 不显示就为0
     */
    public int getIsShowShopResource() {
        return isShowShopResource;
    }

    public int getAppIndexStartShowAdIndex() {
        return appIndexStartShowAdIndex;
    }

    public int getAppIndexStartShowAdInterval() {
        return appIndexStartShowAdInterval;
    }

    /**
     * 1 全国范围 2 所在组织范围
     */
    public int getAdType() {
        // Any scope other than 1, including 0 from an unreadable payload value, maps to 2.
        if (isAdScope == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    public UserTrainInfoConfig getConfig() {
        // Unlike UserTrainInfo, which always builds a config, this one may be null.
        return config;
    }
}
