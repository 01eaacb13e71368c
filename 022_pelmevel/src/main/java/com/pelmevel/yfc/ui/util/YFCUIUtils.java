package com.pelmevel.yfc.ui.util;

import com.ibm.icu.text.MessageFormat;
import com.ibm.sterling.G11N;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.exui.YFCXUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.applet.Applet;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
* This class is responsible for communication between UI & server.
* It contains functions to send data to server and get it back. Also it
* contains some utility routines to format messages, show errors etc.
*/
public class YFCUIUtils {
	private static final boolean TEST_RECORDING_MODE = false;
	private static boolean _mainMode = false;

	private static String contextPath = null;
	private static String localeCode = null;
	
	public static void setLocaleCode(String lc) {
		localeCode=lc;
	}

	public static void showErrorDialog(Component c, Throwable t) {
		String errorCode = null;
		String errorMessage = null;
		if (t instanceof YFCException) {
			YFCException yex = (YFCException) t;
			errorCode = yex.getLastErrorCode();
			errorMessage = yex.getAttribute("ErrorRelatedMoreInfo");
		} else {
			errorCode =  t.getClass().getName();
			errorMessage = t.getMessage();
		}
		
		JOptionPane.showMessageDialog(c, errorCode+":"+errorMessage, "Sterling Error",JOptionPane.ERROR_MESSAGE);
		t.printStackTrace();
	}

	/*
	* Small class to run a method via reflection in the swing thread.
	*/
	static class SwingThreadRunnable implements Runnable {
		Method method=null;
		Object instance=null;
		Object[] arguments=null;
		Object run=null;
	
		Throwable exception;
		Object retVal=null;
		SwingThreadRunnable(Method m, Object inst, Object[] args) {
			method=m;
			instance=inst;
			arguments=args;
		}
		public void run() {
			try {
				retVal=method.invoke(instance,arguments);
			} catch (InvocationTargetException ex) {
				exception=ex.getTargetException();
			} catch (Exception ex) {
				exception=ex;
			}
		}
	}

	/*
	* Utility method to call a method via reflection on the Swing thread.
	* @param instance Parent instance
	* @param methodName
	* @param args
	*/
	public static Object invokeInEventThread(Object instance, String methodName, Object[] args) {
		Class[] ptypes = null;
		if (args!=null) {
			ptypes = new Class[args.length];
			for (int i=0; i<ptypes.length; i++) {
				ptypes[i]=args[i].getClass();
			}
		}

		Class oclass= instance instanceof Class ? (Class)instance :instance.getClass();
		Method m=null;
		try {
			m = oclass.getMethod(methodName, ptypes);
		} catch (NoSuchMethodException ex) {
			throw new YFCException(ex);
		}

		SwingThreadRunnable r=new SwingThreadRunnable(m, instance, args);

		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}
		//Propagate exceptions across in-thread calls.
		if (r.exception!=null) {
			throw new YFCException((Exception)r.exception);
		}
		return(r.retVal);
	}


	public static JarFile getJarFileForURL(URL url) throws IOException, MalformedURLException {
		String str = url.toString();
		URL jarURL = new URL("jar:" + str + "!/");
		JarURLConnection jarConnection = (JarURLConnection) jarURL.openConnection();
		if (jarConnection == null) return null;
		return jarConnection.getJarFile();
	}
	public static Icon getIcon(JarFile jarFile, String imageName) throws IOException {
		//Get ZipEntry
		ZipEntry ze = jarFile.getEntry(imageName);
		if (ze == null) {
			if (imageName.startsWith("/")) {
				imageName = imageName.substring(1);
				return getIcon(jarFile, imageName);
			}
			return null;
		}
		InputStream in = jarFile.getInputStream(ze);
		byte[] buf = new byte[500];
		ByteArrayOutputStream bout = new ByteArrayOutputStream(500);
		int bread=0;
		while ((bread=in.read(buf))!=-1) {
			bout.write(buf,0,bread);
		}
		bout.close();
		buf=bout.toByteArray();
		return new ImageIcon(buf);

	}
	// one char display
	public static char getKey(String str) {
		return str.charAt(0);

	}
	/*
	* Prepare an error message from the data type repository's
	* information about this datatype. An example of such
	* a message would be "Number not in range".
	* @param dt Datatype
	*/
	public static String getInputErrorMessage(YFCDataTypeRepository.DataType dt,String componentLabel){
		String errorPrefix=null;
		if (dt==null) {
			errorPrefix="NONE";
		} else {
			errorPrefix=dt.getType();
		}
		String errorMsg=errorPrefix+"_ErrorMessage";

		try {
			if (dt!=null && dt.isNumeric() ) {
				YFCDataTypeConvertor.Convertor c =
					YFCDataTypeConvertor.getInstance().getConvertor(dt);
				errorMsg+="_between";
				errorMsg=getFormattedString(errorMsg, new String[]{componentLabel,c.getLocalizedFromNative(new Double(dt.getMinValue()),null),c.getLocalizedFromNative(dt.getMaxDecimalValue(),null)});
			// error msg should have column label too
		 	} else {
		 		errorMsg=getFormattedString(errorMsg ,componentLabel);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return errorMsg;
	}
	/*
	* Prepare an error message if the component is mandatory.
	*/
	public static String getMandatoryErrorMessage(String componentLabel){
		return getFormattedString("Mandatory_ErrorMessage",componentLabel);
	}
	/*
	* Function used to decide if a number entered is
	* within range for this datatype. Empty text is accepted.
	* @param textEntered Number to check
	* @param dt Datatype
	* @return true if the number is OK
	*/

	public static boolean numberOK(String textEntered, YFCDataTypeRepository.DataType dt) {
		if(YFCObject.isVoid(textEntered))
			return true; 
		
		YFCDataTypeConvertor.Convertor c =
			YFCDataTypeConvertor.getInstance().getConvertor(dt);
		String xml = c.convertToXML(textEntered,null);
		Number b = (Number)c.getNativeFromXML(xml,null);
		return (b!=null && b.doubleValue()<(dt.getMaxValue()+1) &&
               	b.doubleValue()>(dt.getMinValue()-1));
	}


	/*
	* Convenient routine that sets appropriate length document
	* corresponding to the data type
	* @param tc TextField on which YFCFixedLengthDocument has to be set
	* @param dataTypeName type String
	*/
	public static void setTextComponentMaxLength(JTextComponent tc, String dataTypeName) {
		if (!YFCObject.isVoid(dataTypeName)) {
			YFCDataTypeRepository.DataType dataType = (YFCDataTypeRepository.DataType) YFCDataTypeRepository.getInstance().getDBDataType(dataTypeName);
				if ( (null != dataType) && isStringDataType(dataType) ) {
				YFCFixedLengthDocument lengthDoc = new YFCFixedLengthDocument();
				lengthDoc.setMaxLength(dataType.getSize());
				tc.setDocument(lengthDoc);
			}
		}
	}
	
	/*
	* Convenient routine that decides if the DataType 
	* is a string DataType.
	* @param DataType datatype
	* @return boolean true is the datatype is String DataType
	*/	
	public static boolean isStringDataType(YFCDataTypeRepository.DataType dataType) {
		String dbType = dataType.getType();
		if("VARCHAR2".equals(dbType) || "CHAR".equals(dbType) || "CLOB".equals(dbType) || "VARCHAR".equals(dbType) || "NVARCHAR".equals(dbType) || "NCHAR".equals(dbType)) {
			dbType = "STRING";
		}
		
		if("STRING".equalsIgnoreCase(dbType))
			return true;
		else
			return false;
	}

	/*
	* Return YFCPanel parent
	* @param comp Component
	*
	*/
	static public YFCPanel getParentYFCPanel(Component comp) {
		if (comp==null ) {
			return null;
		}
		if (comp instanceof YFCPanel && !(comp instanceof YFCPanelContainer)) {
			return (YFCPanel)comp;
		}
		return getParentYFCPanel(comp.getParent());
	}


	
	/*
	* Get a string from localized bundle. The bundle comes from
	* YFCFrame if it is initialized, otherwise from YFCXUIUtils.
	*/
	public static String getString(String bundleKey) {
		if( YFCFrame.isYFCFrameInitialized() )
			return YFCFrame.getString(bundleKey);
		else
			return YFCXUIUtils.getInstance().getString(bundleKey);
	}



	/*
	* Same as the last function, with substitution taken
	* care of.
	* Takes Object array which is filled at the end instead of strings at [0],[1] ... etc..
	*/
	public static String getFormattedString(String msgKey, Object[] args) {
		return MessageFormat.format(getString(msgKey), args);
	}


	public static String getFormattedString(String msgKey, String arg0) {
		return getFormattedString(msgKey,new String[]{arg0});
	}
	public static String getFormattedString(String msgKey, String arg0, String arg1) {
		return getFormattedString(msgKey,new String[]{arg0,arg1});
	}

	/*
	* Post a yfcdocument to a servlet. The server should
	* return a YFC document in response. This function
	* does the grunt work of communication.
	* @param aUrl URL to communicate, relative to base URL
	* @param method (parameter for servlet)
	* @param doc Document to send
	* @param baseURL Base of the server
	*/

	public static YFCDocument post(String aUrl, String method, YFCDocument doc, URL baseURL,boolean isCompressedData) throws Exception {
		return post(aUrl, method, doc, baseURL, isCompressedData, null);
	}

	private static String cookie = null;
	private static String csrfToken = null;
	private static String csrfValue = null;
	private static final boolean debugContextPath=false; 
	public static YFCDocument post(String aUrl, String method, YFCDocument doc, URL baseURL,boolean isCompressedData, String userName) throws Exception {

		if(contextPath !=null && aUrl.startsWith("/yantra/") && !"/yantra".equals(contextPath)){
			aUrl=contextPath+aUrl.substring("/yantra".length());
		}
	
		URL urlYFSAPI = null;
		boolean isFileURL = false;
		if("file".equalsIgnoreCase(baseURL.getProtocol())){
			urlYFSAPI  = new URL("file","",baseURL.getPath()+aUrl);
			isFileURL=true;
		}
		else
			urlYFSAPI = new URL(baseURL,aUrl);

		URLConnection connection = urlYFSAPI.openConnection();	

		if(!YFCCommon.isVoid(csrfToken) && !YFCCommon.isVoid(csrfValue)){
			connection.setRequestProperty(csrfToken, csrfValue);
		}
		if (_mainMode && cookie!=null){
			connection.setRequestProperty("Cookie", cookie);
		}
		
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type", "text/yfc");
		connection.setRequestProperty("YFC-MethodName", method);

		if( !YFCCommon.isVoid(localeCode)){
			connection.setRequestProperty("YFC-LocaleCode", localeCode);
		}

		if ( !YFCCommon.isVoid(userName))
			connection.setRequestProperty("YFC-UserName", userName);

		if (connection instanceof HttpURLConnection) {
			((HttpURLConnection)connection).setRequestMethod("POST");
		}

		if (doc != null && !isFileURL) {
			serializeDocument(doc, connection, isCompressedData);
		}

		if(_mainMode && cookie==null) {
			cookie = connection.getHeaderField("Set-Cookie");
			if(cookie !=null){
				int index = cookie.indexOf(";");
				if (index>=0){
					cookie = cookie.substring(0, index);
					registerCookieInCookieManager(new URL(baseURL.getProtocol(),baseURL.getHost(),baseURL.getPort(),getContextPath()), cookie, "/");
				}
			}
		}

		String csrfkey = connection.getHeaderField("sc_csrf_token_name");
		String csrfval = connection.getHeaderField("sc_csrf_token_value");
		if(!YFCCommon.isVoid(csrfkey) && !YFCCommon.isVoid(csrfval)){
			csrfToken = csrfkey;
			csrfValue = csrfval;
		}


		String hasError = connection.getHeaderField("YFC-HasError");
		String hasData = connection.getHeaderField("YFC-SentData");

		boolean loginTimeout = Boolean.valueOf(connection.getHeaderField("YFC-LoginTimeout")).booleanValue();
		boolean errorFlag = YFCCommon.isVoid(hasError) ? false : Boolean.valueOf(hasError).booleanValue();

		if (loginTimeout)
			throw new YLoginFailedException();

		if (!errorFlag) {
			if (!("true".equals(hasData)) && !isFileURL) return null;
			try {
				return readDocument(connection);
			} catch (SAXParseException saxEx) {
				throw new ConnectException("Return value of post was not an XML");
			}
		} else {
			InputStream inputStream = connection.getInputStream();
			ObjectInputStream oin = new ObjectInputStream(inputStream);
			oin.setObjectInputFilter(ObjectInputFilter.rejectUndecidedClass(ObjectInputFilter.merge(ObjectInputFilter.allowFilter(Throwable.class::isAssignableFrom,
					ObjectInputFilter.Status.UNDECIDED), ObjectInputFilter.Config.createFilter("com.pelmevel.**;java.lang.*;java.util.*"))));
			throw (Exception)oin.readObject();
		}
	}

	protected static YFCDocument readDocument(URLConnection connection) throws IOException, SAXException {
		String isCompressed = connection.getHeaderField("YFC-IsCompressed");
		if("true".equals(isCompressed)) {
			ZipInputStream in = new ZipInputStream(connection.getInputStream());
			in.getNextEntry();
			YFCDocument doc = YFCDocument.parse(in);
			in.close();
			return doc;
		}
		else
			return YFCDocument.parse(connection.getInputStream());
	}
	
	
	protected static void serializeDocument(YFCDocument doc, URLConnection connection, boolean isCompressedData) throws IOException {
		if(!isCompressedData) {
			doc.serialize(connection.getOutputStream());
			connection.getOutputStream().flush();
			connection.getOutputStream().close();
		} else{
			connection.setRequestProperty("YFC-IsCompressed", "true");
			ZipOutputStream out = new ZipOutputStream(connection.getOutputStream());
			ZipEntry entry = new ZipEntry("YFCData.xml");
			out.putNextEntry(entry);
			doc.serialize(out);
			out.closeEntry();
			out.flush();
			out.close();
		}
	}
	
	private static void readDocumentForTestingMode(YFCDocument doc, URLConnection connection, String method) throws IOException {
		if (!YFCObject.isVoid(doc)) {
			YFCElement elem=doc.getDocumentElement();
			if (!YFCObject.isVoid(elem)) {
				elem.setAttribute("YFC-MethodName", method);
	
				Writer out = new OutputStreamWriter(connection.getOutputStream());
				out.write("XMLInput=");
	
				doc.serialize(out);
				out.flush();
				out.close();
			} else {
				//If there is nothing else to do, serialize it anyway.
				doc.serialize(connection.getOutputStream());
			}
		} else {
			//If there is nothing else to do, serialize it anyway.
			doc.serialize(connection.getOutputStream());
		}
	}

	/*
	* Set whether this is a client or main mode. If main
	* mode is set, the client includes a session cookie
	* with each request.
	*/

	public static void setMainMode(boolean flag) {
		_mainMode = flag;
	}
	public static void setCookie(String aCookie) {
		cookie = aCookie;
	}

	public static boolean isMainMode() {
		return _mainMode;
	}

	public static void setContextPath(String path){
		contextPath=path;
	}

	public static String getContextPath(){
		return contextPath;
	}

	public static void noop(){
	}
	
	private static String getDomainName(URI uri){
		String domain = uri.getHost();
		return domain.startsWith("www.") ? domain.substring(4) : domain;
	}
	
	/*
	 * Registers the cookies passed as applet parameters with a CookieManager
	 * and picks up the CSRF token parameters.
	 */ 
	public static void handleCookies(Applet applet){
		
		YCPUISystem.trace("Inside handleCookies method.");
		boolean hasCookies = true;
		int i = 1;
		URL url = applet.getDocumentBase();
		URI uri = null;
		
		try {
			int port = url.getPort();
			if(port == -1)
				uri = new URI(url.getProtocol()+"://"+url.getHost()+applet.getParameter("ContextPath"));
			else
				uri = new URI(url.getProtocol()+"://"+url.getHost()+":"+port+applet.getParameter("ContextPath"));
		} catch (URISyntaxException e) {
			G11N.printString("resources/afc","Exception occured while handling cookies.");
			System.err.println(e);
		}
		
		if(uri == null){
			return;
		}
		
		CookieManager cm = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		CookieStore cs = cm.getCookieStore();
		while(hasCookies){
			String cookieName = applet.getParameter("CookieName"+i);
			String cookieValue = applet.getParameter("CookieValue"+i);
			String cookiePath = applet.getParameter("CookiePath"+i);
			if(cookieName == null){
				hasCookies = false;
				continue;
			}
			else{
				i++;
				HttpCookie httpCookie = new HttpCookie(cookieName, cookieValue);
				httpCookie.setPath(cookiePath);
				httpCookie.setDomain(getDomainName(uri));
				cs.add(uri, httpCookie);
			}
		}
		if(i > 1){
			CookieHandler.setDefault(cm);	
		}	
		handleCsrf(applet);
	}
	
	private static void registerCookieInCookieManager(URL url , String setCookieHeaderValue, String defaultPath){
		URI uri=null;

		if(url !=null)
		{
			try{
			uri= url.toURI();
			}
			catch(java.net.URISyntaxException ex) {

			}
		}

		List<HttpCookie> cookies = null;

		if (!YFCCommon.isVoid(setCookieHeaderValue))
			cookies = HttpCookie.parse(setCookieHeaderValue);

		CookieManager cm = null;
		CookieHandler defaultHander = CookieHandler.getDefault();
		if( defaultHander!= null && defaultHander instanceof CookieManager )
		{
			cm = (CookieManager) defaultHander;
		}else {
			cm = new CookieManager();
		}

		cm.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);

		if( cookies !=null )
		{
			for( HttpCookie ck : cookies ){
				if(YFCCommon.isVoid(ck.getPath()) && !YFCCommon.isVoid(defaultPath))
				{
					ck.setPath(defaultPath);
				}
				if(YFCCommon.isVoid(ck.getDomain()))
				{	
					ck.setDomain(getDomainName(uri));
				}
				cm.getCookieStore().add(uri, ck);
			}
			CookieHandler.setDefault(cm);	
		}
}

	private static void handleCsrf(Applet applet)
	{
		String tokenName = applet.getParameter("sc_csrf_token_name");
		String tokenVal = applet.getParameter("sc_csrf_token_value");

		if(!YFCCommon.isVoid(tokenName) && !YFCCommon.isVoid(tokenVal)){
			csrfToken = tokenName;
			csrfValue = tokenVal;
		}
	}
	

}
