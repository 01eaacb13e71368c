<#-- Shared helpers, auto-imported as "dojo" into every template.
     Metadata elements live in the CUF namespace, so children are found by ?node_name. -->
<#import "/dojo/html/bindingdata.ftl" as binding>

<#-- The child elements of node, all or those named name. -->
<#function kids node name="">
  <#local r = []>
  <#list node?children as c>
    <#if c?node_type == "element" && (name == "" || c?node_name == name)><#local r = r + [c]></#if>
  </#list>
  <#return r>
</#function>

<#-- The first child element named name, or "" when there is none. -->
<#function kid node name>
  <#local r = kids(node, name)>
  <#if r?size gt 0><#return r[0]></#if>
  <#return "">
</#function>

<#-- The value of an attribute, "" when it is missing. -->
<#function attr node name>
  <#local a = node["@" + name]>
  <#if a?size gt 0><#return a[0]?string></#if>
  <#return "">
</#function>

<#-- "a.b.C" as a module path "a/b/C". -->
<#function modulePath name>
  <#return name?replace(".", "/")>
</#function>

<#-- The alias a require gets in the module's factory function. -->
<#function alias require>
  <#return dojoRequiredAlias[require]>
</#function>

<#-- The widget elements a screen may hold and the dojo class each becomes. -->
<#assign widgetTypes = {
  "ContentPane": "dijit.layout.ContentPane",
  "Label": "sc.plat.dojo.widgets.Label",
  "TextBox": "dijit.form.TextBox",
  "CheckBox": "dijit.form.CheckBox",
  "Button": "dijit.form.Button"
}>
<#assign containers = ["ContentPane"]>

<#macro registerWidgets>
  <#list widgetTypes?keys as name>
    <@dojoRegister importFor=name importAs=name ftlType=containers?seq_contains(name)?string("container", "widget") dojoType=widgetTypes[name]/>
  </#list>
</#macro>

<#function isWidget elem>
  <#return elem?node_type == "element" && (widgetTypes[elem?node_name]?? || elem?node_name == "ScreenRef")>
</#function>

<#-- The dojo class of a widget element: registered, or the referenced screen of a ScreenRef. -->
<#function dojoTypeOf elem>
  <#if elem?node_name == "ScreenRef"><#return attr(elem, "packageName") + "." + attr(elem, "className")></#if>
  <#return dojoElementPropMap[elem?node_name].dojoType>
</#function>

<#-- Builds the widget tree under parent with the widget manager: every attribute but uId
     becomes a property, bindings become the scBinding object. -->
<#macro buildWidget elem parent>
  <@newWidget elementName=elem?node_name element=elem widget=parent/>
  <#local w = WidgetManager.currentWidget>
  <#list elem.@@ as a>
    <#if a?node_name != "uId" && a?node_name != "packageName" && a?node_name != "className" && a?node_name != "handleInit">
      <@addAttr attr=a?node_name attrValue=a?string?js_string widget=w/>
    </#if>
  </#list>
  <#local bindingData = kid(elem, "BindingData")>
  <#if bindingData?is_node>
    <@addAttr attr="scBinding" attrValue=binding.bindingObject(bindingData) type="object" widget=w/>
  </#if>
  <@addObj name="dojoType" value=dojoTypeOf(elem) widget=w/>
  <#list elem?children as c>
    <#if isWidget(c)><@buildWidget c w/></#if>
  </#list>
</#macro>

<#macro renderWidget w indent>
  <#local props = []>
  <#list w.attrMap?keys?sort as k><#local props = props + [k + ": " + w.attrMap[k]]></#list>
${indent}<div data-dojo-type="${modulePath(w.jsonObjMap.dojoType)}" uId="${w.widgetUId}"<#if props?size gt 0> data-dojo-props="${props?join(", ")?html}"</#if>><#if w.childs?size == 0></div><#else>

  <#list w.childs as c><@renderWidget c indent + "    "/></#list>
${indent}</div></#if>
</#macro>

<#-- The HTML template of a screen (or screen display): its widgets as dojo markup. -->
<#macro screenHtml screen>
  <@registerWidgets/>
  <@initWidgetMgr elementName=screen?node_name element=screen/>
  <#local root = WidgetManager.rootWidget>
  <#list screen?children as c>
    <#if isWidget(c)><@buildWidget c root/></#if>
  </#list>
<#if copyrightHTMLString??><!--
${copyrightHTMLString}--></#if>
<div class="scScreen" uId="${attr(screen, "uId")}">
  <#list root.childs as w><@renderWidget w "    "/></#list>
</div>
</#macro>

<#-- Every widget element below node, in document order. -->
<#function allWidgets node>
  <#local r = []>
  <#list node?children as c>
    <#if isWidget(c)><#local r = r + [c] + allWidgets(c)><#elseif c?node_type == "element"><#local r = r + allWidgets(c)></#if>
  </#list>
  <#return r>
</#function>

<#-- An argument of an action statement as JavaScript. -->
<#function argument arg>
  <#local value = attr(arg, "value")>
  <#local js = value>
  <#if attr(arg, "type") == "string"><#local js = "\"" + value?js_string + "\""></#if>
  <#return attr(arg, "_PRE_ARG_Symbol_") + js + attr(arg, "_POST_ARG_Symbol_")>
</#function>

<#-- An Expression: a util call, or the operator or value the pre-processor put in its place. -->
<#function expression expr>
  <#local args = []>
  <#local arguments = kid(expr, "Arguments")>
  <#if arguments?is_node><#list kids(arguments, "Argument") as a><#local args = args + [argument(a)]></#list></#if>
  <#if attr(expr, "transformed_valueToAssign") != ""><#return attr(expr, "transformed_valueToAssign")></#if>
  <#if attr(expr, "transformed_operatorToSet") != ""><#return "(" + args?join(" " + attr(expr, "transformed_operatorToSet") + " ") + ")"></#if>
  <#if attr(expr, "transformed_argumentList") == "true"><#return args?join("")></#if>
  <#local util = attr(expr, "package") + "." + attr(expr, "className")>
  <#local target = "this">
  <#if util != ".">
    <#if cufUtilsMap[util]?? && cufUtilsMap[util].Native.NativeClassName??>
      <#local native = cufUtilsMap[util].Native>
      <#local target = generatorUtils.getAlias(native.NativePackageName + "." + native.NativeClassName)>
    <#else>
      <@cufReturnUtilsError errorMessage="Util " + util + " is not defined (method " + attr(expr, "methodName") + ")" type="error"/>
      <#local target = util>
    </#if>
  </#if>
  <#return target + "." + attr(expr, "methodName") + "(" + args?join(", ") + ")">
</#function>

<#-- The statements of an action method as JavaScript lines. -->
<#macro statements node indent>
  <#list node?children as s>
    <#if s?node_type != "element"><#continue></#if>
    <#switch s?node_name>
      <#case "Expression">
${indent}<#if attr(s, "returnVariable") != "">var ${attr(s, "returnVariable")} = </#if>${expression(s)};
        <#break>
      <#case "If">
      <#case "ElseIf">
${indent}<#if s?node_name == "ElseIf">else </#if>if (${expression(kid(kid(s, "Condition"), "Expression"))}) {
<@statements kid(s, "Statements") indent + "    "/>
${indent}}
        <#break>
      <#case "Else">
${indent}else {
<@statements kid(s, "Statements") indent + "    "/>
${indent}}
        <#break>
      <#case "Statements">
<@statements s indent/>
        <#break>
      <#default>
        <@cufReturnUtilsError errorMessage="Statement " + s?node_name + " is not supported" type="warning"/>
    </#switch>
  </#list>
</#macro>

<#-- The methods of an Actions element that belong in the template (UI) file or in the custom file. -->
<#macro methods actions template>
  <#list kids(actions, "Method") as m>
    <#if (attr(m, "isTemplateMethod") != "false") == template>
,
        ${attr(m, "name")}: function(<#if kid(m, "Arguments")?is_node>${kids(kid(m, "Arguments"), "Argument")?map(a -> attr(a, "name"))?join(", ")}</#if>) {
<#if kid(m, "Statements")?is_node><@statements kid(m, "Statements") "            "/></#if>
        }
    </#if>
  </#list>
</#macro>

<#-- An AMD module: the requires collected while the body was rendered, then the body. -->
<#macro module body>
define([<#list dojoRequiredImports as r>"${r}"<#sep>, </#list>], function(<#list dojoRequiredImports as r>${alias(r)}<#sep>, </#list>) {
${body}
});
</#macro>
