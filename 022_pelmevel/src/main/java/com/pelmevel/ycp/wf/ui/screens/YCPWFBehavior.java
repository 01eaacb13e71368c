package com.pelmevel.ycp.wf.ui.screens;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.ui.screens.YCPBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFFlowManager;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public abstract class YCPWFBehavior extends YCPBehavior
    implements EventListener {
    //~ Instance fields ----------------------------------------------------------------------------

    private boolean       modelChanged;
    private boolean     allowToModify = true;
    protected Map       formParams;

    //~ Constants ----------------------------------------------------------------------------------

    protected static final String MODEL_ELEMENT_KEY = "MEK";
    protected static final String MODEL_ELEMENT = "ME";
    protected static final String BEHAVIOR_PROXY = "BP";

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * The subclasses for this class should implement this abstract.
     */
    @Override
    public abstract YFCBehavior.EventHandler[] getEventHandlers();

    /**
     * saves the data.
     *
     * @return  true if the data was saved
     */
    protected abstract boolean saveData();

    /**
     * returns Procsstype for currently opened document, read from the form parameters.
     */
    protected String getProcessType() {
        // This reads formParams directly, so init must run first.
        return (String) formParams.get("ProcessTypeKey");
    }

    protected void setProcessType(String processType) {
        getFormParams().put("ProcessTypeKey", processType);
    }

    protected String getProcessTypeName() {
        return YCPWFRepository.getProcessTypeName(getProcessType());
    }

    protected String getBaseProcessType() {
        return YCPWFRepository.getBaseProcessType(getProcessType());
    }

    protected String getCallingOrganizationCode() {
        return (String) formParams.get("CallingOrganizationCode");
    }

    protected void setCallingOrganizationCode(String orgCode) {
        getFormParams().put("CallingOrganizationCode", orgCode);
    }

    protected String getDocumentType() {
        return (String) formParams.get("DocumentType");
    }

    protected void setDocumentType(String documentType) {
        getFormParams().put("DocumentType", documentType);
    }

    protected void setModelChanged(boolean changed) {
        this.modelChanged = changed;
    }

    protected boolean isModelChanged() {
        return modelChanged;
    }

    protected void setAllowToModify(String inAllowToModify) {
        getFormParams().put("ModifyFlag", inAllowToModify);
    }

    /**
     * @return  whether modify is allowed to screen or not
     */
    protected String getAllowToModify() {
        return (String) formParams.get("ModifyFlag");
    }

    protected boolean isAllowedToModify() {
        // "Y" is the only value that allows modification.
        if ("Y".equals(formParams.get("ModifyFlag"))) {
            return true;
        }

        return false;
    }

    protected void setAllowToModifyService(String inAllowToModify) {
        getFormParams().put("ModifyServiceFlag", inAllowToModify);
    }

    /**
     * @return  whether modify is allowed to screen or not
     */
    protected String getAllowToModifyService() {
        return (String) formParams.get("ModifyServiceFlag");
    }

    protected boolean isAllowedToModifyService() {
        if ("Y".equals(formParams.get("ModifyServiceFlag"))) {
            return true;
        }

        return false;
    }

    /**
     * Uses the given map as form parameters, or a new map if none is given.
     *
     * @param  obj  form parameters
     */
    @Override
    public void init(Object obj) {
        // A non-Map argument is ignored and replaced with a fresh map, so formParams is never left
        // null after init.
        if (obj == null) {
            formParams = createFormParams();
        } else if (obj instanceof Map) {
            // The caller's map is kept, not copied, so later setters write through to it.
            formParams = (Map) obj;
            debugPrintMap(formParams);
        } else {
            formParams = createFormParams();
        }
    }

    /*
     * Traces every entry of the map.
     */
    private void debugPrintMap(Map map) {
        Iterator keysItr;
        String   key;

        trace("printing map entries");
        for (keysItr = map.keySet().iterator(); keysItr.hasNext();) {
            key = (String) keysItr.next();
            trace("value of " + key + " is " + map.get(key));
        }
    }

    /**
     * getter for the Repository, setting its modify flags when not yet set.
     */
    protected YCPWFRepository getRepos() {
        // The repository instance is looked up by process type and organization. Its flags are
        // filled only while they are still null, so the first behavior to ask for them decides
        // their values for every later caller of that instance.
        YCPWFRepository temp =
            YCPWFRepository.getInstance(getProcessType(), getCallingOrganizationCode());
        if (temp.getModifyFlag() == null) {
            if (getAllowToModify() != null) {
                temp.setModifyFlag(getAllowToModify());
            } else {
                // With no "ModifyFlag" form parameter, the repository defaults to modifiable.
                temp.setModifyFlag("Y");
            }
        }

        if (temp.getServiceModifyFlag() == null) {
            if (getAllowToModifyService() != null) {
                temp.setServiceModifyFlag(getAllowToModifyService());
            } else {
                // With no "ModifyServiceFlag" form parameter, the service flag follows the modify
                // flag just settled above. This line must stay after the modify-flag block.
                temp.setServiceModifyFlag(temp.getModifyFlag());
            }
        }

        return temp;
    }

    public YCPWFFlowManager getFlowManager() {
        return YCPWFFlowManager.getInstance(getProcessType(), getCallingOrganizationCode());
    }

    public String getCurrentOrg() {
        return getCallingOrganizationCode();
    }

    protected boolean isHubUser() {
        if (YCPUISystem.isHub()) {
            return true;
        }

        return false;
    }

    protected boolean isSystem(
        YFCElement ele,
        String     attrName) {
        if ((ele != null) && YFCObject.equals("SYSTEM", ele.getAttribute(attrName))) {
            return true;
        }

        return false;
    }

    protected boolean isSystemTran(YFCElement tran) {
        return isSystem(tran, "Trantype");
    }

    protected boolean isSystemStatus(YFCElement tran) {
        return isSystem(tran, "StatusType");
    }

    /**
     * finds whether Element is Repository Element or not.
     */
    protected boolean isRepository(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("Repository", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is PDRuleList Element or not.
     */
    protected boolean isPDRuleList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("PDRuleList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is PDRule Element or not.
     */
    protected boolean isPDRule(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("PDRule", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is PipeLineList Element or not.
     */
    protected boolean isPipelineList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("PipelineList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is PipeLine Element or not.
     */
    protected boolean isPipeline(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("Pipeline", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is PipeLineDraft Element or not.
     */
    protected boolean isPipelineDraft(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("PipelineDraft", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is TranList Element or not.
     */
    protected boolean isTransactionList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("TransactionList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is Transaction Element or not.
     */
    protected boolean isTransaction(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("Transaction", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is StatusList Element or not.
     */
    protected boolean isStatusList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("StatusList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is Status Element or not.
     */
    protected boolean isStatus(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("Status", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is Condition List Element or not.
     */
    protected boolean isConditionList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("ConditionList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is Condition Element or not.
     */
    protected boolean isCondition(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("Condition", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is ConditionGroup Element or not.
     */
    protected boolean isConditionGroup(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("ConditionGroup", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is action List Element or not.
     */
    protected boolean isActionList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("ActionList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is action Element (an Action inside an ActionGroup) or not.
     */
    public static boolean isAction(YFCElement ele) {
        // An "Action" element counts only when its direct parent is an "ActionGroup". An Action
        // under an "AdapterGroup" is an adapter instead; see isAdapter.
        YFCElement parentNode = null;

        if ((ele != null) && YFCObject.equals("Action", ele.getNodeName())) {
            parentNode = (YFCElement) ele.getParentNode();

            if ((parentNode != null) && YFCObject.equals("ActionGroup", parentNode.getNodeName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * finds whether Element is ActionGroup Element or not.
     */
    protected boolean isActionGroup(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("ActionGroup", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is AdapterList Element or not.
     */
    protected boolean isAdapterList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("AdapterList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is FlowList Element or not.
     */
    protected boolean isFlowList(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("FlowList", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is FlowGroup Element or not.
     */
    protected boolean isFlowGroup(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("FlowGroup", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is Flow Element or not.
     */
    protected boolean isFlow(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("Flow", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is FlowDraft Element or not.
     */
    protected boolean isFlowDraftNode(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("FlowDraft", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /**
     * finds whether Element is adaptor (an Action inside an AdapterGroup) or not.
     */
    public static boolean isAdapter(YFCElement ele) {
        // The same "Action" tag is used for adapters. Here the direct parent must be an
        // "AdapterGroup".
        YFCElement parentNode = null;

        if ((ele != null) && YFCObject.equals("Action", ele.getNodeName())) {
            parentNode = (YFCElement) ele.getParentNode();

            if ((parentNode != null) && YFCObject.equals("AdapterGroup", parentNode.getNodeName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds whether Element is AdapterGroup or not.
     */
    protected boolean isAdapterGroup(YFCElement ele) {
        if ((ele != null) && YFCObject.equals("AdapterGroup", ele.getNodeName())) {
            return true;
        }

        return false;
    }

    /*
     * if there is UIChangeListener in formParamas then fire one YCPUIChangeEvent
     * otherwise get the UIChangeListener from forms clientProperties and fire the event.
     * mode: 0 = created, 1 = changed, 2 = deleted.
     */
    protected void fireUIChange(
        YFCElement newElement,
        int        mode) {
        // Without a listener from either source, the change is silently dropped. Modes outside 0
        // to 2 are ignored as well.
        YCPUIChangeListener  listener = getUIChangeListener();
        YCPUIChangeEvent     event;

        if (listener != null) {
            event = new YCPUIChangeEvent(newElement, getForm());

            switch (mode) {
            case 0:
                listener.handleCreate(event);

                break;

            case 1:
                listener.handleChange(event);

                break;

            case 2:
                listener.handleDelete(event);

                break;

            default:
                break;
            }
        }
    }

    /**
     * getting element copy from elmnent.
     */
    protected YFCElement getElementCopy(YFCElement origElement) {
        // The element is deep-copied into a new document and becomes that document's root. Edits
        // to the copy do not reach the original or fire its mutation listeners.
        YFCDocument  doc      = YFCDocument.createDocument();
        YFCElement   ele      = doc.importNode(origElement, true);

        doc.appendChild(ele);

        return ele;
    }

    protected YFCFrame getFrame() {
        return getForm().getFrame();
    }

    protected YFCDocument callApi(
        String       apiName,
        YFCDocument  inXML) {
        // Every API call is posted to the same backend class on the frame's base URL, with apiName
        // choosing the operation.
        return getFrame().post(
                getFrame().getBaseURL() + "com.pelmevel.ycp.wf.ui.backend." + "YCPWFRepositoryAPI",
                apiName,
                inXML);
    }

    protected void showError(String errMsg) {
        getFrame().popupError(errMsg);
    }

    /**
     * determines if the mode is creation mode or not.
     */
    protected boolean isCreate(int mode) {
        // Mode 0 means creation, as in fireUIChange.
        if (mode == 0) {
            return true;
        }

        return false;
    }

    /**
     * finds whether an object is owned by the current organization or not.
     */
    public boolean isOwner(YFCElement ele) {
        // Ownership means the "OwnerKey" attribute equals the calling organization code exactly. A
        // null element is never owned.
        if ((ele != null) && getCurrentOrg().equals(ele.getAttribute("OwnerKey"))) {
            return true;
        }

        return false;
    }

    protected boolean canConfigureEvent(YFCElement tranEvent) {
        // Only events with "ExtendEnterpriseFlag" true may be configured. A null event may not.
        if ((tranEvent != null) && tranEvent.getBooleanAttribute("ExtendEnterpriseFlag")) {
            return true;
        }

        return false;
    }

    /**
     * Event elements are searched at any depth below tran, and the first one whose "Eventid"
     * matches is returned. A null id returns null without searching. tran must not be null once id
     * is given.
     */
    protected YFCElement getEvent(
        YFCElement tran,
        String     id) {
        YFCNodeList  lst;
        YFCElement   event;

        if (id != null) {
            lst = tran.getElementsByTagName("Event");

            for (int i = 0; i < lst.getLength(); i++) {
                event = (YFCElement) lst.item(i);

                if (id.equals(event.getAttribute("Eventid"))) {
                    return event;
                }
            }
        }

        /*
         * No event when the id is null or no event matches.
         */
        return null;
    }

    /*
     * Listens for DOM mutations on the model to track unsaved changes.
     */
    @Override
    public void setModel(YFCElement ele) {
        // The base model is set first. The listeners then attach to the new element, so mutations
        // anywhere below it reach handleEvent.
        super.setModel(ele);

        ((EventTarget) ele).addEventListener("DOMAttrModified", this, false);
        ((EventTarget) ele).addEventListener("DOMNodeRemoved", this, false);
        ((EventTarget) ele).addEventListener("DOMNodeInserted", this, false);

        // Attaching listeners does not mutate the tree, so the freshly set model starts unchanged.
        // Edits made after this point are what prompt a save on close.
        setModelChanged(false);
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
     */
    @Override
    public void handleEvent(Event event) {
        boolean         modelHasChanged = false;
        MutationEvent   me;

        if ("DOMAttrModified".equals(event.getType())) {
            me = (MutationEvent) event;

            // An attribute set to its current value still raises DOMAttrModified. Comparing the
            // old and new values keeps such no-op writes from marking the model as changed.
            if (!YFCObject.equals(me.getPrevValue(), me.getNewValue())) {
                modelHasChanged = true;
            }
        } else {
            // Any node insertion or removal counts as a change, whatever was moved.
            modelHasChanged = true;
        }

        // The flag is only ever raised here, never cleared. Only setModel (or an explicit
        // setModelChanged) resets it, so a change stays pending until then.
        if (modelHasChanged) {
            setModelChanged(modelHasChanged);
        }
    }

    @Override
    public boolean isClosable() {
        return isClosable(null);
    }

    /**
     * Asks to save pending changes before closing.
     *
     * @param   modelElem  model element whose owner is checked, may be null
     *
     * @return  whether the form may be closed
     */
    public boolean isClosable(YFCElement modelElem) {
        boolean  canClose       = true;
        // Confirmation is asked only when the repository is modifiable and the model has unsaved
        // changes. When an element is given, it must also be owned by the current organization.
        boolean  isConfirmReq   = isConfirmationRequired(modelElem);
        String   msg            = null;

        if (isConfirmReq) {
            msg        = YCPScreenUtils.getFormatedString("Save_changes_to", getForm().getTitle());
            // Cancel, or a Yes whose save fails, keeps the form open. Only then is the base class
            // never consulted.
            canClose   = confirmClose(msg);
        }

        if (canClose) {
            // The base class still decides once the user has agreed, so its own closing rules keep
            // applying.
            return super.isClosable();
        }

        return false;
    }

    protected boolean isConfirmationRequired(YFCElement elem) {
        boolean  isConfirmReq   = false;

        // Nothing in a read-only repository can be changed, so there is never anything to confirm.
        if (getRepos().isModifiable()) { /* Checking for repository condition */

            // Without an element, ownership is not checked and any pending change asks for
            // confirmation.
            if (elem != null) { /* checking the model */

                if (isModelChanged() && isOwner(elem)) { /* checking the model and owner */
                    isConfirmReq = true; /* will ask for confirmation - messagebox */
                }
            } else if (isModelChanged()) {
                isConfirmReq = true; /* will ask for confirmation - messagebox */
            }
        }

        return isConfirmReq;
    }

    protected boolean askConfirmation(String msg) {
        int  val   = JOptionPane.showConfirmDialog(
            getFrame(),
            msg,
            getString("Scenario_Modeling"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);

        if (JOptionPane.YES_OPTION == val) {
            return true;
        }

        return false;
    }

    /**
     * Offers to save changes before closing.
     *
     * @param   msg  message shown in the dialog
     *
     * @return  whether the form may be closed
     */
    protected boolean confirmClose(String msg) {
        // Closing the dialog without choosing returns CLOSED_OPTION, which lands in the default
        // branch and keeps the form open, the same as Cancel.
        int         opt       = -1;
        boolean     canClose  = false;

        opt =
            JOptionPane.showConfirmDialog(
                getFrame(),
                msg,
                getString("Scenario_Modeling"),
                JOptionPane.YES_NO_CANCEL_OPTION);

        switch (opt) {
        case JOptionPane.YES_OPTION:

            // Yes closes the form only if saveData reports success, so a failed save never
            // discards the edits.
            if (saveData()) {
                canClose = true;
            }

            break;

        case JOptionPane.NO_OPTION:
            canClose = true;

            break;

        default:
            break;
        }

        return canClose;
    }

    protected boolean isActionDeletable(YFCElement action) {
        if (getRepos().isModifiable() && isOwner(action)) {
            return true;
        }

        return false;
    }

    protected boolean isConditionDeletable(YFCElement condition) {
        if (getRepos().isModifiable() && isOwner(condition)) {
            return true;
        }

        return false;
    }

    protected boolean isTranDeletable(YFCElement tran) {
        // SYSTEM transactions are never deletable, even by their owner.
        if (getRepos().isModifiable() && (!isSystemTran(tran)) && isOwner(tran)) {
            return true;
        }

        return false;
    }

    /**
     * A used status can still be deleted when the frame grants the permission checked below,
     * though the other conditions must hold first.
     */
    protected boolean isStatusDeletable(YFCElement status) {
        // Status is NOT Deletable if
        // 1. The Repository is Marked for Not Modifiable
        // 2. The Status is a SYSTEM Status
        // 3. The Status is NOT Owned by the Org
        // 4. The Status is Already Used AND User ! HAS Rights for Deleting Used Status
        if (getRepos().isModifiable() && (!isSystemStatus(status)) && isOwner(status)) {
            // Status is NOT Deletable if it Already Used AND User ! HAVE Rights for Deleting Used Status
            if (!isUsed(status)) {
                return true;
            } else if (getFrame().hasPermission("YCPWF001C01")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike statuses, a used pipeline is never deletable, whatever the user's permissions.
     */
    protected boolean isPipelineDeletable(YFCElement pipeline) {
        if (getRepos().isModifiable() && isOwner(pipeline) && !isUsed(pipeline)) {
            return true;
        }

        return false;
    }

    /**
     * A used pipeline stays editable when the frame grants the permission checked below.
     */
    protected boolean isPipelineModifiable(YFCElement pipeline) {
        // Pipeline is NOT Modifiable if
        // 1. The Repository is Marked for Not Modifiable
        // 2. The Pipeline is NOT Owned by the Org
        // 3. The Pipeline is Already Used AND User ! HAS Rights for Editing Used Pipeline
        if (getRepos().isModifiable() && isOwner(pipeline)) {
            // Pipeline is NOT Editable if it Already Used AND User ! HAVE Rights for Editing Used Pipeline
            if (!isUsed(pipeline)) {
                return true;
            } else if (getFrame().hasPermission("YCPWF001C02")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isUsed(YFCElement ele) {
        if ((ele != null) && ele.getBooleanAttribute("IsUsed")) {
            return true;
        }

        return false;
    }

    protected boolean isUsedInListener(YFCElement stsElem) {
        YFCDocument  inDoc;
        YFCElement   inElem;
        YFCDocument  doc;

        inDoc    = YFCDocument.createDocument("PipelineListener");
        inElem   = inDoc.getDocumentElement();

        // The listener query matches on this status element's process type key and status code.
        inElem.setAttribute(
            "ListeningToProcessTypeKey",
            stsElem.getAttribute("ProcessTypeKey"));
        inElem.setAttribute(
            "ListeningToStatus",
            stsElem.getAttribute("Status"));
        // Any child in the API reply means some pipeline listener uses this status. The error is
        // shown here, so callers should not show it again.
        doc = callApi("getPipelineListeners", inDoc);

        if (doc.getDocumentElement().hasChildNodes()) {
            showError(getString("Status_Is_Currently_Used_By_A_Pipeline_Listener"));

            return true;
        }

        return false;
    }

    public static boolean isActive(YFCElement ele) {
        if ((ele != null) && ele.getBooleanAttribute("ActiveFlag")) {
            return true;
        }

        return false;
    }

    public static boolean isConditionDynamic(YFCElement ele) {
        // "DYNAMIC" and "Y" in the "Type" attribute both mark a dynamic condition.
        if ((ele != null)
                && (YFCObject.equals("DYNAMIC", ele.getAttribute("Type")) || YFCObject.equals("Y", ele.getAttribute("Type")))) {
            return true;
        }

        return false;
    }

    protected Icon getIcon(String name) {
        return getFrame().getIcon(name);
    }

    protected void resetStatuses(YFCElement tran) {
        getRepos().resetStatuses(tran);
    }

    /*
     * Open form for PDRule
     */
    protected void openPDRule(YFCElement pdrule) {
        openPDRule(getProcessType(), getCallingOrganizationCode(), pdrule);
    }

    public void openPDRule(String        procType, String        orgCode, YFCElement pdrule){
        String  frmKey  = null;

        YFCPanel  frmDtl  = null;
        Map       params  = null;
        // The form key joins procType, orgCode and the rule name with no separator. One open form
        // is reused per rule of a process type and organization, and showForm brings it forward
        // instead of opening a duplicate.
        frmKey       =
            "YCPWF002" + procType + orgCode
                + pdrule.getAttribute("PDRuleName");
        frmDtl       = getFrame().getForm(frmKey);

        if ((frmDtl == null)) {
            params = new HashMap(2);
            params.put("ProcessTypeKey", procType);
            params.put("CallingOrganizationCode", orgCode);
            // The new form inherits this repository's modify flag, so a read-only repository also
            // opens its rules read-only.
            params.put("ModifyFlag", getRepos().getModifyFlag());
            trace("processtype:orgcode:" + procType + ":" + orgCode);
            // The rule element itself is passed under MODEL_ELEMENT, which the opened form reads
            // back through getModelElement.
            params.put(MODEL_ELEMENT, pdrule);
            frmDtl   = newForm("YCPWF002", params);

            frmDtl.setIcon(getIcon("/com/pelmevel/ycp/ui/icons/pdrule.gif"));
            String procTypename=YCPWFRepository.getProcessTypeName(procType);
            frmDtl.setTitle( getString(pdrule.getAttribute("PDRuleDesc")) +  " ( "+procTypename+"/"+orgCode+" ) "  );
            frmDtl.setUniqueKey(frmKey);
        }

        getFrame().showForm(frmDtl);
    }

    /*
     * To Open repo screen.
     */
    public void showRepos(String procType,String orgCode,String modifyFlag) {
        String    frmKey    = null;
        YFCPanel  frmDtl    = null;
        Map       params    = null;
        frmKey       = "YCPWF001";

        // The ORDER_FULFILLMENT process type leaves its name out of the key, so its repository
        // form is keyed by "YCPWF001" plus the organization code alone.
        if (!YFCObject.equals("ORDER_FULFILLMENT", procType)) {
            frmKey += procType;
        }

        frmKey   += orgCode;
        frmDtl    = getFrame().getForm(frmKey);

        // A new repository form is docked. An existing one is only brought to the front, and its
        // parameters are not updated.
        if ((frmDtl == null) ) {
            params = new HashMap();
            params.put("ProcessTypeKey", procType);
            params.put("CallingOrganizationCode", orgCode);
            params.put("ModifyFlag", modifyFlag);
            trace("processtype:orgcode:modifyFlag" + procType+ ":" + orgCode + ":" + modifyFlag);
            frmDtl   = newForm("YCPWF001", params);

            frmDtl.setUniqueKey(frmKey);
            getFrame().dockForm(frmDtl);
        } else {
            getFrame().showForm(frmDtl);
        }
    }

    private Map getFormParams() {
        return formParams;
    }

    protected Map createFormParams() {
        return new HashMap();
    }

    protected String getModelElementKey() {
        return (String) getFormParams().get(MODEL_ELEMENT_KEY);
    }

    protected YFCElement getModelElement() {
        return (YFCElement) getFormParams().get(MODEL_ELEMENT);
    }

    protected Object getFormParam(String key) {
        return getFormParams().get(key);
    }

    private YCPUIChangeListener getUIChangeListener() {
        YCPUIChangeListener  changeListen   = null;

        // A listener put into the form parameters takes precedence over one stored as a client
        // property on the form.
        changeListen = (YCPUIChangeListener) getFormParams().get("UIChangeListener");

        if (YFCObject.isNull(changeListen)) {
            return (YCPUIChangeListener) getForm().getClientProperty("UIChangeListener");
        } else {
            return changeListen;
        }
    }

    protected Map stringToMap(String nameValuePair) {
        StringTokenizer ampStk;
        StringTokenizer eqStk;
        Map             nvmap;
        // Null or empty input gives an empty map rather than null, so callers can look up keys
        // without a null check.
        if (YFCObject.isVoid(nameValuePair)) {
            return new HashMap();
        }

        ampStk = new StringTokenizer(nameValuePair, "&");
        // The map is sized by the number of "&" tokens, which is the most entries it can receive.
        nvmap = new HashMap(ampStk.countTokens());

        while (ampStk.hasMoreTokens()) {
            eqStk = new StringTokenizer(ampStk.nextToken(), "=");
            if (eqStk.countTokens() > 0) {
                nvmap.put(eqStk.nextToken(), eqStk.hasMoreTokens() ? eqStk.nextToken() : "");
            }
        }

        debugPrintMap(nvmap);

        return nvmap;
    }

    protected String getScreenTitle(
        YFCElement elem,
        String     title,
        String     codeAttr,
        String     descAttr) {
        String   desc    = elem.getAttribute(descAttr);

        // The title falls back from the description to the code, and to the localized "New" when
        // both are empty.
        if (YFCObject.isVoid(desc)) {
            desc = elem.getAttribute(codeAttr);
        }

        if (YFCObject.isVoid(desc)) {
            title += getString("New");
        } else {
            title += desc;
        }

        return title;
    }

    protected void setReadOnlyMode(){
        if (!getRepos().isModifiable()) {
            // An empty action list disables every action before the whole form is disabled. A
            // modifiable repository leaves the form as it is.
            enableActions(new String[0]);
            YCPScreenUtils.disableCompletePanel(getForm(),true); /* making whole form as disable */
        }
    }
}
