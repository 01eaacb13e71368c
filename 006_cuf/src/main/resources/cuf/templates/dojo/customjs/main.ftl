<#-- The custom class of a screen ("<Class>.js"), written once for the developer to change: it
     extends the UI class and holds the actions' methods that are not template methods. -->
<#assign extn = Screen?node_name == "ScreenExtension">
<#assign pkg = dojo.attr(Screen, extn?string("extnPackage", "package"))>
<#assign cls = dojo.attr(Screen, extn?string("extnClassName", "className"))>
<#assign body>
<@dojoRequire require="dojo._base.declare"/>
<@dojoRequire require=pkg + "." + cls + "UI"/>
    return ${dojo.alias("scbase/loader!dojo/_base/declare")}("${pkg}.${cls}", [${dojo.alias("scbase/loader!" + dojo.modulePath(pkg + "." + cls + "UI"))}], {
        className: "${cls}"<#if Actions??><@dojo.methods Actions false/></#if>
    });
</#assign>
<@dojo.module body/>
