package com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model;

import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

/**
 * Builds default view group ids from the application id and the entity suffix of a screen.
 */
public class JSPIDGenerator {

	/**
	 * Method getInitialSearchViewGroupID.
	 * @param model
	 * @return String
	 *
	 * 	Y<first two letters of application uppercase>S<entity suffix>
	 */
	public static String getInitialSearchViewGroupID(SearchListScreen model) {
		String temp = "Y";
		// The application id must be at least two characters long, or substring throws; for
		// example application "om" with suffix 12 gives "YOMS12".
		temp+=model.getApplicationID().substring(0,2).toUpperCase();
		temp+="S";
		temp+= String.valueOf(model.getEntitySuffix());
		return temp;
	}
	
	/**
	 * Method getInitialListViewGroupID.
	 * @param model
	 * @return String
	 * 
	 * 	Y<first two letters of application uppercase>L<entity suffix>
	 */
	public static String getInitialListViewGroupID(SearchListScreen model) {
		String temp = "Y";
		temp+=model.getApplicationID().substring(0,2).toUpperCase();
		temp+="L";
		// For example application "om" with suffix 12 gives "YOML12".
		temp+= String.valueOf(model.getEntitySuffix());
		return temp;
	}
	
	/**
	 * getInitialDetailViewGroupID
	 * @param model
	 * @return String
	 * 
	 * Y<first two letters of application uppercase>D<entity suffix>
	 */
	public static String getInitialDetailViewGroupID(SearchListScreen model) {
		String temp = "Y";
		temp+=model.getApplicationID().substring(0,2).toUpperCase();
		temp+="D";
		// For example application "om" with suffix 12 gives "YOMD12".
		temp+= String.valueOf(model.getEntitySuffix());
		return temp;		
	}
	
}
