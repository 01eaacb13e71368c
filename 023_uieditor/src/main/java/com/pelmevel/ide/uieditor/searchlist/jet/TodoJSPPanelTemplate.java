/*
 * Builds a plain-text to-do note for a search/list screen. The note holds a skeleton entity XML
 * with "xxx" placeholders, followed by numbered steps for wiring up the JSPs. Instances are made
 * through create, which fixes the line separator used when the text fragments are built.
 * generate(Object) then joins four fixed fragments with three values read from a SearchListScreen.
 * Each value lands inside an attribute that the preceding fragment leaves open.
 */
package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

/**
 * Generates todo information about the jsps and the apis that need to be added to the xml.
 * 
 * 
 */
public class TodoJSPPanelTemplate implements IJetGenerator {

	/** Current line seperator. */
	protected static String nl;

	/**
	 * Instance creator.
	 * 
	 * @param lineSeparator the line seperator.
	 * @return Instance Template.
	 */
	public static synchronized TodoJSPPanelTemplate create(String lineSeparator) {
		// The static nl is set just before construction so that the NL field initializer can pick
		// it up. It is reset to null afterward so that a later plain constructor call falls back
		// to the system separator. The method is synchronized because nl is shared static state.
		nl = lineSeparator;
		TodoJSPPanelTemplate result = new TodoJSPPanelTemplate();
		nl = null;
		return result;
	}

	/**
	 * NL is resolved once per instance, during construction. The TEXT fields below are declared
	 * after it and initialize in textual order, so each of them sees the chosen separator.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty(
			"line.separator"))
			: nl;
	/**
	 * TEXT_1 ends inside an open ListAPI Name attribute, so the next appended value becomes that
	 * attribute's content.
	 */
	protected final String TEXT_1 = NL
			+ " <!-- The format of the xml -->"
			+ NL
			+ ""
			+ NL
			+ "<Entity Name=\"xxx\" ID=\"xxx\">"
			+ NL
			+ "<SpecialAttributes DocumentType=\"xxx\" ApplicationCode=\"xxx\"/>"
			+ NL + "<ListAPI Name=\"";
	/**
	 * TEXT_2 closes the ListAPI element and ends inside the search view's open JSP attribute.
	 */
	protected final String TEXT_2 = "\"/>"
			+ NL
			+ ""
			+ NL
			+ "<SearchTypes>"
			+ NL
			+ "    <SearchType Name=\"\" ID=\"\"/>"
			+ NL
			+ "</SearchTypes>"
			+ NL
			+ ""
			+ NL
			+ "<SearchViews>"
			+ NL
			+ "    <View ViewGroupID=\"xxx\" Priority=\"xxx\" Name=\"xxx\" ID=\"xxx\" JSP=\"";
	/**
	 * TEXT_3 begins with ".jsp" to finish the search view's file name. It ends inside the list
	 * view's open JSP attribute.
	 */
	protected final String TEXT_3 = ".jsp\" OutputNode=\"xxx\">"
			+ NL
			+ "       <APIList>"
			+ NL
			+ "          <API Name=\"xxx\" OutputNode=\"xxx\">"
			+ NL
			+ "             <Input>"
			+ NL
			+ "                </>"
			+ NL
			+ "             </Input>"
			+ NL
			+ "             <Template>"
			+ NL
			+ "                <>"
			+ NL
			+ "                   <>"
			+ NL
			+ "                      </>"
			+ NL
			+ "                   </>"
			+ NL
			+ "                </>"
			+ NL
			+ "             </Template>"
			+ NL
			+ "          </API>"
			+ NL
			+ "     	</APIList>"
			+ NL
			+ "    </View>    "
			+ NL
			+ "</SearchViews>"
			+ NL
			+ "<ListViews>"
			+ NL
			+ "    <View ViewGroupID=\"xxx\" Name=\"xxx\" Priority=\"xxx\" Type=\"xxx\" SupportsSearchToDetail=\"xxx\" ID=\"xxx\" JSP=\"";
	/**
	 * TEXT_4 finishes the list view's file name and carries the rest of the skeleton, plus the
	 * numbered instructions.
	 */
	protected final String TEXT_4 = ".jsp\">"
			+ NL
			+ "       <Template>"
			+ NL
			+ "          <>"
			+ NL
			+ "             <>"
			+ NL
			+ "                </>"
			+ NL
			+ "             </>"
			+ NL
			+ "          </>"
			+ NL
			+ "       </Template>"
			+ NL
			+ "       <APIList>"
			+ NL
			+ "          <API Name=\"xxx\" OutputNode=\"xxx\">"
			+ NL
			+ "             <Input>"
			+ NL
			+ "                </>"
			+ NL
			+ "             </Input>"
			+ NL
			+ "             <Template>"
			+ NL
			+ "                </>"
			+ NL
			+ "             </Template>"
			+ NL
			+ "          </API>"
			+ NL
			+ "       </APIList>"
			+ NL
			+ "       <Actions>"
			+ NL
			+ "          <Action ID=\"xxx\"/>"
			+ NL
			+ "       </Actions>"
			+ NL
			+ "    </View>"
			+ NL
			+ "</ListViews>"
			+ NL
			+ "<Actions>"
			+ NL
			+ "    <Action Name=\"xxx\" ID=\"xxx\" Popup=\"false\" Javascript=\"xxx\"/>"
			+ NL
			+ "    <Action Name=\"xxx\" ID=\"xxx\" Popup=\"false\" Javascript=\"xxx\" CloseWindowOnComplete=\"true\">"
			+ NL
			+ "       <API Name=\"xxx\" InputNode=\"xxx\" OutputNode=\"xxx\">"
			+ NL
			+ "          <Input>"
			+ NL
			+ "             </>"
			+ NL
			+ "          </Input>"
			+ NL
			+ "		 <Template>"
			+ NL
			+ "             < />"
			+ NL
			+ "		 </Template>"
			+ NL
			+ "       </API>"
			+ NL
			+ "    </Action>"
			+ NL
			+ "</Actions>"
			+ NL
			+ "    "
			+ NL
			+ " <!-- End of the general format of the xml -->"
			+ NL
			+ "Replace the \"xxx\" values with the appropriate required values to generate the xml."
			+ NL
			+ ""
			+ NL
			+ "1) For all the combo boxes to be populated in the search page add an API in the corresponding xml file."
			+ NL
			+ "2) Now corresponding to the api number add in the search jsp that has the combo box  \"<yfc:callAPI apiID=\"\"/>\"."
			+ NL
			+ "3) Then corresponding to all the buttons that are there in the search page add the associated javascripts or apis to be called."
			+ NL
			+ "4) Add the necessary includes, imports and scripts to be used to the jsps.";

	@Override
	public String generate(Object argument1, Object argument2) {
		// The two-argument variant ignores both arguments and produces an empty note.
		return "";
	}

	@Override
	public String generate(Object argument) {
		StringBuffer stringBuffer = new StringBuffer();

		// The argument must be a SearchListScreen, or the cast throws ClassCastException. A null
		// argument fails with a NullPointerException at the first getter call.
		SearchListScreen input = (SearchListScreen) argument;

		stringBuffer.append(TEXT_1);

		// The search command name fills the ListAPI Name attribute.
		stringBuffer.append(input.getSearchScreen().getSearchCommandName());
		stringBuffer.append(TEXT_2);

		// The class name becomes the search view's JSP base name. For example, "OrderSearch"
		// yields JSP="OrderSearch.jsp".
		stringBuffer.append(input.getClassName());
		stringBuffer.append(TEXT_3);

		// The list name becomes the list view's JSP base name in the same way.
		stringBuffer.append(input.getListName());
		stringBuffer.append(TEXT_4);
		return stringBuffer.toString();
	}
}
