/*
 * A stack of named facts with optional chaining to a parent set: each addFact or pushPartition
 * pushes an entry stamped with an ever-increasing state id, and popPartition unwinds everything
 * back to a matching partition marker. Lookups by name go through FilteredFactIterator over this
 * stack and the parent, while iterator() walks this stack and then the parent's. getStateId
 * exposes the id of the current top entry, so callers can tell whether the set changed between two
 * points.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.obbenor.woodstock.util.CopyableIterator;
import com.obbenor.woodstock.util.PLTIteratorUtil;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class FactSetImpl implements FactSet, IFactSet<Fact> {
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(FactSetImpl.class);

	public static final String PARTITION = "PARTITION";
	public static final String BREAK_PARTITION = "BREAK_PARTITION";

	/**
	 * Shared set that resolves every name to null and iterates over nothing.
	 */
	public static IFactSet<IFact> EMPTY_FACTSET = new IFactSet<IFact>() {

		public String resolveFactValue(String factName) {
			return null;
		}

		public Iterator<IFact> iterator() {
			List<IFact> lst = Collections.emptyList();
			return lst.iterator();
		}
	};

	public FactSetImpl() {
	}

	public FactSetImpl(FactSet parentFactSet) {
		this.parentFactSet = parentFactSet;
	}

	private final FactStack<FactImpl> factList = new FactStack<FactImpl>();
	/**
	 * Counter behind the state ids; it only grows, so the first entry gets 1 and a popped id is
	 * not handed out again.
	 */
	private int maxStateId = 0;
	private FactSet parentFactSet = null;

	void setParent(FactSet set) {
		parentFactSet = set;
	}

	public void addFact(final String name, String value) {
		// Pre-increment makes each new entry's id one higher than any issued before.
		factList.push(new FactImpl(name, value, ++maxStateId));
	}

	public Iterable<Fact> getFactValue(final String... name) {
		return new Iterable<Fact>() {

			public Iterator<Fact> iterator() {
				// A new filtering iterator is built on each iterator() call, so the result
				// reflects the stack at iteration time, not when getFactValue was called.
				return new FilteredFactIterator(factList, parentFactSet, name);
			}
		};
	}

	public void pushPartition(String key) {
		factList.push(new FactImpl(PARTITION, key, ++maxStateId));
	}

	public void pushPartition(String key, boolean isBreakingPartition) {
		// A breaking partition differs only in its marker name; popPartition unwinds either kind
		// the same way.
		if (isBreakingPartition)
			factList.push(new FactImpl(BREAK_PARTITION, key, ++maxStateId));
		else
			pushPartition(key);
	}

	/**
	 * Pops facts off the stack until the matching partition is removed.
	 * 
	 * @param key the partition key to pop
	 */
	public void popPartition(String key) {
		boolean found = false;
		// Pops until the first marker of either kind carrying this key, discarding all facts and
		// nested partitions above it; if the stack runs out first, it ends up empty and the
		// exception is logged and thrown.
		if (!factList.isEmpty()) {
			do {
				Fact f = factList.pop();
				if ((PARTITION == f.getName() || BREAK_PARTITION == f.getName())
						&& key.equals(f.getValue())) {
					found = true;
					break;
				}
			} while (!found && !factList.isEmpty());
		}
		if (!found) {
			IllegalArgumentException ex = new IllegalArgumentException(
					"Partition " + key + " not found");
			cat.error(ex);
			throw ex;
		}
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append("FACTSET {\n");
		for (Fact f : factList) {
			if (PARTITION == f.getName())
				buff.append("  ").append(f).append("\n");
			else if (BREAK_PARTITION == f.getName())
				buff.append("  ").append(f).append(" --- BREAK\n");
			else
				buff.append("    ").append(f).append("\n");
		}
		buff.append("}");
		return buff.toString();
	}

	public int getStateId() {
		// Example: add fact (id 1), push partition (2), add fact (3) gives 3; popping that
		// partition leaves the fact with id 1 on top, so this returns 1.
		if (factList.isEmpty())
			return 0;
		return factList.peek().getId();
	}

	public void copyFrom(FactSetImpl oth) {
		factList.addAll(oth.factList);
	}

	public CopyableIterator<Fact> iterator() {
		if (parentFactSet == null)
			return cast(factList.iterator(true));

		// With a parent, this set's own entries come first, followed by the parent's.
		return PLTIteratorUtil.linkIterators(
				factList.iterator(true),
				parentFactSet.iterator());
	}
	
	@SuppressWarnings("unchecked")
	private final CopyableIterator<Fact> cast(CopyableIterator<FactImpl> obj) {
		return (CopyableIterator) obj;
	}

	public String resolveFactValue(String factName) {
		Iterator<Fact> i = getFactValue(factName).iterator();
		// Returns the value of the first fact the filtered iterator yields for the name, or null
		// if none.
		return i.hasNext() ? i.next().getValue() : null;
	}

}
