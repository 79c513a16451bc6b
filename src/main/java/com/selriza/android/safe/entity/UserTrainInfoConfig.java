/*
 * Holds per-user learning, exam and face or liveness-check settings. An instance is built either
 * from a server JSON object or from sixteen positional values, and the rest of the app reads and
 * changes the settings through getters and setters. The JSON constructor reads each setting by its
 * upper-case key with org.json's lenient optInt and optString, so missing keys become 0 or an
 * empty string rather than errors. A few keys instead keep a field default. The service URL is the
 * only value with derived behaviour, because its getter falls back to a constant when nothing
 * usable was received.
 */
package com.selriza.android.safe.entity;

import com.ad.tibi.lib.util.StringUtil;
import com.selriza.android.safe.Constant;

import org.json.JSONObject;

import java.io.Serializable;

public class UserTrainInfoConfig implements Serializable {
    /**
     * The first twelve settings are boxed Integers and the rest are primitives. The boxed ones are
     * never null after the JSON constructor, but can be null after the positional constructor or a
     * setter given null, so callers that unbox them must allow for that.
     */
    private Integer LEARN_MAX_TIME;
    private Integer LEARN_INTERVAL_TIME;
    /**
     * Both constructors assign this field, so the initial 1 is always replaced. With the JSON
     * constructor, a missing FACE_ENABLE key gives 0, not 1.
     */
    private Integer FACE_ENABLE = 1;
    private Integer LEARN_ORDER_PLAY;
    private Integer FACE_CHECK_RANDOM;
    private Integer VIDEO_DRAG;
    private Integer EXERCISES_TIME_ENABLE;
    private Integer IS_SORCE;
    private Integer LEARN_AUTO_PLAY;
    private Integer EXAM_FACE_CHECK_TIME;
    private Integer EXAM_FACE_CHECK_FREQUENCY;
    private Integer LEARNED_ENABLE_REPLAY;
    private int IS_LEARN_VIVO_DETECTION;
    private int IS_REG_VIVO_DETECTION;
    private int IS_EXAM_VIVO_DETECTION;
    /**
     * Field initializers run before either constructor body, so this 3 is the value the JSON
     * constructor falls back to when VIVO_CHECK_TIMES is missing or not positive.
     */
    private int VIVO_CHECK_TIME = 3;
    private int FINISHED_TYPE;
    private int LOCK_DAY;
    /**
     * 0非国电专用系统
     * 1是国电专用系统
     * 2是军队专用系统
     *     3是空军专用
     */
    private int SYSTEM_FLAG;
    private int VIDEO_EXERCISES_TIME_ENABLE;
    private int VIDEO_START_FACE_VEREFY;
    private String SAFE_FINAL_EXAM_END_DATE;
    private String SAFE_FINAL_EXAM_START_DATE;
    private int VIVO_DETECT_TIMEOUT;
    //随机人脸比对次数
    private int FACE_CHECK_RANDOM_TIMES;
    //随机人脸比对时间
    private int FACE_CHECK_RANDOM_MAX;
    //随机人脸比对时间
    private int FACE_CHECK_RANDOM_MIN;
    //视频播放结束是否考试 ，0不；1是
    private int VIDEO_PLAY_END_TEST;
    //网路切换到线路时继续观看时长（秒）
    private int ONLINE_AUTOMATIC_RETURN;
    //每次考试最少学习次数
    private  int EVERYTIME_LEAREND_MINI_TIMES;
    //集中安全教育 :0is_hide为-1,1:is_hide为0
    private int IS_LEARN_ENABLE_CENTRALIZE_LESSON;
    //是否允许随时考试 0:随时考试功能禁用 1:随时考试功能启用
    private int IS_EXAM_ANYTIME;
    private int IS_QINGDAO_SAFETY;
    //客服菜单配置地址
    private String serviceInfoUrl="";

    /**
     * Sets only sixteen settings. Every other int field stays 0, the two date strings stay null
     * and serviceInfoUrl stays empty. isLearnVivoDetection, vivoCheckTime and finishedType are
     * Integer parameters stored in int fields, so auto-unboxing throws NullPointerException if any
     * of them is null.
     */
    public UserTrainInfoConfig(Integer learnMaxTime, Integer learnIntervalTime,
                               Integer faceEnable, Integer learnOrderPlay, Integer faceCheckRandom, Integer videoDrag,
                               Integer exercisesTimeEnable, Integer isSorce, Integer learnAutoPlay,
                               Integer examFaceCheckTime, Integer examFaceCheckFrequency, Integer learnedEnableReplay,
                               Integer isLearnVivoDetection, Integer vivoCheckTime,
                               Integer finishedType, int lockDay) {

        LEARN_MAX_TIME = learnMaxTime;
        LEARN_INTERVAL_TIME = learnIntervalTime;
        FACE_ENABLE = faceEnable;
        LEARN_ORDER_PLAY = learnOrderPlay;
        FACE_CHECK_RANDOM = faceCheckRandom;
        VIDEO_DRAG = videoDrag;
        EXERCISES_TIME_ENABLE = exercisesTimeEnable;
        IS_SORCE = isSorce;
        LEARN_AUTO_PLAY = learnAutoPlay;
        EXAM_FACE_CHECK_TIME = examFaceCheckTime;
        EXAM_FACE_CHECK_FREQUENCY = examFaceCheckFrequency;
        LEARNED_ENABLE_REPLAY = learnedEnableReplay;
        IS_LEARN_VIVO_DETECTION = isLearnVivoDetection;
        VIVO_CHECK_TIME = vivoCheckTime;
        FINISHED_TYPE = finishedType;
        LOCK_DAY = lockDay;

    }

    /**
     * Each optInt returns 0 when the key is absent or its value cannot be converted to a number,
     * and each optString returns an empty string when the key is absent. An empty JSON object
     * therefore yields zeros everywhere, empty dates and the default check count of 3.
     */
    public UserTrainInfoConfig(JSONObject data) {
        LEARN_MAX_TIME = data.optInt("LEARN_MAX_TIME");
        LEARN_INTERVAL_TIME = data.optInt("LEARN_INTERVAL_TIME");
        FACE_ENABLE = data.optInt("FACE_ENABLE");
        LEARN_ORDER_PLAY = data.optInt("LEARN_ORDER_PLAY");
        FACE_CHECK_RANDOM = data.optInt("FACE_CHECK_RANDOM");
        VIDEO_DRAG = data.optInt("VIDEO_DRAG");
        EXERCISES_TIME_ENABLE = data.optInt("EXERCISES_TIME_ENABLE");
        IS_SORCE = data.optInt("IS_SORCE");
        LEARN_AUTO_PLAY = data.optInt("LEARN_AUTO_PLAY");
        EXAM_FACE_CHECK_TIME = data.optInt("EXAM_FACE_CHECK_TIME");
        EXAM_FACE_CHECK_FREQUENCY = data.optInt("EXAM_FACE_CHECK_FREQUENCY");
        LEARNED_ENABLE_REPLAY = data.optInt("LEARNED_ENABLE_REPLAY");
        //视频播放中活体检测
        IS_LEARN_VIVO_DETECTION = data.optInt("IS_LEARN_VIVO_DETECTION");
        IS_REG_VIVO_DETECTION = data.optInt("IS_REG_VIVO_DETECTION");
        IS_EXAM_VIVO_DETECTION = data.optInt("IS_EXAM_VIVO_DETECTION");
        // The key here is the plural VIVO_CHECK_TIMES, unlike the field name. Only a positive
        // value replaces the default: 5 gives 5, while 0, a negative number or a missing key leave
        // 3.
        VIVO_CHECK_TIME = data.optInt("VIVO_CHECK_TIMES") > 0 ? data.optInt("VIVO_CHECK_TIMES") : VIVO_CHECK_TIME;
        FINISHED_TYPE = data.optInt("FINISHED_TYPE");
        LOCK_DAY = data.optInt("LOCK_DAY");
        VIDEO_EXERCISES_TIME_ENABLE = data.optInt("VIDEO_EXERCISES_TIME_ENABLE");
        VIDEO_START_FACE_VEREFY = data.optInt("VIDEO_START_FACE_VEREFY");
        // Both exam dates are kept as the raw strings sent. No parsing or format check happens
        // here, and a missing key gives an empty string rather than null.
        SAFE_FINAL_EXAM_END_DATE = data.optString("SAFE_FINAL_EXAM_END_DATE");
        SAFE_FINAL_EXAM_START_DATE = data.optString("SAFE_FINAL_EXAM_START_DATE");
        VIVO_DETECT_TIMEOUT = data.optInt("VIVO_DETECT_TIMEOUT");
        FACE_CHECK_RANDOM_TIMES = data.optInt("FACE_CHECK_RANDOM_TIMES");
        FACE_CHECK_RANDOM_MAX = data.optInt("FACE_CHECK_RANDOM_MAX");
        FACE_CHECK_RANDOM_MIN = data.optInt("FACE_CHECK_RANDOM_MIN");
        VIDEO_PLAY_END_TEST = data.optInt("VIDEO_PLAY_END_TEST");
        ONLINE_AUTOMATIC_RETURN = data.optInt("ONLINE_AUTOMATIC_RETURN");
        //每次考试必须最少学习次数
        EVERYTIME_LEAREND_MINI_TIMES = data.optInt("EVERYTIME_LEAREND_MINI_TIMES");
        IS_LEARN_ENABLE_CENTRALIZE_LESSON = data.optInt("IS_LEARN_ENABLE_CENTRALIZE_LESSON");
        // When SYSTEM_FLAG is absent, the field keeps its implicit 0, the first value listed in
        // the field comment.
        if (data.has("SYSTEM_FLAG"))
            SYSTEM_FLAG = data.optInt("SYSTEM_FLAG");
        IS_EXAM_ANYTIME = data.optInt("IS_EXAM_ANYTIME");
        // IS_QINGDAO_SAFETY is filled from the IS_SPECIAL_DUTY key, so searching the JSON for a
        // key matching the field name will not find it.
        IS_QINGDAO_SAFETY = data.optInt("IS_SPECIAL_DUTY");
        // Without this key, serviceInfoUrl keeps its initial empty string, which the getter later
        // replaces.
        if(data.has("SERVICE_INFO_URL"))
        serviceInfoUrl = data.optString("SERVICE_INFO_URL");
    }


    /**
     * Replaces a null or empty URL with Constant.ROBOT_SERVICE_URL and stores it. The first call
     * therefore changes the object's state, and later calls, as well as any later serialization,
     * carry the constant instead of the empty value. There is no setter, so only the JSON
     * constructor can supply another URL.
     */
    public String getServiceInfoUrl() {
        if (StringUtil.isNullOrEmpty(serviceInfoUrl))
            serviceInfoUrl = Constant.ROBOT_SERVICE_URL;
        return serviceInfoUrl;
    }



    /**
     * Returns the boxed value as stored, so a null given to the positional constructor or to the
     * setter comes back as null here.
     */
    public Integer getLEARN_MAX_TIME() {
        return LEARN_MAX_TIME;
    }

    public void setLEARN_MAX_TIME(Integer LEARN_MAX_TIME) {
        this.LEARN_MAX_TIME = LEARN_MAX_TIME;
    }

    public Integer getLEARN_INTERVAL_TIME() {
        return LEARN_INTERVAL_TIME;
    }

    public void setLEARN_INTERVAL_TIME(Integer LEARN_INTERVAL_TIME) {
        this.LEARN_INTERVAL_TIME = LEARN_INTERVAL_TIME;
    }

    public Integer getFACE_ENABLE() {
        return FACE_ENABLE;
    }

    public void setFACE_ENABLE(Integer FACE_ENABLE) {
        this.FACE_ENABLE = FACE_ENABLE;
    }

    public Integer getLEARN_ORDER_PLAY() {
        return LEARN_ORDER_PLAY;
    }

    public void setLEARN_ORDER_PLAY(Integer LEARN_ORDER_PLAY) {
        this.LEARN_ORDER_PLAY = LEARN_ORDER_PLAY;
    }

    public Integer getFACE_CHECK_RANDOM() {
        return FACE_CHECK_RANDOM;
    }

    public void setFACE_CHECK_RANDOM(Integer FACE_CHECK_RANDOM) {
        this.FACE_CHECK_RANDOM = FACE_CHECK_RANDOM;
    }

    public Integer getVIDEO_DRAG() {
        return VIDEO_DRAG;
    }

    public void setVIDEO_DRAG(Integer VIDEO_DRAG) {
        this.VIDEO_DRAG = VIDEO_DRAG;
    }

    public Integer getEXERCISES_TIME_ENABLE() {
        return EXERCISES_TIME_ENABLE;
    }

    public void setEXERCISES_TIME_ENABLE(Integer EXERCISES_TIME_ENABLE) {
        this.EXERCISES_TIME_ENABLE = EXERCISES_TIME_ENABLE;
    }

    public Integer getIS_SORCE() {
        return IS_SORCE;
    }

    public void setIS_SORCE(Integer IS_SORCE) {
        this.IS_SORCE = IS_SORCE;
    }

    public Integer getLEARN_AUTO_PLAY() {
        return LEARN_AUTO_PLAY;
    }

    public void setLEARN_AUTO_PLAY(Integer LEARN_AUTO_PLAY) {
        this.LEARN_AUTO_PLAY = LEARN_AUTO_PLAY;
    }

    public Integer getEXAM_FACE_CHECK_TIME() {
        return EXAM_FACE_CHECK_TIME;
    }

    public void setEXAM_FACE_CHECK_TIME(Integer EXAM_FACE_CHECK_TIME) {
        this.EXAM_FACE_CHECK_TIME = EXAM_FACE_CHECK_TIME;
    }

    public Integer getEXAM_FACE_CHECK_FREQUENCY() {
        return EXAM_FACE_CHECK_FREQUENCY;
    }

    public void setEXAM_FACE_CHECK_FREQUENCY(Integer EXAM_FACE_CHECK_FREQUENCY) {
        this.EXAM_FACE_CHECK_FREQUENCY = EXAM_FACE_CHECK_FREQUENCY;
    }

    public Integer getLEARNED_ENABLE_REPLAY() {
        return LEARNED_ENABLE_REPLAY;
    }

    public void setLEARNED_ENABLE_REPLAY(Integer LEARNED_ENABLE_REPLAY) {
        this.LEARNED_ENABLE_REPLAY = LEARNED_ENABLE_REPLAY;
    }

    public int getIS_LEARN_VIVO_DETECTION() {
        return IS_LEARN_VIVO_DETECTION;
    }

    public void setIS_LEARN_VIVO_DETECTION(int IS_LEARN_VIVO_DETECTION) {
        this.IS_LEARN_VIVO_DETECTION = IS_LEARN_VIVO_DETECTION;
    }

    public int getIS_REG_VIVO_DETECTION() {
        return IS_REG_VIVO_DETECTION;
    }

    public void setIS_REG_VIVO_DETECTION(int IS_REG_VIVO_DETECTION) {
        this.IS_REG_VIVO_DETECTION = IS_REG_VIVO_DETECTION;
    }

    public int getIS_EXAM_VIVO_DETECTION() {
        return IS_EXAM_VIVO_DETECTION;
    }

    public void setIS_EXAM_VIVO_DETECTION(int IS_EXAM_VIVO_DETECTION) {
        this.IS_EXAM_VIVO_DETECTION = IS_EXAM_VIVO_DETECTION;
    }

    /**
     * Holds 3 unless a positive VIVO_CHECK_TIMES arrived in JSON, a value was passed positionally,
     * or the setter below was called.
     */
    public int getVIVO_CHECK_TIME() {
        return VIVO_CHECK_TIME;
    }

    /**
     * Unlike the JSON constructor, this setter stores any value, including 0 or a negative number,
     * without falling back to 3.
     */
    public void setVIVO_CHECK_TIME(int VIVO_CHECK_TIME) {
        this.VIVO_CHECK_TIME = VIVO_CHECK_TIME;
    }

    public int getFINISHED_TYPE() {
        return FINISHED_TYPE;
    }

    public void setFINISHED_TYPE(int FINISHED_TYPE) {
        this.FINISHED_TYPE = FINISHED_TYPE;
    }

    public int getLOCK_DAY() {
        return LOCK_DAY;
    }

    public void setLOCK_DAY(int LOCK_DAY) {
        this.LOCK_DAY = LOCK_DAY;
    }

    /**
     * Holds 0 unless the JSON carried SYSTEM_FLAG or this setter was called, because the
     * positional constructor does not set it.
     */
    public int getSYSTEM_FLAG() {
        return SYSTEM_FLAG;
    }

    public void setSYSTEM_FLAG(int SYSTEM_FLAG) {
        this.SYSTEM_FLAG = SYSTEM_FLAG;
    }

    public int getVIDEO_EXERCISES_TIME_ENABLE() {
        return VIDEO_EXERCISES_TIME_ENABLE;
    }

    public void setVIDEO_EXERCISES_TIME_ENABLE(int VIDEO_EXERCISES_TIME_ENABLE) {
        this.VIDEO_EXERCISES_TIME_ENABLE = VIDEO_EXERCISES_TIME_ENABLE;
    }

    public int getVIDEO_START_FACE_VEREFY() {
        return VIDEO_START_FACE_VEREFY;
    }

    public void setVIDEO_START_FACE_VEREFY(int VIDEO_START_FACE_VEREFY) {
        this.VIDEO_START_FACE_VEREFY = VIDEO_START_FACE_VEREFY;
    }

    /**
     * Set only from JSON or through the setter below, so it is 0 for objects built positionally.
     */
    public int getVIVO_DETECT_TIMEOUT() {
        return VIVO_DETECT_TIMEOUT;
    }

    public void setVIVO_DETECT_TIMEOUT(int VIVO_DETECT_TIMEOUT) {
        this.VIVO_DETECT_TIMEOUT = VIVO_DETECT_TIMEOUT;
    }

    public int getFACE_CHECK_RANDOM_MIN() {
        return FACE_CHECK_RANDOM_MIN;
    }

    public void setFACE_CHECK_RANDOM_MIN(int FACE_CHECK_RANDOM_MIN) {
        this.FACE_CHECK_RANDOM_MIN = FACE_CHECK_RANDOM_MIN;
    }

    public int getFACE_CHECK_RANDOM_TIMES() {
        return FACE_CHECK_RANDOM_TIMES;
    }

    public void setFACE_CHECK_RANDOM_TIMES(int FACE_CHECK_RANDOM_TIMES) {
        this.FACE_CHECK_RANDOM_TIMES = FACE_CHECK_RANDOM_TIMES;
    }

    public int getFACE_CHECK_RANDOM_MAX() {
        return FACE_CHECK_RANDOM_MAX;
    }

    public void setFACE_CHECK_RANDOM_MAX(int FACE_CHECK_RANDOM_MAX) {
        this.FACE_CHECK_RANDOM_MAX = FACE_CHECK_RANDOM_MAX;
    }

    public int getVIDEO_PLAY_END_TEST() {
        return VIDEO_PLAY_END_TEST;
    }

    public void setVIDEO_PLAY_END_TEST(int VIDEO_PLAY_END_TEST) {
        this.VIDEO_PLAY_END_TEST = VIDEO_PLAY_END_TEST;
    }

    /**
     * Has no matching setter, so this value comes only from the JSON constructor and is 0 for
     * objects built positionally.
     */
    public int getONLINE_AUTOMATIC_RETURN() {
        return ONLINE_AUTOMATIC_RETURN;
    }

    /**
     * Taken from the EVERYTIME_LEAREND_MINI_TIMES key as sent, so a missing key reads as 0 here.
     */
    public int getEVERYTIME_LEAREND_MINI_TIMES() {
        return EVERYTIME_LEAREND_MINI_TIMES;
    }

    public void setEVERYTIME_LEAREND_MINI_TIMES(int EVERYTIME_LEAREND_MINI_TIMES) {
        this.EVERYTIME_LEAREND_MINI_TIMES = EVERYTIME_LEAREND_MINI_TIMES;
    }

    /**
     * Stored as the raw 0 or 1 flag from JSON. Any mapping to a hide value, as the field comment
     * describes, is left to callers.
     */
    public int getIS_LEARN_ENABLE_CENTRALIZE_LESSON() {
        return IS_LEARN_ENABLE_CENTRALIZE_LESSON;
    }

    public void setIS_LEARN_ENABLE_CENTRALIZE_LESSON(int IS_LEARN_ENABLE_CENTRALIZE_LESSON) {
        this.IS_LEARN_ENABLE_CENTRALIZE_LESSON = IS_LEARN_ENABLE_CENTRALIZE_LESSON;
    }

    public int getIS_EXAM_ANYTIME() {
        return IS_EXAM_ANYTIME;
    }

    public void setIS_EXAM_ANYTIME(int IS_EXAM_ANYTIME) {
        this.IS_EXAM_ANYTIME = IS_EXAM_ANYTIME;
    }

    /**
     * When built from JSON, the value came from IS_SPECIAL_DUTY. The positional constructor leaves
     * it 0.
     */
    public int getIS_QINGDAO_SAFETY() {
        return IS_QINGDAO_SAFETY;
    }

    public void setIS_QINGDAO_SAFETY(int IS_QINGDAO_SAFETY) {
        this.IS_QINGDAO_SAFETY = IS_QINGDAO_SAFETY;
    }
}
