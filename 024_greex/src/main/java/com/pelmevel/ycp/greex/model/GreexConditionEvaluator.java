package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;

import java.util.List;

/**
 * Evaluates a condition tree: an Expression by its root function, which must return a Boolean,
 * and a Group by AND or OR over its children, stopping at the first child that decides it. Each
 * node's result is remembered in the context until its visited nodes are reset.
 */
public class GreexConditionEvaluator {

    public boolean evaluate(Condition condition, GreexContext ctx) {
        boolean result = evaluateNode(condition.getRootNode(), ctx);
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(1, "condition " + condition.getName() + " = " + result));
        return result;
    }

    private boolean evaluateNode(TreeNode node, GreexContext ctx) {
        // A cached result skips evaluation entirely. Evaluating another decision table row without
        // a reset returns the earlier row's result.
        Boolean visited = ctx.getVisitedNodeResult(node);
        if (visited != null)
            return visited.booleanValue();
        boolean result;
        if (node instanceof Group) {
            Group group = (Group) node;
            List children = group.getChildren();
            // AND starts true and OR starts false. The first child whose result equals isOr
            // decides the group, and later children are not evaluated. For example, OR over
            // (false, true, x) never evaluates x.
            result = !group.isOr();
            for (int i = 0; i < children.size(); i++) {
                if (evaluateNode((TreeNode) children.get(i), ctx) == group.isOr()) {
                    result = group.isOr();
                    break;
                }
            }
        }
        else {
            Function fn = ((Expression) node).getExpressionDef().getRootFunction();
            Object value = fn.evaluate(ctx);
            // null fails this test too, so a function returning null throws.
            if (!(value instanceof Boolean))
                throw new RuntimeException("Expression does not return a Boolean: " + fn.getPackedDef());
            result = ((Boolean) value).booleanValue();
        }
        // The result is cached only after success, so a node that threw is evaluated again next
        // time.
        ctx.addVisitedNode(node, Boolean.valueOf(result));
        return result;
    }
}
