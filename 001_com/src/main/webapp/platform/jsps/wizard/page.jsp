<%-- 018_platform: a page of a wizard (the impl its wizard definition names): the wizard controller
     tag writes the wizard's configuration (at the start) and the page the wizard goes to. --%><%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="/WEB-INF/tlds/scuiplatform.tld" prefix="scuiplatform" %><script type="text/javascript">
<scuiplatform:wizardController wizardJSVar="sc.plat.WizardMgr.getWizard('uistate')"/>
</script>
