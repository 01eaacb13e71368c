/*
 * Builds readable text for query conditions stored as YFC DOM trees, and parses a condition string
 * back into such a tree. A Condition element holds Statement elements with Prefix, Attribute or
 * DisplayName, QryTypeId, ValueFrom, ValueTo and Suffix attributes. The per-statement methods
 * render one statement either into UserInfo (localized display text) or into DBUserInfo (raw
 * operator and bare attribute name). The per-condition methods then join the strings already
 * stored on the statements, so statements must be filled before their condition.
 * getConditionElementForDBUserInfo works the other way: it cuts a condition string at AND and OR
 * tokens and rebuilds Statement elements carrying the fields the render methods read.
 */
package com.pelmevel.ycp.ui.screens;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.app.config.ConditionBuilderMain;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPNodeText;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YCPQueryBuilderUtils implements YCPQueryBuilderConsts{
	
	/**
	 * Joins QryTypeId, the DisplayName in square brackets and the stored UserInfo of each
	 * Statement child, each piece followed by a space. It reads UserInfo rather than computing it,
	 * so the statements must already carry it. For example, QryTypeId AND with DisplayName Open
	 * gives AND [ Open ] followed by each statement's text.
	 */
	public static String getUserInfoForCondition(YFCElement conditionElement){
		
		String userInfo = "";
		
		if(!YFCObject.isVoid(conditionElement.getAttribute("QryTypeId"))){
			userInfo = conditionElement.getAttribute("QryTypeId")+" ";
		}
		if(!YFCObject.isVoid(conditionElement.getAttribute("DisplayName"))){
			userInfo += "[ "+conditionElement.getAttribute("DisplayName")+" ] ";
		}
		Iterator i = conditionElement.getChildren();
		
		YFCNode node = null;
		YFCElement element = null;
        while (i.hasNext()) {
            node = (YFCNode) i.next();
            // Node type 1 is the DOM element type, so text and comment children are skipped here.
            if( node.getNodeType() == 1 ) {
                element = (YFCElement)node;
                if(YFCObject.equals(node.getNodeName(), "Statement")){
                	userInfo += ((YFCElement)node).getAttribute("UserInfo")+" ";
                }
            }
        }
		return userInfo;
	}
	
	/**
	 * Delegates with standAlone false, which gives the DisplayName-based form with a spaced,
	 * localized prefix and a spaced suffix.
	 */
	public static String getUserInfoForStatement(YFCElement statementElement) {
		boolean standAlone = false;
		String userInfo = "";
		userInfo = getUserInfoForStatement(statementElement, standAlone);
		return userInfo;
	}
	
	/**
	 * Builds the text as prefix, name, operator display name, quoted value, optional second value
	 * and suffix. For example, with no Prefix, DisplayName Status, QryTypeDisplayName Is,
	 * ValueFrom Open and Suffix ), the result is Status Is 'Open', then two spaces, then ) and a
	 * trailing space.
	 */
	public static String getUserInfoForStatement(YFCElement statementElement,boolean standAlone){
		String userInfo = "";
		
		String prefix = statementElement.getAttribute("Prefix");
		
		// Non-standalone text names the field by its DisplayName. Standalone text uses the raw
		// Attribute path and a prefix in which brackets get no extra space.
		if(!standAlone){
			if(!YFCObject.isVoid(prefix)){
				userInfo = translatePrefixToUserInfo(prefix);
			} 
			userInfo += statementElement.getAttribute("DisplayName");
		} else {
			if(!YFCObject.isVoid(prefix)){
			    userInfo = translatePrefixToUserInfoForConditionBuilder(prefix);
			}
			userInfo += statementElement.getAttribute("Attribute");
		}
		
		userInfo +=" "+statementElement.getAttribute("QryTypeDisplayName"); 
		
		userInfo += " ";
		
		// An empty value renders as a quote, a space and a quote with no trailing space, while a
		// filled value gets one trailing space.
		if(YFCObject.isVoid(statementElement.getAttribute("ValueFrom"))){
			userInfo +="'"+" "+"'";
		}
		else{
			String value = statementElement.getAttribute("ValueFrom");
			userInfo +="'"+value+"' ";
			
		}
		
		// Only BETWEEN uses ValueTo, which is appended after a comma as a second quoted value.
		if(YFCObject.equals("BETWEEN",statementElement.getAttribute("QryTypeId"))){
			userInfo +=" , "+ "'"+statementElement.getAttribute("ValueTo")+"' ";
		}
		
		// Standalone mode keeps the suffix exactly as stored and adds one space after it, instead
		// of spacing each closing bracket.
		if(!YFCObject.isVoid(statementElement.getAttribute("Suffix"))){
			if(!standAlone){
				userInfo +=" "+translateSuffixToUserInfo(statementElement.getAttribute("Suffix"));
			}else{
				userInfo +=" "+statementElement.getAttribute("Suffix")+" ";
			}
		}
		
		return userInfo;
	}
	
    /**
     * Inserts a space after every ( and after every NOT, then passes the buffer to
     * YCPNodeText.replace with the YFCFrame.getString text for AND and NOT. For example, ((NOT
     * becomes ( ( NOT plus a space before the keyword step runs.
     */
    private static String translatePrefixToUserInfo(String prefixString){
    	
    	String start = "";
    	String end = "";
    	int index = prefixString.indexOf("(");
    	
    	while(index != -1) {
    		start = prefixString.substring(0,index+"(".length());
    		end = prefixString.substring(index+"(".length());
    		prefixString = start+" "+end;
    		// The search resumes one character past the match, where the inserted space now sits,
    		// so the same bracket is not found again and the loop stops after the last one.
    		index = prefixString.indexOf("(",index+1);
    	}
    	
    	index = prefixString.indexOf("NOT");
    	
    	while(index != -1){
    		start = prefixString.substring(0,index+"NOT".length());
    		end = prefixString.substring(index+"NOT".length());
    		prefixString = start+" "+end;
    		index = prefixString.indexOf("NOT",index+1);
    	}
    	
        StringBuffer sbPrefixString = new StringBuffer(prefixString);
        YCPNodeText.replace(sbPrefixString, "AND", YFCFrame.getString("AND"));
    	YCPNodeText.replace(sbPrefixString, "NOT", YFCFrame.getString("NOT"));
    	return new String(sbPrefixString.toString());
    }

    /**
     * Works like translatePrefixToUserInfo, except that brackets are left as they are and only NOT
     * gets a following space.
     */
    private static String translatePrefixToUserInfoForConditionBuilder(String prefixString){
    	String start = "";
    	String end = "";
    	int index = prefixString.indexOf("NOT");
    	while(index != -1) {
    		start = prefixString.substring(0,index+"NOT".length());
    		end = prefixString.substring(index+"NOT".length());
    		prefixString = start+" "+end;
    		index = prefixString.indexOf("NOT",index+1);
    	}
    	 
    	StringBuffer sbPrefixString = new StringBuffer(prefixString);
    	
    	YCPNodeText.replace(sbPrefixString, "AND", YFCFrame.getString("AND"));
    	YCPNodeText.replace(sbPrefixString, "NOT", YFCFrame.getString("NOT"));
    	
    	return new String(sbPrefixString.toString());
    }
    
    /**
     * Adds a space after each closing bracket, so )) becomes ) ) with a trailing space.
     */
    private static String translateSuffixToUserInfo(String suffixString){
    	int index = suffixString.indexOf(")");
    	
    	while(index != -1) {
    		String start = suffixString.substring(0,index+")".length());
    		String end = suffixString.substring(index+")".length());
    		suffixString = start+" "+end;
    		index = suffixString.indexOf(")",index+1);
    	}
    	return new String(suffixString);
    }

    /**
     * Drops everything up to the first AND, or the first OR if there is no AND, plus the one
     * character after it, which is expected to be a separating space. For example, AND ( gives (.
     * A prefix that ends exactly at the conjunction makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String removePrefixConjunction(String prefixString) {
    	if(prefixString.indexOf("AND") != -1){
    		return (prefixString.substring(prefixString.indexOf("AND")+"AND".length()+1));
    	}else if(prefixString.indexOf("OR") != -1){
    		return (prefixString.substring(prefixString.indexOf("OR")+"OR".length()+1));
    	}else {
    		return prefixString;
    	}
    }
    
    /**
     * Sets UserInfo on every element child of every condition under the query. Each condition's
     * statements are written before the condition itself, because getUserInfoForCondition reads
     * the statement values just stored. The results go into the DOM and nothing is returned.
     */
    public static void getUserInfoForQuery(YFCElement queryElement){
    	String userInfo = "";
    	YFCNode queryNode = null;
    	YFCElement conditionElement = null;
    	YFCNode conditionNode = null;
    	
    	YFCElement statementElement = null;
		Iterator i = queryElement.getChildren();
        while (i.hasNext()) {
            queryNode = (YFCNode) i.next();
            
            if( queryNode.getNodeType() == 1 ) {
                conditionElement = (YFCElement)queryNode;
        		Iterator j = conditionElement.getChildren();
        		
                while (j.hasNext()) {
                    conditionNode = (YFCNode) j.next();
                    
                    if( conditionNode.getNodeType() == 1 ) {
                        statementElement = (YFCElement)conditionNode;
            			userInfo = getUserInfoForStatement(statementElement);
                        statementElement.setAttribute("UserInfo",userInfo);
                    }
                }
                userInfo = getUserInfoForCondition(conditionElement);
                conditionElement.setAttribute("UserInfo",userInfo);
            }
        }
    }
    
    /**
     * Does the same join as getUserInfoForCondition but reads DBUserInfo and leaves out the
     * DisplayName part, so statements must already carry DBUserInfo.
     */
    public static String getDBUserInfoForCondition(YFCElement conditionElement){
		
		String dbUserInfo = "";
		
		if(!YFCObject.isVoid(conditionElement.getAttribute("QryTypeId"))){
			dbUserInfo = conditionElement.getAttribute("QryTypeId")+" ";
		}
		
		Iterator i = conditionElement.getChildren();
		
		YFCNode node = null;
		YFCElement element = null;
        while (i.hasNext()) {
            node = (YFCNode) i.next();
            if( node.getNodeType() == 1 ) {
                element = (YFCElement)node;
                if(YFCObject.equals(node.getNodeName(), "Statement")){
                	dbUserInfo += ((YFCElement)node).getAttribute("DBUserInfo")+" ";
                }
            }
        }
		return dbUserInfo;
	}
    
    /**
     * Renders one statement in stored form: the prefix with spaced brackets and NOT but no
     * localization, the last segment of the Attribute path, the raw QryTypeId and the quoted
     * values. For example, Prefix AND (, Attribute /Order/Status, QryTypeId =, ValueFrom Open and
     * Suffix ) give AND ( Status = 'Open', then two spaces, then ) and a trailing space.
     */
    public static String getDBUserInfoForStatement(YFCElement statementElement){
		
		String dbUserInfo = "";
		
		if(!YFCObject.isVoid((statementElement).getAttribute("Prefix"))){
			dbUserInfo = translatePrefixToDBUserInfo((statementElement).getAttribute("Prefix"));
		}
		
		String attr = (statementElement).getAttribute("Attribute");
		
		String attrId = getAttributeNameFromPath(attr);
		
		dbUserInfo +=attrId;
		
		dbUserInfo +=" "+(statementElement).getAttribute("QryTypeId");
		
		dbUserInfo +=" ";
		
		// An empty value here is two quotes with no space between them, unlike the display form.
		if(YFCObject.isVoid(statementElement.getAttribute("ValueFrom"))){
			dbUserInfo +="''";
		}
		else{
			dbUserInfo +="'"+(statementElement).getAttribute("ValueFrom")+"' ";
		}
		
		if(YFCObject.equals("BETWEEN",(statementElement).getAttribute("QryTypeId"))){
			dbUserInfo +=" , "+ "'"+(statementElement).getAttribute("ValueTo")+"' ";
		}
		
		if(!YFCObject.isVoid((statementElement).getAttribute("Suffix"))){
			dbUserInfo +=" "+translateSuffixToDBUserInfo((statementElement).getAttribute("Suffix"));
		}
		
		return dbUserInfo;
	}
    
    /**
     * Applies the same bracket and NOT spacing as translatePrefixToUserInfo but leaves AND and NOT
     * untranslated. That keeps the text matching the literal AND, OR and NOT tokens that
     * getStatementList and setConditionElement test for.
     */
    private static String translatePrefixToDBUserInfo(String prefixString){
    	
    	String start = "";
    	String end = "";
    	int index = prefixString.indexOf("(");
    	
    	while(index != -1) {
    		start = prefixString.substring(0,index+"(".length());
    		end = prefixString.substring(index+"(".length());
    		prefixString = start+" "+end;
    		index = prefixString.indexOf("(",index+1);
    	}
    	
    	index = prefixString.indexOf("NOT");
    	
    	while(index != -1){
    		start = prefixString.substring(0,index+"NOT".length());
    		end = prefixString.substring(index+"NOT".length());
    		prefixString = start+" "+end;
    		index = prefixString.indexOf("NOT",index+1);
    	}
    	
    	String tempString = "";
    	
        return new String(prefixString);
    }
    
    /**
     * Uses the same closing-bracket spacing as translateSuffixToUserInfo.
     */
    private static String translateSuffixToDBUserInfo(String suffixString){
    	int index = suffixString.indexOf(")");
    	
    	while(index != -1) {
    		String start = suffixString.substring(0,index+")".length());
    		String end = suffixString.substring(index+")".length());
    		suffixString = start+" "+end;
    		index = suffixString.indexOf(")",index+1);
    	}
    	return new String(suffixString);
    }

    /**
     * Returns the last slash-separated token, so /Order/Status gives Status. An empty path, or one
     * made only of slashes, gives an empty string.
     */
    public static String getAttributeNameFromPath(String attributePath){
		StringTokenizer attributeTokens = new StringTokenizer(attributePath,"/");
		String tmpName = "";
		
		while(attributeTokens.hasMoreTokens()){
			tmpName = attributeTokens.nextToken();
		}
		
		return tmpName;
	}
    
    /**
     * Writes DBUserInfo on every element child first, then on the condition. The order matters
     * because the condition string is assembled from the values just written to children named
     * Statement.
     */
    private static void setDBUserInfoForCondition(YFCElement conditionElement){
    	 String dbUserInfo = "";
	     YFCNode conditionNode = null;
		 YFCElement statementElement = null;
    	
  		Iterator j = conditionElement.getChildren();
        while (j.hasNext()) {
              conditionNode = (YFCNode) j.next();  
                  if( conditionNode.getNodeType() == 1 ) {
                      statementElement = (YFCElement)conditionNode;
          			dbUserInfo = getDBUserInfoForStatement(statementElement);
                      statementElement.setAttribute("DBUserInfo",dbUserInfo);
                  }
           	}
        
             dbUserInfo = getDBUserInfoForCondition(conditionElement);
             conditionElement.setAttribute("DBUserInfo",dbUserInfo);
    }
    
    /**
     * Follows the same child-first order as setDBUserInfoForCondition, but for the display text in
     * UserInfo.
     */
    private static void setUserInfoForCondition(YFCElement conditionElement){
    	 String userInfo = "";
	     YFCNode conditionNode = null;
		 YFCElement statementElement = null;
   	
 		Iterator j = conditionElement.getChildren();
       while (j.hasNext()) {
             conditionNode = (YFCNode) j.next();  
                 if( conditionNode.getNodeType() == 1 ) {
                     statementElement = (YFCElement)conditionNode;
                     userInfo = getUserInfoForStatement(statementElement);
                     statementElement.setAttribute("UserInfo",userInfo);
                 }
          	}
       
            userInfo = getUserInfoForCondition(conditionElement);
            conditionElement.setAttribute("UserInfo",userInfo);
   }
    
    /**
     * A mode of exactly DB, matched case-sensitively, fills DBUserInfo. Any other non-null mode
     * fills UserInfo, and a null mode throws NullPointerException.
     */
    public static void setUserInfoForConditionWithMode(YFCElement conditionElem, String mode){
    	
        if(mode.equals("DB")){
            setDBUserInfoForCondition(conditionElem);
        }else{
            setUserInfoForCondition(conditionElem);
        }

    }
    
    /**
     * Fills both forms, DB first. The two do not depend on each other, since neither reads the
     * attribute the other writes.
     */
    public static void setUserInfoForConditionWithMode(YFCElement conditionElem){
    	
            setDBUserInfoForCondition(conditionElem);
            setUserInfoForCondition(conditionElem);

    }    
    
	/**
	 * Parses a stored condition string into a new Condition document. The string is cut into
	 * statements at AND and OR, and each statement becomes a Statement child whose Attribute is
	 * /entityName/variable. An empty condition yields the bare Condition element.
	 */
	public static YFCElement getConditionElementForDBUserInfo(String condition,String entityName,YFCPanel handle){
		YFCDocument conditionDoc = YFCDocument.createDocument("Condition");
		YFCElement conditionElem = conditionDoc.getDocumentElement();
		List stmtList = new ArrayList();
		stmtList = getStatementList(condition);
		
		if(!YFCCommon.isVoid(stmtList)){
		    setConditionElement(stmtList,entityName,conditionElem,handle);
		}
		
		return conditionElem;
	}
	
	// Splits the condition into statements, each new one starting at an AND / OR token.
	private static List getStatementList(String condition){
		List stmtList = new ArrayList();
		String stmt = "";
		boolean stmtComplete = false;
		String prevToken = "";
		String token = "";
		if(!YFCCommon.isVoid(condition)){
		    	// Tokens are split on whitespace, so brackets, operators and quotes must be spaced
		    	// as getDBUserInfoForStatement writes them. For example, ( Status = 'Open' AND
		    	// Type = 'X' ) yields ( Status = 'Open' and AND Type = 'X' ), each with a trailing
		    	// space.
		    	StringTokenizer tokenizer = new StringTokenizer(condition);
		    	token = tokenizer.nextToken();
		    	stmt = stmt + token + " ";
		    	while(tokenizer.hasMoreTokens()){
		        	token = tokenizer.nextToken();
		           	if(token.equals("AND") || token.equals("OR")){
		           		stmtList.add(stmt);
		           		stmt = token + " ";
		       		}else{
		       			stmt = stmt + token + " ";
		       		}
		    	}
	   		stmtList.add(stmt);
		}

		return stmtList;
	}
	
	/**
	 * Turns each statement string into a Statement element. The token after the prefix is the
	 * attribute name, the one after that is the operator, and the rest is the quoted value and any
	 * trailing tokens. Each statement needs at least a name and an operator token, otherwise
	 * nextToken throws NoSuchElementException.
	 */
	private static void setConditionElement(List stmtList,String entityName,YFCElement condtnElem,YFCPanel handle){
		String token = "";
		String statement = "";
		String prefix = "";
		String displayPrefix = "";
		String variable = "";
		String operation = "";
		String suffix = "";
		String value = "";
		YFCElement statementElem = null;
		YFCElement valueListElem = null;
		YFCElement valueElem = null;
		int count = 0;
		String operationName = "";
		
		for(int i = 0;i<stmtList.size(); i++){
			statement = "";
			prefix = "";
			displayPrefix = "";
			variable = "";
			operation = "";
			suffix = "";
			value = "";
			statementElem = condtnElem.createChild("Statement");
			statement = (String)stmtList.get(i);
		 	StringTokenizer tokenizer = new StringTokenizer(statement);
		 	
		 	if(tokenizer.hasMoreTokens()){
		 		token =tokenizer.nextToken();
		 	}
		 
			// leading brackets, negations and conjunctions form the prefix
			while(token.equals("(") || token.equals("NOT") || token.equals("AND") || token.equals("OR")){
		   		 prefix = prefix + token + " ";
		   		 // DisplayPrefix holds the YFCFrame.getString text of each prefix token, while
		   		 // Prefix keeps the raw tokens for later parsing.
		   		 displayPrefix = displayPrefix + YFCFrame.getString(token) + " "; 
		   		 if(tokenizer.hasMoreTokens())
		   		 token = tokenizer.nextToken();
		   		 else
		   		 break;
		   	}

			variable = token;
			token = tokenizer.nextToken();

			// The six comparison symbols map to fixed message keys. Any other operator is looked
			// up in ConditionBuilderMain.valueList, and its key is taken from keyList at the same
			// index, so the two lists are read as parallel.
			if(token.equals("=")) { 
		    	operation = token; 
		    	operationName = "Is";
		    }else if(token.equals(">")) { 
		   		operation = token; 
				operationName = "Greater_Than";
		    }else if(token.equals("<")) { 
		   		operation = token; 
				operationName = "Less_Than";
		   	}else if(token.equals("<>")){ 
		    	operation = token; 
				operationName = "Not_Equal_To";
		  	}else if(token.equals(">=")){ 
		    	operation = token; 
				operationName = "Greater_Than_Or_Equal_To";
		   	}else if(token.equals("<=")){ 
		   		operation = token; 
				operationName = "Less_Than_Or_Equal_To";
		   	}
		   	else if (ConditionBuilderMain.valueList.contains(token)){
		   		operation = token; 
		   	    operationName = (String)(ConditionBuilderMain.keyList.get(ConditionBuilderMain.valueList.indexOf(token)));
		   	}
		 
		   	String operationDisplayName = YFCFrame.getString(operationName);
		 
		 	boolean valueObtained = false;
		 	String baseToken = "";

            // the quoted value comes first; tokens after its closing quote form the suffix
            while(tokenizer.hasMoreTokens()){
                token = tokenizer.nextToken();
 		   		if(!valueObtained){
 		   			
                    // A single token such as 'Open' is stripped to Open and ends the value. A
                    // value spread over two tokens, 'New and York', becomes New York. The token ''
                    // gives an empty value, because only one quote is left after the first is
                    // removed.
                    if(token.startsWith("'")){
 		   				token = token.substring(1);
 		   				
                        if(token.endsWith("'")){
 		   				
                            if(token.length()==1){
 		   					token="";
 		   				}else{
 		   					token = token.substring(0,token.length()-1);
 		   				}
 		   				
                            valueObtained = true;
 		   				value = value + token.trim();
 		   			}else{
 		   				value = value + token.trim() + " ";
 		   			}
 		   		}else if(token.endsWith("'")){
 		   			token = token.substring(0,token.length()-1);
 		   			valueObtained = true;
 		   			value = value + token.trim();
 		   		}else if(token.equals(")")){
 		   			suffix = suffix + token + " ";
 		   		}else{
 		   			// A ")" before the closing quote goes into the suffix. Words inside the quote
 		   			// (the opening token leaves a space) keep a single space between them; unquoted
 		   			// tokens are joined with no separator.
 		   			value = value + token.trim() + (value.endsWith(" ") ? " " : "");
 		   		}
 		   	}else{
 		   		// Once the closing quote has been seen, each remaining token, for example ), is
 		   		// appended to Suffix with a trailing space.
 		   		suffix = suffix + token + " ";
 		   	}	
 		}
 		
            statementElem.setAttribute("Prefix",prefix);
            statementElem.setAttribute("DisplayPrefix",displayPrefix);
            statementElem.setAttribute("Suffix",suffix);
 		
            statementElem.setAttribute("DisplayName",YFCFrame.getString(variable));
            // Attribute rebuilds the path that getAttributeNameFromPath cuts back down to the
            // variable, so rendering this element with getDBUserInfoForStatement gives the same
            // attribute name again.
            statementElem.setAttribute("Attribute","/"+entityName+"/"+variable);
            statementElem.setAttribute("Id",variable);
            statementElem.setAttribute("QryTypeId",operation);
            statementElem.setAttribute("QryTypeName",operationName);
            statementElem.setAttribute("QryTypeDisplayName",operationDisplayName);

            // The parsed value is stored both as ValueFrom and as the Attribute of a Value element
            // inside a ValueList child.
            statementElem.setAttribute("ValueFrom",value);
            valueListElem = statementElem.createChild("ValueList");
            valueElem = valueListElem.createChild("Value");

            valueElem.setAttribute("Attribute",value);
            valueListElem.appendChild(valueElem);
            statementElem.appendChild(valueListElem);

            condtnElem.appendChild(statementElem);
		}
	}
}
