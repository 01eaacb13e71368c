/*
 * Abstract entity home that shuts off the inherited JDBC paths. Each ResultSet mapping method, the
 * where-clause listing and the where-clause building throw UnsupportedOperationException and are
 * final, so subclasses must load and query entities some other way.
 */
package com.ibm.sterling.afc.cassandra.dbhome;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public abstract class PLTCassandraDBHome <BASE extends YFCEntity, DBI extends BASE>
extends YFCEntityDBHome<YFCEntity, BASE> {

  /**
   * Being final, this keeps any subclass from bringing back row mapping from a JDBC ResultSet, and
   * the two overloads below do the same.
   */
  @Override
  protected final YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void getObjectFromRS(YFCDBContext ctx, ResultSet rs, YFCEntity retVal) throws SQLException {
    throw new UnsupportedOperationException();
  }

  @Override
  protected final YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Throws before touching aList, so callers get no partial results.
   */
  @Override
  public final void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows) {
    throw new UnsupportedOperationException();
  }

  final public String getWhereClause(YFCElement element, String tableCode) {
    throw new UnsupportedOperationException();
  }

}
