package com.pelmevel.ycp.ui.screens;

import static org.junit.Assert.assertEquals;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

import org.junit.Test;

/**
 * 022 job 20: a condition as the condition screens keep it (its DB text) is read into the
 * query builder's Condition element, its statements and operators (the comparison signs and the
 * condition builder's further operators), and written back as the same text.
 */
public class YCPQueryBuilderUtilsTest {

	@Test
	public void conditionReadAndWrittenBack() {
		// This covers a parenthesised statement, LIKE and >=. The attributes come back as paths
		// under /Order/.
		String condition = "( OrderType = 'RUSH' ) AND CustomerName LIKE 'ACME%' OR Total >= '100.5'";
		YFCElement cond = YCPQueryBuilderUtils.getConditionElementForDBUserInfo(condition, "Order", null);
		StringBuilder read = new StringBuilder();
		for (Iterator i = cond.getChildren("Statement").iterator(); i.hasNext();) {
			YFCElement s = (YFCElement) i.next();
			// Prefix and Suffix carry padding spaces, so they are trimmed.
			read.append(s.getAttribute("Prefix").trim()).append('|').append(s.getAttribute("Attribute")).append('|')
					.append(s.getAttribute("QryTypeId")).append('|').append(s.getAttribute("QryTypeName")).append('|')
					.append(s.getAttribute("ValueFrom")).append('|').append(s.getAttribute("Suffix").trim()).append(' ');
		}
		assertEquals("(|/Order/OrderType|=|Is|RUSH|) AND|/Order/CustomerName|LIKE|Like|ACME%| "
				+ "OR|/Order/Total|>=|Greater_Than_Or_Equal_To|100.5| ", read.toString());
		YCPQueryBuilderUtils.setUserInfoForConditionWithMode(cond, "DB");
		// Whitespace is collapsed, since the written text's spacing may differ from the input.
		assertEquals(condition, YCPQueryBuilderUtils.getDBUserInfoForCondition(cond).trim().replaceAll("\\s+", " "));
	}

	@Test
	public void valueOfSeveralWordsKeepsItsSpaces() {
		// The quoted value has inner spaces that must survive both ways.
		String condition = "CustomerName = 'ACME Mail Order Inc'";
		YFCElement cond = YCPQueryBuilderUtils.getConditionElementForDBUserInfo(condition, "Order", null);
		assertEquals("ACME Mail Order Inc", cond.getChildElement("Statement").getAttribute("ValueFrom"));
		YCPQueryBuilderUtils.setUserInfoForConditionWithMode(cond, "DB");
		assertEquals(condition, YCPQueryBuilderUtils.getDBUserInfoForCondition(cond).trim().replaceAll("\\s+", " "));
	}
}
