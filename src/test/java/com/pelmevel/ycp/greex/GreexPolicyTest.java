/*
 * Assembles rules into policies and policy lists, attaches conflict resolvers, and runs them
 * through the evaluators handed out by the two factory singletons. rule() builds a rule whose Then
 * clause emits the given output, escaped into an attribute. The first() resolver picks the first
 * ReturnOutput collected under a namespace of the context. The tests check rule-based resolution,
 * priority ordering across policies and rules, empty results, and the registry's duplicate and
 * unimplemented cases.
 */
package com.pelmevel.ycp.greex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.policy.DefaultPolicyEvaluator;
import com.pelmevel.ycp.greex.policy.GreexConflictResolver;
import com.pelmevel.ycp.greex.policy.GreexPolicy;
import com.pelmevel.ycp.greex.policy.GreexPolicyEvaluator;
import com.pelmevel.ycp.greex.policy.GreexPolicyList;
import com.pelmevel.ycp.greex.policy.GreexRuleConflictResolver;
import com.pelmevel.ycp.greex.policy.PolicyEvaluatorFactory;
import com.pelmevel.ycp.greex.policy.PolicyListEvaluatorFactory;
import com.pelmevel.ycp.greex.policy.PrioritizedPolicyEvaluator;
import com.pelmevel.ycp.greex.policy.ThreadedPolicyEvaluator;

import java.util.ArrayList;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Policies: several rules, a conflict resolver and the evaluator registry.
 */
public class GreexPolicyTest {

    /**
     * The quantities are 2 and 5, so they sum to 7, and the minimum, 2, carries the message two.
     */
    static final String DATA = "<Order Status=\"1100\"><Line Qty=\"2\"><Message Qty=\"two\"/></Line>"
            + "<Line Qty=\"5\"><Message Qty=\"five\"/></Line></Order>";

    /**
     * Quotes and less-than signs are escaped so XML output can sit inside the value attribute. For
     * example, <R A="1"/> becomes &lt;R A=&quot;1&quot;/>, and a bare > is legal in an attribute.
     */
    static GreexRule rule(String id, int priority, String expression, String output) {
        return GreexRuleTest.rule("<Rule id=\"" + id + "\" priority=\"" + priority + "\" returnType=\"Xml\"><If>"
                + "<Condition name=\"c\"><Expression>" + expression + "</Expression></Condition></If>"
                + "<Then><Output value=\"" + output.replace("\"", "&quot;").replace("<", "&lt;") + "\"/></Then></Rule>");
    }

    /** Resolver returning the first collected result of the namespace. */
    static GreexConflictResolver first(final String namespace) {
        // Returns null when the namespace is absent from the context. The list variant ignores the
        // list and reads the same namespace.
        return new GreexConflictResolver() {
            public Element resolve(GreexPolicy policy, GreexContext ctx) {
                Element data = (Element) ctx.getNamespaces().get(namespace);
                return data == null ? null : GreexXmlUtils.getChild(data, "ReturnOutput");
            }

            public Element resolve(GreexPolicyList policyList, GreexContext ctx) {
                return resolve((GreexPolicy) null, ctx);
            }
        };
    }

    @Test
    public void defaultEvaluatorResolvesWithARule() {
        GreexPolicy policy = new GreexPolicy("P1", null, new ArrayList());
        // R1 holds because the status is 1100. R2 fails because 2 + 5 = 7, which is not greater
        // than 7, so the policy collects a single output.
        policy.addRule(rule("R1", 1, "fn:equals(fn:evalXPath(\"/Order/@Status\"),\"1100\")", "A"));
        policy.addRule(rule("R2", 2, "fn:intGreater(fn:intSum(/Order/Line/@Qty),\"7\")", "B"));
        // the resolver rule reads what the policy's rules returned
        policy.setConflictResolver(new GreexRuleConflictResolver(rule("RC", 1,
                "fn:isVoid(fn:evalXPath(\"Policy:/Policy/Output[2]/@output\"))", "first only")));
        // The factory's default evaluator is the DefaultPolicyEvaluator, as evaluatorRegistry
        // asserts.
        GreexPolicyEvaluator evaluator = PolicyEvaluatorFactory.getInstance().getEvaluator();
        Element result = evaluator.evaluate(policy, GreexRuleTest.context(DATA));
        assertEquals("first only", result.getAttribute("output"));
    }

    @Test
    public void prioritizedListKeepsTheBestPriorityWithItsMessage() {
        String minQty = "fn:intGreater(fn:intMin(/Order/Line/@Qty),\"0\")";
        // rules are listed worst first; the evaluator sorts them
        GreexPolicy carriers = new GreexPolicy(2);
        carriers.setPolicyId("carriers");
        carriers.addRule(rule("slow", 9, "fn:isTrue(\"true\")", "<R Carrier=\"POST\" Qty=\"9\"/>"));
        carriers.addRule(rule("fast", 1, "fn:isTrue(\"true\")", "<R Carrier=\"UPS\" Qty=\"7\"/>"));
        carriers.setConflictResolver(first("Policy"));
        // Each policy evaluates against its own context set here, not the list's context.
        carriers.setGreexContext(GreexRuleTest.context(DATA));
        GreexPolicy quantities = new GreexPolicy(1);
        quantities.setPolicyId("quantities");
        quantities.addRule(rule("min", 1, minQty, "<R Qty=\"2\"/>"));
        quantities.setConflictResolver(first("Policy"));
        quantities.setGreexContext(GreexRuleTest.context(DATA));

        GreexPolicyList list = new GreexPolicyList();
        list.setPolicyListId("L1");
        list.addPolicy(carriers);
        list.addPolicy(quantities);
        // Runs once after every policy has been evaluated and builds the final element from the
        // namespace holding each policy's ReturnOutput.
        list.setConflictResolver(new GreexConflictResolver() {
            public Element resolve(GreexPolicy policy, GreexContext ctx) {
                return null;
            }

            public Element resolve(GreexPolicyList policyList, GreexContext ctx) {
                // merges what the policies returned
                Element all = (Element) ctx.getNamespaces().get("PolicyList");
                Element merged = GreexXmlUtils.createDocument("ReturnOutput").getDocumentElement();
                // The cast assumes every following sibling is an element.
                for (Element e = GreexXmlUtils.getChild(all, "ReturnOutput"); e != null;
                        e = (Element) e.getNextSibling()) {
                    GreexXmlUtils.setAttributes(e, merged);
                }
                return merged;
            }
        });
        Element result = PolicyListEvaluatorFactory.getInstance().getEvaluator().evaluate(list, new GreexContext("L"));
        // The list is reordered by the constructor number, lower first, so quantities with 1 comes
        // ahead of carriers with 2.
        assertSame(quantities, list.getPolicies().get(0));
        assertEquals("UPS", result.getAttribute("Carrier"));
        // "slow" loses both names to "fast", and "fast" loses Qty to the better policy
        assertEquals("2", result.getAttribute("Qty"));

        // a returned name gets the message its rule's function recorded
        Element single = new PrioritizedPolicyEvaluator().evaluate(quantities, GreexRuleTest.context(DATA));
        assertEquals("2", single.getAttribute("Qty"));
        assertEquals("two", GreexXmlUtils.getChild(single, "Message").getAttribute("Qty"));

        // nothing returned gives an empty ReturnOutput
        GreexPolicy none = new GreexPolicy(1);
        none.setConflictResolver(first("Policy"));
        // The negated function is never true, so no rule contributes output.
        none.addRule(rule("never", 1, "fn:!isTrue(\"true\")", "<R A=\"1\"/>"));
        Element empty = new PrioritizedPolicyEvaluator().evaluate(none, GreexRuleTest.context(DATA));
        assertEquals("ReturnOutput", empty.getNodeName());
        assertEquals(0, empty.getAttributes().getLength());
        // An empty list whose resolver finds no namespace still produces a ReturnOutput root.
        GreexPolicyList emptyList = new GreexPolicyList("L2", first("Nothing"), new ArrayList());
        assertEquals("ReturnOutput", new PrioritizedPolicyEvaluator().evaluate(emptyList, new GreexContext("L2")).getNodeName());
    }

    @Test
    public void evaluatorRegistry() {
        PolicyEvaluatorFactory factory = PolicyEvaluatorFactory.getInstance();
        assertTrue(factory.getEvaluator() instanceof DefaultPolicyEvaluator);
        // An unknown id gives null rather than an exception.
        assertNull(factory.getEvaluator("unknown"));
        try {
            factory.registerEvaluator(DefaultPolicyEvaluator.ID, new DefaultPolicyEvaluator());
            fail("an id was registered twice");
        }
        catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("already registered"));
        }
        try {
            // The threaded evaluator is registered, but evaluating with it throws.
            factory.getEvaluator(ThreadedPolicyEvaluator.ID).evaluate(new GreexPolicy(), new GreexContext("T"));
            fail();
        }
        catch (RuntimeException e) {
            assertEquals("Not yet implemented", e.getMessage());
        }
        PolicyListEvaluatorFactory listFactory = PolicyListEvaluatorFactory.getInstance();
        assertTrue(listFactory.getEvaluator() instanceof PrioritizedPolicyEvaluator);
        // This registration stays in the singleton for the rest of the JVM, so registering the id
        // a second time would fail as it did above.
        listFactory.registerEvaluator("test.greex.list", new PrioritizedPolicyEvaluator());
        assertTrue(listFactory.isRegisteredEvaluator("test.greex.list"));
    }
}
