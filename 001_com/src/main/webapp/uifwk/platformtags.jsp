<%-- 018_platform: the platform's tags on a page of a signed-in user. --%><%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="/WEB-INF/tlds/scuiplatform.tld" prefix="scuiplatform" %><html><head>
<scuiplatform:platformImplDependencies/>
<scuiplatform:dojoPlatformImplDependencies/>
<scuiplatform:includeMenu/>
</head><body></body></html>
