/*
 * Ant SQL task that runs a SQL file with an optional skip flag and decrypts a user id, password or
 * URL carrying an encrypted: marker before connecting. On a failed run it can ask the user whether
 * to retry, ignore this error, ignore all further errors or fail. For DB2ISERIES it first writes
 * several JVM system properties, and for other DB2 vendors each executed ALTER TABLE statement is
 * followed by a REORG through the connection kept in saneConn. The ignore-all choice lives in a
 * static field, so once chosen it applies to later instances in the same JVM.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.SQLExec;

public class SaneSQLExec extends SQLExec {


		/**
		 * Name used in log and prompt messages; setSrc fills it from the source file's name.
		 */
		private String                  fileName;
		private boolean                 shouldExec = true;
		private String                  _dbVendor = "";
		private String     _OS400SecurityProperties = "";
		private String     _javaExtDirs = "";
		private String     _javaEndorsedDirs = "";
		private String     _OS400JitNoCompileClass = "";
		private String     _javaVersion = "";
		/**
		 * Shared by all instances: once A is chosen, a later error in any instance that reaches
		 * the prompt check is swallowed without a prompt, even in silent mode.
		 */
		private static boolean ignore = false;
		private String 	 _onError = "";
		private String 		 userId = "";

		private String password  = "";
		private String url       = "";

		private String 		 installDir = "";

		/**
		 * Opened on the first run that executes and reused afterwards, including by execSQL for
		 * REORG calls.
		 */
		protected Connection saneConn = null;
		/**
		 * Kept so execute can tell a missing source file apart from other build errors.
		 */
		private File srcFile = null;


		public void setSrc(File srcFile) {


			this.srcFile = srcFile;

			super.setSrc(srcFile);

			setFileName(srcFile.getName());

		}

		/**
		 * Swaps in a wrapper around System.out whose close only flushes, so closing System.out
		 * while the task runs leaves the console stream open. The original stream is returned so
		 * execute can put it back in its finally block.
		 */
		private PrintStream preserveSystemOut() {
			PrintStream oldOut = System.out;

			PrintStream ps = new PrintStream(System.out) {

				/* (non-Javadoc)
				 * @see java.io.PrintStream#close()
				 */
				public void close() {
					super.flush();
				}
			};

			System.setOut(ps);

			return oldOut;
		}

		private void restoreSystemOut(PrintStream ps) {
			System.setOut(ps);
		}


		/*
				 * @see org.apache.tools.ant.taskdefs.SQLExec#execute()
				 */
		public void execute() throws BuildException {


			// The five values come from the setters and stay set as system properties after the
			// task ends.
			if("DB2ISERIES".equalsIgnoreCase(_dbVendor)) {
				System.setProperty(initInstall.getJavaSecurityPropsPropName(),_OS400SecurityProperties);

				System.setProperty("java.ext.dirs",_javaExtDirs);

				System.setProperty("java.version",_javaVersion);

				System.setProperty("java.endorsed.dirs",_javaEndorsedDirs);

				System.setProperty("os400.jit.nocompile.class",_OS400JitNoCompileClass);
			}

			boolean silent = false;
			// Any value of the silent property counts, including the text false.
			if (System.getProperty("silent") != null)
			{
				silent = true;
			}

			// Setting onerror to abort or continue leaves every error to the parent task's
			// handling, so the interactive error prompt never appears.
			boolean onErrorSet = (_onError != null) && (_onError.equals("abort") || _onError.equals("continue"));

			System.out.println("Should Execute: " + shouldExec);
			// Each pass runs the file once. Success or a skip breaks out, R at the prompt falls
			// through to another pass that decrypts and runs the file again, and every other path
			// breaks or throws.
			do {
				try {
					if (getShouldExec()) {
						// Decryption runs before the connection is opened so the connection sees
						// plain values, which the overriding setters pass on to SQLExec.
						checkForEncryption();
						// This returns the old out ...
						PrintStream ps = preserveSystemOut();
						try {
							if (saneConn == null) {
								saneConn = getConnection();
							}

							super.execute();
						}
						finally {
							// Now, put old out back ...
							restoreSystemOut(ps);
						}

					} else {
						log("Skipping file " + getFileName() + ": shouldExec is false.");
					}
					break;
				}
				catch (BuildException e) {
					// A missing source file is logged and skipped instead of failing or prompting.
					if ("Source file does not exist!".equalsIgnoreCase(e.getMessage()) || (srcFile !=
							null && !srcFile.isFile())) {
						log("Skipping file: " + getFileName());
						break;
					}

					// The prompt is reached only when shouldExec is true and onerror is not set. A
					// successful or skipped run breaks out before this point.
					if (shouldExec && !onErrorSet && (!silent || ignore == true)) {

						StringBuffer prompt = new StringBuffer(), logData = new StringBuffer();
						prompt.append("An error was raised executing the following file: \n");
						prompt.append("\n" + getFileName() + "\n\n");
						prompt.append("The error is: \n");
						prompt.append("\n" + e.toString() + "\n\n");
						prompt.append("What would you like to do?\n");
						prompt.append("\t[A]  Ignore ALL errors and continue.\n");
						prompt.append("\t[I]  Ignore the error and continue.\n");
						prompt.append("\t[R]  Retry the failed SQL.\n");
						prompt.append("\t[F]  Fail and stop processing.\n");
						prompt.append("\nAction (A,I,R,F)? ");

						logData.append("An error was raised executing the following file: \n");
						logData.append("\n" + getFileName() + "\n\n");
						logData.append("The error is: \n");
						logData.append("\n" + e.toString() + "\n\n");

						// In silent mode this point is reached only after an earlier A, so a
						// silent run never waits for input here.
						if (ignore == true) {
							//no more messages cycle
							break;
						}
						try {
							char action = getInput(prompt.toString(), "AIRFairf");
							action = Character.toUpperCase(action);

							if (action == 'A') {
								logData.append("\nIgnoring ALL errors and contuing...\n");
								log(logData.toString());
								System.out.println("\nIgnoring ALL errors and contuing...\n");
								ignore = true;
								break;
							}
							else if (action == 'I') {
								logData.append("\nIgnoring the error and contuing...\n");
								log(logData.toString());
								System.out.println("\nIgnoring the error and contuing...\n");
								ignore = false;
								break;
							}
							else if (action == 'R') {
								logData.append("\nRetrying failed SQL...\n");
								log(logData.toString());
								System.out.println("\nRetrying failed SQL...\n");
							} else if (action == 'F') {
								logData.append("\nAborting...\n");
								log(logData.toString());
								System.out.println("\nAborting...\n");
								ignore = false;
								throw(e);
							}
						}
						catch (IOException ioe) {
							// End of input or a read error fails the task with the original
							// BuildException.
							System.out.println("\nCouldn't read action, aborting...\n");
							throw(e);
						}
					} else {
						throw(e);
					}
				}
			}
			while (true);
		} /* execute */


		/**
		 * After each statement, on DB2 other than DB2ISERIES, an ALTER naming TABLE without
		 * VOLATILE is followed by a REORG of the altered table.
		 */
		@Override
		protected void execSQL(String sql,PrintStream out) throws SQLException
		{
			super.execSQL(sql,out);

			// The vendor test is case-insensitive and needs a DB2 prefix, so an unset vendor never
			// triggers a REORG; TABLE is matched in the statement's own case.
			if(_dbVendor.toUpperCase().startsWith("DB2") && !_dbVendor.equalsIgnoreCase("DB2ISERIES") && sql.toUpperCase().contains("ALTER ") && !sql.toUpperCase().contains("VOLATILE") && sql.indexOf("TABLE") != -1)
			{
				CallableStatement cs = null;
				try
				{

					// Takes the text after the first TABLE up to the next space as the table name:
					// ALTER TABLE S.T ADD COLUMN C INT gives S.T and the call CALL
					// SYSPROC.ADMIN_CMD ('REORG TABLE S.T').
					String subSQL = sql.substring(sql.indexOf("TABLE") + 5).trim();
					String tableName = subSQL.substring(0, subSQL.indexOf(" ")).trim();
					System.out.println("Preparing Reorg statement for table: "+ tableName);
					cs = saneConn.prepareCall("CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + tableName + "')");
					cs.execute();

					SQLWarning sqlWarn = cs.getWarnings();
					// Warnings are only printed; an SQLException from the REORG call is not caught
					// here and leaves execSQL just as a failure of the statement would.
					if(sqlWarn != null)
					{
						System.out.println("Error on executing reorg statement for table : " + tableName);
						sqlWarn.printStackTrace();
					}else {
						System.out.println("Reorg statement executed successfully for table : " +tableName);
					}
				}
				catch(BuildException e)
				{
					e.printStackTrace();
				}
				finally
				{
					try {
						if(cs != null) {cs.close();}
					}catch(Exception e) { }


				}



			}

		}


		/**
		 *  This will generate a prompt specified by <code>prompt</code>, and only
		 *  read input that matches a character specified by <code>validChars</code>.
		 *
		 *  @param  prompt                String to prompt the user with.
		 *  @param  validChars            String with valid chars.  Case is important!
		 *  @return                       Char from keyboard that was valid.
		 *  @exception  IOException       On read error.
		 */
		private char getInput(String prompt, String validChars) throws IOException
		{
			// Reads one byte at a time and prints the prompt again for every byte outside
			// validChars, so a newline left from an earlier answer makes the next call print its
			// prompt an extra time.
			char action = '\000';
			do {
				System.out.println("\n\n\n");
				System.out.print(prompt);
				int c = System.in.read();
				if (c == -1) {
					throw new IOException("End of input");
				}
				action = (char)c;
			} while (validChars.indexOf(action) == -1);

			return(action);
		}


		public void setFileName(String pValue) {
			this.fileName = pValue;
		}

		public String getFileName() {
			return(this.fileName);
		}

		public void setShouldExec(String pValue) {
			// Only true, in any case, turns execution on; any other text, or null, turns it off.
			this.shouldExec = new Boolean(pValue).booleanValue();
		}

		public boolean getShouldExec() {
			return(this.shouldExec);
		}

		public void setOS400SecurityProperties(String pValue)
		{
			this._OS400SecurityProperties = pValue;
		}

		public void setJavaExtDirs(String pValue)
		{
			this._javaExtDirs = pValue;
		}

		public void setJavaEndorsedDirs(String pValue)
		{
			this._javaEndorsedDirs = pValue;
		}

		public void setOS400JitNoCompileClass(String pValue)
		{
			this._OS400JitNoCompileClass = pValue;
		}

		public void setJavaVersion(String pValue)
		{
			this._javaVersion = pValue;
		}

		public void setDbVendor(String pValue) {



			this._dbVendor = pValue;


		}
		public void setOnerror(SQLExec.OnError action){
			// Keeps the choice so execute can tell whether abort or continue was set, and still
			// passes it to SQLExec.
			_onError = action.getValue();
			super.setOnerror(action);
		}

		private void checkForEncryption() {
			String jdbcUrl = this.getUrl();
			String jdbcUser = this.getUserId();
			String jdbcPassword = this.getPassword();

			// The password and user id are checked for a leading encrypted: marker and the URL for
			// one anywhere in it. All three are read from the fields this class's setters fill.
			if ((jdbcPassword.startsWith("encrypted:")) || (jdbcUser.startsWith("encrypted:")) || (jdbcUrl.contains("encrypted:")))
			{

				// A vendorFile system property that is missing or blank is pointed at
				// properties/servers.properties under installDir before the Manager is created.
				if((System.getProperty("vendorFile") == null) || (System.getProperty("vendorFile", "").trim().isEmpty())) {
					System.setProperty("vendorFile", installDir+"/properties/servers.properties");
				}

				// Initializes the Manager before decrypting.
				Manager.getInstance();

				if (jdbcPassword.startsWith("encrypted:")) {
					jdbcPassword = this.decryptProperties("password", jdbcPassword);
					this.setPassword(jdbcPassword);
				}

				if (jdbcUser.startsWith("encrypted:")) {
					jdbcUser = this.decryptProperties("userid", jdbcUser);
					this.setUserid(jdbcUser);
				}

				if (jdbcUrl.contains("encrypted:")) {
					jdbcUrl = this.decryptProperties("url", jdbcUrl);
					this.setUrl(jdbcUrl);
				}
			}
		}

		private String decryptProperties(String enProp, String enValue) {
			String decryptedString = "";
			// The pool name is read on every call, but only the URL branch uses it.
			String poolName = Manager.getProperty("si_config", "DB_POOL");

			if ("userid".equalsIgnoreCase(enProp) || "password".equalsIgnoreCase(enProp)) {
				decryptedString = Manager.getDecryptedProperty(enValue);

			} else if ("url".equalsIgnoreCase(enProp)) {

				// A URL that starts with the marker and has no further marker is decrypted as a
				// whole. A URL with another marker later on, or with the marker only inside it, is
				// replaced by the <pool>.url database property, with a warning if that value still
				// holds the marker.
				if (enValue.startsWith("encrypted:")) {

					String decryptVal = enValue.substring(9);

					if (decryptVal.contains("encrypted:")) {
						decryptedString = Manager.getDBProperties().getProperty(poolName + "." + "url");
						if (decryptedString.contains("encrypted:")) {
							System.out.println("Warning ...... DataBase URL encryption incorrect !!! In order to achieve url encryption, you need to override the 'url' value of jdbc properties with apropriate encrypted value in customer overrides");
						}
					}
					else {
						decryptedString = Manager.getDecryptedProperty(enValue);
					}
				} else {
					decryptedString = Manager.getDBProperties().getProperty(poolName +
							"." + "url");
					if (decryptedString.contains("encrypted:")) {
						System.out.println("Warning ...... DataBase URL encryption incorrect !!! In order to achieve url encryption, you need to override the 'url' value of jdbc properties with apropriate encrypted value in customer overrides");
					}
				}

			}

			return decryptedString;
		}

		/**
		 * Like setPassword and setUrl, keeps the value for checkForEncryption and also forwards it
		 * to SQLExec.
		 */
		public void setUserid(String pValue) {
			this.userId = pValue;
			super.setUserid(userId);
		}

		public String getUserId() {
			return userId;
		}

		public void setPassword(String pValue) {
			this.password = pValue;
			super.setPassword(password);
		}

		public String getPassword() {
			return password;
		}

		public void setUrl(String pValue) {
			this.url = pValue;
			super.setUrl(url);
		}

		public String getUrl() {
			return url;
		}

		public void setInstallDir(String pValue) {
			// Used here only to build the default vendorFile path in checkForEncryption.
			this.installDir = pValue;

		}

		public String getInstallDir() {
			return installDir;
		}
	}
