/*
 * Builds the FTP service configuration from a UI link's XML and keeps it as receiver and sender
 * config objects. The descriptor owns two lists that start null and are created on the first add.
 * Each FTPBaseConfig fills itself in init by walking five required child elements of the property
 * element in a fixed order. It resolves most values through YFCVariableResolver and checks that
 * local directories exist and are writeable, creating them when asked to. Any missing element or
 * unusable directory raises InvalidConfigurationException.
 */
package com.pelmevel.interop.services.ftp.config;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ftp.FTPErrorConsts;
import com.pelmevel.interop.services.ftp.FTPResource;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

/**
 * This class is responsible for handling the configuration of the FTP service.
 * It keeps track of the receivers-senders.
 */
public class FTPConfigurationDescriptor extends ConfigurationDescriptor implements
		FTPConfigLiterals, FTPErrorConsts {

	/**
	 * This is returned by getServiceName, so the service is identified by the factory class name
	 * rather than by "FTP".
	 */
	private static String factoryID = "com.pelmevel.interop.services.ftp.FTPContextFactory";
	/**
	 * Both lists stay null until the first add, so callers of the getters must handle null when
	 * nothing was registered.
	 */
	private Collection _receiverConfigs = null;
	private Collection _senderConfigs = null;

	public Collection getReceiverConfigs() {
		return _receiverConfigs;
	}

	public Collection getSenderConfigs() {
		return _senderConfigs;
	}

	public FTPConfigurationDescriptor() {
	}

	public String getServiceName() {
		return factoryID;
	}

	public void setDescription(String xmlDescription)
			throws InvalidConfigurationException {
	}

	public String getDescription() {
		return null;
	}

	public String getType() {
		return "FTP";
	}

	/**
	 * Duplicates are not filtered; each call appends in order, including the same object added
	 * twice.
	 */
	public void addReceiverConfig(ReceiverConfig rcfg) {
		if (_receiverConfigs == null) {
			_receiverConfigs = new LinkedList();
		}
		_receiverConfigs.add(rcfg);
	}

	public void addSenderConfig(SenderConfig scfg) {
		if (_senderConfigs == null) {
			_senderConfigs = new LinkedList();
		}
		_senderConfigs.add(scfg);
	}

	/**
	 * Holds the settings shared by both transfer directions. Setters store values as given, except
	 * the directory setters, which resolve variables the same way init does.
	 */
	public static class FTPBaseConfig extends TransportProperties implements
			YIFJAPILiterals {

		private String _serverName;
		private int _port;
		private String _userId;
		private String _password;
		private String _transferFormat;
		private String _localFileSeparator;
		private String _remoteFileSeparator;
		private String _localWorkingDir;
		private String _localCompletionDir;
		private String _remoteStagingDir;
		private String _remoteCompletionDir;
		private String _localCompletionSuffix;
		private String _remoteCompletionSuffix;
		private String _includesPattern;
		private boolean _createlocalDirs;
		private boolean _processRecursive;
		private boolean _verbose;
		private boolean _compress;
		private boolean _useSFTP;
		private String _rootDir;
		private boolean _isReceiver;
		private String _flowName;
		private String _subFlowName;
		/**
		 * Held in milliseconds; init converts the configured seconds value.
		 */
		private long _pollingFrequency;
		private String _localZipCompletionDir;
		private boolean _passive;
		private boolean _isBinaryTransfer;
		private ExceptionProperties _exceptionProperties;

		public int getNumThreads() {
			// Always one worker thread per config, whatever the XML says.
			return 1; // everytime
		}

		public boolean getIsReceiver() {
			return _isReceiver;
		}

		public void setIsReceiver(boolean isReceiver) {
			this._isReceiver = isReceiver;
		}

		public void setIsBinaryTransfer(boolean isBinaryTransfer) {
			this._isBinaryTransfer = isBinaryTransfer;
		}

		public boolean getIsBinaryTransfer() {
			return _isBinaryTransfer;
		}

		public String getLocalZipCompletionDir() {
			return _localZipCompletionDir;
		}

		public void setLocalZipCompletionDir(String localZipCompletionDir) {
			_localZipCompletionDir = resolveFile(localZipCompletionDir);
		}

		public boolean getProcessRecursive() {
			return _processRecursive;
		}

		public void setProcessRecursive(boolean recursive) {
			this._processRecursive = recursive;
		}

		public boolean useSFTP() {
			return _useSFTP;
		}

		public void setUseSFTP(boolean value) {
			_useSFTP = value;
		}

		public String getRootDir() {
			return _rootDir;
		}

		public void setRootDir(String dir) {
			_rootDir = dir;
		}

		public void setPollingFrequency(long pollingFrequency) {
			_pollingFrequency = pollingFrequency;
		}

		public long getPollingFrequency() {
			return _pollingFrequency;
		}

		public void setServerName(String serverName) {
			_serverName = serverName;
		}

		public String getServerName() {
			return _serverName;
		}

		public void setPort(int port) {
			_port = port;
		}

		public int getPort() {
			return _port;
		}

		public void setUserId(String userId) {
			_userId = userId;
		}

		public String getUserId() {
			return _userId;
		}

		public void setPassword(String password) {
			_password = password;
		}

		public String getPassword() {
			return _password;
		}

		public void setTransferFormat(String transferFormat) {
			_transferFormat = transferFormat;
		}

		public String getTransferFormat() {
			return _transferFormat;
		}

		public void setLocalFileSeparator(String localFileSeparator) {
			_localFileSeparator = localFileSeparator;
		}

		public String getLocalFileSeparator() {
			return _localFileSeparator;
		}

		public void setRemoteFileSeparator(String remoteFileSeparator) {
			_remoteFileSeparator = remoteFileSeparator;
		}

		public String getRemoteFileSeparator() {
			return _remoteFileSeparator;
		}

		public void setLocalWorkingDir(String localWorkingDir) {
			_localWorkingDir = resolveFile(localWorkingDir);
		}

		public String getLocalWorkingDir() {
			return _localWorkingDir;
		}

		public void setLocalCompletionDir(String localCompletionDir) {
			_localCompletionDir = resolveFile(localCompletionDir);
		}

		public String getLocalCompletionDir() {
			return _localCompletionDir;
		}

		public String getRemoteStagingDir() {
			return _remoteStagingDir;
		}

		public void setRemoteStagingDir(String remoteStagingDir) {
			_remoteStagingDir = resolveFile(remoteStagingDir);
		}

		public String getRemoteCompletionDir() {
			return _remoteCompletionDir;
		}

		public void setRemoteCompletionDir(String remoteCompletionDir) {
			_remoteCompletionDir = resolveFile(remoteCompletionDir);
		}

		public void setLocalCompletionSuffix(String localCompletionSuffix) {
			_localCompletionSuffix = localCompletionSuffix;
		}

		public String getLocalCompletionSuffix() {
			return _localCompletionSuffix;
		}

		public void setRemoteCompletionSuffix(String remoteCompletionSuffix) {
			_remoteCompletionSuffix = remoteCompletionSuffix;
		}

		public String getRemoteCompletionSuffix() {
			return _remoteCompletionSuffix;
		}

		public void setVerbose(boolean verbose) {
			_verbose = verbose;
		}

		public boolean getVerbose() {
			return _verbose;
		}

		public void setCompress(boolean compress) {
			_compress = compress;
		}

		public boolean getCompress() {
			return _compress;
		}

		public void setIncludesPattern(String includesPattern) {
			_includesPattern = includesPattern;
		}

		public String getIncludesPattern() {
			return _includesPattern;
		}

		public ExceptionProperties getExceptionProperties() {
			return _exceptionProperties;
		}

		public String getSubFlowName() {
			return _subFlowName;
		}

		public void setSubFlowName(String subFlowName) {
			this._subFlowName = subFlowName;
		}

		public String getFlowName() {
			return _flowName;
		}

		public void setFlowName(String flowName) {
			this._flowName = flowName;
		}

		public String getType() {
			return "FTP";
		}

		public boolean getPassiveMode() {
			return _passive;
		}

		/**
		 * Reads the elements in the order ConnectionParameters, LocalFileParameters,
		 * RemoteFileParameters, CompressionParameters, TransferMode. Fields assigned before a
		 * missing element triggers the exception keep their new values, so a failed init leaves
		 * the object partly filled.
		 */
		public void init(YIFUILink uiLink) {
			String isReceiver = uiLink.getIsReceiver();
			YFCElement propElem = uiLink.getPropElem();
			YFCElement exceptionElem = null;
			YFCElement serverElem = null;

			// Only a value Utils.isTrue accepts makes this a receiver; a missing or unrecognised
			// value means sender.
			if (Utils.isTrue(isReceiver)) {
				this._isReceiver = true;
			} else {
				this._isReceiver = false;
			}
			exceptionElem = uiLink.getExceptionElem();
			this._exceptionProperties = getExceptionProperties(exceptionElem);

			YFCElement connElem = propElem
					.getChildElement("ConnectionParameters");
			if (connElem == null) {
				throw new InvalidConfigurationException(
						"ConnectionParameters Element should be present");
			}
			this._serverName = resolveProperty(connElem
					.getAttribute("ServerAddress"));
			String useSFTP = resolveProperty(connElem.getAttribute("UseSFTP"));
			// For this flag and the later ones, a void or false value gives false and any other
			// text gives true, so unrecognised values switch the option on.
			if (YFCCommon.isVoid(useSFTP) || Utils.isFalse(useSFTP)) {
				this._useSFTP = false;
			} else {
				this._useSFTP = true;
			}
			// The SFTP flag must be set first because the fallback depends on it. For example,
			// Port="abc" with UseSFTP empty fails to parse and gives 21, while the same Port with
			// SFTP on gives 22.
			try {
				this._port = Integer.parseInt(resolveProperty(connElem
						.getAttribute(PORT)));
			} catch (NumberFormatException e) {
				this._port = (_useSFTP ? 22 : 21);
			}
			this._userId = resolveProperty(connElem.getAttribute(USERID));
			this._password = resolveProperty(connElem.getAttribute(PASSWORD));

			String processRecursive = resolveProperty(connElem
					.getAttribute("ProcessRecursive"));

			if (YFCCommon.isVoid(processRecursive)
					|| Utils.isFalse(processRecursive)) {
				this._processRecursive = false;
			} else {
				this._processRecursive = true;
			}

			YFCElement lElem = propElem.getChildElement("LocalFileParameters");
			if (lElem == null) {
				throw new InvalidConfigurationException(
						"LocalFileParameters Element should be present");
			}
			String createLocalDirs = resolveProperty(lElem
					.getAttribute(CREATEDIRS));
			if (YFCCommon.isVoid(createLocalDirs)
					|| Utils.isFalse(createLocalDirs)) {
				this._createlocalDirs = false;
			} else {
				this._createlocalDirs = true;
			}
			try {
				// The attribute is in seconds and is read without variable resolution: "30"
				// becomes 30000 ms. A missing or non-numeric value falls back to 60000 ms.
				_pollingFrequency = 1000 * Long.parseLong(lElem
						.getAttribute("PollingFrequency"));
			} catch (NumberFormatException e) {
				_pollingFrequency = 60000;
			}
			this._localWorkingDir = resolveFile(lElem
					.getAttribute(LOCALWORKINGDIR));
			// The working and completion directories are checked for every config, receiver or
			// sender. They are created first only when CreateDirs is set.
			FTPConfigurationDescriptor.checkDirExistsAndIsWriteable(new File(
					_localWorkingDir), _createlocalDirs);
			this._localCompletionDir = resolveFile(lElem
					.getAttribute(LOCALCOMPLETIONDIR));
			FTPConfigurationDescriptor.checkDirExistsAndIsWriteable(new File(
					_localCompletionDir), _createlocalDirs);
			this._localCompletionSuffix = resolveProperty(lElem
					.getAttribute(LOCALCOMPLETIONSUFFIX));
			this._includesPattern = resolveProperty(lElem
					.getAttribute(INCLUDESPATTERN));
			this._localFileSeparator = resolveProperty(lElem
					.getAttribute(LOCALFILESEP));

			YFCElement remoteElem = propElem
					.getChildElement("RemoteFileParameters");
			if (remoteElem == null) {
				throw new InvalidConfigurationException(
						"RemoteFileParameters Element should be present");
			}
			// Remote directories are only resolved, not checked, because they live on the server.
			this._rootDir = resolveFile(remoteElem.getAttribute(REMOTEROOTDIR));
			_remoteStagingDir = resolveFile(remoteElem
					.getAttribute(REMOTESTAGINGDIR));
			_remoteCompletionDir = resolveFile(remoteElem
					.getAttribute(REMOTECOMPLETIONDIR));

			this._remoteCompletionSuffix = resolveProperty(remoteElem
					.getAttribute(REMOTECOMPLETIONSUFFIX));
			this._remoteFileSeparator = resolveProperty(remoteElem
					.getAttribute(REMOTEFILESEP));

			YFCElement compElem = propElem
					.getChildElement("CompressionParameters");
			if (compElem == null) {
				throw new InvalidConfigurationException(
						"CompressionParameters Element should be present");
			}
			// Unlike the other flags, CompressFile is read without variable resolution.
			String comp = compElem.getAttribute(COMPRESSFILE);
			if (YFCCommon.isVoid(comp) || Utils.isFalse(comp)) {
				this._compress = false;
			} else {
				this._compress = true;
			}
			_localZipCompletionDir = resolveFile(compElem.getAttribute(LOCALZIPCOMPLETIONDIR));
			
			// The zip directory is validated only for senders that compress. It uses the overload
			// that never creates directories, so the directory must already exist.
			if (_compress && !_isReceiver) {
				FTPConfigurationDescriptor
						.checkDirExistsAndIsWriteable(new File(
								_localZipCompletionDir));
			}

			YFCElement transferElem = propElem
					.getChildElement("TransferMode");
			if (transferElem == null) {
				throw new InvalidConfigurationException(
						"TransferMode Element should be present");
			}
			// temp is reused for three flags, so each value must be consumed before the next read.
			String temp = transferElem.getAttribute(VERBOSE);
			if (YFCCommon.isVoid(temp) || Utils.isFalse(temp)) {
				this._verbose = Boolean.FALSE.booleanValue();
			} else {
				this._verbose = Boolean.TRUE.booleanValue();
			}
			temp = transferElem.getAttribute(PASSIVEMODE);
			if (YFCCommon.isVoid(temp) || Utils.isFalse(temp)) {
				this._passive = Boolean.FALSE.booleanValue();
			} else {
				this._passive = Boolean.TRUE.booleanValue();
			}
			temp = transferElem.getAttribute("IsBinary");
			if (YFCCommon.isVoid(temp) || Utils.isFalse(temp)) {
				this._isBinaryTransfer = Boolean.FALSE.booleanValue();
			} else {
				this._isBinaryTransfer = Boolean.TRUE.booleanValue();
			}
		}

		/**
		 * resolveFile and resolveProperty make the same call; the two names only mark whether the
		 * value is a path.
		 */
		protected static String resolveFile(String filename) {
			return YFCVariableResolver.getResolvedString(filename);
		}

		protected static String resolveProperty(String prop) {
			return YFCVariableResolver.getResolvedString(prop);
		}
	}

	/**
	 * init does not fill the zip completion directory; it is set only through its setter, which
	 * resolves variables.
	 */
	public static class ReceiverConfig extends FTPBaseConfig {
		private String _zipCompletionDir;

		public void init(YIFUILink uiLink) {
			super.init(uiLink);
		}

		public void setZipCompletionDir(String zipCompletionDir) {
			_zipCompletionDir = resolveFile(zipCompletionDir);
		}

		public String getZipCompletionDir() {
			return _zipCompletionDir;
		}
	}

	public static class SenderConfig extends FTPBaseConfig {
		/**
		 * Adds nothing beyond the base init.
		 */
		public void init(YIFUILink uiLink) {
			super.init(uiLink);
		}
	}

	/**
	 * This overload never creates the directory.
	 */
	private static void checkDirExistsAndIsWriteable(File dir)
			throws InvalidConfigurationException {
		checkDirExistsAndIsWriteable(dir, false);
	}

	/**
	 * The result of mkdirs is not checked; a failed creation surfaces as the isDirectory test
	 * below. An existing regular file at the path also fails that test and is reported as
	 * YIF_DIR_DOES_NOT_EXIST.
	 */
	private static void checkDirExistsAndIsWriteable(File dir,
			boolean createDirs) throws InvalidConfigurationException {
		if (createDirs && (!dir.exists())) {
			dir.mkdirs();
		}
		if (!dir.isDirectory()) {
			String msg = FTPResource.getInstance().msg("YIF_DIR_DOES_NOT_EXIST",
					dir.getAbsolutePath());
			throw new InvalidConfigurationException("YIF_DIR_DOES_NOT_EXIST", msg);
		}
		// This check is reached only for a real directory. The message key is passed both as the
		// error code and to FTPResource for the localized text with the absolute path.
		if (!dir.canWrite()) {
			String msg = FTPResource.getInstance().msg(
					"YIF_DIR_IS_NOT_WRITEABLE", dir.getAbsolutePath());
			throw new InvalidConfigurationException("YIF_DIR_IS_NOT_WRITEABLE",
					msg);
		}
	}
}
