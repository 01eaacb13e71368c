/*
 * Provides two static API entry points over stored per-user UI state records. The list call points
 * the entity API listUserUiState at the template configured for getUserUiStateList and returns its
 * DOM, or null when the result is void. The manage call wraps the incoming DOM, casts the
 * environment to YFSContext and passes both to a private overload. That overload checks the root
 * element and required attributes, looks up the record by key, and then creates, updates or
 * deletes it according to the Action attribute. Both public methods end their timers in finally
 * blocks, so timing closes even when an exception escapes.
 */
package com.obbenor.ui.web.platform.api;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.Plt_User_Ui_StateDBHome;
import com.pelmevel.shared.dbi.Plt_User_Ui_State;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 *  This Custom API Implementation contains the following APIs.<br> 
 <br>  1. getUserUiStateList - Invokes the entity API listUserUiState to get the list of UI state details.<br>
        Output: List of UserUIStateList <br>
 <br>  2. manageUserUiState - Creates, modifies or deletes UI state details.<br>
        Input: Action, ApplicationName, ScreenName, ComponentName, Definition<br>
        Action - Create/Modify/Delete<br>
        Output: UserUIState<br>
 *
 */
public class SCUIFwkApiImpl {
    
    /**
     * Shared logger; timer calls and error logging are made only when it reports them enabled.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(SCUIFwkApiImpl.class);
    
    private static final String DELETE_ACTION = "Delete";
    private static final String MODIFY_ACTION = "Modify";
    /**
     * Only Delete and Modify are compared below; any other Action, including Create or none, goes
     * down the create-or-update path.
     */
    static final String CREATE_ACTION = "Create";
    private static final String ACTION = "Action";
    
    private static final String MANAGE_STATE = "manageUserUiState";
    private static final String GET_STATE_LIST = "getUserUiStateList";
    
     public static Document getUserUiStateList(YFSEnvironment oEnv, Document docInput) throws Exception{
        
        if( cat.isTimerEnabled()){ cat.beginTimer( "SCUIFwkApiImpl: getUserUiStateList" ); }
        
        try{
            
            YFSContext ctx = (YFSContext)oEnv;
            YFCDocument inpDoc = YFCDocument.getDocumentFor( docInput );
            YFCDocument outDoc;
            
            // Applies the getUserUiStateList template to the entity call, so it must run before
            // the invoke below to shape that call's output.
            YCPTemplateManager.getInstance().setEntityTemplate(ctx, GET_STATE_LIST, inpDoc, "listUserUiState");
            
            outDoc = YCPEntityApi.getInstance().invoke(ctx, "listUserUiState", inpDoc, (YFCElement)null);
            
            // A void result gives null rather than an empty document, so callers must handle null.
            if( YFCObject.isVoid(outDoc) ){
                return null;
            }

            return outDoc.getDocument();
        } finally{
            if( cat.isTimerEnabled()){cat.endTimer( "SCUIFwkApiImpl: getUserUiStateList" ); }
        }
    }    
    
    public static Document manageUserUiState(YFSEnvironment oEnv, Document docInput) throws Exception{
        
        if( cat.isTimerEnabled()){ cat.beginTimer( "SCUIFwkApiImpl: manageUserUiState" ); }
        
        try{
            
            YFSContext ctx = (YFSContext)oEnv;
            
            YFCDocument inDoc = YFCDocument.getDocumentFor( docInput );
            
            // The overload either returns a built document or throws, so outDoc is not null here.
            YFCDocument outDoc = manageUserUiState(ctx, inDoc);
            
            Document document = outDoc.getDocument();

            return document;
        } finally{
            if( cat.isTimerEnabled()){ cat.endTimer( "SCUIFwkApiImpl: manageUserUiState" ); }
        }
    }
    
    private static YFCDocument manageUserUiState(YFSContext oEnv, YFCDocument inDoc)
    throws YFCException
    {
        String sAction;
        YFCElement elemRoot = inDoc.getDocumentElement();
        YFCDocument outDoc = null;

        // A null root, or a root whose name differs from the entity's XML name, falls to the else
        // branch and throws "Invalid Input XML".
        if ( elemRoot != null &&
            elemRoot.getNodeName().equals( Plt_User_Ui_StateDBHome.getInstance().getXMLName() ) ) {
            // All four attributes are required for every Action, even Delete, whose path never
            // reads Definition.
            if( YFCObject.isVoid( elemRoot.getAttribute("ApplicationName")) ||
                YFCObject.isVoid( elemRoot.getAttribute("ScreenName")) ||
                YFCObject.isVoid( elemRoot.getAttribute("ComponentName")) ||
                YFCObject.isVoid( elemRoot.getAttribute("Definition")) ){
                if(cat.isEnabledFor(YFCLogLevel.ERROR)){
                    cat.error( G11N.getString("resources/afc", "SCUIFwkApiImpl: Mandatory parameters not passed"));
                    cat.error( G11N.getString("resources/afc", "SCUIFwkApiImpl: Throwing Exception"));
                }
                YFCException oExcept = new YFCException( "Mandatory parameters not passed" );
                throw (oExcept);
            }
            // Looks up the existing record using the key attributes on the root element; the
            // result is null when no record matches.
            Plt_User_Ui_State state = Plt_User_Ui_StateDBHome.getInstance().selectWithKey(oEnv, elemRoot);
            
            
            sAction = elemRoot.getAttribute( ACTION );
            
            // Delete or Modify of a missing record fails, and the exception carries ScreenName and
            // ComponentName for the caller.
            if ( state == null && ( YFCObject.equals( DELETE_ACTION, sAction ) || YFCObject.equals( MODIFY_ACTION, sAction ) ) ){
                if(cat.isEnabledFor(YFCLogLevel.ERROR)){
                    cat.error( G11N.getString("resources/afc", "SCUIFwkApiImpl: UI State not found"));
                    cat.error( G11N.getString("resources/afc", "SCUIFwkApiImpl: Throwing Exception"));
                }
                YFCException oExcept = new YFCException( "UI State not found" );
                oExcept.setAttribute("ScreenName", elemRoot.getAttribute("ScreenName"));
                oExcept.setAttribute("ComponentName", elemRoot.getAttribute("ComponentName"));
                throw (oExcept);
            }
            // Here a missing record means the Action was neither Delete nor Modify. For example,
            // Action Create with no record inserts a new one, while Create on an existing record
            // takes the else branch and overwrites it.
            if ( state == null ) {
                state = Plt_User_Ui_State.newInstance(oEnv); // create a new object initialized with default values
                state.readXML( elemRoot );
                state.updateRecursive();
            } else {
                if ( YFCObject.equals( DELETE_ACTION, sAction ) ) {
                    // The deleted object is still used below to build the response, so a delete
                    // echoes the removed record.
                    state.deleteRecursive();
                } else {
                    state.readXML( elemRoot );
                    state.updateRecursive();
                }
            }
            
            outDoc = YFCDocument.createDocument();
            // With no template configured, getXML gets a null template element and the record is
            // serialized without one.
            YFCDocument docTemplate = YCPTemplateManager.getInstance().getAPITemplate(oEnv, MANAGE_STATE, null, null);
            
            if(docTemplate == null){ // no API template configured: output without a template
                outDoc.appendChild(state.getXML(outDoc, null));
            }else{
                outDoc.appendChild(state.getXML(outDoc, docTemplate.getDocumentElement()));
            }
            
            return outDoc;            
            
        }else{
            if(cat.isEnabledFor(YFCLogLevel.ERROR)){
                cat.error( G11N.getString("resources/afc", "SCUIFwkApiImpl: Invalid Input XML"));
                cat.error( G11N.getString("resources/afc", "SCUIFwkApiImpl: Throwing Exception"));
            }
            YFCException oExcept = new YFCException( "Invalid Input XML" );
            throw (oExcept);
            
        }
        
        
    }
}
