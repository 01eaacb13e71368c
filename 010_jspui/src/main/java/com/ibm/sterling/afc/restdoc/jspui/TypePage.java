/*
 * Renders the page for one model type of a group: a breadcrumb back to the index and the group,
 * then a table for the type and, depth-first, a table for each model its properties refer to. The
 * group JSON is either handed in by the caller or loaded from the source. The recursion shares a
 * set of visited model names, so each model is printed once and cyclic references end.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.wink.json4j.JSONObject;

public class TypePage extends AbstractPage {
	private final JSONObject idx;
	private final String groupName;
	private final String typeName;

	protected TypePage(IRequestSource source, JSONObject idx, String groupName,
			String typeName) throws Exception {
		super(source);

		// HTMLRestDoc passes the group page's model to avoid a second load, while the JSP path
		// passes null.
		this.idx = idx == null ? source.loadGroupFile(groupName) : idx;
		this.groupName = groupName;
		this.typeName = typeName;
	}

	@Override
	public String getTitle() {
		return "REST Resource Type - " + groupName + " - " + typeName;
	}

	/**
	 * Links only to names present in this group's models object, as in-page anchors to the h3 ids
	 * that printGroup writes; other names are returned as plain text.
	 */
	private String linkType(PrintWriter out, JSONObject models, String type) {
		if (models.optJSONObject(type) == null) {
			return type;
		}
		return "<a href=\"#" + type + "\">" + type + "</a>";
	}

	private void generateHeader(PrintWriter out) {
		generateIndexLink(out, source.getIndexHref(), "[All Groups]");
		out.print(" / ");
		generateIndexLink(out, source.getGroupHref(groupName), groupName);
		out.print(" / " + typeName + "<br >");
	}

	/**
	 * Returns early if the name is not a model or was already handled; otherwise it prints the
	 * model's property table in key order and then recurses into the collected child models in
	 * first-seen order.
	 */
	void printGroup(Set<String> handled, PrintWriter out, JSONObject models,
			String groupName) throws Exception {
		JSONObject model = models.optJSONObject(groupName);
		if (model == null) {
			return;
		}
		if (!handled.add(groupName)) {
			return;
		}
		// LinkedHashSet drops repeated children while keeping the order in which they appear in
		// the table.
		Set<String> nextSteps = new LinkedHashSet<String>();

		JSONObject properties = model.optJSONObject("properties",
				new JSONObject());
		out.println("<h3 id=\"" + groupName + "\">" + groupName + "</h3>");
		out.println("<table>");
		out.println("<thead>");
		out.print("<tr>");
		out.print("<th>Attribute</th>");
		out.print("<th>Data Type</th>");
		out.print("<th>Description</th>");
		out.println("</tr>");
		out.println("</thead>");
		out.println("<tbody>");

		List<String> keyList = new ArrayList<String>();
		for (Iterator<?> i = properties.keys(); i.hasNext();) {
			keyList.add((String) i.next());
		}
		Collections.sort(keyList);

		for (String propName : keyList) {
			out.print("<tr>");
			JSONObject property = properties.getJSONObject(propName);
			String type = property.optString("type");
			String childType = null;
			// A property without a type is a reference read from $ref; array items use $ref when
			// present, otherwise their own type.
			if (type == null) {
				childType = property.getString("$ref");
				type = linkType(out, models, childType);
			} else if ("array".equals(type)) {
				JSONObject arrProps = property.getJSONObject("items");
				childType = arrProps.optString("$ref");
				if (childType == null) {
					type = "array [ "
							+ linkType(out, models, arrProps.getString("type"))
							+ " ]";
				} else {
					type = "array [ " + linkType(out, models, childType)
							+ " ]";
				}
			}
			out.print("<td>" + propName + "</td>");
			out.print("<td>" + type + "</td>");
			out.print("<td>" + property.optString("description", "&nbsp;")
					+ "</td>");
			out.println("</tr>");
			if (childType != null) {
				nextSteps.add(childType);
			}
		}
		out.println("</tbody>");
		out.println("</table>");

		for (String child : nextSteps) {
			printGroup(handled, out, models, child);
		}
	}

	@Override
	public void generateBody(PrintWriter out) throws Exception {
		JSONObject models = idx.getJSONObject("models");

		generateHeader(out);

		if (models.optJSONObject(typeName) == null) {
			out.println("Model " + typeName + " not found");
		} else {
			printGroup(new HashSet<String>(), out, models, typeName);
		}
	}

	@Override
	public String getRootPath() {
		return source.getRootPathFromGroup();
	}

}
