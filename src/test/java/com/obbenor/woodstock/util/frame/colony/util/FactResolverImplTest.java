/*
 * Resolves the facts of an API input into a PoolNameResolver: the direct attributes of a
 * createOrder input inside a pushed partition, then a getOrderList input whose only organization
 * value sits in a ComplexQuery expression.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.Test;

/**
 * The facts of a call's input (commonfactlookup.xml): the organization and colony of the input,
 * a ComplexQuery's values when the input itself names none, partitions.
 */
public class FactResolverImplTest {

	@Test
	public void factsOfAnInputReachThePoolResolver() {
		PoolNameResolver resolver = new PoolNameResolver();
		FactResolver facts = FactResolverFactory.getInstance().getFactResolver();
		// The returned handle must be passed to popPartition; facts added after the push, such as
		// the colony, are dropped at the pop.
		String call = resolver.pushPartition("createOrder");
		facts.resolveFactsForApi(resolver, "createOrder",
				YFCDocument.getDocumentFor("<Order EnterpriseCode=\"ACME\" OrganizationCode=\"SELLER\" ColonyId=\"C2\"/>"));
		assertEquals("SELLER", resolver.getFactSet().resolveFactValue("OrganizationCode"));
		assertEquals("C2", resolver.getColonyId());
		resolver.popPartition(call);
		assertNull(resolver.getColonyId());

		facts.resolveFactsForApi(resolver, "getOrderList", YFCDocument.getDocumentFor(
				"<Order><ComplexQuery><Or><Exp Name=\"EnterpriseCode\" Value=\"BETA\"/></Or></ComplexQuery></Order>"));
		assertEquals("BETA", resolver.getFactSet().resolveFactValue("OrganizationCode"));
	}
}
