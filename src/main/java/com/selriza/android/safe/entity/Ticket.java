/*
 * Serializable coupon item filled by field-name mapping. Every field is read-only except selected,
 * which setSelected can flip, while the rest keep the values from the response.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;

/**
 * 学时券（由 Gson 填充）
 */
public class Ticket implements Serializable {
    private String ticketId;
    private String ticketName;
    private String ticketTypeName;
    private String ticketUnitTypeName;
    private int ticketUnitType;//10 按学时，20 整单
    private int unitCount;
    private String platformNames;
    private int selected;//1 已选中
    /**
     * useState and state are raw ints; no meaning is assigned to their values in this class.
     */
    private int useState;
    private int state;

    public String getTicketId() {
        return ticketId;
    }

    public String getTicketName() {
        return ticketName;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public String getTicketUnitTypeName() {
        return ticketUnitTypeName;
    }

    public int getTicketUnitType() {
        return ticketUnitType;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public String getPlatformNames() {
        return platformNames;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getUseState() {
        return useState;
    }

    public int getState() {
        return state;
    }
}
