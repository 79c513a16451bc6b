/*
 * Holds three plain values, an ID card string, a role type number and a random data string, with
 * getters and setters and no other logic. Fields start as null or 0.
 */
package com.selriza.android.safe.entity;

public class QrCode {
    private String idCard;
    private int roleType;
    private String randomData;

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getRandomData() {
        return randomData;
    }

    public void setRandomData(String randomData) {
        this.randomData = randomData;
    }
}
