<%-- 018_platform: where the default wizard controller forwards when a rule ends the wizard or
     stops its next step: the outputs of the request, as the platform's actions write them. --%><jsp:include page="/platform/jsps/xapimashupoutput.jsp"/>
