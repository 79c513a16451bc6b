/*
 * Reports that the ticket at a list position was applied for successfully.
 */
package com.normemex.common.function.lib.module.ticket;

public interface ITicketView {

    void ticketApplySuccess(int position);

}
