package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A stored procedure of the repository (element Procedure: Name, and the procedure's SQL Server
 * text in a SqlServer child element).
 */
public class Procedure {

	private final String name;
	private final String sqlServerProcedure;

	public Procedure(YFCElement elem) {
		name = elem.getAttribute("Name");
		YFCElement code = elem.getChildElement("SqlServer");
		// Without a SqlServer child the procedure text is an empty string rather than null.
		sqlServerProcedure = code == null ? "" : code.getNodeValue();
	}

	public String getName() {
		return name;
	}

	public String getSqlServerProcedure() {
		return sqlServerProcedure;
	}
}
