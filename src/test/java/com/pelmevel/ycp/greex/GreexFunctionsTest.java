/*
 * Exercises the built-in functions by wrapping each expression in a one-condition rule, parsing it
 * and evaluating the condition's root function directly, without running the rule's If or Then.
 * Most cases read the LINES order, and one test first attaches a MessageHelper and rule id so
 * aggregates can record the per-line message of the value they pick. The checks cover integer and
 * double aggregates, list union and intersection, numeric and text comparisons, timestamp
 * comparison and day arithmetic.
 */
package com.pelmevel.ycp.greex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmevel.ycp.greex.model.Condition;
import com.pelmevel.ycp.greex.model.Expression;
import com.pelmevel.ycp.greex.model.GreexRule;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The built-in functions, called from expressions as a rule calls them.
 */
public class GreexFunctionsTest {

    /**
     * There are three lines with quantities 2, 1 and 1. Only two lines have prices, because the
     * third has an empty Price. Carrier lists use mixed spacing, and each Message child holds
     * per-line text under the same attribute names.
     */
    static final String LINES = "<Order Carrier=\"FedEx\" OrderDate=\"2026-01-30T10:00:00\" ShipDate=\"2026-01-30T10:00:00\">"
            + "<Line Qty=\"2\" Price=\"10.5\" Carriers=\"UPS, FEDEX\"><Message Qty=\"two\" Price=\"dear\"/></Line>"
            + "<Line Qty=\"1\" Price=\"4.25\" Carriers=\"FEDEX,DHL,UPS\"><Message Qty=\"one\" Price=\"cheap\"/></Line>"
            + "<Line Qty=\"1\" Price=\"\" Carriers=\"FEDEX,UPS\"><Message Qty=\"also one\"/></Line>"
            + "</Order>";

    /**
     * Takes the first condition of the parsed rule and evaluates its expression's root function
     * against the given context.
     */
    static Object eval(GreexContext ctx, String expression) {
        GreexRule r = GreexRuleTest.rule("<Rule id=\"F\"><If><Condition name=\"c\"><Expression>" + expression
                + "</Expression></Condition></If></Rule>");
        Condition c = (Condition) r.getConditions().get(0);
        return ((Expression) c.getRootNode()).getExpressionDef().getRootFunction().evaluate(ctx);
    }

    /**
     * Each call gets a fresh context with no message helper, so no messages are recorded.
     */
    static Object eval(String expression) {
        return eval(GreexRuleTest.context(LINES), expression);
    }

    @Test
    public void aggregatesListsAndMessages() {
        GreexContext ctx = GreexRuleTest.context(LINES);
        MessageHelper messages = new MessageHelper();
        ctx.setMessageHelper(messages);
        ctx.setRuleId("R1");
        // The sum is 2 + 1 + 1 = 4.
        assertEquals(Integer.valueOf(4), eval(ctx, "fn:intSum(/Order/Line/@Qty)"));
        assertEquals(Integer.valueOf(1), eval(ctx, "fn:intMin(/Order/Line/@Qty)"));
        // the first line holding the minimum gives the message
        assertEquals("one", messages.getCurrentMessageForReturnName("Qty"));
        // 10.5 comes from the first line, so the recorded Price message is that line's text, dear.
        assertEquals(Double.valueOf(10.5), eval(ctx, "fn:doubleMax(/Order/Line/@Price)"));
        assertEquals("dear", messages.getCurrentMessageForReturnName("Price"));
        // The empty price is skipped, so the minimum is 4.25 rather than 0 and the sum is 10.5 +
        // 4.25 = 14.75.
        assertEquals(Double.valueOf(4.25), eval(ctx, "fn:doubleMin(/Order/Line/@Price)"));
        assertEquals(Double.valueOf(14.75), eval(ctx, "fn:doubleSum(/Order/Line/@Price)"));
        assertEquals(Integer.valueOf(2), eval(ctx, "fn:intMax(/Order/Line/@Qty)"));
        // Line[1] is the first line, so the result is 2 + 4 = 6.
        assertEquals(Integer.valueOf(6), eval(ctx, "fn:intAdd(/Order/Line[1]/@Qty,\"4\")"));
        // Entries are trimmed, de-duplicated and sorted, then joined with the delimiter followed
        // by a space. Only the two carriers present on all three lines survive the intersection.
        assertEquals("DHL, FEDEX, UPS", eval(ctx, "fn:listUnion(/Order/Line/@Carriers)"));
        assertEquals("FEDEX, UPS", eval(ctx, "fn:listIntersection(/Order/Line/@Carriers)"));
        // An attribute absent from every line gives null, not zero.
        assertNull(eval(ctx, "fn:intMin(/Order/Line/@Missing)"));
        assertEquals(Boolean.TRUE, eval(ctx, "fn:stringBegins(fn:evalXPath(\"/Order/@OrderDate\"),\"2026-01\")"));
        assertEquals(Boolean.TRUE, eval(ctx, "fn:equalsIgnoreCase(\"fedex\",fn:evalXPath(\"/Order/@Carrier\"))"));
        // with false the text itself is the value
        assertEquals("/Order/@Carrier", eval(ctx, "fn:evalXPath(\"/Order/@Carrier\",false)"));
    }

    @Test
    public void listUnionSplitsOnTheContextDelimiter() {
        GreexContext ctx = GreexRuleTest.context("<Order><Line Carriers=\"UPS;FEDEX\"/><Line Carriers=\"FEDEX;DHL\"/></Order>");
        ctx.setListDelimiter(";");
        // The output joins entries with the context delimiter plus a space, as with the default.
        assertEquals("DHL; FEDEX; UPS", eval(ctx, "fn:listUnion(/Order/Line/@Carriers)"));
    }

    @Test
    public void numericComparisons() {
        // "3.9" is truncated to 3 before comparing
        assertEquals(Boolean.FALSE, eval("fn:intGreater(\"3.9\",\"3\")"));
        // After truncation 3 >= 3 holds, while 3 > 3 did not.
        assertEquals(Boolean.TRUE, eval("fn:intGreaterOrEqual(\"3.9\",\"3\")"));
        // The sum is 4, which is greater than 3.
        assertEquals(Boolean.TRUE, eval("fn:intGreater(fn:intSum(/Order/Line/@Qty),\"3\")"));
        assertEquals(Boolean.TRUE, eval("fn:doubleLesserOrEqual(\"4.25\",fn:doubleMin(/Order/Line/@Price))"));
        // The minimum price is 4.25, so 4.26 <= 4.25 is false.
        assertEquals(Boolean.FALSE, eval("fn:doubleLesserOrEqual(\"4.26\",fn:doubleMin(/Order/Line/@Price))"));
        // a number equals the same value written as text
        assertEquals(Boolean.TRUE, eval("fn:equals(fn:intSum(/Order/Line/@Qty),\"4.0\")"));
        // Text that is not a number does not equal the sum.
        assertEquals(Boolean.FALSE, eval("fn:equals(fn:intSum(/Order/Line/@Qty),\"four\")"));
    }

    @Test
    public void timestampComparisons() throws Exception {
        // The two timestamps are equal, so only the or-equal comparison is true.
        assertEquals(Boolean.FALSE, eval("fn:timestampGreater(fn:evalXPath(\"/Order/@ShipDate\"),fn:evalXPath(\"/Order/@OrderDate\"))"));
        assertEquals(Boolean.TRUE, eval("fn:timestampGreaterOrEqual(fn:evalXPath(\"/Order/@ShipDate\"),fn:evalXPath(\"/Order/@OrderDate\"))"));
        // A bare date can be compared with a full timestamp.
        assertEquals(Boolean.TRUE, eval("fn:timestampGreater(fn:evalXPath(\"/Order/@OrderDate\"),\"2026-01-29\")"));
        Date added = (Date) eval("fn:timestampAdd(fn:evalXPath(\"/Order/@OrderDate\"),\"3\")");
        // The added value counts days: 30 January plus 3 days crosses the 31-day month end to 2
        // February, and the time of day is kept.
        assertEquals("2026-02-02T10:00:00", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(added));
        // Minus one day gives 29 January at 10:00, which is still later than the bare date.
        assertEquals(Boolean.TRUE, eval("fn:timestampGreater(fn:timestampAdd(fn:evalXPath(\"/Order/@OrderDate\"),\"-1\"),\"2026-01-29\")"));
        try {
            // A day-first date is not read as a timestamp and fails with a RuntimeException.
            eval("fn:timestampGreater(\"30/01/2026\",\"2026-01-29\")");
            org.junit.Assert.fail("unreadable timestamp accepted");
        }
        catch (RuntimeException e) {
            // expected
        }
    }
}
