<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="scui" uri="/WEB-INF/tlds/scui.tld" %>
<!DOCTYPE html>
<html>
<head>
<title>UI framework</title>
<scui:platformDependencies/>
<scui:includeDojoCSS/>
<scui:includeCSS path="/uifwk/uifwk.css"/>
<scui:includeDojoJS/>
<scui:dojoPlatformDependencies/>
<script>
<scui:includeExtensionBundles/>
</script>
</head>
<body>
<a href="<%= request.getContextPath() %><scui:url path="/uifwk/help.html"/>">Help</a>
</body>
</html>
