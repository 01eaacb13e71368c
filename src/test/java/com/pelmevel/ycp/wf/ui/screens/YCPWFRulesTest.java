/*
 * Checks three rules of the workflow screens without any UI or server. A monitor rule is assembled
 * in order (type, parameters from the factory, getter, values); its text and written element then
 * show its defaults for unset parameters. A template type's text switches from default texts to
 * the values of the Param elements. The repository's extended status check is applied to equal,
 * dotted, run-on and reversed status pairs.
 */
package com.pelmevel.ycp.wf.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType.YCPWFTemplateType;
import com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType.YCPWFTemplateTypeParam;
import com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType.YCPWFTemplateTypeParamGetter;
import com.pelmevel.ycp.wf.ui.screens.monrules.YCPMonitorRule;
import com.pelmevel.ycp.wf.ui.screens.monrules.YCPMonitorRuleFactory;
import com.pelmevel.ycp.wf.ui.screens.monrules.YCPRuleParamGetter;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import org.junit.Test;

/**
 * The rules the workflow editor's screens rest on: a monitoring rule's text from its type's
 * template and its parameters (defaults for the unset ones), a rule template's parameter values,
 * and which statuses extend a base status.
 */
public class YCPWFRulesTest {

	@Test
	public void monitorRuleTextAndElementUseTheDefaultsOfUnsetParameters() throws Exception {
		YCPMonitorRule rule = new YCPMonitorRule();
		// The type has to be set before initRuleParams, and the getter before the values, for the
		// text below to be produced.
		rule.setRuleType("STATUS_AGE_BEFORE_DATE");
		rule.initRuleParams(YCPMonitorRuleFactory.getInstance().getRuleParams("STATUS_AGE_BEFORE_DATE"));
		rule.setParamGetter(new YCPRuleParamGetter());
		// Only Hours is given; BeforeOrAfter and DateType fall back to their defaults in both the
		// text and the element.
		rule.setRuleParams(YFCDocument.parse("<MonitorRule Hours='4'/>").getDocumentElement());
		assertEquals("Raise an alert when the order is in the status 4 hours before the Select_Date_Type",
				rule.getTextMessage());

		YFCElement ele = YFCDocument.parse("<MonitorRule/>").getDocumentElement();
		// Writes the rule type and every parameter value, set or default, into the element.
		rule.resetRuleParams(ele);
		assertEquals("STATUS_AGE_BEFORE_DATE", ele.getAttribute("MonitorType"));
		assertEquals("4", ele.getAttribute("Hours"));
		assertEquals("before", ele.getAttribute("BeforeOrAfter"));
		assertEquals("Select_Date_Type", ele.getAttribute("DateType"));
		// Minutes is not a parameter of this rule type, so no parameter is returned.
		assertNull(rule.getRuleParam("Minutes"));
	}

	@Test
	public void templateParametersShowTheirValuesInTheText() throws Exception {
		YCPWFTemplateType template = new YCPWFTemplateType();
		// The second pattern is the one the text message uses; {0} and {1} are filled with the
		// parameters in the order passed to initRuleParams.
		template.setFormatters("<td>{0} {1}</td>", "Run {0} on the {1}");
		template.initRuleParams(new YCPWFTemplateTypeParam[] {
				new YCPWFTemplateTypeParam("TRANSACTION", "Transaction", "Select_Transaction"),
				new YCPWFTemplateTypeParam("DATE_TYPE", "DateType", "Select_Date")});
		template.setParamGetter(new YCPWFTemplateTypeParamGetter());
		// With no values set, each parameter shows its default text.
		assertEquals("Run Select_Transaction on the Select_Date", template.getTextMessage());

		template.setRuleParams(YFCDocument.parse("<Rule><Param ArgID='TRANSACTION' TransactionKey='SCHEDULE'/>"
				+ "<Param ArgID='DATE_TYPE' DateTypeID='SHIP_DATE' DateSubType='2'/><Param ArgID='OTHER'/></Rule>").getDocumentElement());
		// The date type shows its id and, for sub type 2, "(EXPECTED)".
		assertEquals("Run SCHEDULE on the SHIP_DATE (EXPECTED)", template.getTextMessage());
		assertEquals("SHIP_DATE", template.getRuleParam("DATE_TYPE").getDateTypeValue());
	}

	@Test
	public void extendedStatusesFollowTheirBaseAfterADot() {
		YCPWFRepository repos = YCPWFRepository.getInstance("ORDER_FULFILLMENT", "RULES_TEST");
		assertTrue(repos.isExtendedStatus("1500", "1500"));
		// A status extends a base when it equals the base or continues it after a dot: "1500.10"
		// extends "1500", while "15001" does not.
		assertTrue(repos.isExtendedStatus("1500.10", "1500"));
		assertFalse(repos.isExtendedStatus("15001", "1500"));
		assertFalse(repos.isExtendedStatus("1500", "1500.10"));
		// A null status extends nothing.
		assertFalse(repos.isExtendedStatus(null, "1500"));
	}
}
