/*
 * Exercises the depth-first solver on two variables with domain [0,4] and constraints written
 * here. Sum keeps x + y at a target by narrowing bounds whenever a domain changes. Different fails
 * a node once both values are bound and equal. TwoVariables records each solution as text and
 * tells the manager whether to go on. The tests check the solutions found, the counts of choices
 * and failures, the failed node in the tree, and that the domains are restored after solve. A last
 * test covers PLTKeyedDigraph ordering dependencies first and refusing a cycle.
 */
package com.pelmevel.ycp.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class YCPSolverTest {

	/** x + y == sum, propagated on the bounds whenever a domain changes. */
	static class Sum extends YCPSlvConstraint {
		final YCPSlvDoubleVariable x, y;
		final double sum;

		Sum(YCPSlvProblem p, YCPSlvDoubleVariable x, YCPSlvDoubleVariable y, double sum) {
			super(p);
			this.x = x;
			this.y = y;
			this.sum = sum;
			// Registers on domain changes of both variables, so narrowing either one runs
			// propogateConstraint again.
			x.getWhenDomainConstraint().add(this);
			y.getWhenDomainConstraint().add(this);
		}

		protected void propogateConstraint() {
			// Each bound is narrowed from the other variable's bounds, y first and then x from y's
			// new bounds. Example: sum 5 with both in [0,4] gives y the range max(0, 5-4)=1 to
			// min(4, 5-0)=4, then x the same [1,4].
			y.setRange(Math.max(y.getMinValue(), sum - x.getMaxValue()), Math.min(y.getMaxValue(), sum - x.getMinValue()));
			x.setRange(Math.max(x.getMinValue(), sum - y.getMaxValue()), Math.min(x.getMaxValue(), sum - y.getMinValue()));
		}
	}

	/** x != y, checked once both hold a value. */
	static class Different extends YCPSlvConstraint {
		final YCPSlvDoubleVariable x, y;

		Different(YCPSlvProblem p, YCPSlvDoubleVariable x, YCPSlvDoubleVariable y) {
			super(p);
			this.x = x;
			this.y = y;
			// Registers on value events only, so the check runs when a variable is bound rather
			// than on every narrowing.
			x.getWhenValueConstraint().add(this);
			y.getWhenValueConstraint().add(this);
		}

		protected void propogateConstraint() {
			// Nothing is checked while either variable is unbound; equal bound values fail the
			// node with the code Same.
			if (x.isBound() && y.isBound() && x.getValue() == y.getValue())
				x.getManager().fail("Same", "both are " + x.getValue());
		}
	}

	static class TwoVariables extends YCPSlvProblem {
		/**
		 * Both variables belong to this problem, and the constructor gives both the domain [0,4].
		 */
		final YCPSlvDoubleVariable x = new YCPSlvDoubleVariable(this);
		final YCPSlvDoubleVariable y = new YCPSlvDoubleVariable(this);
		final List<String> solutions = new ArrayList<String>();
		boolean lookForMore = true;

		TwoVariables(YCPSlvManager m) {
			super(m);
			x.setInitialRange(0, 4);
			y.setInitialRange(0, 4);
		}

		/**
		 * The manager calls this on each solution; returning false ends the search, as the second
		 * test uses.
		 */
		public boolean informOfSolution() {
			solutions.add(x.getValue() + "+" + y.getValue());
			return lookForMore;
		}
	}

	@Test
	public void depthFirstSearchFindsSolutionsAndUndoesItsChoices() {
		YCPSlvManagerDF m = new YCPSlvManagerDF();
		TwoVariables p = new TwoVariables(m);
		new Sum(p, p.x, p.y, 5);
		new Different(p, p.x, p.y);

		m.solve(p);

		// the first propagation narrows x to [1,4]; the search tries 4, 3 and 2 downward; the last
		// value, 1, binds x when 2 is taken away and gets no node of its own
		assertEquals(Arrays.asList("4.0+1.0", "3.0+2.0", "2.0+3.0"), p.solutions);
		// Three choices are counted, one per node tried for x.
		assertEquals(3, m.getCountOfChoicesMade());
		// every choice is undone: the domains are those of the first propagation again
		assertEquals(1.0, p.x.getMinValue(), 0);
		assertEquals(4.0, p.x.getMaxValue(), 0);
		assertEquals(1.0, p.y.getMinValue(), 0);
		assertEquals(4.0, p.y.getMaxValue(), 0);
		assertTrue(!m.isSolving());
	}

	@Test
	public void searchStopsWhenTheProblemWantsNoMoreSolutions() {
		YCPSlvManagerDF m = new YCPSlvManagerDF();
		TwoVariables p = new TwoVariables(m);
		p.lookForMore = false;
		new Sum(p, p.x, p.y, 5);
		new Different(p, p.x, p.y);

		m.solve(p);

		// Only the first solution, x = 4, is recorded before the search ends.
		assertEquals(Arrays.asList("4.0+1.0"), p.solutions);
		assertEquals(1, m.getCountOfChoicesMade());
		// the choice is undone all the same
		assertEquals(1.0, p.x.getMinValue(), 0);
		assertEquals(4.0, p.x.getMaxValue(), 0);
	}

	@Test
	public void failedPropagationMarksTheNodeAndIsRolledBack() {
		YCPSlvManagerDF m = new YCPSlvManagerDF();
		TwoVariables p = new TwoVariables(m);
		// With sum 4 the first propagation leaves both variables at [0,4]; x = 4, 3 and 2 give y =
		// 0, 1 and 2, and only x = 2 clashes.
		new Sum(p, p.x, p.y, 4);
		new Different(p, p.x, p.y);

		m.solve(p);

		// x = 2 gives y = 2: that node fails and is undone, then x = 1 is tried
		assertEquals(Arrays.asList("4.0+0.0", "3.0+1.0", "1.0+3.0"), p.solutions);
		assertEquals(1, m.getCountOfFailures());
		assertEquals("Same", m.getCurrentFailCode());
		// The root's third child is the node for x = 2, still in the tree and marked invalid after
		// its failure.
		YCPSlvTreeNode failed = (YCPSlvTreeNode) m.getRoot().getChildren().get(2);
		assertTrue(!failed.isValidNode());
		assertEquals(2.0, failed.getAssignment());
		// After the rollback y is back to its full [0,4].
		assertEquals(0.0, p.y.getMinValue(), 0);
		assertEquals(4.0, p.y.getMaxValue(), 0);
	}

	@Test
	public void narrowingOutsideTheDomainFails() {
		YCPSlvManagerDF m = new YCPSlvManagerDF();
		TwoVariables p = new TwoVariables(m);
		try {
			// A minimum of 5 above the current maximum of 4 throws at once, outside any search.
			p.x.setMinValue(5);
			fail();
		} catch (YCPSlvFailedException e) {
			assertEquals("The new value is greater than the current maximum value.", e.getMessage());
		}
		// a problem with no solution: the first propagation fails, and so does every choice
		new Sum(p, p.x, p.y, 9);
		// With both variables at most 4, x + y can reach only 8, never 9.
		m.solve(p);
		assertTrue(p.solutions.isEmpty());
		assertEquals(1 + 1 + 4, m.getCountOfFailures()); // the narrowing above, the first propagation, x = 4..1
		assertEquals(4, m.getRoot().getChildren().size());
	}

	@Test
	public void keyedDigraphGivesDependenciesFirstAndRejectsCycles() {
		// A key can hold several values; the second lib value is added under the same key, beside
		// the first.
		PLTKeyedDigraph<String, String> g = new PLTKeyedDigraph<String, String>();
		g.addNode("app", "app.jar");
		g.addNode("lib", "lib.jar");
		g.addNode("lib", "lib-extra.jar");
		g.addNode("base", "base.jar");
		g.addDependency("app", "lib");
		g.addDependency("lib", "base");
		g.addDependency("app", "base");

		// Dependencies come first, base before lib before app, and lib's two values in the order
		// they were added.
		assertEquals(Arrays.asList("base.jar", "lib.jar", "lib-extra.jar", "app.jar"), g.getValues());
		// Asked for lib with true, the result holds base.jar first, then lib's two values with the
		// later one first.
		assertEquals(Arrays.asList("base.jar", "lib-extra.jar", "lib.jar"), g.getValuesFromKey("lib", true));
		// An unknown key gives null, not an empty list.
		assertNull(g.getValuesFromKey("none", false));
		try {
			// app already depends on base, so making base depend on app would close a cycle, and
			// the call throws.
			g.addDependency("base", "app");
			fail();
		} catch (YFCException e) {
			assertEquals("Circular Dependency Detected when adding 3->1 (base->app)", e.getLastErrorCode());
		}
	}
}
