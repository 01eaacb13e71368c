package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

/**
 * A mashup class, named by classInformation/@name of a mashup definition.
 */
public interface ISCUIMashup {
	/**
	 * Input and result are untyped; what they hold depends on the mashup definition.
	 */
	public Object execute(Object input, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext);
}
