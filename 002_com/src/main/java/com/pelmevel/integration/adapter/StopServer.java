/*
 * Command-line tool that shuts down integration agent servers chosen by `-id` or `-name`. It
 * checks the arguments and lists servers of type IntegrationAgentServer through the API under a
 * system context. It then sends an asynchronous Shutdown modify request for each matching server.
 * It exits with status 0 on success and 1 on a usage error or any failure.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.sys.YSYSAdminApiImpl;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class StopServer {

	public StopServer() {
	}
	
	public static void main(String args[]) {
		
		// At least one flag and its value are needed; otherwise usage is printed and the process
		// exits with status 1.
		if ((null == args) || (args.length < 2)){
			throwErrorMessage();
		}
		
		if (YFCCommon.isVoid(args[0]) || YFCCommon.isVoid(args[1])) {
			throwErrorMessage();
		}
		
		String serverName = "";
		String serverID = "";

		ArgumentParser argParser = new ArgumentParser(args, false);
		Map<String,String> options = argParser.getOptions();
		
		// Either option may be absent and then comes back null; the check below only needs one of
		// the two to be non-empty.
		serverName  = options.get("name");
		serverID = options.get("id");
		
		if (!(serverName != null && serverName.length() > 0) && !(serverID != null && serverID.length() > 0)) {
			//Mandatory arguments not present exit with error message.
			throwErrorMessage();
		} 
		
		YFSContext ctx = null;
		try{
			YIFApi api = YIFClientFactory.getInstance().getApi();
			
			// A system context is used for the server lookup and the shutdown calls; the finally
			// block closes it.
			ctx = new YCPContext("sys", "sys");
			ctx.setSystemCall(true);
			
			Document doc = YFCDocument.getDocumentFor("<Servers Type='IntegrationAgentServer'/>").getDocument();
			Document outDoc = api.getServerList(ctx, doc);

			YFCDocument yfcdoc = YFCDocument.getDocumentFor(outDoc);
			YFCNodeList<YFCElement> nList = yfcdoc.getElementsByTagName("Server");

			YFCNode nNode;
			boolean match = false;
			// The loop does not stop at the first match, so every server whose Id equals the given
			// id or whose Name equals the given name is shut down; a name shared by several
			// entries shuts all of them down.
			for (int temp = 0; temp < nList.getLength(); temp++) {
				nNode = nList.item(temp);
				 
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					YFCElement eElement = (YFCElement) nNode;
					String id = eElement.getAttribute("Id");
					String name = eElement.getAttribute("Name");
					if (((null != id) && id.equals(serverID)) || ((null != name) && name.equals(serverName))) {
						// The shutdown request is built by concatenating the Id and Name values
						// read from the server list into the XML text.
						doc = YFCDocument.getDocumentFor("<Server Action='Shutdown' Async='Y' Id='" + id
																+ "' Name='" + name +"' Status='Active'/>").getDocument();
						YSYSAdminApiImpl ycpsapi = new YSYSAdminApiImpl();
						ycpsapi.modifyServer(ctx, doc);
						match = true;
					}
				}
			}
			// When both options were given, the error message names the server by its name,
			// because the name is checked first.
			if (!match) {
				String str = "";
				if (null != serverName) {
					str = "Name [" + serverName +"]"; 
				} else if (null != serverID) {
					str = "ID [" + serverID + "]";
				}
				throw new Exception("Server " + str + " does not exist or is not running; or unable to call API.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures exit with status 1, so callers can tell failure from success by
			// exit code.
			System.exit(1);
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}
		// Reached only when no exception occurred, since the catch block exits with status 1.
		System.exit(0);
	}
	
	/**
	 * Despite its name, this prints usage text to standard error and terminates the JVM with
	 * status 1 rather than throwing.
	 */
	public static void throwErrorMessage() {
		System.err.println("Usage:\n\t\t-id <Server ID>\n\t\t-name <Server Name> \n\nIf you provide Server Name, all associated Server ID's of that Server will be shut down.");
		System.exit(1);
	}
	
}
