/*
 * Callbacks for a ticket list screen: delivers the loaded list and asks to apply for one ticket at
 * a row position.
 */
package com.normemex.common.function.lib.module.ticket;

import java.util.List;

public interface ICollarTicketView extends ITicketView {

    void getTicketShopListResult(List<Ticket> ticketList);

    void putTicketApply(Ticket ticket, int position);
}
