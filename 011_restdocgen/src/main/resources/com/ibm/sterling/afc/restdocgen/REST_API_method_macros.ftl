<#-- The parts of a REST method's DITA reference page; rootDoc is the ResourceDoc, doc the RestMethod. -->
<#macro header><?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE reference PUBLIC "-//OASIS//DTD DITA Reference//EN" "reference.dtd">
<reference id="${doc.id}" xml:lang="en-us">
<title>${doc.title?xml}</title>
<shortdesc>${doc.summary?xml}</shortdesc>
<refbody>
<section>
<#list doc.detailDescription as para>
<p>${para?xml}</p>
</#list>
<p><codeph>${doc.httpMethod} ${doc.fullPath?xml}</codeph></p>
<p>Resource: ${doc.resource?xml}<#if doc.invokeService??>; API: ${doc.invokeService?xml}</#if></p>
</section>
</#macro>
<#macro param p kind>
<strow><stentry>${p.name?xml}</stentry><stentry>${kind}</stentry><stentry>${p.requiredText}</stentry><stentry>${p.type?xml}</stentry><stentry>${p.description?xml}</stentry></strow>
</#macro>
<#macro params>
<#if doc.pathParams?has_content || doc.qryParams?has_content || doc.headerParams?has_content>
<section><title>Parameters</title>
<simpletable>
<sthead><stentry>Name</stentry><stentry>In</stentry><stentry>Use</stentry><stentry>Type</stentry><stentry>Description</stentry></sthead>
<#list doc.pathParams as p><@param p "path"/></#list>
<#list doc.qryParams as p><@param p "query"/></#list>
<#list doc.headerParams as p><@param p "header"/></#list>
</simpletable>
</section>
</#if>
</#macro>
<#macro fields title>
<#if doc.outputNodes?has_content>
<section><title>${title}</title>
<#list doc.outputNodes as node>
<p><codeph>${node.path?xml}</codeph></p>
<simpletable>
<sthead><stentry>Field</stentry><stentry>Description</stentry></sthead>
<#list node.fields as f>
<strow><stentry>${f.name?xml}</stentry><stentry>${(f.description!"")?xml}</stentry></strow>
</#list>
</simpletable>
</#list>
</section>
</#if>
</#macro>
<#-- the sample texts come HTML-escaped from SampleDocUtil -->
<#macro example>
<example><title>Example</title>
<p>${doc.sampleDescription?xml}</p>
<p>Request</p>
<codeblock>${doc.sampleHttpRequest}</codeblock>
<p>Response</p>
<codeblock>${doc.sampleHttpResponse}</codeblock>
<#if doc.sampleJsonResponse?has_content>
<p>JSON body</p>
<codeblock>${doc.sampleJsonResponse}</codeblock>
</#if>
<#if doc.sampleXmlResponse?has_content>
<p>XML body</p>
<codeblock>${doc.sampleXmlResponse}</codeblock>
</#if>
</example>
</#macro>
<#macro footer>
</refbody>
</reference>
</#macro>
