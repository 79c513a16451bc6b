/*
 * Mutable record for one pending sync entry. It links an exercise id to a training record id and
 * carries type and state strings.
 */
package com.selriza.android.safe.entity;

/**
 * 待同步的收藏/错题记录（tab_synchro_exercises 的一行）
 */
public class SynchroExercises {
    private String exercisesId;
    private long userTrainId;
    /**
     * type and state are free strings; no allowed values are enforced here.
     */
    private String type;
    private String state;

    public String getExercisesId() {
        return exercisesId;
    }

    public void setExercisesId(String exercisesId) {
        this.exercisesId = exercisesId;
    }

    public long getUserTrainId() {
        return userTrainId;
    }

    public void setUserTrainId(long userTrainId) {
        this.userTrainId = userTrainId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
