<#include "REST_API_method_macros.ftl">
<@header/>
<@params/>
<@fields "Fields that can be changed"/>
<@example/>
<@footer/>
