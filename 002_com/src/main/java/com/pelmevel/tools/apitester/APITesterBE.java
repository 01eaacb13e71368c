/*
 * Keeps one login session in static fields, shared by every caller in the JVM, and uses it to run
 * named APIs from XML input. setEnvironment logs in once with the stored user name and password,
 * puts the returned user token on a context and caches that context as the environment. close
 * discards both, so the next login starts over. runApi parses the input and an optional output
 * template and sets trace levels. It appends an audit record, invokes the API through a local
 * client, then commits or rolls back according to doCommit. It returns the output XML or an error
 * message. Helpers read and write text files and find a stored sample input for each API.
 */
package com.pelmevel.tools.apitester;

import com.ibm.sterling.afc.fwk.module.util.ModuleInitializer;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.api.ApiRepositoryUtil;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;

import org.w3c.dom.Document;

/**
 * Helper methods for logging in and invoking APIs.
 *
 */
public class APITesterBE {

    /**
     * Once setEnvironment completes, env and ycpContext refer to the same object, and a non-null
     * env marks a finished login.
     */
    private static YFSEnvironment env;
    private static String userName;
    private static String password;
    private static boolean doCommit;
    private static YIFApi yifApi;
    private static YCPContext ycpContext;

    /**
     * The audit file path is resolved from LOG_DIR on the first audit and reused after that.
     */
    private static String filename;

    public static boolean isDoCommit() {
        return doCommit;
    }

    public static void setDoCommit(boolean doCommit) {
        APITesterBE.doCommit = doCommit;
    }

    public static YCPContext getYcpContext() throws Exception {
        return ycpContext;
    }

    /**
     * Replaces ycpContext with a new context built from the current credentials, so setUserName
     * and setPassword must run first.
     */
    public static void initYcpContext() throws Exception {
        ycpContext = new YCPContext(getUserName(), getPassword());
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        APITesterBE.userName = userName;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        APITesterBE.password = password;
    }

    /**
     * The first call triggers the login, and later calls return the cached environment.
     */
    public static YFSEnvironment getEnvironment() throws Exception {

        setEnvironment();
        return env;
    }

    /**
     * The whole login runs only while env is null: configure non-standalone mode, build the
     * context, mark it as a system call, call login, then store the token.
     */
    public static void setEnvironment() throws Exception {
        if (env == null) {
            YFCConfigurator.getInstance().setStandalone(false);
            YFCConfigurator.getInstance().setProperty("ctx.monitor.thread.id",
                    "false");

            initYcpContext();
            getYcpContext().setSystemCall(true);

            // The login input becomes <Login LoginID="user" Password="pwd"/>, filled from the
            // stored credentials.
            YFCElement documentElement = YFCDocument
                    .getDocumentFor("<Login />").getDocumentElement();
            documentElement.setAttribute("LoginID", getUserName());
            documentElement.setAttribute("Password", getPassword());

            Document login = getYifApi().login(getYcpContext().getEnvironment(),
                    documentElement.getOwnerDocument().getDocument());

            String userToken = login.getDocumentElement().getAttribute(
                    "UserToken");

            // The token from the login output is stored on the context, which makes later calls on
            // it run as the logged-in user, in its transaction (committed or rolled back by runApi).
            getYcpContext().setTokenID(userToken);

            env = getYcpContext();
        }
    }

    /**
     * Modules are initialized before the repository is asked for names, and the names come back
     * sorted for display.
     */
    public static Object[] getApis() {
        new ModuleInitializer().initialize();

         Collection<String> apiSet = ApiRepositoryUtil.getApiNames(true);
         Object[] array = new Object[apiSet.size()];
         array = apiSet.toArray(array);
         Arrays.sort(array);
         return array;
    }

    /**
     * The cast requires the system class loader to be a URLClassLoader; otherwise it throws
     * ClassCastException.
     */
    public static void pringCL() {
        ClassLoader cl = ClassLoader.getSystemClassLoader();

        URL[] urls = ((URLClassLoader) cl).getURLs();

        for (URL url : urls) {
            System.out.println(url.getFile());
        }
    }

    /**
     * Never throws. It returns the API output XML, "<APISuccess/>" when the API returns no
     * document, or an error text.
     */
    static String runApi(String apiName, String input, String template) {
        if (YFCUtils.isVoid(input)) {
            return "Input xml is required.";
        }
        String apiOutput = "";
        try {

            Document inputDoc = YFCDocument.getDocumentFor(input).getDocument();

            // The template is set or cleared on each call, so a template from an earlier call to
            // the same API does not carry over.
            if (!YFCUtils.isVoid(template)) {
                Document templateDoc = YFCDocument.getDocumentFor(template)
                        .getDocument();
                getEnvironment().setApiTemplate(apiName, templateDoc);
            } else {
                getEnvironment().clearApiTemplate(apiName);
            }

            // A TraceLevel attribute on the input root, such as TraceLevel="VERBOSE", takes
            // precedence; without it, each level stored for the API is applied in turn.
            String traceLevel = inputDoc.getDocumentElement().getAttribute(
                    "TraceLevel");
            if (!YFCCommon.isVoid(traceLevel)) {
                YCPLoggerImpl.getInstance().setTraceLevel("API", apiName,
                        traceLevel);
            } else {
                List<String> traceLevels = getTraceLevel(apiName);
                for (String traceLvl : traceLevels) {
                    YCPLoggerImpl.getInstance().setTraceLevel("API", apiName,
                            traceLvl);
                }
            }

            // The audit is written before the invoke, so calls that later fail are still recorded;
            // if the audit write throws, the API is not invoked and the error text is returned.
            writeAudit(apiName, input);
            Document outputDoc = getYifApi().invoke(getEnvironment(), apiName,
                    inputDoc);
            // Each call ends its own transaction: with doCommit false, every change the API made
            // is rolled back.
            if (isDoCommit()) {
                getYcpContext().commit();
            } else {
                getYcpContext().rollback();
            }
            if (outputDoc != null) {
                apiOutput = YFCDocument.getDocumentFor(outputDoc).toString();
            } else {
                apiOutput = "<APISuccess/>";
            }
            YCPLoggerImpl.getInstance().reset();
            return apiOutput;
        } catch (Exception e) {
            // Falls back to toString when the exception has no localized message; the rollback
            // that follows is attempted, and its own failure is only printed.
            apiOutput = e.getLocalizedMessage();
            if(apiOutput == null){
            apiOutput  = e.toString()    ;
            }
            e.printStackTrace();
            try {
                if (ycpContext != null) {
                    ycpContext.rollback();
                }
            } catch (Exception rollbackEx) {
                rollbackEx.printStackTrace();
            }
        }
        return apiOutput;
    }

    private static void writeAudit(String apiName, String input)
            throws Exception {
        // For example, LOG_DIR "/logs" gives "/logs/APITesterAudit.log" on a system whose
        // separator is "/".
        if (YFCCommon.isVoid(filename)) {
            String logdir = Manager.getProperty("si_config", "LOG_DIR");
            filename = logdir + File.separator + "APITesterAudit.log";
        }
        StringBuffer content = new StringBuffer();
        content.append("\n");
        content.append("------ Audit Begin ------  : "
                + System.currentTimeMillis());
        content.append("\n");
        content.append("User : " + getUserName());
        content.append("\n");
        content.append("API NAME : " + apiName);
        content.append("\n");
        content.append("API Input : " + input);
        // No newline precedes the end marker, so it follows the input on the same line.
        content.append("------ Audit Ends ------ " + System.currentTimeMillis());
        content.append("\n");
        writeFile(filename, content.toString(), true);
    }

    public static void writeFile(String filename, String content)
            throws Exception {
        writeFile(filename, content, true);
    }

    /**
     * With append true, content goes at the end of the file; with false, the file is truncated
     * first. The two-argument overload always appends.
     */
    public static void writeFile(String filename, String content, boolean append)
            throws Exception {
        FileWriter fstream = new FileWriter(filename, append);
        BufferedWriter out = new BufferedWriter(fstream);
        out.write(content);
        out.close();
    }

    /**
     * Every line, including the last, is followed by the platform line separator.
     */
    public static String readFile(String filename) throws IOException {
        StringBuilder text = new StringBuilder();
        String NL = System.getProperty("line.separator");

        Scanner scanner = new Scanner(new FileInputStream(filename));
        try {
            while (scanner.hasNextLine()) {
                text.append(scanner.nextLine() + NL);
            }
        } finally {
            scanner.close();
        }
        return text.toString();
    }

    public static YIFApi getYifApi() throws Exception {
        initYifApi();
        return yifApi;
    }

    /**
     * The local API client is created on first use and cached from then on.
     */
    public static void initYifApi() throws Exception {
        if (yifApi == null) {
            yifApi = YIFClientFactory.getInstance().getApi(
                    "local");
        }
    }

    /**
     * Closes any existing session first, so a new login with the current credentials always runs;
     * returns a success text or the exception message.
     */
    public static String login() {
        String output = "Log in successful.";
        try {
            close();
            setEnvironment();
            initYifApi();
        } catch (Exception e) {
            output = e.getLocalizedMessage();
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Also clears env, so the next getEnvironment logs in again; does nothing when no context
     * exists.
     */
    public static void close() throws Exception {
        if (getYcpContext() != null) {
            getYcpContext().close();
            ycpContext = null;
            env = null;
        }
    }

    /**
     * An empty list means no stored levels or a query failure; errors are only printed. The
     * statement, and with it the result set, is closed before returning.
     */
    public static List<String> getTraceLevel(String apiName) {
        List<String> traceList = new ArrayList<String>();
        try {
            // The query runs on the connection the context provides for YFS_TRACE_COMPONENT, and
            // only rows of component type API are matched.
            PreparedStatement prepareStatement = getYcpContext()
                    .getConnectionForTable("YFS_TRACE_COMPONENT")
                    .prepareStatement(
                            "SELECT COMPONENT_LEVEL FROM YFS_TRACE_COMPONENT WHERE COMPONENT_TYPE='API' AND COMPONENT_NAME=?");
            try {
                prepareStatement.setString(1, apiName);
                ResultSet rs = prepareStatement.executeQuery();
                while (rs.next()) {
                    traceList.add(rs.getString(1));
                }
            } finally {
                prepareStatement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return traceList;
    }

    /**
     * Returns the content of the first file in APIInputDir whose base name equals the API name,
     * ignoring case. It returns "" when the property is unset, the directory is missing or nothing
     * matches. The order of listFiles decides which file wins if several match.
     */
    public static String getInputXML(String apiName) throws IOException {
        String inputsDir = System.getProperty("APIInputDir");
        if (inputsDir != null) {
            File inputDir = new File(inputsDir);

            if (inputDir.exists() && inputDir.isDirectory()) {
                File[] listFiles = inputDir.listFiles();
                for (File file : listFiles) {
                    // Compare the file name without its extension
                    int dotIndex = file.getName().lastIndexOf(".");
                    // Only the last extension is dropped: "getOrderList.xml" gives "getOrderList",
                    // "a.b.xml" gives "a.b", and a name with no dot is compared whole.
                    String baseName = dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName();
                    if (apiName.equalsIgnoreCase(baseName)){
                        return readFile(file.getAbsolutePath());
                    }
                }
            }
        }
        return "";
    }

    /**
     * Logs in with empty credentials, then runs getLocaleList at VERBOSE trace and prints its
     * output and the stored trace levels. The initYcpContext call replaces ycpContext, but
     * getEnvironment still returns the context from login, because env is already set.
     */
    public static void main(String[] args) {
        try {
            YFCConfigurator.getInstance().setStandalone(false);
            YFCConfigurator.getInstance().setProperty("ctx.monitor.thread.id",
                    "false");
            setUserName("");
            setPassword("");
            login();

            YFCDocument documentFor = YFCDocument.getDocumentFor("<User/>");
            Document document = documentFor.getDocument();

            initYcpContext();

            YCPLoggerImpl.getInstance().setTraceLevel("API", "getLocaleList",
                    "VERBOSE");
            Document invoke = getYifApi().invoke(getEnvironment(),
                    "getLocaleList", document);
            System.out.println(YFCDocument.getDocumentFor(invoke).getString());

            System.out.println(getTraceLevel("getLocaleList"));
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
