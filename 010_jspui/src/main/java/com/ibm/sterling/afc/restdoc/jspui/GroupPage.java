/*
 * Renders one resource group's page from its loaded JSON: for each api path and each of its
 * operations, a heading, the summary, a parameter table sorted by name and the output type. Data
 * types starting with "com." become links, and each one is recorded in a set that callers read
 * after rendering to learn which type pages to produce. getLinkedTypes is therefore complete only
 * once generateBody has run.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class GroupPage extends AbstractPage {
	private final String groupName;
	private final JSONObject idx;

	public GroupPage(IRequestSource source, String groupName) throws Exception {
		super(source);
		this.groupName = groupName;
		this.idx = source.loadGroupFile(groupName);
	}

	/**
	 * Filled as a side effect of linkType during generateBody; the HashSet keeps each type once
	 * even when many parameters or operations use it.
	 */
	private Set<String> linkedTypes = new HashSet<String>();

	/**
	 * Only names beginning with "com." count as model types; e.g. "com.x.Order" yields an anchor
	 * to the type href and is recorded, while "string" is returned unchanged.
	 */
	private String linkType(PrintWriter out, String groupName, String type) {
		if (type.startsWith("com.")) {
			linkedTypes.add(type);
			return "<a href=\"" + source.getTypeHref(groupName, type) + "\">"
					+ type + "</a>";
		} else {
			return type;
		}
	}

	public Set<String> getLinkedTypes() {
		return Collections.unmodifiableSet(linkedTypes);
	}

	public JSONObject getModel() {
		return idx;
	}

	public String getTitle() {
		return "REST Resource Group - " + groupName;
	}

	private void generateHeader(PrintWriter out) {
		generateIndexLink(out, source.getIndexHref(), "[All Groups]");
		out.print(" / " + groupName + "<br >");
	}

	public void generateBody(PrintWriter out) throws Exception {
		generateHeader(out);

		for (Iterator<?> i = idx.getJSONArray("apis").iterator(); i.hasNext();) {
			JSONObject api = (JSONObject) i.next();
			String apiPath = api.getString("path");

			for (Iterator<?> j = api.getJSONArray("operations").iterator(); j
					.hasNext();) {
				JSONObject operation = (JSONObject) j.next();
				String method = operation.getString("method");
				JSONArray params = operation.getJSONArray("parameters");

				out.println("<h3>" + method + ' ' + apiPath + "</h3>");
				out.println("<p>" + operation.getString("summary") + "</p>");

				// An operation with an empty parameters array gets no table at all.
				if (params.length() > 0) {
					startTable(out, "Input Parameter", "Description",
							"Parameter Type", "Data Type");
					for (JSONObject param : sort(params, "name")) {
						tableRow(out, param.getString("name"),
								param.optString("description", "&nbsp;"),
								param.getString("paramType"),
								linkType(out, groupName,
										param.getString("dataType")));
					}
					endTable(out);
				}

				if (operation.optString("type") != null) {
					String outType = linkType(out, groupName,
							operation.getString("type"));
					out.println("<span class=\"outputTypeLabel\">Output type : </span>"
							+ outType);
				}
			}
		}

	}

	/**
	 * Copies the array into a list and sorts it by the string under keyName; a missing key makes
	 * getString throw, and that is wrapped in RuntimeException because Comparator cannot throw
	 * checked exceptions.
	 */
	private List<JSONObject> sort(JSONArray params, final String keyName)
			throws JSONException {
		List<JSONObject> ret = new ArrayList<JSONObject>(params.size());
		for (int i = 0; i < params.size(); i++) {
			ret.add(params.getJSONObject(i));
		}

		Collections.sort(ret, new Comparator<JSONObject>() {
			public int compare(JSONObject o1, JSONObject o2) {
				try {
					return o1.getString(keyName).compareTo(
							o2.getString(keyName));
				} catch (JSONException ex) {
					throw new RuntimeException(ex);
				}
			}
		});

		return ret;
	}

	@Override
	public String getRootPath() {
		return source.getRootPathFromGroup();
	}
}
