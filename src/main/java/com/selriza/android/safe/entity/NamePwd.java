/*
 * Mutable holder for a saved login: username, password, ID card number and a selection index, all
 * set and read through plain accessors.
 */
package com.selriza.android.safe.entity;

/**
 * 记住的登录信息
 */
public class NamePwd {
    private String username;
    private String pwd;
    private String idCard;
    /**
     * selectId is 0 when it was never set; the code attaches no meaning to the number.
     */
    private int selectId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }
}
