package com.pelmevel.ycp.solver;

/**
 * Raised by the solver manager when an assignment or a propagation leaves a variable with no
 * consistent value; the search catches it and marks the tree node invalid.
 */
public class YCPSlvFailedException extends RuntimeException {

    /**
     * Unchecked, so it passes up through propagation code without throws clauses.
     */
    public YCPSlvFailedException(String s) {
        super(s);
    }
}
