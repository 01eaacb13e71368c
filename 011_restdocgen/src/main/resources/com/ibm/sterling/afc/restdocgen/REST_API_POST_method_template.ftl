<#include "REST_API_method_macros.ftl">
<@header/>
<@params/>
<@fields "Fields of the created resource"/>
<@example/>
<@footer/>
