<%-- 018_platform: where a wizard goes when it is finished. --%><%@ page contentType="text/html; charset=UTF-8" %>finished
