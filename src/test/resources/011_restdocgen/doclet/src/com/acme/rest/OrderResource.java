package com.acme.rest;

import com.ibm.sterling.afc.restdoc.Invokes;
import com.ibm.sterling.afc.restdoc.RestDoc;
import com.ibm.sterling.afc.restdoc.RestMap;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PATCH;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;

/**
 * The orders of the shop.
 */
@Path("/orders")
@RestMap(id = "order")
public class OrderResource {

	/**
	 * Returns an order with its lines.
	 * <p>
	 * The order is found by its key.
	 *
	 * @title GET an order
	 * @param orderKey the key of the order
	 * @param fields the fields to return, separated by commas
	 */
	@GET
	@Path("{orderKey}")
	@Invokes("getOrderDetails")
	public String getOrder(@PathParam("orderKey") String orderKey,
			@QueryParam("fields") @RestDoc(type = "string") String fields) {
		// Without a fields query parameter, fields is null; nothing here splits it at the commas.
		return null;
	}

	/**
	 * Creates an order.
	 *
	 * @title POST an order
	 * @see #getOrder(String, String)
	 */
	@POST
	@Path("")
	@Invokes("createOrder")
	public String createOrder(@QueryParam("fields") String fields) {
		// @Path("") maps this POST to /orders itself, not to a sub-path.
		return null;
	}

	/**
	 * Changes the status of an order.
	 *
	 * @title PATCH an order
	 * @param orderKey the key of the order
	 * @see OrderResource
	 */
	@PATCH
	@Path("{orderKey}")
	@Invokes("changeOrder")
	public String changeOrder(@PathParam("orderKey") String orderKey) {
		// GET, PATCH and DELETE share /orders/{orderKey}; only the HTTP method picks which one
		// runs.
		return null;
	}

	/**
	 * Deletes an order.
	 *
	 * @title DELETE an order
	 * @param orderKey the key of the order
	 * @param force whether a shipped order goes too
	 */
	@DELETE
	@Path("{orderKey}")
	@Invokes("deleteOrder")
	public void deleteOrder(@PathParam("orderKey") String orderKey,
			@QueryParam("force") @RestDoc(required = true, type = "boolean") boolean force) {
	}
}
