<#-- A class of the CLASS metadata ("<Class>.js"), such as the init and behavior controllers the
     generator makes for each screen: its properties, mashup refs and child controllers. -->
<#assign pkg = dojo.attr(Class, "package")>
<#assign cls = dojo.attr(Class, "className")>
<#assign superClass = dojo.attr(Class, "extends")>
<#function props elem names>
  <#local r = []>
  <#list names as n><#if dojo.attr(elem, n) != ""><#local r = r + [n + ": \"" + dojo.attr(elem, n)?js_string + "\""]></#if></#list>
  <#return "{" + r?join(", ") + "}">
</#function>
<#assign body>
<@dojoRequire require="dojo._base.declare"/>
<#if superClass != ""><@dojoRequire require=superClass/></#if>
    return ${dojo.alias("scbase/loader!dojo/_base/declare")}("${pkg}.${cls}", [<#if superClass != "">${dojo.alias("scbase/loader!" + dojo.modulePath(superClass))}</#if>], {
<#if dojo.kid(Class, "Properties")?is_node>
<#list dojo.kids(dojo.kid(Class, "Properties"), "Property") as p>
        ${dojo.attr(p, "name")}: <#if dojo.attr(p, "type") == "String">"${dojo.attr(p, "value")?js_string}"<#else>${dojo.attr(p, "value")}</#if>,
</#list>
</#if>
        mashupRefs: [<#if dojo.kid(Class, "MashupRefs")?is_node><#list dojo.kids(dojo.kid(Class, "MashupRefs"), "MashupRef") as m>${props(m, ["mashupRefId", "mashupId", "sourceNamespace", "sequence", "callSequence", "sourceBindingOptions", "permissionId", "cached", "extnType"])}<#sep>, </#list></#if>],
        childControllers: [<#if dojo.kid(Class, "ChildControllers")?is_node><#list dojo.kids(dojo.kid(Class, "ChildControllers"), "ChildController") as c>{controllerId: "${dojo.attr(c, "absolutePath")}", screenId: "${dojo.attr(c, "screenId")}", mashupRefs: [<#if dojo.kid(c, "MashupRefs")?is_node><#list dojo.kids(dojo.kid(c, "MashupRefs"), "MashupRef") as m>"${dojo.attr(m, "mashupRefId")}"<#sep>, </#list></#if>]}<#sep>, </#list></#if>]
    });
</#assign>
<@dojo.module body/>
