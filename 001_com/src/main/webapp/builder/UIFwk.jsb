<?xml version="1.0" encoding="UTF-8"?>
<!-- The JavaScript library targets of the UI framework (SCUIJSLibraryHelper): a target's files are
     its includes (dev mode) or its built file; depends names the targets loaded before it. -->
<project name="UIFwk">
  <target name="scuiplatextfixes" file="/platform/scripts/scuiplatextfixes-min.js" allowDynamicLoad="false">
    <include name="platform/scripts/sc/plat/fixes/ExtFixes.js"/>
  </target>
  <target name="scuiPlat" file="/platform/scripts/scuiplat-min.js" allowDynamicLoad="false">
    <include name="platform/scripts/sc/plat/Application.js"/>
    <include name="platform/scripts/sc/plat/JSLibManager.js"/>
    <include name="platform/scripts/sc/plat/Userprefs.js"/>
  </target>
  <target name="scuiPlatPlatExtLiterals" file="/platform/scripts/scuiplatextliterals-min.js" allowDynamicLoad="false">
    <include name="platform/scripts/sc/plat/ExtLiterals.js"/>
  </target>
  <target name="scuiCharts" file="/platform/scripts/scuicharts-min.js" depends="scuiPlat" type="library">
    <include name="platform/scripts/sc/plat/charts/Chart.js"/>
    <include name="platform/scripts/sc/plat/charts/ChartPanel.js"/>
  </target>
</project>
