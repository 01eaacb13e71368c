/*
 * Inserts each child element of a list document as one row of the table of the named entity, or
 * deletes each by its primary key, building the SQL from the entity's attribute metadata.
 * installFile drives the rows, insertRow and deleteRow build the statement, and execute binds
 * every value as a string on the context's connection. The setters take the task's attributes and
 * must run before installFile.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task installing the rows of an "Install XML" file (&lt;List&gt;&lt;Row Attr="" .../&gt;
 * &lt;/List&gt;, each child one row of the entity, attributes by XML name) into the entity's
 * table, or deleting them by primary key. keygen fills an empty primary key with a new key;
 * failonerror makes a bad row abort the install, else it is logged and skipped.
 */
public class Install extends Task {

	private String entity;
	private boolean delete;
	private boolean failonerror;
	private boolean keygen;
	private boolean loadVersionProps = true;

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void setFailonerror(boolean failonerror) {
		this.failonerror = failonerror;
	}

	public void setKeygen(boolean keygen) {
		this.keygen = keygen;
	}

	public void setLoadVersionProps(boolean loadVersionProps) {
		this.loadVersionProps = loadVersionProps;
	}

	public void installFile(YFSContext ctx, YFCDocument listData, String versionProps) {
		YFCEntityDBHome<?, ?> home = YFCEntityDBHome.lookupDBHome(entity);
		if (home == null) {
			throw new BuildException("Invalid entity: " + entity);
		}
		for (YFCElement row : listData.getDocumentElement().getChildren()) {
			try {
				if (delete) {
					deleteRow(ctx, home, row);
				} else {
					insertRow(ctx, home, row);
				}
			} catch (Exception e) {
				// Each row runs on its own: with failonerror the first failure aborts the rest,
				// otherwise it is logged and the loop goes on.
				if (failonerror) {
					throw new BuildException(e);
				}
				log("Row skipped: " + row.getString() + ": " + e.getMessage());
			}
		}
	}

	private void insertRow(YFSContext ctx, YFCEntityDBHome<?, ?> home, YFCElement row) throws Exception {
		List<String> cols = new ArrayList<String>();
		List<String> vals = new ArrayList<String>();
		for (YFCEntityDBHome.Attribute a : home.getAttributes()) {
			String v = row.getAttribute(a.getXMLName());
			if (v == null && a.isPrimaryKey() && keygen) {
				// The generated key is the current milliseconds followed by nanoTime modulo
				// 100000, e.g. 123 and 45 give "12345".
				v = Long.toString(System.currentTimeMillis()) + Long.toString(System.nanoTime() % 100000);
			}
			// Attributes absent from the row add no column, so the table's default applies.
			if (v != null) {
				cols.add(a.getColumnName());
				vals.add(v);
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(home.getTableName()).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i == 0 ? "" : ",").append(cols.get(i));
			marks.append(i == 0 ? "?" : ",?");
		}
		// E.g. columns A and B give INSERT INTO T (A,B) VALUES (?,?), bound in the order of vals.
		sql.append(") VALUES (").append(marks).append(")");
		execute(ctx, sql.toString(), vals);
	}

	private void deleteRow(YFSContext ctx, YFCEntityDBHome<?, ?> home, YFCElement row) throws Exception {
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(home.getTableName()).append(" WHERE ");
		List<String> vals = new ArrayList<String>();
		for (YFCEntityDBHome.Attribute a : home.getAttributes()) {
			if (a.isPrimaryKey()) {
				sql.append(vals.isEmpty() ? "" : " AND ").append(a.getColumnName()).append(" = ?");
				// A missing key attribute binds null, and a comparison = NULL matches no row, so
				// nothing is deleted.
				vals.add(row.getAttribute(a.getXMLName()));
			}
		}
		execute(ctx, sql.toString(), vals);
	}

	private void execute(YFSContext ctx, String sql, List<String> vals) throws Exception {
		PreparedStatement ps = ctx.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < vals.size(); i++) {
				ps.setString(i + 1, vals.get(i));
			}
			ps.executeUpdate();
		} finally {
			// The statement is closed even when the update fails; nothing here commits.
			ps.close();
		}
	}
}
