<#-- The UI class of one mode of a screen ("<Class>_<mode>UI.js"): the screen's UI class with the
     mode's HTML template. Screen is the ScreenMode element. -->
<#assign pkg = dojo.attr(Screen, "package")>
<#assign cls = dojo.attr(Screen, "className")>
<#assign mode = dojo.attr(Screen, "mode")>
<#assign body>
<@dojoRequire require="dojo._base.declare"/>
<@dojoRequire require=dojo.modulePath(pkg) + "/templates/" + cls + "_" + mode + ".html"/>
<@dojoRequire require=pkg + "." + cls + "UI"/>
    return ${dojo.alias("scbase/loader!dojo/_base/declare")}("${pkg}.${cls}_${mode}UI", [${dojo.alias("scbase/loader!" + dojo.modulePath(pkg + "." + cls + "UI"))}], {
        templateString: templateText,
        screenMode: "${mode}"
    });
</#assign>
<@dojo.module body/>
