package com.obbenor.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Finds the connection's default schema by creating a test table and seeing which schema the
 * database places it in.
 */
public class DiscoverSchema
{
	public static void main(
		String[] args) throws Exception
	{
		// Sample entry point against a MySQL database; the installer calls discoverSchema
		// instead. The settings discoverSchema.driver, .url, .user and .password name the
		// database; the values written here stand where a setting is missing (the url then names
		// the MySQL server of this machine).
		Class.forName(System.getProperty("discoverSchema.driver", "com.mysql.jdbc.Driver"));
		Connection _connection = 
			DriverManager.getConnection(
				System.getProperty("discoverSchema.url", "jdbc:mysql://localhost:3306/woodstock"),
				System.getProperty("discoverSchema.user", "dbuser"),
				System.getProperty("discoverSchema.password", "<PASSWORD>"));

		String schemaName = discoverSchema(_connection, "MYSQL", false) ;

		System.out.println(schemaName);
	}

	protected void println(
		String msg)
	{
		System.out.println(msg);
	}

	public static String discoverSchema(
		Connection con,
		String dbVendorType,
		boolean isUpgrade)
		throws Exception
	{
		return new DiscoverSchema().findSchema(con, dbVendorType, isUpgrade);
	}

	public String findSchema(
		Connection con,
		String dbVendorType,
		boolean isUpgrade)
		throws Exception
	{
		String schemaname = null;
		long millis = System.currentTimeMillis();
		PreparedStatement st = null;

		// create a table, find it, delete it
		String tableName = "E" + millis;

		String catalogName = con.getCatalog();
		println("Expected catalog name is: " + catalogName);
		// The table is left behind if any step before the DROP throws, since nothing drops it on
		// failure.
		st = con.prepareStatement("CREATE TABLE " + tableName + " ( col1 varchar(1))");
		st.execute();

		DatabaseMetaData md = con.getMetaData();

		// Let's lookup the table, assuming the catalog exists.

		println("Looking up test table");
		// The catalog is tried first because some drivers list tables only under their catalog.
		ResultSet rs = md.getTables(catalogName, null, tableName, null);
		while (rs.next())
		{
			schemaname = rs.getString("TABLE_SCHEM");
			println("With cat got schema: " + schemaname);
		}

		rs.close();

		// Not found with the catalog, so retry without it.
		if (schemaname == null)
		{
			// NULL means that the table was not found, and they might be lying about the catalog.
			// Maybe there is no catalog
			println("Lookup test table, NO CAT.");
			rs = md.getTables(null, null, tableName, null);
			while (rs.next())
			{
				// Whoa!
				// We can really shoot ourselves in the foot here,
				// so lets verify that the catalog is what we expect it to be.

				String testCatalog = rs.getString("TABLE_CAT");
				println("TestCatalog is: " + testCatalog);
				// A match in another catalog would give a wrong schema, so a mismatch stops here
				// instead.
				if (!catalogName.equals(testCatalog))
				{
					// Something is really screwed up, lets just quit..
					throw new Exception(
						"Fatal Error:  expected catalog name '"
							+ catalogName
							+ "', but test table has catalog '"
							+ testCatalog
							+ "'");
				}

				schemaname = rs.getString("TABLE_SCHEM");
				println("Lookup w/o cat got: " + schemaname);
			}

			rs.close();
		}

		// An empty schema also counts as not found, as some drivers report "" instead of null.
		if (schemaname == null || schemaname.length() == 0)
		{
			// Table not found without catalog either.

			if ("MYSQL".equalsIgnoreCase(dbVendorType))
			{
				// determine the schema from information_schema.
				String sqlStatement =
					"select table_schema from information_schema.tables where table_name = '"
						+ tableName
						+ "'";
				st = con.prepareStatement(sqlStatement);
				st.execute();
				rs = st.getResultSet();
				while (rs.next())
				{
					schemaname = rs.getString("TABLE_SCHEMA");
				}
			} else
			{
				throw new Exception(
					"Fatal Error:  cannot determine default schema name for this database");
			}
		}

		// remove the test table
		st = con.prepareStatement("DROP TABLE " + tableName);
		st.execute();
		st.close();
		// Look up SI_VERSION to validate the schema
		// No point in doing this on a new schema.

		if (isUpgrade && !dbVendorType.equalsIgnoreCase("Oracle"))
		{
			println("Looking up SI_VERSION, no catalog filter");
			rs = md.getTables(null, null, "SI_VERSION", null);
			String verSchema = null;
			boolean correctSchemaExists = false;
			while (rs.next())
			{
				verSchema = rs.getString("TABLE_SCHEM");
				println("Final SI_VERSION schema: " + verSchema);
				// we might find more than one table, as other schemas may also have it
				if (schemaname.equals(verSchema))
				{
					// The correct schema has the table
					correctSchemaExists = true;
					break;
				}
			}
			rs.close();

			// An upgrade against a schema without SI_VERSION is stopped here, before any changes
			// are made.
			if (!correctSchemaExists)
			{
				throw new Exception(
					"Fatal Error:  your default schema name is '"
						+ schemaname
						+ "', but no '"
						+ schemaname
						+ ".SI_VERSION exists.  Did you import/restore/copy the database properly?");
			}
		}

		println("Using: " + schemaname);

		return schemaname;
	}
}
