/*
 * Provides an extension point that runs after per-colony API results have been merged. Each
 * mergeApiOutput overload checks the registry first and, only if an extension is registered under
 * EP_API_OUTPUT_MERGER, builds an APIMergeContext. That context holds the API name, the merged
 * output, the per-colony root elements and optionally the original input, and is passed to the
 * registered extensions.
 */
package com.pelmevel.interop.services.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class APIOutputMerger {

	/**
	 * Key used both to test for and to invoke registered extensions.
	 */
	public static final String EP_API_OUTPUT_MERGER = "com.pelmevel.interop.services.api.EP_API_OUTPUT_MERGER";

	/**
	 * Read-only view handed to extensions; getInputDoc returns null when the context came from the
	 * overload without an input.
	 */
	public static class APIMergeContext {
		private final String apiName;
		private final Collection<Element> rootElems;
		private final Document input;
		private final Document output;

		private APIMergeContext(String apiName, Document output,
				Collection<Element> rootElems) {
			this.apiName = apiName;
			this.output = output;
			this.rootElems = rootElems;
			this.input = null;
		}

		private APIMergeContext(String apiName, Document input,
				Document output, Collection<Element> rootElems) {
			this.apiName = apiName;
			this.output = output;
			this.rootElems = rootElems;
			this.input = input;
		}

		public String getApiName() {
			return apiName;
		}

		public Collection<Element> getRootElements() {
			return rootElems;
		}

		public Document getOutputDoc() {
			return output;
		}

		public Document getInputDoc() {
			return input;
		}
	}

	static void mergeApiOutput(YFSContext ctx, String apiName, Document outRoot,
			List<Element> rootElems) {
		// The context is built only when an extension exists, so with none registered this call
		// does nothing.
		if (YFCExtensionPointRegistry.getInstance().isImplemented(
				APIOutputMerger.EP_API_OUTPUT_MERGER)) {
			APIMergeContext context = new APIMergeContext(apiName, outRoot,
					rootElems);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					APIOutputMerger.EP_API_OUTPUT_MERGER, context);
		}
	}

	/**
	 * Variant that also carries the original request document to the extensions.
	 */
	static void mergeApiOutput(YFSContext ctx, String apiName, Document inDoc,
			Document outRoot, List<Element> rootElems) {
		if (YFCExtensionPointRegistry.getInstance().isImplemented(
				APIOutputMerger.EP_API_OUTPUT_MERGER)) {
			APIMergeContext context = new APIMergeContext(apiName, inDoc,
					outRoot, rootElems);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
					APIOutputMerger.EP_API_OUTPUT_MERGER, context);
		}
	}
}
