<#-- The UI class of a screen ("<Class>UI.js"): template, bindings, events, subscribers, hot keys
     and the template methods of its actions. -->
<#assign extn = Screen?node_name == "ScreenExtension">
<#assign pkg = dojo.attr(Screen, extn?string("extnPackage", "package"))>
<#assign cls = dojo.attr(Screen, extn?string("extnClassName", "className"))>
<#assign superClass = dojo.attr(Screen, "superClass")>
<#if superClass == ""><#assign superClass = configFileMap["defaultScreenSuperClass"]!"sc.plat.dojo.widgets.Screen"></#if>
<#function handler h>
  <#return "{methodName: \"" + dojo.attr(h, "methodName")?js_string + "\"" + (dojo.attr(h, "className") != "")?string(", className: \"" + dojo.attr(h, "package") + "." + dojo.attr(h, "className") + "\"", "") + "}">
</#function>
<#function entries list idAttr ownerAttr>
  <#local r = []>
  <#list list as e>
    <#local h = dojo.kid(e, "Handler")>
    <#local r = r + ["{" + idAttr + ": \"" + dojo.attr(e, idAttr)?js_string + "\", sequence: \"" + dojo.attr(e, "sequence") + "\", " + ownerAttr + ": \"" + dojo.attr(e, ownerAttr) + "\"" + h?is_node?then(", handler: " + handler(h), "") + "}"]>
  </#list>
  <#return r>
</#function>
<#assign body>
<@dojoRequire require="dojo._base.declare"/>
<@dojoRequire require=dojo.modulePath(pkg) + "/templates/" + cls + ".html"/>
<@dojoRequire require=superClass/>
<@dojo.registerWidgets/>
<#list dojo.allWidgets(Screen) as w><@dojoRequire require=dojo.dojoTypeOf(w)/></#list>
    return ${dojo.alias("scbase/loader!dojo/_base/declare")}("${pkg}.${cls}UI", [${dojo.alias("scbase/loader!" + dojo.modulePath(superClass))}], {
        templateString: templateText,
        uId: "${dojo.attr(Screen, "uId")}",
        packageName: "${pkg}",
        className: "${cls}",
        title: "${dojo.attr(Screen, "title")?js_string}",
        namespaces: {
            sourceBindingNamespaces: [<#list binding.namespaces(Screen, "SourceBinding") as n>"${n}"<#sep>, </#list>],
            targetBindingNamespaces: [<#list binding.namespaces(Screen, "TargetBinding") as n>"${n}"<#sep>, </#list>]
        },
        hotKeys: [<#if Hotkeys??><#list dojo.kids(Hotkeys, "Hotkey") as k>{id: "${dojo.attr(k, "id")}", key: "${dojo.attr(k, "key")?js_string}", widgetId: "${dojo.attr(k, "widgetId")}", methodName: "${dojo.attr(k, "methodName")}"}<#sep>, </#list></#if>],
        events: [${entries(Events???then(dojo.kids(Events, "Event"), []), "eventId", "originatingControlUId")?join(", ")}],
        subscribers: {
            local: [<#if Subscribers??>${entries(dojo.kids(dojo.kid(Subscribers, "Local"), "Subscriber"), "eventId", "listeningControlUId")?join(", ")}</#if>],
            global: [<#if Subscribers?? && dojo.kid(Subscribers, "Global")?is_node>${entries(dojo.kids(dojo.kid(Subscribers, "Global"), "Subscriber"), "eventId", "listeningControlUId")?join(", ")}</#if>]
        }<#if Actions??><@dojo.methods Actions true/></#if>
    });
</#assign>
<@dojo.module body/>
