/*
 * Builds a Plt_User_Ui_State entity with three values set by XML name, wraps it, and sends the
 * wrapper through Java serialization in memory. The copy is then checked: its primary key, getData
 * called with a mix of column and XML names, and matches against one-entry filter maps.
 */
package com.pelmevel.tools.ydk.config.bucket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.shared.dbclasses.Plt_User_Ui_StateDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/**
 * A configuration record travels as the record XML of its table: after serialization the entity
 * has its values again, readable by XML or column name and matched against filters.
 */
public class YFCEntityWrapperTest {

	@Test
	public void recordSurvivesSerializationAndMatchesFilters() throws Exception {
		YFCEntity e = Plt_User_Ui_StateDBHome.getInstance().newEntityInstance(null);
		e.setAttrForXMLName("UserUiStateKey", "K1");
		e.setAttrForXMLName("ApplicationName", "app");
		e.setAttrForXMLName("ScreenName", "orders");
		YFCEntityWrapper w = new YFCEntityWrapper();
		w.setEntity(e);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(w);
		YFCEntityWrapper back = (YFCEntityWrapper) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();

		assertEquals("K1", back.getEntity().getPrimaryKey());
		// The requested set mixes the column name SCREEN_NAME with XML names, and each value comes
		// back under the spelling that was asked for.
		Map<String, Object> data = back.getData(new HashSet<String>(Arrays.asList("SCREEN_NAME", "ApplicationName", "Definition")));
		assertEquals("orders", data.get("SCREEN_NAME"));
		assertEquals("app", data.get("ApplicationName"));
		// Definition was never set, yet it comes back as an empty string, not null.
		assertEquals("", data.get("Definition"));
		// A filter matches when its value equals the record's value for that name, and fails for
		// any other value.
		assertTrue(back.matches(Collections.<String, Object>singletonMap("ApplicationName", "app")));
		assertFalse(back.matches(Collections.<String, Object>singletonMap("ApplicationName", "other")));
	}
}
