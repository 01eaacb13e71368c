package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCApplication;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;

/***********************************************
 * <DL>
 * <DT><b>Description :</b></DT>
 * <DD>This action logs out the user and starts the authentication process gain.</DD>
 * </DL>
 **********************************************/
public class YRCLogoutAction extends YRCAction {

	public static String FORCE_SHOW_LOGIN_DIALOG = "forceShowLoginDialog";
	private static final String PROP_VM = "eclipse.vm"; //$NON-NLS-1$
	private static final String PROP_VMARGS = "eclipse.vmargs"; //$NON-NLS-1$
	private static final String PROP_COMMANDS = "eclipse.commands"; //$NON-NLS-1$
	private static final String PROP_EXIT_CODE = "eclipse.exitcode"; //$NON-NLS-1$
	private static final String PROP_EXIT_DATA = "eclipse.exitdata"; //$NON-NLS-1$
	private static final String CMD_VMARGS = "-vmargs"; //$NON-NLS-1$
    private static final String NEW_LINE = "\n"; //$NON-NLS-1$

	@Override
	public void execute(IAction action) {
			// With an SSO token the window is only closed, with no relaunch and no login dialog.
			boolean ssoToken = YRCSSOAuthManager.isSSOTokenAvailable();
			if(ssoToken){
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().close();
			}else{
				// A relaunch with rebuilt exit data happens only when the property is "true" or
				// "Y", case-insensitive.
				if("true".equalsIgnoreCase(System.getProperty(FORCE_SHOW_LOGIN_DIALOG)) 
						|| "Y".equalsIgnoreCase(System.getProperty(FORCE_SHOW_LOGIN_DIALOG))) {
					String command_line = formEclipseExitData();
					if(command_line != null) {
						System.setProperty(PROP_EXIT_DATA, command_line);
						YRCApplication.setRelaunchExitCode(true);
					}
				}
				
				// Restart the workbench with the current code
				PlatformUI.getWorkbench().restart(); 
			}
				// Logout runs only if the workbench is really shutting down; a cancelled close or
				// restart leaves the session in place.
				if(PlatformUI.getWorkbench().isClosing())
				    YRCAuthenticator.logout();
	}
	

	@Override
	protected boolean checkForModifications() {
		return false;
	}

	@Override
	protected boolean checkForErrors() {
		return false;
	}
	
	/**
	 * Form the exit data for the relaunch, removing the userid and password
	 * overrides from the VM arguments.
	 * @return the exit data, or null if the VM property is not set
	 */
	private String formEclipseExitData() {
		String property = System.getProperty(PROP_VM);

		if (property == null) {
			return null;
		}
		StringBuffer result = new StringBuffer(512);
		result.append(property);
		result.append(NEW_LINE);

		String vmargs = System.getProperty(PROP_VMARGS);
		// The userid and password overrides are removed so that the relaunched VM brings up the
		// login again. A match needs the exact value of the current property; if none is set, only
		// the bare "-Duserid=" prefix is removed.
		if (vmargs != null && vmargs.indexOf("-Duserid=") >= 0) {
			vmargs = vmargs.replace("-Duserid=" + System.getProperty("userid", ""), "");
		}
		if (vmargs != null && vmargs.indexOf("-Dpassword=") >= 0) {
			vmargs = vmargs.replace("-Dpassword=" + System.getProperty("password", ""), "");
		}
		if (vmargs != null) {
			result.append(vmargs);
		}
	
		property = System.getProperty(PROP_COMMANDS);
		if (property != null) {
			result.append(property);
		}
		
		// Exit data layout: VM path, then VM arguments, then commands, then "-vmargs" with the
		// arguments repeated after it.
		if (vmargs != null) {
			result.append(CMD_VMARGS);
			result.append(NEW_LINE);
			result.append(vmargs);
		}
		
		return result.toString();
	}
}
