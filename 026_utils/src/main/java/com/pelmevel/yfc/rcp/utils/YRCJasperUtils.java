/*
 * Fills JasperReports templates from an XML document and writes the result as a PDF, HTML or CSV
 * file under a temp folder in the workspace instance location, optionally also printing it. A
 * static initializer works out that folder, clears it if it exists and registers a disposable
 * object with YRCPlatformUI that deletes it. executeJasperReport looks up the report definition by
 * id to get the owning plugin and template path, loads the template as a resource and adds a
 * resource bundle and locale to the parameter map. It then fills the report from nodes selected by
 * an XPath and exports it according to the type.
 */
package com.pelmevel.yfc.rcp.utils;

import com.pelmevel.yfc.rcp.IYRCDisposable;
import com.pelmevel.yfc.rcp.YRCFileUtils;
import com.pelmevel.yfc.rcp.YRCJasperReportDefinition;
import com.pelmevel.yfc.rcp.YRCJasperReportsManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.engine.export.JRCsvExporter;

import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCJasperUtils
{

    public static String REPORT_TYPE_PDF = ".pdf";
    public static String REPORT_TYPE_HTML = ".html";
    public static String REPORT_TYPE_CSV = ".csv";
    public static String REPORT_TYPE_NONE = ".none"; //To be used for DirectPrint


    private static String reportsBaseDir = null;

    static {
        // The first six characters of the URL text are cut off, so "file:/C:/ws/temp" becomes
        // "C:/ws/temp". On other systems the leading slash is put back, so "file:/home/u/ws/temp"
        // becomes "/home/u/ws/temp". "temp" is appended directly to the URL text.
        reportsBaseDir = (Platform.getInstanceLocation().getURL() + "temp").substring(6);
        if (!Platform.getOS().equals("win32"))
            reportsBaseDir = "/" + reportsBaseDir;
        YRCPlatformUI.addDisposableObject(new IYRCDisposable() {
            public void dispose() {
                YRCFileUtils.deleteDirectory(reportsBaseDir);
            }
        });

        try
        {
            File dir = new File(reportsBaseDir);
            if (dir.exists())
            {
                // The folder is only deleted and recreated when it already exists; mkdir makes
                // just this top level, and the display subfolders are made later by
                // getDisplayDirectory.
                YRCFileUtils.deleteDirectory(reportsBaseDir);
                dir.mkdir();

            }
        }
        catch (Exception e)
        {
            // failures while clearing the temp directory are ignored
        }
    }

    private YRCJasperUtils()
    {
    }




    public static String executeJasperReport(HashMap eleReportInputMap, String xpathExpression, String reportType, Element inputElement, String reportId) throws Exception
    {
    	
    	return executeJasperReport(eleReportInputMap, xpathExpression, reportType, inputElement, reportId, false, false);
    	
    }

    /**
     * Returns the path of the written file, or null for REPORT_TYPE_NONE; the name is built before
     * the type is checked.
     */
    public static String executeJasperReport(HashMap eleReportInputMap, String xpathExpression, String reportType, Element inputElement, String reportId, boolean sendToPrinter, boolean withPrintDialog) throws Exception
    {
        try
        {

            InputStream is = YRCPlatformUI.getPluginClass(getPluginId(reportId)).getResourceAsStream(getReportPath(reportId));

            Document doc = inputElement.getOwnerDocument();
            String fileName = null;
            // On non-Windows systems CSV output gets a .txt extension, e.g. reportId "ORD" gives
            // ".../reports/display/12345ORD.txt".
            if (!Platform.getOS().equals("win32") && reportType.equals(REPORT_TYPE_CSV))
            {
            	fileName	=	getDisplayDirectory(reportsBaseDir) + reportId + ".txt";
            } else
	            fileName	=	getDisplayDirectory(reportsBaseDir) + reportId +reportType;

            JasperPrint print = null;
            JRCsvExporter exp = new JRCsvExporter();

            // Any caller-supplied bundle is replaced; each key is resolved through
            // YRCPlatformUI.getString, and getKeys returns null, so the keys cannot be listed.
            eleReportInputMap.put("REPORT_RESOURCE_BUNDLE", new ResourceBundle() {
                public Enumeration getKeys() {
                    return null;
                }

                protected Object handleGetObject(String key) {
                    return YRCPlatformUI.getString(key);
                }
            });

            // Unlike the bundle, a caller's locale is kept.
            if (!eleReportInputMap.containsKey("REPORT_LOCALE")) {
                eleReportInputMap.put("REPORT_LOCALE", YRCPlatformUI.getYRCUserLocale().getJLocale());
            }

            // The XPath is evaluated over the whole owning document of inputElement, not only the
            // element itself.
            JRXmlDataSource ds = new JRXmlDataSource(doc, xpathExpression);
            if (is != null)
                print = JasperFillManager.fillReport(is, eleReportInputMap, ds);
            if (YRCPlatformUI.equals(reportType, REPORT_TYPE_PDF))
            {

                JasperExportManager.exportReportToPdfFile(print, fileName);
            } else if (YRCPlatformUI.equals(reportType, REPORT_TYPE_CSV))
            {

            	// The CSV exporter writes to an explicit stream, which is closed once the export
            	// finishes.
            	FileOutputStream oStream = new FileOutputStream(fileName);
                exp.setParameter(JRExporterParameter.JASPER_PRINT, print);
                exp.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
                exp.exportReport();
                oStream.close();
            } else if(YRCPlatformUI.equals(reportType, REPORT_TYPE_HTML))
            {
                JasperExportManager.exportReportToHtmlFile(print, fileName);
            } else if(YRCPlatformUI.equals(reportType, REPORT_TYPE_NONE))
            {
                fileName = null;
            }

            
            // Printing is separate from the file export; with REPORT_TYPE_NONE it is the only
            // output.
            if(sendToPrinter)
            {
				JasperPrintManager.printReport(print, withPrintDialog);
            }
            
            return fileName;
        } catch (Exception ex)
        {
            // The exception is traced and then rethrown, so callers still receive it.
            YRCPlatformUI.trace(ex);
            throw ex;
        }
    }

    private static String getReportPath(String reportId)
    {

        YRCJasperReportDefinition def = YRCJasperReportsManager.getReport(reportId);
        return def.getFile();
    }

    private static String getPluginId(String reportId)
    {
        // This queries YRCJasperReportsManager again for the same id that getReportPath looked up.
        YRCJasperReportDefinition def = YRCJasperReportsManager.getReport(reportId);
        return def.getPluginId();
    }

    private static String getDisplayDirectory(String reportDir)
    {
        String directory = new StringBuffer(reportDir).append("/reports/display/").toString();
        File f = new File(directory);
        if (!f.exists())
            f.mkdirs();
        // The timestamp is joined with no separator, and the caller appends reportId and the
        // extension straight after it.
        return directory + System.currentTimeMillis();
    }




}
