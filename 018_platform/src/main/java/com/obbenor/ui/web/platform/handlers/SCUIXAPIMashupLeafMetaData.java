/*
 * Holds the metadata for one mashup call: its id, its SCUIMashupMetaData, an input name, a set of
 * output names and an endpoint. The input name, output names and endpoint can be given through the
 * five-argument constructor or the setters. When they are absent, the getters derive them from the
 * mashup metadata through SCUIXAPIMashupUtils and cache them in the fields. A missing input or
 * output name throws SCUIMashupException, while a missing endpoint is only logged at debug level.
 * Values cached before a later setMashupMetaData call are kept.
 */
package com.obbenor.ui.web.platform.handlers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashSet;

public class SCUIXAPIMashupLeafMetaData {

	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashupLeafMetaData.class);

	private String mashupId = null;

	private String endpoint = null;

	private String inputNS = null;

	/**
	 * The output set stays empty until something adds to it; getOutputNSs reads the metadata only
	 * while the set is empty.
	 */
	private final HashSet outputNSs = new HashSet();

	private SCUIMashupMetaData mashupMetaData = null;
	
	public SCUIXAPIMashupLeafMetaData(String mashupId, String inputNS, String outputNS, String endpoint, SCUIMashupMetaData mashupMetaData) {
		setMashupId(mashupId);
		setInputNS(inputNS);
		addOutPutNS(outputNS);
		setEndpoint(endpoint);
		setMashupMetaData(mashupMetaData);
	}

	/**
	 * Leaves inputNS, endpoint and outputNSs empty, so each is derived from the metadata on first
	 * use.
	 */
	public SCUIXAPIMashupLeafMetaData(String mashupId, SCUIMashupMetaData mashupMetaData) {
		setMashupId(mashupId);
		setMashupMetaData(mashupMetaData);
	}

	/**
	 * @return the mashupId
	 */
	public String getMashupId() {
		return mashupId;
	}

	/**
	 * @param mashupId
	 *            the mashupId to set
	 */
	private void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	/**
	 * @return the mashupMetaData
	 */
	public SCUIMashupMetaData getMashupMetaData() {
		return mashupMetaData;
	}
	
	/**
	 * @param mashupMetaData the mashupMetaData to set
	 */
	public void setMashupMetaData(SCUIMashupMetaData mashupMetaData) {
		this.mashupMetaData = mashupMetaData;
	}

	/**
	 * @return the inputNS
	 */
	public String getInputNS() {
		// A value that is already set or cached is returned without reading the metadata.
		if (!SCUIUtils.isVoid(this.inputNS)) {
			return this.inputNS;
		}

		String iNS = SCUIXAPIMashupUtils.getInPutNS(this.getMashupMetaData());

		if (SCUIUtils.isVoid(iNS)) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N
						.getString("resources/afc", "SCUIXAPIMashupLeafMetaData: Element name inside <Input> is empty for mashupId {1}",
								new String[] { this.getMashupId() }));

				logger.error(G11N.getString("resources/afc", "SCUIXAPIMashupLeafMetaData: Throwing Exception"));
			}

			SCUIMashupException me = new SCUIMashupException("Element name inside <Input> is empty for mashupId" + this.getMashupId());
			throw me;
		}

		// Cached so later calls skip the lookup and can't throw.
		this.inputNS = iNS;

		return this.inputNS;
	}

	/**
	 * @param inputNS
	 *            the inputNS to set
	 */
	public void setInputNS(String inputNS) {
		this.inputNS = inputNS;
	}

	/**
	 * @return the outputNSs
	 */
	public HashSet getOutputNSs() {
		// If the constructor was given output name "A", this returns {"A"}, and the template's
		// element name is never added.
		if (this.outputNSs.size() > 0) {
			return this.outputNSs;
		}

		String oNS = SCUIXAPIMashupUtils.getOutPutNS(this.getMashupMetaData());

		if (SCUIUtils.isVoid(oNS)) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc",
						"SCUIXAPIMashupLeafMetaData: Element name inside <Template> is empty for mashupId {1}",
						new String[] { this.getMashupId() }));

				logger.error(G11N.getString("resources/afc", "SCUIXAPIMashupLeafMetaData: Throwing Exception"));
			}

			SCUIMashupException me = new SCUIMashupException("Element name inside <Template> is empty for mashupId" + this.getMashupId());
			throw me;
		}

		// After this add the set is non-empty, so later calls return it directly.
		this.outputNSs.add(oNS);

		return this.outputNSs;
	}

	/**
	 * @param outputNS
	 *            the outputNS to add
	 */
	public void addOutPutNS(String outputNS) {
		if (!SCUIUtils.isVoid(outputNS)) {
			this.outputNSs.add(outputNS);
		}
	}

	/**
	 * @param outputNSs
	 *            all the outputNS to add
	 */
	public void addAllOutPutNSs(HashSet outputNSs) {
		this.outputNSs.addAll(outputNSs);
	}

	/**
	 * @return the endpoint
	 */
	public String getEndpoint() {
		if (!SCUIUtils.isVoid(this.endpoint)) {
			return this.endpoint;
		}

		String ep = SCUIXAPIMashupUtils.getEndpoint(this.getMashupMetaData());

		if (SCUIUtils.isVoid(ep)) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIXAPIMashupLeafMetaData: Endpoint from api layer is empty for mashupId" + this.getMashupId());
			}
		}

		// A void result is stored as is, so the isVoid check above fails again and the lookup
		// repeats on every call.
		this.endpoint = ep;

		return this.endpoint;
	}

	/**
	 * @param endpoint
	 *            the endpoint to set
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
}
