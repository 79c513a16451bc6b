/*
 * Declares the callback through which ticket detail results are delivered to the view layer.
 */
package com.normemex.common.function.lib.module.ticket.detail;

import com.normemex.common.function.lib.module.ticket.ITicketView;

public interface ITicketDetailView extends ITicketView {
    /**
     * 获取票券详情接口返回
     */
    void getTicketDetailResult(TicketDetail mTicketDetail);
}
