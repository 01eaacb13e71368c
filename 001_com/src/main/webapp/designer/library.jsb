<?xml version="1.0" encoding="UTF-8"?>
<!-- The JavaScript library of the screen designer (017_ui DesignerServlet, dev mode), in the form of
     builder/UIFwk.jsb. -->
<project name="Designer">
  <target name="scuiDesigner" file="/designer/scripts/scuidesigner-min.js" depends="scuiPlat" type="library">
    <include name="designer/scripts/sc/designer/Designer.js"/>
    <include name="designer/scripts/sc/designer/Palette.js"/>
  </target>
</project>
