/*
 * Launches a desktop configuration client outside a browser. main parses dash-prefixed options and
 * picks a client class by mode. startup then shows a login dialog and opens the main form. It
 * reads the bundled client version, checks it against a stored SHA-256 checksum, fetches the
 * server version through the servlet post and compares the two. Connection settings, version text
 * and the server version document live in instance fields that getParameter returns to the
 * inherited applet code, and any failure after login exits with code 1. A nested Ant task writes a
 * file's checksum in the format that check compares against.
 */
package com.pelmevel.app.config;

import com.ibm.icu.util.UResourceBundle;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Stands in for a browser-hosted applet by answering getDocumentBase and getParameter from fields
 * set before the main form loads.
 */
public class StandaloneConfigClient extends YantraConfigApplet implements ConfigClient{
	/**
	 * Entry point whose mode option chooses among the SMC, YCD and standalone clients, compared
	 * ignoring case and defaulting to this class when absent or unrecognised.
	 */
	public static void main(String[] args) {
		
		Map<String,String> options=new HashMap<String, String>();
		
		// Each "-key value" pair becomes options[key]=value, and a key followed by another dash
		// argument or by nothing maps to null. Example: "-U admin -SkipVersionValidation Y -P"
		// yields U=admin, SkipVersionValidation=Y, P=null. Parsing stops at the first argument
		// without a leading dash, so later arguments are ignored.
		for(int i=0;i<args.length;i++){
			String currentArg = args[i] ;
			String nextArg = i+1<args.length ? args[i+1] : null;
			if(currentArg.charAt(0) != '-'){
				break;
			}
			
			// A value may not itself start with a dash, because it would then be read as the next
			// key.
			if(nextArg!=null && nextArg.charAt(0)!='-'){
				options.put(currentArg.substring(1), nextArg);
				i++;
			}
			else{
				options.put(currentArg.substring(1), null);
			}
		}
		
		ConfigClient client = null;
		if ("SMC".equalsIgnoreCase(options.get("mode"))) {
			client = new SMCConfigClient();
		}
		else if ("YCD".equalsIgnoreCase(options.get("mode"))) {
			client = new YCDConfigClient();
		}
		else {
			client = new StandaloneConfigClient();
		}
		startup(options,client);
	}
	
	/**
	 * Client text marks a hotfix with whitespace and "HF", server text with "-HF". Otherwise both
	 * patterns share groups: 1 is the base, 4 the fourth number, 6 the hotfix number and 8 the
	 * build text inside the parentheses.
	 */
	private static Pattern BASE_VERSION_PATTERN_CLIENT = Pattern.compile("(\\d+\\.\\d+(\\.\\d+)?)(\\.(\\d+))?(\\s*HF(\\d+))?\\s*\\(\\s*(Build\\s+)?(.*)\\s*\\).*");//9.0.1.0 HF1 (Build 300812.0125)
	private static Pattern BASE_VERSION_PATTERN_SERVER = Pattern.compile("(\\d+\\.\\d+(\\.\\d+)?)(\\.(\\d+))?(\\-HF(\\d+))?\\s*\\(\\s*(Build\\s+)?(.*)\\s*\\).*");//9.0.4.0-HF2 (Build 300002.1028)
	
	/**
	 * Option keys read here (URL, U, P, CR, ProcessType, SkipVersionValidation) are
	 * case-sensitive.
	 */
	private static void startup(Map<String,String> options,ConfigClient client) {
		
		String url=options.get("URL");
		String userId=options.get("U");
		String password=options.get("P");
		String contextRoot=options.get("CR");
				
		if(YFCCommon.isVoid(url)){
			System.out.println("Url is blank, defaulting to http://localhost:7001");
			url="http://localhost:7001";
		}
		
		if(YFCCommon.isVoid(contextRoot)){
			System.out.println("ContextRoot is blank, defaulting to /smcfs");
			contextRoot="/smcfs";
		}
		
		// Set before the prompt so the dialog can prefill the URL and context root from them.
		client.setaUrl(url);
		client.setProcessTypeId(options.get("ProcessType")); 
		client.setContextRoot(contextRoot);
		System.out.println("Starting "+client.name()+"...");
		// Returns user, password, URL and context root in that order, or null on cancel, which
		// ends startup without an error.
		String[] creds=intialLoginPrompt(userId, password,client);
		
		if(creds==null){
			return;
		}
	
		try{
			client.setaUrl(creds[2]);
			client.setContextRoot(creds[3]);
			client.setMainMode_Wrap(creds[0], creds[1]);
			client.showMenu();
			if(!client.getErrorDuringLoad_Wrap()){
						client.getMainForm_Wrap().setVisible(true);

						// Order matters here. The client version text must be loaded before the
						// integrity check and the mismatch test. The server document must exist
						// before detectVersionMismatch and before VersionDescriptions builds the
						// about text from both.
						getClientVersion(client);
						checkClientVersionIntegrity();
						getServerVersion(client);

				// Only Y, in any case, skips the comparison; absence or any other value runs it,
				// and a base mismatch throws into the catch below.
				if (!"Y".equalsIgnoreCase(options.get("SkipVersionValidation")))
					detectVersionMismatch(client);
				else
					promptSkipValidaionWarning(client);
				client.loadVersionDescriptions(client.getParameter("VersionDescriptions"));
			}
			else{
				System.exit(1);
			}
		}
		catch(Throwable e){
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * Keeps only the first line of version.txt. A missing resource or a read failure throws, which
	 * startup turns into exit code 1.
	 */
	private static void getClientVersion(ConfigClient client){
		InputStream is=null;
		try {
			is=YantraConfigApplet.class.getResourceAsStream("/com/ibm/configurator/version.txt");
			if(is==null)throw new RuntimeException("Could not find client version.");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			client.setClientVersionText(reader.readLine());
		} catch (IOException e) {
			throw new RuntimeException("Could not find client version.",e);
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private static void doLogin(String url, String contextRoot, String userId, String password) {
		
		String aUrl=url+contextRoot+"/mobile/login.jsp?UserId="+userId+"&Password="+password+"&Redirect=/console/rfmenu.ppc?CurrentInnerPanelID='rfmenuD1IP1'";
		try {
			URL urlYFSAPI = new URL(aUrl);
			
			String body=" ";
			URLConnection connection = urlYFSAPI.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("User-Agent", "msie");
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection)connection).setRequestMethod("POST");
				((HttpURLConnection) connection).setInstanceFollowRedirects(false);
			}
			OutputStream rawOutStream = connection.getOutputStream();
			
			PrintWriter pw = new PrintWriter(rawOutStream);
			pw.print(body);
			pw.flush();
			pw.close();
			InputStream rawInStream = connection.getInputStream();
			BufferedReader rdr = new BufferedReader(new InputStreamReader(rawInStream));
			String line;
			StringBuffer sb = new StringBuffer();
			
			while ((line = rdr.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			
			((HttpURLConnection)connection).getResponseCode();
			String cookie = connection.getHeaderField("Set-Cookie");
			int index = cookie.indexOf(";");
			if(index >= 0) {
				cookie = cookie.substring(0,index);
			}
			
			YFCUIUtils.setCookie(cookie);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		
	}
	
	/**
	 * Recomputes the SHA-256 of version.txt and compares it with the trimmed first line of
	 * info.version. A missing resource, an empty checksum or a mismatch throws.
	 */
	private static void checkClientVersionIntegrity(){
		InputStream is=null;
		InputStream versionStream=null;
		BufferedReader reader = null;
		try {
			versionStream=YantraConfigApplet.class.getResourceAsStream("/com/ibm/configurator/version.txt");
			is=YantraConfigApplet.class.getResourceAsStream("/com/ibm/configurator/info.version");
			if(is==null){
				throw new RuntimeException("info.version not found.");
			}
			if(versionStream==null){
				throw new RuntimeException("version txt not found during integrity check.");
			}
			reader = new BufferedReader(new InputStreamReader(is));
			String checksum=reader.readLine();
			if(YFCCommon.isVoid(checksum)){
				throw new RuntimeException("info.version is empty.");
			}
			// Equality holds only if info.version holds hex text in the exact form
			// getChecksumForInputSteam produces.
			String newchecksum=getChecksumForInputSteam(versionStream);
			if(!(checksum.trim()).equals(newchecksum)){
				throw new RuntimeException("client version integrity check failed.");
			}
			System.out.println("client version integrity check succeeded.");
		} catch (IOException e) {
			throw new RuntimeException("Could not check integrity of client version",e);
		}finally{
			if(versionStream!=null){
				try {
					versionStream.close();
				} catch (IOException e) {
				}
			}
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}		
	}
	
	/**
	 * Feeds the stream into SHA-256 in 2048-byte chunks and returns the digest as lowercase hex.
	 * It reads to the end but does not close the stream, which stays with the caller.
	 */
	private static String getChecksumForInputSteam(InputStream stream){
		try {
			try {
				MessageDigest md=MessageDigest.getInstance("SHA-256");
				byte[] buf=new byte[2048];
				int read=0;
				while((read=stream.read(buf))!=-1){
					md.update(buf, 0, read);
				}
				byte[] mdBytes=md.digest();
				StringBuffer sb=new StringBuffer("");
				// Each byte is written without zero padding, so a byte 0x0a gives "a", not "0a". A
				// stored checksum must use the same unpadded form to compare equal.
				for(int i=0;i<mdBytes.length;i++){
					sb.append(Integer.toHexString(mdBytes[i] & 0xFF));
				}
				return sb.toString();
		 } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		 } catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		}catch(Throwable e){
			throw e;
		}
	}
	
	private static void promptSkipValidaionWarning(ConfigClient client) {
		System.out.println("WARNING : SkipVersionValidation is Y.");
		JOptionPane.showMessageDialog(client.getMainForm_Wrap(),
				"Client-Server version validation is disabled. It is recommended to have it enabled."
				, YantraConfigMain.getString("Warning"),
				JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Only the element whose Prefix is "ysc" supplies the server version. Without one, the empty
	 * text fails to parse and throws.
	 */
	private static void detectVersionMismatch(ConfigClient client){
		
		Version clientVersion=parseBaseVersion(client.getClientVersionText(),true); 

		String serverVersionText="";
		YFCNodeList<YFCElement> versions = client.getServerVersionXML().getElementsByTagName("Version");
		for (YFCElement ele : versions) {
			if ("ysc".equals(ele.getAttribute("Prefix"))) {
				serverVersionText = ele.getAttribute("Version", "");
				break;
			}
		}
		Version serverVersion=parseBaseVersion(serverVersionText,false);
		
		System.out.println("client version:"+client.getClientVersionText()+" / server version :"+serverVersionText);
		
		// Base versions must agree after Version trims a trailing ".0". On disagreement an error
		// dialog appears and the throw stops startup.
		if(!clientVersion.comparableBase.equals(serverVersion.comparableBase)){
			String message = "Client ("+clientVersion.base+") and Server ("+serverVersion.base+") base versions do not match";
			System.err.println(message);
			JOptionPane.showMessageDialog(client.getMainForm_Wrap(),
					message, YantraConfigMain.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			throw new RuntimeException(message);
		}
		
		System.out.println("client and server base versions match.");
		
		// Differences only in fix level or build just warn, and loading goes on.
		if(!clientVersion.fp.equals(serverVersion.fp)||!clientVersion.build.equals(serverVersion.build)){
			System.out.println("WARNING : client version and server version are not exactly same!");
			JOptionPane.showMessageDialog(client.getMainForm_Wrap(),
				  "Client and Server versions are not same. It is recommended that both client and server are on exaclty same version. Refer "+YantraConfigMain.getString("About_Configurator")+" for details."
					, YantraConfigMain.getString("Warning"),
				  JOptionPane.WARNING_MESSAGE);
		}
		
	}
	
	/**
	 * Matches the whole trimmed text and returns base, fix level and build; text that does not
	 * match throws.
	 */
	private static  Version parseBaseVersion(String versionTxt,boolean forclient) {
		Pattern p1 = null;
		if(forclient)
			p1 = BASE_VERSION_PATTERN_CLIENT;
		else
			p1 = BASE_VERSION_PATTERN_SERVER;
		Matcher matcher = null;
		boolean match = false;
		String base = null;
		String fp = null;
		String build = null;
		if(p1 != null) {
			matcher = p1.matcher(versionTxt.trim());
			match = matcher != null && matcher.matches();
		}
		if (match) {
			base = matcher.group(1);
			fp = matcher.group(4);
			String hf = matcher.group(6);
			if(!YFCCommon.isVoid(fp) && !"0".equals(fp) && !YFCCommon.isVoid(hf)){
				throw new RuntimeException("Invalid version:"+versionTxt.trim());
			}
			fp = (YFCCommon.isVoid(fp) || "0".equals(fp))?(YFCCommon.isVoid(hf)?"0":hf):fp;
			// The last group is the build text, "300002.1028" in the example above.
			build = matcher.group(matcher.groupCount());
		}

		if (!match ||
				(YFCCommon.isVoid(base) ||
						YFCCommon.isVoid(fp) ||
						YFCCommon.isVoid(build))) {
			throw new RuntimeException("Invalid version:"+versionTxt.trim());
		}
		
		return new Version(base, fp, build);
	}
	
	/**
	 * Posts an empty document to getServerVersionInfo and stores the reply for
	 * detectVersionMismatch and buildAboutBoxText.
	 */
	private static void getServerVersion(ConfigClient client) {

		YFCDocument aDoc = YFCDocument.createDocument();
		client.setServerVersionXML(client.post("getServerVersionInfo", aDoc));

	}
	
	/**
	 * Builds label and field pairs prefilled from the arguments and the client's URL and context
	 * root, with "/smcfs" as the context fallback.
	 */
	private static String[] intialLoginPrompt(String preuser, String prepass,ConfigClient client) {

		YFCFrame mainFrame=client.getMainForm_Wrap();
		UResourceBundle bndle = UResourceBundle.getBundleInstance(
				"resources/ycpapibundle", Locale.getDefault(), Thread
						.currentThread().getContextClassLoader());
		
		UResourceBundle bndle2 = UResourceBundle.getBundleInstance(
				"resources/yscpapibundle", Locale.getDefault(), Thread
						.currentThread().getContextClassLoader());

		JPanel jPanel = new JPanel();

		JLabel jLb0 = new JLabel();
		jLb0.setText(getLoginPromptBundleString(bndle,bndle2,"Login_ID"));
		JTextField user = new JTextField();
		if (!YFCCommon.isVoid(preuser)) {
			user.setText(preuser);
		}

		JLabel jLb1 = new JLabel();
		jLb1.setText(getLoginPromptBundleString(bndle,bndle2,"Password"));
		JPasswordField oPwd = new JPasswordField();

		if (!YFCCommon.isVoid(prepass)) {
			oPwd.setText(prepass);
		}
		
		JLabel jLb2 = new JLabel();
		jLb2.setText(getLoginPromptBundleString(bndle,bndle2,"URL"));
		JTextField url = new JTextField();

		if (!YFCCommon.isVoid(client.getaUrl())) {
			url.setText(client.getaUrl());
		}else{
			user.setText("http://<ip>:<port> or https://<ip>:<port>");
		}
		
		JLabel jLb3 = new JLabel();
		jLb3.setText(getLoginPromptBundleString(bndle,bndle2,"Context"));
		JTextField contextRoot = new JTextField();

		if (!YFCCommon.isVoid(client.getContextRoot())) {
			contextRoot.setText(client.getContextRoot());
		}else{
			contextRoot.setText("/smcfs");
		}

		jPanel.add(jLb0);
		jPanel.add(user);
		jPanel.add(jLb1);
		jPanel.add(oPwd);
		jPanel.add(jLb2);
		jPanel.add(url);
		jPanel.add(jLb3);
		jPanel.add(contextRoot);

		// With the row count fixed at four, GridLayout derives the columns from the eight
		// components, so each label sits beside its field.
		jPanel.setLayout(new GridLayout(4, 4));

		String userid = null;
		String password = null;
		Component dialogParent = mainFrame;

		int option = JOptionPane.showOptionDialog(dialogParent, jPanel,
				getString(bndle,"Login"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				null, null);

		// Any result other than OK, including closing the window, returns null.
		if (option == JOptionPane.OK_OPTION) {
			password = new String(oPwd.getPassword());
			userid = new String(user.getText());
			return new String[]{userid,  password, url.getText(), contextRoot.getText()};
		} else {
			return null;
		}
	}
	
	/**
	 * Builds a label from the localized console prefix plus the localized key, trying the primary
	 * bundle and then the backup for each part. If both fail the raw text is used, e.g.
	 * "Sterling_Supply_Chain_Applications_Console Login_ID".
	 */
	private static String getLoginPromptBundleString(UResourceBundle bundle, UResourceBundle backupBundle, String message) {
		String ret = null;
		String prefix = "Sterling_Supply_Chain_Applications_Console";
		String localizedPrefix = prefix;
		try {
			localizedPrefix = (String) bundle.getObject(prefix);
		} catch (Exception e) {
			// ignored
			try {
				localizedPrefix = (String) backupBundle.getObject(prefix);
			} catch (Exception e1) {
				// ignored
			}
		}
		try {
			ret = localizedPrefix + " " + (String) bundle.getObject(message);
		} catch (Exception e) {
			// ignored
			try {
				ret = localizedPrefix + " " + (String)backupBundle.getObject(message);
			} catch (Exception e1) {
				// ignored
			}
		}
		if(ret == null)
			ret = localizedPrefix + " " + message;
		return ret;
	}

	/**
	 * Returns the key itself when the lookup fails or yields null.
	 */
	private static String getString(UResourceBundle bundle, String message) {
		String ret = null;
		try {
			ret = (String) bundle.getObject(message);
		} catch (Exception e) {
			// ignored
		}
		if(ret == null)
			ret = message;
		return ret;
	}
	
	private static final long serialVersionUID = 1L;
	private String aUrl="";
	private String processTypeId="";
	private String contextRoot="";
	/**
	 * Null until getServerVersion runs, and buildAboutBoxText treats null as having no server
	 * details.
	 */
	private YFCDocument serverVersionXML;
	private String aboutBoxText;
	private String clientVersionText;	
	
	StandaloneConfigClient(String url,String processTypeId,String contextPath) {
			aUrl=url;
			this.processTypeId=processTypeId;
			contextRoot=contextPath;
	}

	StandaloneConfigClient(){
	}
	
	public URL getDocumentBase() {
		try {
			return new URL(aUrl);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Null being returned.... ");
			return null;
		}
	}

	/**
	 * Answers the parameter names the applet base class asks for, and unknown names give null.
	 * VersionDescriptions is built on first use and cached once non-empty.
	 */
	public String getParameter(String name) {	
		if (name.equals("type")) {
			return "application/x-java-applet;jpi-version=1.4.2_03";
		}
		if("Name".equals(name)){
			return "Config";
		}
		else if("Application".equals(name)){
			return "YFSSYS00002";
		}
		else if("ModuleResourceBundles".equals(name)) {
			return "yscpapibundle,ycpapibundle";
		}
		else if("ModuleIconJars".equals(name)) {
			return "smcfsiconsbe.jar,smcfsicons.jar,scecoreicons.jar";
		}
		else if ("VersionDescriptions".equals(name)) {
			// An empty result is not cached, so a call made before the server version is fetched
			// is rebuilt on a later call.
			if (YFCCommon.isVoid(aboutBoxText))
				aboutBoxText = buildAboutBoxText(this);
			return aboutBoxText;
		}
		else if("ProcessTypeKey".equals(name)){
			return processTypeId;
		}
		else if("CallingOrganizationCode".equals(name)){
			return "DEFAULT";
		}
		else if("ContextPath".equals(name)){
			return contextRoot;
		}
		return null;
	}
	
	void setUrl(String url) {
		this.aUrl = url;
	}
	
	/**
	 * Writes the client version, then the Comment and Version of each Version element whose
	 * Version attribute is non-empty, with '$' between entries. Returns "" until the server
	 * document is set.
	 */
	static String buildAboutBoxText(ConfigClient client) {
		if (client.getServerVersionXML() == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append("CLIENT DETAILS:$");
		buf.append("Built on : "+client.getClientVersionText());
		buf.append("$$SERVER DETAILS:$");

		YFCNodeList<YFCElement> versions = client.getServerVersionXML().getElementsByTagName("Version");
		for (YFCElement ele : versions) {
			String comment = ele.getAttribute("Comment");
			String ver = ele.getAttribute("Version");
			if (!YFCCommon.isVoid(ver)) {
				buf.append(" "+comment+" "+ver+"$");
			}
		}
		return buf.toString();
	}
	
	/**
	 * Ant task that hashes the file at filePath with the integrity check's method and writes the
	 * hex text to output. Ant fills both attributes through the setters before execute.
	 */
	public static class GenerateCheckSum extends Task{
		
		public String filePath;
		public String output;
		
		public void execute() throws BuildException {
			generateCheckSum(new File(filePath));
		}

	    private void generateCheckSum(File f){
	    	FileInputStream fileInputStream=null;
			Writer writer=null;
	    	try {
				fileInputStream=new FileInputStream(f);
				String cksum=getChecksumForInputSteam(fileInputStream);
				writer = new FileWriter(new File(output));
				writer.write(cksum);
				writer.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IOException e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}finally{
				if(fileInputStream!=null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
					}
				}
				if(writer!=null){
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
	    }
		
		public String getFilePath() {
			return filePath;
		}
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		public String getOutput() {
			return output;
		}
		public void setOutput(String output) {
			this.output = output;
		}
	}
	
	/**
	 * comparableBase drops ".0" only from a five-character base. So "9.1.0" compares as "9.1" and
	 * equals a server base "9.1", while "9.0.1" stays as it is.
	 */
	private static class Version{
		private String base;
		private String fp;
		private String build;
		private String comparableBase;
		
		private Version(String base, String fp, String build) {
			super();
			this.base = base;
			this.fp = fp;
			this.build = build;
			comparableBase = this.base;
			if(this.base.trim().length()==5 && this.base.trim().endsWith(".0")){
				comparableBase = this.base.trim().substring(0,this.base.trim().lastIndexOf(".0"));
			}
		}
	}

	public String getaUrl() {
		return aUrl;
	}

	public void setaUrl(String aUrl) {
		this.aUrl = aUrl;
	}

	public String getProcessTypeId() {
		return processTypeId;
	}

	public void setProcessTypeId(String processTypeId) {
		this.processTypeId = processTypeId;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public YFCDocument getServerVersionXML() {
		return serverVersionXML;
	}

	public void setServerVersionXML(YFCDocument serverVersionXML) {
		this.serverVersionXML = serverVersionXML;
	}

	public String getAboutBoxText() {
		return aboutBoxText;
	}

	public void setAboutBoxText(String aboutBoxText) {
		this.aboutBoxText = aboutBoxText;
	}

	public String getClientVersionText() {
		return clientVersionText;
	}

	public void setClientVersionText(String clientVersionText) {
		this.clientVersionText = clientVersionText;
	}

	public void loadVersionDescriptions(String param) {
		getMainForm().loadVersionDescriptions(param);
	}

	public YFCDocument post(String methodName, YFCDocument doc) {
		return getMainForm().post("com.pelmevel.app.config.YantraConfigServlet",methodName, doc);
	}

	public YantraConfigMain getMainForm_Wrap() {
		return getMainForm();
	}

	public boolean getErrorDuringLoad_Wrap() {
		return getErrorDuringLoad();
	}

	/**
	 * Sets the static main-mode flags with the login credentials; startup calls it before
	 * showMenu.
	 */
	public void setMainMode_Wrap(String user,String pass) {
		YantraConfigApplet.mainMode = true;
		YantraConfigMain.setMainMode(true, user, pass, true);
	}

	@Override
	public String name() {
		return "Application Manager";
	}
}
