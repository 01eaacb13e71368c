package com.pelmevel.tools.xsdgen.model;

/**
 * A parent-to-child link of the structure with its occurrence: 1 exactly one, 2 zero or one,
 * 3 zero or more, 4 one or more (the DTD suffixes none, ?, * and +).
 */
public class RelationModel {
	public static final int ONE = 1;
	public static final int ZERO_OR_ONE = 2;
	public static final int ZERO_OR_MORE = 3;
	public static final int ONE_OR_MORE = 4;

	/**
	 * Slot 0 is null so that a relation type indexes its own name directly, and the lookup below
	 * starts at 1 to skip it.
	 */
	private static final String[] OCCURRENCES = { null, "One", "ZeroOrOne", "ZeroOrMore", "OneOrMore" };

	private final EntityModel toEntity;
	private int relationType;

	public RelationModel(EntityModel toEntity, int relationType) {
		this.toEntity = toEntity;
		this.relationType = relationType;
	}

	public EntityModel getToEntity() {
		return toEntity;
	}

	public int getRelationType() {
		return relationType;
	}

	void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	/**
	 * The yfc:DTDOccurrence value of this relation.
	 */
	public String getDTDOccurrence() {
		// Type 0 gives null, and any type outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return OCCURRENCES[relationType];
	}

	/**
	 * The relation type of a yfc:DTDOccurrence value; 0 when unknown.
	 */
	static int getRelationType(String occurrence) {
		// The match ignores case, and a null occurrence matches nothing, so it gives 0.
		for (int i = 1; i < OCCURRENCES.length; i++) {
			if (OCCURRENCES[i].equalsIgnoreCase(occurrence))
				return i;
		}
		return 0;
	}

	/**
	 * The weakest occurrence that allows both: optional if either is, repeating if either is.
	 * For example 1 and 2 give 2, 2 and 4 give 3.
	 */
	public static int mergeTypes(int type1, int type2) {
		boolean optional = isOptional(type1) || isOptional(type2);
		boolean many = isMany(type1) || isMany(type2);
		if (many)
			return optional ? ZERO_OR_MORE : ONE_OR_MORE;
		return optional ? ZERO_OR_ONE : ONE;
	}

	private static boolean isOptional(int type) {
		return type == ZERO_OR_ONE || type == ZERO_OR_MORE;
	}

	private static boolean isMany(int type) {
		return type == ZERO_OR_MORE || type == ONE_OR_MORE;
	}
}
