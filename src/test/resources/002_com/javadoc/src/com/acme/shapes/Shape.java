package com.acme.shapes;

import java.util.List;

/**
 * A figure on the drawing board.
 * Each shape knows its {@link #area() area}.
 *
 * @since 1.0
 */
public interface Shape {

	/** The unit all sizes are given in. */
	String UNIT = "cm";

	/**
	 * The area of the shape.
	 *
	 * @return the area in square units
	 */
	double area();

	/**
	 * The shapes this one is made of.
	 *
	 * @param type the kind of the parts
	 * @return the parts, empty for a simple shape
	 */
	List<Shape> parts(String type);
}
