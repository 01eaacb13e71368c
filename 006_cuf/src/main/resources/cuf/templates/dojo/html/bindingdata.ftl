<#-- Binding helpers, auto-imported as "binding". A widget's BindingData holds a SourceBinding
     (where its value is read from) and a TargetBinding (where it is written to), each a mashup
     namespace and a path in it. -->
<#import "/dojo/dojoShared.ftl" as dojo>

<#function bindingObject bindingData>
  <#local parts = []>
  <#list ["SourceBinding", "TargetBinding"] as kind>
    <#local b = dojo.kid(bindingData, kind)>
    <#if b?is_node>
      <#local parts = parts + [kind?uncap_first + ": {namespace: '" + dojo.attr(b, "namespace")?js_string + "', path: '" + dojo.attr(b, "path")?js_string + "'}"]>
    </#if>
  </#list>
  <#return "{" + parts?join(", ") + "}">
</#function>

<#-- The namespaces the widgets below screen read from (SourceBinding) or write to (TargetBinding). -->
<#function namespaces screen kind>
  <#local r = []>
  <#list dojo.allWidgets(screen) as w>
    <#local bd = dojo.kid(w, "BindingData")>
    <#if bd?is_node && dojo.kid(bd, kind)?is_node>
      <#local ns = dojo.attr(dojo.kid(bd, kind), "namespace")>
      <#if !r?seq_contains(ns)><#local r = r + [ns]></#if>
    </#if>
  </#list>
  <#return r>
</#function>
