/*
 * Builds Greex rules from XML strings through GreexRuleFactory, evaluates them against an order
 * document set as the rule data of a GreexContext, and reads the chosen output from the result.
 * The helpers rule, context and output chain parsing, context set-up and evaluation, while eval
 * hands one expression to GreexFunctionsTest with the fixed ORDER data. The tests cover nested
 * AND/OR groups, readable text and the XML round trip after a parameter change, and decision
 * tables with one output per row. They also cover negated and void checks, rejection of malformed
 * expressions and of doctype-bearing data, and the rule that a condition expression must yield a
 * Boolean.
 */
package com.pelmevel.ycp.greex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.ycp.greex.model.Condition;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Parsing, evaluation and readable text of rules.
 */
public class GreexRuleTest {

    /**
     * Shared order data: status 1100, type WEB and two lines whose quantities sum to 5, one above
     * the threshold 4 used by GROUP_RULE.
     */
    static final String ORDER = "<Order Status=\"1100\" Type=\"WEB\"><Line Qty=\"2\"/><Line Qty=\"3\"/></Order>";

    /**
     * Parses the XML and passes its root element to the singleton factory; a string that
     * createFromString refuses comes back as null, so getDocumentElement would then throw.
     */
    static GreexRule rule(String xml) {
        return GreexRuleFactory.getInstance().create(GreexXmlUtils.createFromString(xml).getDocumentElement());
    }

    /**
     * Each call builds a fresh context named "test", so no test sees another's rule data.
     */
    static GreexContext context(String data) {
        GreexContext ctx = new GreexContext("test");
        ctx.setRuleData(GreexXmlUtils.createFromString(data).getDocumentElement());
        return ctx;
    }

    /**
     * Evaluation returns an element, and the rule's result sits in its OUTPUT_ATTR attribute.
     */
    static String output(GreexRule rule, GreexContext ctx) {
        return rule.evaluate(ctx).getAttribute(GreexRule.OUTPUT_ATTR);
    }

    /** Value of the one expression of a rule, evaluated on the order data. */
    static Object eval(String expression) {
        return GreexFunctionsTest.eval(context(ORDER), expression);
    }

    /**
     * Condition C1 reads Status = 1100 AND (Type = STORE OR sum of line Qty > 4); Then outputs
     * ship and Else outputs hold.
     */
    static final String GROUP_RULE = "<Rule id=\"R1\"><If><Condition name=\"web order\" id=\"C1\">"
            + "<Group operator=\"AND\">"
            + "<Expression id=\"E1\">fn:equals(fn:evalXPath(\"/Order/@Status\"),\"1100\")</Expression>"
            + "<Group operator=\"OR\">"
            + "<Expression>fn:equals(fn:evalXPath(\"/Order/@Type\"),\"STORE\")</Expression>"
            + "<Expression>fn:intGreater(fn:intSum(/Order/Line/@Qty),\"4\")</Expression>"
            + "</Group></Group></Condition></If>"
            + "<Then><Output value=\"ship\"/></Then><Else><Output value=\"hold\"/></Else></Rule>";

    @Test
    public void parsesAndEvaluatesARuleWithGroups() {
        GreexRule r = rule(GROUP_RULE);
        // 2 + 3 > 4 makes the OR group true although the type is not STORE
        assertEquals("ship", output(r, context(ORDER)));
        // A single line of 4 fails the sum check, because 4 is not greater than 4, and the type is
        // WEB, so the OR group fails and the AND fails with it.
        assertEquals("hold", output(r, context("<Order Status=\"1100\" Type=\"WEB\"><Line Qty=\"4\"/></Order>")));
        // Status 1300 fails the first AND member, so the result is hold whatever the OR group
        // gives.
        assertEquals("hold", output(r, context("<Order Status=\"1300\" Type=\"STORE\"/>")));
    }

    @Test
    public void readableTextAndXmlRoundTrip() {
        GreexRule r = rule(GROUP_RULE);
        GreexContext ctx = context(ORDER);
        // Readable text of the first condition at indent 0; the check expects exactly two spaces
        // between IS and the quoted constant.
        String text = ((Condition) r.getConditions().get(0)).getReadableText(ctx, 0, false);
        assertTrue(text, text.contains(" IS  \"1100\"\n"));
        assertTrue(text, text.contains("OR\n"));
        assertTrue(text, text.contains(" SUM IS "));

        // Re-parsing the rule's own XML must give the same readable text and the same output, so
        // serialization keeps every group and expression.
        GreexRule copy = rule(r.getXMLString());
        assertEquals(text, ((Condition) copy.getConditions().get(0)).getReadableText(ctx, 0, false));
        assertEquals("ship", output(copy, context(ORDER)));

        // a changed constant is written back
        r.getModifiableParam(1).setParam("\"1300\"");
        String xml = r.getXMLString();
        assertTrue(xml, xml.contains("fn:equals(fn:evalXPath(\"/Order/@Status\"),\"1300\")"));
        String readable = r.getReadableXML(ctx);
        // The readable XML writes the id attribute as Id, marks modifiable parameters with mp:,
        // and ends with the Then and Else returns.
        assertTrue(readable, readable.contains("<Condition Id=\"C1\">") && readable.contains("<mp:>"));
        assertTrue(readable, readable.endsWith("Then Return ship\nElse Return hold\n"));
    }

    @Test
    public void decisionTableTakesTheFirstMatchingRow() {
        // Decision table: the pipe-separated constant holds one value per row, matching the three
        // Then outputs; status 1100 matches both the second and the third row, and "released"
        // shows that the first match wins.
        GreexRule r = rule("<Rule id=\"DT\" decisionTable=\"Y\"><If><Condition name=\"status\">"
                + "<Expression>fn:equals(fn:evalXPath(/Order/@Status),\"1000|1100|1100\")</Expression>"
                + "</Condition></If><Then><Output value=\"new\"/><Output value=\"released\"/><Output value=\"late\"/></Then>"
                + "<Else><Output value=\"other\"/></Else></Rule>");
        assertEquals(3, r.getRowCount());
        assertEquals("released", output(r, context(ORDER)));
        // No row holds 9000, so the Else output is returned.
        assertEquals("other", output(r, context("<Order Status=\"9000\"/>")));

        GreexContext ctx = context(ORDER);
        // Row index 2 is the third row; deleteParams removes that row's value from the modifiable
        // parameter, and setRowCount(2) drops the third output, which re-parsing confirms.
        ctx.setRowUI(2);
        r.deleteParams(ctx);
        r.setRowCount(2);
        assertEquals("\"1000|1100\"", r.getModifiableParam(0).getParam());
        assertEquals(2, rule(r.getXMLString()).getOutput().size());
    }

    /**
     * Both inner calls are evalXPath; the result is FALSE only if each call reads its own path,
     * status 1100 against type WEB.
     */
    @Test
    public void nestedCallsOfTheSameFunctionKeepTheirOwnParameters() {
        // 1100 is not WEB
        assertEquals(Boolean.FALSE, eval("fn:equals(fn:evalXPath(\"/Order/@Status\"),fn:evalXPath(\"/Order/@Type\"))"));
    }

    @Test
    public void voidParametersAndNegation() {
        // A missing attribute counts as void, and so does a string holding one space.
        assertEquals(Boolean.TRUE, eval("fn:isVoid(fn:evalXPath(\"/Order/@Missing\"))"));
        assertEquals(Boolean.TRUE, eval("fn:isVoid(\" \")"));
        // fn:! negates a Boolean function, so a status that is present is not void.
        assertEquals(Boolean.TRUE, eval("fn:!isVoid(fn:evalXPath(\"/Order/@Status\"))"));
        assertEquals(Boolean.TRUE, eval("fn:!isTrue(\"yes\")"));
    }

    @Test
    public void malformedExpressionsAreRejected() {
        // Each string must make eval throw a RuntimeException; a string that is accepted fails the
        // test with its own text in the message.
        String[] bad = {
            "", // no function
            "fn:equals(\"1\",\"1\") trailing", // text after the last brace
            "fn:noSuchFunction(\"1\")", // unknown function
            "fn:!intSum(/Order/Line/@Qty)", // only Boolean functions can be negated
        };
        for (int i = 0; i < bad.length; i++) {
            try {
                eval(bad[i]);
                fail("accepted: " + bad[i]);
            }
            catch (RuntimeException e) {
                // expected
            }
        }
        try {
            // A Condition with neither a Group nor an Expression child is rejected while the rule
            // is built, with a message naming both.
            rule("<Rule id=\"X\"><If><Condition name=\"empty\"/></If></Rule>");
            fail("condition without Group or Expression accepted");
        }
        catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("Group or Expression"));
        }
    }

    /** Rule data with a doctype is not read, as text that is not XML is not. */
    @Test
    public void textWithADoctypeIsNotParsed() {
        // createFromString returns null for text with a doctype, while the plain order parses
        // normally.
        assertNull(GreexXmlUtils.createFromString("<!DOCTYPE Order [<!ENTITY s \"1100\">]><Order Status=\"&s;\"/>"));
        assertEquals("1100", GreexXmlUtils.createFromString(ORDER).getDocumentElement().getAttribute("Status"));
    }

    @Test
    public void expressionMustReturnBoolean() {
        // The only expression yields a sum rather than a Boolean; building the rule succeeds, and
        // the error surfaces on evaluation with a message that mentions Boolean.
        GreexRule r = rule("<Rule id=\"N\"><If><Condition name=\"c\"><Expression>fn:intSum(/Order/Line/@Qty)</Expression>"
                + "</Condition></If><Then><Output value=\"x\"/></Then></Rule>");
        try {
            r.evaluate(context(ORDER));
            fail();
        }
        catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("Boolean"));
        }
    }
}
