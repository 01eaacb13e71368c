/*
 * Sets up a detail screen that lists a task's dependent tasks in a text area and, for a locked
 * task that is not a grouping task, shows a button. The button's listener passes the task to
 * YCPScreenUtils.doModify and closes the panel. setDefaults builds the text and decides whether
 * the button panel is visible. The loading flag it sets around that work makes the listener ignore
 * any event fired while setDefaults runs.
 */
package com.pelmevel.ycp.ui.screens;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.ui.screens.forms.YCPGuidedConfig;
import com.pelmevel.ycp.ui.screens.forms.YCPViewTaskList;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class YCPViewTaskListBehavior extends YCPDetailsBehavior {

    YCPViewTaskList myForm = null;
    ActionListener btnIgnoreLockListener = null;
	
    /**
     * Set only while setDefaults runs; the button listener returns at once whenever it is true.
     */
    private boolean loading = false;

    public void setDefaults() {
        loading = true;
        myForm = (YCPViewTaskList)getForm();
        YFCElement modelElement = getDetailModelElement();
        setButtonPanelVisible();
        // DependentTasks is a comma-separated list. The text area gets the status message, a blank
        // line, then one task per line.
        String formatTasks = processTaskList(modelElement.getAttribute("DependentTasks"));
        String mesg = getMesg(modelElement);
        StringBuffer strbuf = new StringBuffer(mesg);
        strbuf.append("\n\n");
        strbuf.append(formatTasks);
        myForm.txtAreaJsp.putClientProperty("YFCXMLBinding.dataType", "Text-1500");      
        myForm.txtAreaJsp.setText(strbuf.toString());
        loading = false;
    }

    private void setButtonPanelVisible() {
        myForm.pnlButtonContainer.setVisible(false);
        // The button panel is shown only for a task that is Locked and not IsGroupingTask; in
        // every other case it stays hidden.
        if((getDetailModelElement().getBooleanAttribute("Locked")) && (!getDetailModelElement().getBooleanAttribute("IsGroupingTask"))) {
            myForm.pnlButtonContainer.setVisible(true);
            setIgnoreLockListener();
        }
    }

    private String getMesg(YFCElement modelElem) {
        String status = modelElem.getAttribute("Status");
        // Complete status selects the message that the status cannot return to open. Any other
        // status, including a missing one, selects the message about releasing the lock.
        if(YFCCommon.equals(status, "Complete")) {
            return getString("Cannot_Change_Status_To_Open_As_Following_Dependent_Tasks_Are_Already_Complete");
        }
        return getString("Following_Tasks_Must_Be_Completed_To_Release_This_Lock");
    }

    private String processTaskList(String list) {
        String text = "";
        // For example, T1,T2 gives T1, a space, a newline, then T2, and an empty list gives an
        // empty string.
        StringTokenizer listTokens = new StringTokenizer(list,",");
        while(listTokens.hasMoreTokens()) {
            if(!YFCObject.isVoid(text))
                text = text + " \n"; 
            text = text + listTokens.nextToken();
        }
        return text;
    }

    protected void setGenericDetailScreenTitle() {
        StringBuffer title = new StringBuffer(100);
        title.append(getScreenManager().getTitle());
        if (!YFCObject.isVoid(getTitleSuffix())) {
            title.append(" : ");
            title.append(getTitleSuffix());
        }
        getForm().setTitle(title.toString());
    }

    private void setIgnoreLockListener() {
        // The null check attaches the listener only once, so repeated setDefaults calls do not
        // stack duplicate handlers on the button.
        if (YFCObject.isNull(btnIgnoreLockListener)) {
            createListener();
            myForm.btnIgnoreLock.addActionListener(btnIgnoreLockListener);
        }
    }

    public void createListener() {
        btnIgnoreLockListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(loading)
                    return;
                // The TaskElement and MyForm client properties must hold a YFCElement and a
                // YCPGuidedConfig before the button is pressed, or these casts throw
                // ClassCastException.
                YFCElement taskElem = (YFCElement)myForm.getClientProperty("TaskElement"); 
                YCPGuidedConfig form = (YCPGuidedConfig)myForm.getClientProperty("MyForm");
                YCPScreenUtils.doModify(taskElem, form, true);
                closeThisPanel();
            }
        };
    }
}
