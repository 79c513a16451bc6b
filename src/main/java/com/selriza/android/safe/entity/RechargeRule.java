/*
 * Pairs a base recharge rule with its list of RechargeAmount options. Neither has a default, so
 * both getters return null until set, and they return the stored objects themselves.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 充值规则
 */
public class RechargeRule implements Serializable {
    private RechargeRuleBase rechargeRuleBaseDto;//基本信息
    private List<RechargeAmount> rechargeFeeDtoList;//组分

    public List<RechargeAmount> getRechargeFeeDtoList() {
        return rechargeFeeDtoList;
    }

    public void setRechargeFeeDtoList(List<RechargeAmount> rechargeFeeDtoList) {
        this.rechargeFeeDtoList = rechargeFeeDtoList;
    }

    public RechargeRuleBase getRechargeRuleBaseDto() {
        return rechargeRuleBaseDto;
    }

    public void setRechargeRuleBaseDto(RechargeRuleBase rechargeRuleBaseDto) {
        this.rechargeRuleBaseDto = rechargeRuleBaseDto;
    }
}
