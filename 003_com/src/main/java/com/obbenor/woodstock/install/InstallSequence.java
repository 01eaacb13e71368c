package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.util.Properties;

/**
 * The console install sequence: asks for the install directory, the base port and the database,
 * lays out the default ports from the base port and fills in the database settings.
 */
public class InstallSequence extends SequenceManager {

  /**
   * Port table, three entries a port: property name, value marker (&PORT1;, &PORT2;, &NEXTPORT;,
   * &NEXT2PORT;, &SKIP10PORTS; or a reference &NAME; to another property) and a comment.
   */
  public static String[] ports = {
    "PORT1",               "&PORT1;",       "Base port",
    "ADMIN_PORT",          "&PORT2;",       "Administration port",
    "HTTP_PORT",           "&NEXTPORT;",    "HTTP listener port",
    "SOAP_PORT",           "&NEXTPORT;",    "SOAP listener port",
    "JMS_PORT",            "&NEXT2PORT;",   "JMS broker port (takes two ports)",
    "PERIMETER_BASE_PORT", "&SKIP10PORTS;", "First perimeter port",
  };

  /**
   * Ports added when the integrated application server is JBoss.
   */
  public static String[] jbIPPorts = {
    "JBOSS_HTTP_PORT",     "&NEXTPORT;",    "JBoss HTTP port",
    "JBOSS_NAMING_PORT",   "&NEXTPORT;",    "JBoss naming port",
  };

  public InstallSequence(BufferedReader in, Properties outputProperties) {
    super(outputProperties);

    GroupStep location = new GroupStep("Installation");
    location.registerStep(new InquiryStep(in, outputProperties, "Installation directory",
      "INSTALL_DIR", null, "Enter the full path of the installation directory.",
      "INSTALL_DIR: ", null));
    // "10000" must pass PortValidator like a typed answer. Later answers replace it as the
    // default.
    InquiryStep port1 = new InquiryStep(in, outputProperties, "Base port", "PORT1", "10000",
      "Enter the base port; the other ports are numbered from it.", "PORT1: ", null);
    port1.registerValidator(new PortValidator());
    location.registerStep(port1);
    location.registerStep(new DefaultPortsInquiryStep(in, outputProperties, "Use default ports",
      "USE_DEFAULT_PORTS", "Yes", "Use these port values?", "Yes/No: ", null));
    registerStep(location);

    // One Conditional is shared by every database step. It reads DB_VENDOR when each step is
    // checked, so the answer given just before decides. "nodb" in any case also skips them.
    Conditional withDb = new Conditional(outputProperties, "DB_VENDOR", Conditional.NOT_EQUALS,
      "NODB", true);
    GroupStep database = new GroupStep("Database");
    // This step must stay ahead of the steps conditioned on DB_VENDOR. Its default NODB means an
    // empty answer skips all of them.
    database.registerStep(new InquiryStep(in, outputProperties, "Database vendor", "DB_VENDOR",
      "NODB", "Database vendor (Oracle, MSSQL, DB2, MySQL, Informix, DERBY or NODB).",
      "DB_VENDOR: ", null));
    database.registerStep(new InquiryStep(in, outputProperties, "Database user", "DB_USER",
      null, null, "DB_USER: ", withDb));
    database.registerStep(new InquiryStep(in, outputProperties, "Database password", "DB_PASS",
      null, null, "DB_PASS: ", withDb));
    database.registerStep(new InquiryStep(in, outputProperties, "Database host", "DB_HOST",
      "localhost", null, "DB_HOST: ", withDb));
    // DB_PORT has no default, so an empty answer with no earlier value is refused and asked again.
    // In a silent install the run ends instead.
    InquiryStep dbPort = new InquiryStep(in, outputProperties, "Database port", "DB_PORT",
      null, null, "DB_PORT: ", withDb);
    dbPort.registerValidator(new PortValidator());
    database.registerStep(dbPort);
    database.registerStep(new InquiryStep(in, outputProperties, "Database name", "DB_DATA",
      null, null, "DB_DATA: ", withDb));
    database.registerStep(new InquiryStep(in, outputProperties, "JDBC driver jar", "DB_DRIVERS",
      null, null, "DB_DRIVERS: ", withDb));
    registerStep(database);

    registerStep(new DBDataHiddenStep(outputProperties));
  }
}
