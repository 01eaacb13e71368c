<#-- The server definition of a controller ("controllers/<id>_controller.xml"). -->
<#assign className = dojo.attr(Controller, "className")>
<#if className == ""><#assign className = "com.obbenor.ui.web.platform.controller.SCUIXAPIMashupController"></#if>
<#assign method = dojo.attr(Controller, "requestMethodSupported")>
<Controller controllerId="${dojo.attr(Controller, "id")?xml}" className="${className?xml}" requestMethodSupported="${(method == "")?string("POST", method)?xml}">
    <MashupRefs>
<#if Mashups??><#list dojo.kids(Mashups, "MashupRef") as m>
        <MashupRef mashupRefId="${dojo.attr(m, "mashupRefId")?xml}" mashupId="${dojo.attr(m, "mashupId")?xml}"<#if dojo.attr(m, "permissionId") != ""> permissionId="${dojo.attr(m, "permissionId")?xml}"</#if>/>
</#list></#if>
    </MashupRefs>
</Controller>
