<%-- 018_platform: the answer of the platform's actions: the outputs the action left in the GUI data
     context (a mashup action's output namespaces, a controller's mashup outputs) as XML, or the
     error the action stored. --%><%@ page contentType="text/xml; charset=UTF-8" import="com.obbenor.baseutil.SCXmlUtil,com.obbenor.ui.web.framework.context.ControllerOutput,com.obbenor.ui.web.framework.context.SCUIContext,com.obbenor.ui.web.framework.context.SCUIGUIDataContext,com.obbenor.ui.web.framework.utils.SCUIContextHelper,java.util.ArrayList,java.util.List" %><%
SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
Object error = uiContext.getAttribute("SCUI_EXCEPTION_ATTR");
SCUIGUIDataContext data = uiContext.getGUIDataContext(false);
List<Object> outputs = new ArrayList<Object>();
if (data != null && data.getScreenData() != null) {
	outputs.addAll(data.getScreenData().values());
}
if (data != null && data.getControllerData() != null) {
	for (ControllerOutput co : data.getControllerData().values()) {
		outputs.addAll(co.getMashupOutputMap().values());
	}
}
if (error != null) {
	out.print("<Error Message=\"" + String.valueOf(((Throwable) error).getMessage()).replace("\"", "&quot;").replace("<", "&lt;") + "\"/>");
} else {
	for (Object output : outputs) {
		if (output instanceof org.w3c.dom.Element) {
			out.print(SCXmlUtil.getString((org.w3c.dom.Element) output));
		}
	}
}
%>
