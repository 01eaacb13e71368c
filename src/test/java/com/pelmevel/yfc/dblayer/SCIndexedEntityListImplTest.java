package com.pelmevel.yfc.dblayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelmevel.shared.dbclasses.Plt_User_Ui_StateBase;
import com.pelmevel.shared.dbi.Plt_User_Ui_State;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collections;

import org.junit.Test;

/**
 * The indexed list finds its entities by an indexed attribute's value and keeps the index in
 * step when entities are replaced or removed; an attribute that is not indexed cannot be asked.
 */
public class SCIndexedEntityListImplTest {

	private static Plt_User_Ui_State state(String screen) {
		Plt_User_Ui_State s = Plt_User_Ui_StateBase.newInstance();
		s.setScreen_Name(screen);
		return s;
	}

	@Test
	public void findsByIndexedValueAndFollowsChanges() {
		SCIndexedEntityListImpl<Plt_User_Ui_State> list = new SCIndexedEntityListImpl<Plt_User_Ui_State>();
		// Only ScreenName is indexed; asking by ComponentName below must throw.
		list.setColumnsToIndex(Collections.singleton("ScreenName"));
		Plt_User_Ui_State a = state("orders");
		list.add(a);
		// Equal values share one index entry, so "orders" then lists two entities.
		list.add(state("orders"));
		list.add(state("items"));
		assertEquals(2, list.getList("ScreenName", "orders").size());

		// Replacing "orders" at index 0 with "items" moves one entity between the lists: orders 2
		// to 1, items 1 to 2.
		list.set(0, state("items"));
		assertEquals(1, list.getList("ScreenName", "orders").size());
		assertEquals(2, list.getList("ScreenName", "items").size());
		// The list is now [items, orders, items]; removing index 2 leaves one "items".
		list.remove(2);
		assertEquals(1, list.getList("ScreenName", "items").size());
		try {
			list.getList("ComponentName", "grid");
			fail("not indexed");
		} catch (YFCException e) {
			// expected
		}
	}
}
