/*
 * Base class for services that work against a remote FTP or SFTP server. The constructor compiles
 * an optional file-include regex from the shared configuration. initialize() connects on demand:
 * it picks an SFTP or FTP handler and checks that the server accepted it. When not in recursive
 * mode it enters the completion directory and then the staging directory, and it applies the
 * transfer-type and passive-mode settings. Connection failures call raiseAlert, which files an
 * exception record through the local API, and then throw MessagingException. A nested timer task
 * sends NOOPs on the same handler and calls stopService when a ping fails.
 */
package com.pelmevel.interop.services.ftp;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public abstract class FTPServiceBase extends YFCObject
                                     implements Service, FTPErrorConsts
{
  /**
   * The single configuration source for every method here: server, user, directories, transfer
   * flags, alert properties and the flow names used as service id.
   */
  private final FTPConfigurationDescriptor.FTPBaseConfig _baseConfig;

  private static final YFCLogCategory cat = YFCLogCategory.instance(FTPServiceBase.class.getName());

  protected static final long FTP_SERVER_PING_INTERVAL = 5000L;
  /**
   * Stays null when the configured includes pattern is void, since the constructor compiles only a
   * non-void pattern.
   */
  protected Pattern _includesPattern;
  protected Perl5Matcher _matcher = new Perl5Matcher();
  /**
   * Null until initialize() runs; initialize() replaces it whenever the existing handler is
   * missing or no longer connected.
   */
  protected FTPHandler _client;
  private Timer _serverPingScheduler;
  protected boolean _isWaiting = false;
  protected long _beginWaiting = 0L;

  public FTPServiceBase(FTPConfigurationDescriptor.FTPBaseConfig baseConfig)
  {
    this._baseConfig = baseConfig;
    // A malformed pattern fails construction with InvalidConfigurationException, so bad
    // configuration surfaces before any connection is attempted.
    if (!isVoid(this._baseConfig.getIncludesPattern()))
      try {
        Perl5Compiler compiler = new Perl5Compiler();
        this._includesPattern = compiler.compile(this._baseConfig.getIncludesPattern());
      }
      catch (MalformedPatternException e)
      {
        throw new InvalidConfigurationException(e, "YIF_FTP_INVALID_FILE_PATTERN");
      }
  }

  public void initialize()
  {
    try
    {
      // Makes repeated calls cheap while the session is alive; a dropped session gets a brand-new
      // handler instead of a reconnect on the old one.
      if ((this._client != null) && (this._client.isConnected())) {
        return;
      }

      cat.info(G11N.getString("resources/afc", "Connecting to the FTP Server: {1}", new String[] { this._baseConfig.getServerName() }));

      if (this._baseConfig.useSFTP())
        this._client = new SFTPHandlerImpl(this._baseConfig);
      else {
        this._client = new FTPHandlerImpl(this._baseConfig);
      }

      // A false result means the server refused the connection; the handler is disconnected before
      // the alert and exception so no half-open session is left behind.
      if (!this._client.initialize())
      {
        cat.fatal(G11N.getString("resources/afc", "FTP server refused connection."));

        this._client.disconnect();
        String errMsg = FTPResource.getInstance().msg("YIF_FTP_SERVER_REFUSED_CONNECTION", this._baseConfig.getServerName());

        raiseAlert("YIF_FTP_SERVER_REFUSED_CONNECTION", errMsg);
        throw new MessagingException("YIF_FTP_SERVER_REFUSED_CONNECTION", errMsg);
      }

      // In non-recursive mode, entering the completion directory first proves it can be reached.
      // Entering the staging directory second leaves staging as the working directory.
      if (!this._baseConfig.getProcessRecursive()) {
        cat.debug("Changing the current remote working directory to : " + this._baseConfig.getRemoteCompletionDir());
        boolean changedCompDir = this._client.changeWorkingDirectory(this._baseConfig.getRemoteCompletionDir());

        if (!changedCompDir)
        {
          this._client.disconnect();
          String errMsg = FTPResource.getInstance().msg("YIF_FTP_COULD_NOT_CWD", this._baseConfig.getRemoteCompletionDir(), this._baseConfig.getServerName());

          raiseAlert("YIF_FTP_COULD_NOT_CWD", errMsg);
          throw new MessagingException("YIF_FTP_COULD_NOT_CWD", errMsg);
        }
      }

      if (!this._baseConfig.getProcessRecursive()) {
        cat.debug("Changing the current remote working directory to : " + this._baseConfig.getRemoteStagingDir());
        boolean changedWorkDir = this._client.changeWorkingDirectory(this._baseConfig.getRemoteStagingDir());

        if (!changedWorkDir)
        {
          this._client.disconnect();
          String errMsg = FTPResource.getInstance().msg("YIF_FTP_COULD_NOT_CWD", this._baseConfig.getRemoteStagingDir(), this._baseConfig.getServerName());

          raiseAlert("YIF_FTP_COULD_NOT_CWD", errMsg);
          throw new MessagingException("YIF_FTP_COULD_NOT_CWD", errMsg);
        }

      }

      // The transfer type is only changed when binary transfer is configured; otherwise the
      // handler keeps whatever type it started with.
      if (this._baseConfig.getIsBinaryTransfer()) {
        this._client.setFileType(2);
      }

      if (this._baseConfig.getPassiveMode())
        this._client.enterLocalPassiveMode();
    }
    catch (UnknownHostException e) {
      cat.fatal(G11N.getString("resources/afc", "Could not resolve host name/ip address"));
      // The error code and localized description go onto the exception as attributes, and the same
      // text is sent as the alert detail.
      MessagingException ex = new MessagingException(e);
      ex.setAttribute("ErrorCode", "YIF_FTP_CONNECTION_ERROR");
      ex.setAttribute("ErrorDescription", FTPResource.getInstance().msg("YIF_FTP_CONNECTION_ERROR", this._baseConfig.getServerName(), this._baseConfig.getUserId()));

      raiseAlert("YIF_FTP_CONNECTION_ERROR", FTPResource.getInstance().msg("YIF_FTP_CONNECTION_ERROR", this._baseConfig.getServerName(), this._baseConfig.getUserId()));

      throw ex;
    } catch (SocketException e) {
      cat.fatal(G11N.getString("resources/afc", "Socket exception while connecting to FTP host"));
      MessagingException ex = new MessagingException(e);
      ex.setAttribute("ErrorCode", "YIF_FTP_CONNECTION_ERROR");
      ex.setAttribute("ErrorDescription", FTPResource.getInstance().msg("YIF_FTP_CONNECTION_ERROR", this._baseConfig.getServerName(), this._baseConfig.getUserId()));

      raiseAlert("YIF_FTP_CONNECTION_ERROR", FTPResource.getInstance().msg("YIF_FTP_CONNECTION_ERROR", this._baseConfig.getServerName(), this._baseConfig.getUserId()));

      throw ex;
    } catch (IOException e) {
      // Generic I/O failures carry neither the server name nor the user id: the alert uses the
      // fixed code "IOException" and a fixed English description.
      cat.fatal(G11N.getString("resources/afc", "IOException while initializing FTP client"));

      raiseAlert("IOException", "Exception while initializing FTP client");

      throw new MessagingException(e);
    }
  }

  /**
   * Creates an environment through the local API and builds an Inbox document. Exception type and
   * queue come from the configuration, errCode becomes Description and errDesc becomes
   * DetailDescription. Two text references are added, ServiceName from the flow name and RuntimeID
   * from the sub-flow name, and createException is invoked. Any exception is only logged, so a
   * failed alert never replaces the error that initialize() throws afterwards.
   */
  public void raiseAlert(String errCode, String errDesc)
  {
    try
    {
      YIFApi api = YIFClientFactory.getInstance().getLocalApi();
      YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");

      YFCElement envRoot = envDoc.getDocumentElement();
      envRoot.setAttribute("userId", "yantra");
      envRoot.setAttribute("progId", "yantra");

      YFSEnvironment oEnv = api.createEnvironment(envDoc.getDocument());

      YFCDocument summaryDoc = YFCDocument.createDocument("Inbox");
      YFCElement inboxElem = summaryDoc.getDocumentElement();

      ExceptionProperties exProp = this._baseConfig.getExceptionProperties();

      inboxElem.setAttribute("ExceptionType", exProp.getExceptionType());
      inboxElem.setAttribute("QueueKey", exProp.getExceptionQueue());
      inboxElem.setAttribute("Description", errCode);
      inboxElem.setAttribute("DetailDescription", errDesc);

      YFCElement refsElem = inboxElem.createChild("InboxReferencesList");

      YFCElement flowElem = refsElem.createChild("InboxReferences");
      flowElem.setAttribute("Name", "ServiceName");
      flowElem.setAttribute("ReferenceType", "TEXT");
      flowElem.setAttribute("Value", this._baseConfig.getFlowName());

      YFCElement subFlowElem = refsElem.createChild("InboxReferences");
      subFlowElem.setAttribute("Name", "RuntimeID");
      subFlowElem.setAttribute("ReferenceType", "TEXT");
      subFlowElem.setAttribute("Value", this._baseConfig.getSubFlowName());

      api.invoke(oEnv, "createException", summaryDoc.getDocument());
    }
    catch (Exception e)
    {
      cat.fatal(e);
    }
  }

  /**
   * The same sub-flow name that raiseAlert records as the RuntimeID reference.
   */
  public String getServiceId()
  {
    return this._baseConfig.getSubFlowName();
  }

  public ServiceDescriptor getServiceDescriptor()
  {
    return null;
  }

  public void stopService()
  {
    cat.info(G11N.getString("resources/afc", "Stopping the ftp server ping scheduler"));
  }

  public boolean isWaiting()
  {
    return this._isWaiting;
  }

  /**
   * Computed from _beginWaiting regardless of _isWaiting; with the initial value 0 it returns the
   * whole current epoch time in milliseconds.
   */
  public long timeSpentWaiting()
  {
    return System.currentTimeMillis() - this._beginWaiting;
  }

  /**
   * Timer task that keeps the session alive; a failed ping is treated as a lost server rather than
   * retried.
   */
  protected class FTPServerPingTask extends TimerTask
  {
    protected FTPServerPingTask()
    {
    }

    public void run()
    {
      try
      {
        // Uses the outer instance's handler, so initialize() must have created it before the task
        // runs.
        FTPServiceBase.this._client.sendNoOp();
      }
      catch (IOException e) {
        FTPServiceBase.cat.fatal(G11N.getString("resources/afc", "Could not successfully ping the FTP server"), e);

        FTPServiceBase.cat.fatal(G11N.getString("resources/afc", "Will suspend the FTP service"));
        // stopService() is called from the timer thread, not from the thread that owns the
        // service.
        FTPServiceBase.this.stopService();
      }
    }
  }
}
