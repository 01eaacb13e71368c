/*
 * Contract for mashup extension classes: each method receives the current input or output element
 * and returns the element that replaces it.
 */
package com.obbenor.ui.web.platform.mashup.extension;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

import org.w3c.dom.Element;

public interface IXAPIMashupExtension {
Element massageInput(SCUIContext uiContext,SCUIMashupMetaData mashupMetaData,Element mashupRefInputData);

Element massageOutput(SCUIContext uiContext,SCUIMashupMetaData mashupMetaData,Element outputFromMashup);
}
