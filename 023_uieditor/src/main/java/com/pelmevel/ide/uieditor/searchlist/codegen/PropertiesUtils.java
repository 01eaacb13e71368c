/*
 * Reads one key from a properties file, and appends a key=value line, optionally after a # comment
 * line, only when that key is absent, so existing entries are never rewritten.
 */
package com.pelmevel.ide.uieditor.searchlist.codegen;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class PropertiesUtils {

  private PropertiesUtils() {
  }

  /**
   * Loads the whole file on each call; returns null for an absent key, and I/O errors reach the
   * caller.
   */
  public static String getProperty(String file, String key) throws IOException {
    Properties prop = new Properties();
    try (FileInputStream in = new FileInputStream(file)) {
      prop.load(in);
    }
    return prop.getProperty(key);
  }

  /**
   * Any I/O failure is swallowed, leaving the file unchanged.
   */
  public static void setProperty(String file, String key, String value) {
    try {
      Properties prop = new Properties();
      FileInputStream in = new FileInputStream(file);
      prop.load(in);
      in.close();
      if (prop.getProperty(key) == null) {
        FileWriter fw = new FileWriter(file, true);
        // The separator goes first so the entry starts on a new line even if the file lacks a
        // trailing newline.
        fw.write(System.getProperty("line.separator") + key + "=" + value);
        fw.close();

      }

    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    }
  }

  public static void setProperty(
      String file,
      String key,
      String value,
      String comment
      ) throws IOException {
    Properties prop = new Properties();
    FileInputStream in = new FileInputStream(file);
    prop.load(in);
    in.close();
    if (prop.getProperty(key) == null) {
      FileWriter fw = new FileWriter(file, true);
      // The comment line is written just before its entry.
      fw.write(System.getProperty("line.separator") + "#" + comment);
      fw.write(System.getProperty("line.separator") + key + "=" + value);
      fw.close();

    }
  }
}
