package com.obbenor.woodstock.util.frame.colony;

/**
 * The facts of a call, the latest value of a name winning.
 */
public interface FactSet {

	String resolveFactValue(String name);
}
