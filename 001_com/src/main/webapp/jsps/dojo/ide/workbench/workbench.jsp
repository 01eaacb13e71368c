<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dd" uri="/WEB-INF/tlds/dojodesigner.tld" %>
<!DOCTYPE html>
<html>
<head>
<title>Screen designer</title>
<script>
require([
<dd:designerDependencies/>
"scbase/loader!sc/dojo/ide/main"
], function(widgetJsonData, ide) {
	ide.start(widgetJsonData);
});
</script>
<dd:extensibilityWorkbench/>
</head>
<body class="oneui"></body>
</html>
