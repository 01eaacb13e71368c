<#include "REST_API_method_macros.ftl">
<@header/>
<@params/>
<@fields "Response fields"/>
<@example/>
<@footer/>
