<#include "REST_API_method_macros.ftl">
<@header/>
<@params/>
<@example/>
<@footer/>
