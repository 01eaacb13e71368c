package com.pelmevel.ycp.core;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Marks a database session with who uses it (the context's user and call) and which program
 * (the server name), through the driver's client information, so that the database's session
 * lists show them.
 */
class YCPDbStampingInfo {
  private static final YFCLogCategory cat = YFCLogCategory.instance(YCPDbStampingInfo.class);

  void setClientAccountingInformation(Connection conn, int dbType, YCPContext ctx) {
    set(conn, "ClientUser", ctx.getUserId());
    set(conn, "ClientAccountingInformation", ctx.getCallName());
  }

  void setClientApplicationInformation(Connection conn, int dbType) {
    set(conn, "ApplicationName", YCPSystem.getServerName());
  }

  /**
   * A null value is sent as an empty string. A driver that refuses a property only costs a debug
   * line, so stamping never fails the caller's work on the connection.
   */
  private static void set(Connection conn, String name, String value) {
    try {
      conn.setClientInfo(name, value == null ? "" : value);
    } catch (SQLException e) {
      cat.debug("Client information " + name + " not set: " + e.getMessage());
    }
  }
}
