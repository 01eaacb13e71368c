<#-- The server definition of a mashup ("mashups/<id>_mashup.xml"): the API it calls with its
     input and output template. -->
<#macro copy name>
<#if .vars[name]??>
<#local xmlMap = "freemarker.template.SimpleHash"?new()>
        <${name}>
<#list dojo.kids(.vars[name]) as c>
<@printXML xml=c xmlStringMap=xmlMap/>
            ${xmlMap.xmlString?replace(" xmlns=\"http://ibm.com/sterling/afc/cuf/tns\"", "")}
</#list>
        </${name}>
</#if>
</#macro>
<mashups>
    <mashup id="${dojo.attr(Mashup, "id")?xml}" mashuptype="${dojo.attr(Mashup, "mashuptype")?xml}"<#if dojo.attr(Mashup, "cached") != ""> cached="${dojo.attr(Mashup, "cached")?xml}"</#if> description="${dojo.attr(Mashup, "description")?xml}">
        <API Name="${dojo.attr(Mashup, "apiName")?xml}">
<@copy "Input"/>
<@copy "Template"/>
        </API>
<@copy "TemplateRefs"/>
<@copy "Config"/>
    </mashup>
</mashups>
