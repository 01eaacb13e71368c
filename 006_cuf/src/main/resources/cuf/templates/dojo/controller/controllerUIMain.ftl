<#-- The client class of a controller of the CONTROLLERS metadata: the controller id and the
     mashups it calls. -->
<#assign ui = dojo.kid(Controller, "UI")>
<#assign pkg = dojo.attr(ui, "package")>
<#assign cls = dojo.attr(ui, "className")>
<#assign superClass = dojo.attr(ui, "extends")>
<#if superClass == ""><#assign superClass = "sc.plat.dojo.controller.ServerDataController"></#if>
<#assign body>
<@dojoRequire require="dojo._base.declare"/>
<@dojoRequire require=superClass/>
    return ${dojo.alias("scbase/loader!dojo/_base/declare")}("${pkg}.${cls}", [${dojo.alias("scbase/loader!" + dojo.modulePath(superClass))}], {
        controllerId: "${dojo.attr(Controller, "id")}",
        mashupRefs: [<#if Mashups??><#list dojo.kids(Mashups, "MashupRef") as m>{mashupRefId: "${dojo.attr(m, "mashupRefId")}", mashupId: "${dojo.attr(m, "mashupId")}"}<#sep>, </#list></#if>]
    });
</#assign>
<@dojo.module body/>
