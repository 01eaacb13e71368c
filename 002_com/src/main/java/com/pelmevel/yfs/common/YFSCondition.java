package com.pelmevel.yfs.common;

import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbi.YFS_Condition;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

/**
 * An event condition (YFS_CONDITION): its CONDITION_VALUE lists name=value pairs in the data
 * buffer form ("EnterpriseCode=ACME&amp;DocumentType=0001"); it matches when every name has that
 * value in the key data, else in the event's map data or on the root element of its XML data.
 */
public class YFSCondition {

	public boolean checkMatch(YFSContext ctx, YFCDataBuf keyData, int iBufType, Object inData, String conditionKey) {
		YFS_Condition condition = YFS_ConditionDBHome.getInstance().selectWithPK(ctx, conditionKey);
		// A condition key with no row fails with YFS10088 rather than counting as a mismatch.
		if (condition == null) {
			YFCException ex = new YFCException("YFS10088");
			ex.setAttribute("ConditionKey", conditionKey);
			throw ex;
		}
		YFCDataBuf wanted = new YFCDataBuf(condition.getCondition_Value());
		for (Map.Entry<String, String> e : wanted.entrySet()) {
			// Key data wins; inData is read only when the key data lacks the name.
			String value = keyData.get(e.getKey());
			if (value == null && inData instanceof Map) {
				Object v = ((Map) inData).get(e.getKey());
				value = v == null ? null : String.valueOf(v);
			} else if (value == null && inData instanceof YFCDocument) {
				value = ((YFCDocument) inData).getDocumentElement().getAttribute(e.getKey());
			}
			// A value isVoid reports is compared as an empty string, so an expected empty value
			// matches an absent one.
			if (!YFCObject.equals(YFCObject.isVoid(value) ? "" : value, e.getValue())) {
				return false;
			}
		}
		// A condition with no pairs matches every event.
		return true;
	}
}
