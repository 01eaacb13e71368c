<#-- The HTML template of a screen: its widgets as dojo markup. -->
<@dojo.screenHtml Screen/>
