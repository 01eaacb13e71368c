<%-- Where the saved-search servlet sends the browser after it created a search: the saved search
     (SavedSearchKey) of the entity entityName runs with the SearchAction of action --%>
<%
	String entityName = request.getParameter("entityName");
	if (entityName == null || !entityName.matches("\\w+")) {
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
		return;
	}
	String action = request.getParameter("action");
%><jsp:forward page="<%= \"/savedsearch/\" + entityName %>"><jsp:param name="SearchAction" value="<%= action == null ? \"performSavedSearch\" : action %>"/></jsp:forward>
