package com.pelmevel.yfs.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Publishes an event's data to its receivers: one file per receiver system in the export folder
 * (setting yfs.export.dir, default the temporary folder's "yfsexport"),
 * &lt;receiver&gt;/&lt;transaction&gt;_&lt;action&gt;_&lt;txn id&gt;.txt, holding the ship node, enterprise
 * and the data.
 */
public class YFSExportInfcManager {

	public void createExportData(YFSContext ctx, StringBuffer data, YFCDataBuf receivers, String sTranID,
			String sActionCode, String sShipNode, String sEnterprise) {
		// The folder setting is read again on every call, so a change applies to the next event.
		File dir = new File(YFCConfigurator.getInstance().getProperty("yfs.export.dir",
				new File(System.getProperty("java.io.tmpdir"), "yfsexport").getPath()));
		for (String receiver : receivers.values()) {
			// Void receiver names are skipped rather than written into the export folder itself.
			if (YFCObject.isVoid(receiver)) {
				continue;
			}
			// Receiver R, transaction T, action A and txn id 9 give R/T_A_9.txt; a second call
			// with the same names in the same transaction overwrites that file.
			File out = new File(new File(dir, receiver), sTranID + "_" + sActionCode + "_" + ctx.getTxnID() + ".txt");
			try {
				Files.createDirectories(out.getParentFile().toPath());
				String text = "ShipNode=" + (sShipNode == null ? "" : sShipNode) + "\nEnterprise="
						+ (sEnterprise == null ? "" : sEnterprise) + "\n" + data;
				Files.write(out.toPath(), text.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// An I/O failure ends the loop; receivers already written keep their files.
				throw new YFCException(e);
			}
		}
	}
}
