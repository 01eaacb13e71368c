package com.pelmevel.integration.adapter;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.core.YFSEventInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Class for tracking pre-releases, events, templates and user exits for the 
 * benefit of Support.
 * 
 * Components record themselves on a tracker during a request. At the end of the
 * request, whatever is in the tracker is dumped out to the debug log.
 *
 */
public class ServiceabilityTracker implements YIFJAPILiterals, PLTLiterals {
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(ServiceabilityTracker.class);
	private static Properties versionProperties;
	private final String apiMethodName;

	ServiceabilityTracker (String name) {
		apiMethodName = name;
	}
	

	// logged components, keyed by the order in which they were added
	private final Map<Integer, Object> threadMap =  new HashMap<Integer, Object>();

	// map used for tracking pre-releases
	private static Map<Integer, String> prMap;
	private int sequence = 0;
	
    // static initializer
    static {
        Properties  props;

        // Load version information from the versioninfo properties.
        props = Manager.getProperties("versioninfo");
        if (props == null) {
            versionProperties = new Properties();
        } else {
            versionProperties = props;
        }
        prMap = new HashMap<Integer, String>();
    }// end static initializer

	/**
	 * Adds pre-release information to the log.
	 * @param className Name of the class that the Pre-release is accessed from
	 * @param versionNumber Version number of the pre-release class
	 */
	public static void addPreReleaseInfoToLog(String className, Integer versionNumber){
		// The map is keyed by version number, so two classes with the same version keep only the
		// last one recorded.
		prMap.put(versionNumber, className);
	}

	/**
	 * Logs the fix pack version information.
	 */
	public static void addFixPackInfoToLog() {
		// This logs at debug level whether or not debug is on; the caller checks first.
		for (Object propkey : versionProperties.keySet()) {
			cat.debug("Fix pack information: " + propkey + "=" + versionProperties.get(propkey));
		}
	}
	/**
	 * Adds user exit information to the log.
	 * @param userExit  Instantiated user exit object
	 * @param userExitPropName User exit name including the package name.
	 */
	void addUserExitToLog(Object userExit, String userExitPropName){
		// The user exit object is stored in the template slot; only its name is printed.
		Component log = new Component("UserExit",userExit,userExitPropName);
		threadMap.put(sequence, log);
		++sequence;
	}
	
	void addTemplateToLog(YFCDocument oDoc, String userExitName) {
		Component log = new Component("Template",oDoc,userExitName);
		threadMap.put(sequence, log);
		++sequence;
	}
	
	void addEventInfoToLog(Object eventInfo){
		threadMap.put(sequence, eventInfo);
		++sequence;
	}
	
	void dumpServiceabilityInfo() {
		cat.beginTimer("dump");
		try {
			internal_dump();
		} finally {
			cat.endTimer("dump");
		}
	}
	
	private void internal_dump() {
		// All output, including the fix pack lines, appears only at debug level.
		if(cat.isDebugEnabled()) {
			printMessage("/****************************Start of Custom Component Log for "+apiMethodName+"**************************/");
			if (!prMap.isEmpty()) {
				Set <Integer> keySet = prMap.keySet();
				// This header repeats once for each pre-release entry.
				for (Integer key : keySet) {
					cat.debug("The pre-release(s) currently in use : \n");
					cat.debug("Class Name: " + prMap.get(key) + "\n" + "Version Number " + String.valueOf(key) + "\n");
				}
			}
			
			if (!threadMap.isEmpty()){
				// Fix pack details are logged only when this request recorded at least one
				// component.
				addFixPackInfoToLog();
				for (Object loggedObject : threadMap.values()) {
					if (loggedObject instanceof YFSEventInfo) {
						YFSEventInfo eventInfo = (YFSEventInfo) loggedObject;
						cat.debug("Event with ID "+eventInfo.getEventID()+" has been invoked.");
					} else if (loggedObject instanceof Component){
						Component templateInfo = (Component) loggedObject;
						// Any nature other than "Template" is reported as a user exit.
						if(templateInfo.getNature().equals("Template")) {
							cat.debug("Template used for "+templateInfo.getName()+" is \n"+templateInfo.getTemplate());
						} else
							cat.debug("Userexit "+templateInfo.getName()+" has been invoked.");
					}
				}
			}
			
			printMessage("/***********************End of Custom Component Log for "+apiMethodName+"**************************/");
			
		}
	}
	
	private void printMessage(String msg) {
		// The banners are printed only when there is something to report between them.
		boolean mapsNotEmpty = !prMap.isEmpty() || !threadMap.isEmpty();
		if (mapsNotEmpty)
			cat.debug(msg);
	}
	
	private static class Component {
		private String nature = null;
		private String name = null;
		private Object template = null;
		
		public Component (String nature, Object template, String name) {
			setNature(nature);
			setName(name);
			setTemplate(template);	
		}
		
		private Object getTemplate() {
			return template;
		}
		
		private void setTemplate(Object template) {
			this.template = template;
		}
		
		private String getNature() {
			return nature;
		}
		
		private void setNature(String nature) {
			this.nature = nature;
		}
		
		private String getName() {
			return name;
		}
		
		private void setName(String name){
			this.name = name;
		}
	}
}
