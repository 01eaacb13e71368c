<#-- The HTML template of one identifier's display of a screen (ScreenDisplay). -->
<@dojo.screenHtml Screen/>
