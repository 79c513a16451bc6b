/*
 * Describes one training plan of a user, built from one JSON object: ids, names, organisation,
 * time counters, flags, an optional list of certificate entries and a selection config. Parsing
 * fills every field read from the payload and applies defaults for keys that are missing. UserInfo
 * later matches plans by the text of userTrainId and calls setUserTrainLessonId to reset the
 * lesson when the selection changes. num and isShow are never read from JSON and change only
 * through their setters.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTrainInfo implements Serializable {


    /**
     * optLong gives 0 for a missing key, so after parsing this is never null; UserInfo compares it
     * as text, for example 0 becomes "0".
     */
    private Long userTrainId;
    private int num;

    /**
     * These "" initializers are overwritten by optString, which also yields "" for a missing key.
     */
    private String projectId = "";
    private String userTrainLessonId = "";//当前看的课的id
    private String subjectId = "";
    private String projectName = "";
    private String subjectName = "";
    private String orgName = "";
    private String orgCode = "";
    private String parentOrgCodes = "";

    private boolean isFaceLearn = true;//是否人脸识别上课 默认为真

    private int totalTime = 0;
    private int finishedTime = 0;
    private boolean isShow = false;
    private boolean isLearing = true;
    private String trainState;
    /**
     * The initial 1 here and on periods does not survive parsing, since the constructor assigns
     * optInt, which gives 0 when the key is absent.
     */
    private int orgTrainSubjectPeriods = 1;
    private int periods = 1;//显示是第几届

    private boolean isCustom;//是否是属地化
    private String planName;
    private String planId;
    private int unfinishedCentralizeTime;//面授还差多久
    private int unfinishedOnlineTime;//网络还差多久
    private int isFinish;//该方案学习是否完成1完成
    private boolean isExam;//是否参加考试?
    private int orgType = 1;//1一般组织 2用人单位

    //资格证信息
    private ArrayList<CertificateInfo> certificateInfos;

    //学生选课的一些策略
    private UserTrainInfoConfig config;

    public UserTrainInfo(JSONObject jsonObject) {
        this.userTrainId = jsonObject.optLong("userTrainId");
        this.projectId = jsonObject.optString("projectId");
        // A freshly parsed plan has no current lesson, whatever the payload holds.
        this.userTrainLessonId = "";
        this.subjectId = jsonObject.optString("subjectId");
        this.projectName = jsonObject.optString("projectName");
        this.subjectName = jsonObject.optString("subjectName");
        this.orgName = jsonObject.optString("orgName");
        this.orgCode = jsonObject.optString("orgCode");
        this.totalTime = jsonObject.optInt("totalTime");
        this.finishedTime = jsonObject.optInt("finishedTime");
        this.trainState = jsonObject.optString("trainState");
        this.isCustom = jsonObject.optBoolean("isCustom");
        this.isExam = jsonObject.optBoolean("isExam");
        this.parentOrgCodes = jsonObject.optString("parentOrgCodes");
        this.planId = jsonObject.optString("planId");
        this.planName = jsonObject.optString("planName");
        this.unfinishedCentralizeTime = jsonObject.optInt("unfinishedCentralizeTime");
        this.periods = jsonObject.optInt("periods");
        this.orgTrainSubjectPeriods = jsonObject.optInt("orgTrainSubjectPeriods");
        this.unfinishedOnlineTime = jsonObject.optInt("unfinishedOnlineTime");
        // optInt is boxed into isCentralize, so it is 0 rather than null when the key is missing.
        this.isCentralize = jsonObject.optInt("isCentralize");
        // isFinish, isFaceLearn, isLearing and orgType are guarded by has(), so their defaults of
        // 0, true, true and 1 survive a missing key; a present value that optBoolean cannot read
        // as a boolean becomes false.
        if (jsonObject.has("isFinish")){
            this.isFinish = jsonObject.optInt("isFinish");
        }
        if (jsonObject.has("isFaceLearn")){
            this.isFaceLearn = jsonObject.optBoolean("isFaceLearn");
        }
        if (jsonObject.has("isLearing")){
            this.isLearing = jsonObject.optBoolean("isLearing");
        }

        if(jsonObject.has("orgType")){
            orgType = jsonObject.optInt("orgType");
        }

        // certificateInfos stays null when the key is absent or not an array; otherwise each
        // element becomes an entry titled with its 1-based position, so the third entry is titled
        // 资格证信息3.
        JSONArray certificateArray = jsonObject.optJSONArray("userAuthenticationList");
        if(certificateArray != null && !"".equals(certificateArray)){
            certificateInfos = new ArrayList<>();
            int length = certificateArray.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject(i) gives null for an element that is not an object, and that null
                // is handed to CertificateInfo as is.
                CertificateInfo certificateInfo = new CertificateInfo(certificateArray.optJSONObject(i));
                certificateInfo.setCertificateTitle("资格证信息" + (i + 1));
                certificateInfos.add(certificateInfo);
            }
        }
        // Built on every parse, even when the payload has no config object; in that case the
        // constructor receives an empty object.
        JSONObject configObject = jsonObject.optJSONObject("config");
        config = new UserTrainInfoConfig(configObject != null ? configObject : new JSONObject());
    }

    public ArrayList<CertificateInfo> getCertificateInfos() {
        return certificateInfos;
    }

    public void setCertificateInfos(ArrayList<CertificateInfo> certificateInfos) {
        this.certificateInfos = certificateInfos;
    }

    public int getUnfinishedCentralizeTime() {
        return unfinishedCentralizeTime;
    }

    public void setUnfinishedCentralizeTime(int unfinishedCentralizeTime) {
        this.unfinishedCentralizeTime = unfinishedCentralizeTime;
    }

    public int getUnfinishedOnlineTime() {
        return unfinishedOnlineTime;
    }

    public void setUnfinishedOnlineTime(int unfinishedOnlineTime) {
        this.unfinishedOnlineTime = unfinishedOnlineTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(int finishedTime) {
        this.finishedTime = finishedTime;
    }

    public Long getUserTrainId() {
        return userTrainId;
    }

    public void setUserTrainId(Long userTrainId) {
        this.userTrainId = userTrainId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * UserInfo sets this back to "" whenever the selected plan changes to a different id.
     */
    public String getUserTrainLessonId() {
        return userTrainLessonId;
    }

    public void setUserTrainLessonId(String userTrainLessonId) {
        this.userTrainLessonId = userTrainLessonId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setFaceLearn(boolean faceLearn) {
        isFaceLearn = faceLearn;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getParentOrgCodes() {
        return parentOrgCodes;
    }

    public void setParentOrgCodes(String parentOrgCodes) {
        this.parentOrgCodes = parentOrgCodes;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getIsFaceLearn() {
        return isFaceLearn;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public int getOrgTrainSubjectPeriods() {
        return orgTrainSubjectPeriods;
    }

    public void setOrgTrainSubjectPeriods(int orgTrainSubjectPeriods) {
        this.orgTrainSubjectPeriods = orgTrainSubjectPeriods;
    }

    public void setIsFaceLearn(Boolean isFaceLearn) {
        this.isFaceLearn = isFaceLearn;
    }

    public UserTrainInfoConfig getConfig() {
        return config;
    }

    public void setConfig(UserTrainInfoConfig config) {
        this.config = config;
    }

    public String getTrainState() {
        return trainState;
    }

    public void setTrainState(String trainState) {
        this.trainState = trainState;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public boolean isExam() {
        return isExam;
    }

    public void setExam(boolean exam) {
        isExam = exam;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isLearing() {
        return isLearing;
    }

    public void setLearing(boolean learing) {
        isLearing = learing;
    }

    /**
     * Never null straight after parsing, but setIsCentralize accepts null.
     */
    public Integer getIsCentralize() {
        return isCentralize;
    }

    public void setIsCentralize(Integer isCentralize) {
        this.isCentralize = isCentralize;
    }

    //1 未集中 2集中
    private Integer isCentralize;

    /**
     * Returns 1 unless the payload has orgType; a present value that optInt cannot read as a
     * number gives 0.
     */
    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }
}
