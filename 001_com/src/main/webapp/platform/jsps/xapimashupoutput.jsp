<%-- 018_platform: the answer of a XAPI mashup action: the output of its output namespace as XML,
     or the error the action stored. --%><%@ page contentType="text/xml; charset=UTF-8" import="com.obbenor.baseutil.SCXmlUtil,com.obbenor.ui.web.framework.context.SCUIContext,com.obbenor.ui.web.framework.utils.SCUIContextHelper,com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupHandler" %><%
SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
Object error = uiContext.getAttribute("SCUI_EXCEPTION_ATTR");
Object output = uiContext.getAttribute(SCUIXAPIMashupHandler.getOutputNs(uiContext, "uistate_getUserUiStateList"));
if (error != null) {
	out.print("<Error Message=\"" + String.valueOf(((Throwable) error).getMessage()).replace("\"", "&quot;").replace("<", "&lt;") + "\"/>");
} else if (output instanceof org.w3c.dom.Element) {
	out.print(SCXmlUtil.getString((org.w3c.dom.Element) output));
}
%>
