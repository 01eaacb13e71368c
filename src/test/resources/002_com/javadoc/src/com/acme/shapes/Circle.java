package com.acme.shapes;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A round shape given by its radius.
 */
public class Circle implements Shape, Serializable {

	/** How many sides a circle has. */
	public static final int SIDES = 0;

	/** The radius. */
	protected final double radius;

	/**
	 * Makes a circle.
	 *
	 * @param radius the radius, not negative
	 * @throws IllegalArgumentException if the radius is negative
	 */
	public Circle(double radius) throws IllegalArgumentException {
		// Zero passes, making a point of area 0; NaN passes too, since NaN < 0 is false.
		if (radius < 0) {
			throw new IllegalArgumentException("radius");
		}
		this.radius = radius;
	}

	public double area() {
		// Radius 2 gives π × 4 ≈ 12.566 square units.
		return Math.PI * radius * radius;
	}

	public List<Shape> parts(String type) {
		// The type is ignored; the list is always empty and cannot be modified.
		return Collections.emptyList();
	}

	/**
	 * The point in the middle of a circle.
	 */
	public static class Center {
		/** Distance from the left edge. */
		public int x;
	}
}
