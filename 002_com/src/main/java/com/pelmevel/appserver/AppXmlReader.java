/*
 * Builds one application XML tree. It reads a base document, then appends the root element of each
 * plain .xml file in an application directory, and in its derivedelements subdirectory when
 * present, under the EntityList element. The two entry points differ only in where the base
 * document and directory come from: the classpath or the file system. Both hand the merge to
 * mergeEntities, which uses getFileType to choose which files to take.
 */
package com.pelmevel.appserver;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class AppXmlReader {
    private static YFCLogCategory cat = YFCLogCategory.instance(AppXmlReader.class);

    public AppXmlReader() {
    }

    /**
     * In the classpath variant, a missing application.xml raises FileNotFoundException, while the
     * derivedelements pass is skipped when that resource is absent.
     */
    public static YFCElement getApplicationXML() throws Exception {
        InputStream appXmlStream = File.class.getResourceAsStream("/webpages/application.xml");
        if (appXmlStream == null) {
            throw new FileNotFoundException("classpath:/webpages/application.xml");
        } else {
            YFCDocument appDoc = YFCDocument.parse(appXmlStream);
            YFCElement entityList = appDoc.getDocumentElement().getChildElement("EntityList");
            mergeEntities(File.class.getResource("/webpages/application"), entityList);
            URL appDerivedResource = File.class.getResource("/webpages/application/derivedelements");
            if (appDerivedResource != null) {
                mergeEntities(appDerivedResource, entityList);
            }

            return appDoc.getDocumentElement();
        }
    }

    public static YFCElement getApplicationXML(File applicationXmlFile, File applicationDir) throws Exception {
        YFCDocument appDoc;
        // With no base file, the result starts from a new document whose root is UIApplication.
        if (applicationXmlFile != null) {
            appDoc = YFCDocument.getDocumentForXMLFile(applicationXmlFile.getAbsolutePath());
        } else {
            appDoc = YFCDocument.createDocument("UIApplication");
        }

        YFCElement entityList = appDoc.getDocumentElement().getChildElement("EntityList", true);
        // applicationDir is required and must be a directory, otherwise FileNotFoundException
        // carries its absolute path.
        if (!applicationDir.isDirectory()) {
            throw new FileNotFoundException(applicationDir.getAbsolutePath());
        } else {
            mergeEntities(applicationDir.toURI().toURL(), entityList);
            File derivedElementsDir = new File(applicationDir, "derivedelements");
            if (derivedElementsDir.isDirectory()) {
                mergeEntities(derivedElementsDir.toURI().toURL(), entityList);
            }

            return appDoc.getDocumentElement();
        }
    }

    private static void mergeEntities(URL url, YFCElement entityList) throws Exception {
        // The URL is turned into a File, so it has to be a file: URL, since File(URI) rejects
        // other schemes with IllegalArgumentException.
        File bDir = new File(url.toURI());
        File[] files = bDir.listFiles();
        // Sorting by lower-cased name under the English locale fixes the merge order whatever
        // order the listing returns; for example, Beta.xml and alpha.xml merge as alpha.xml, then
        // Beta.xml.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                return f1.getName().toLowerCase(Locale.ENGLISH).compareTo(f2.getName().toLowerCase(Locale.ENGLISH));
            }
        });
        cat.verbose("Merging application xml started.");
        FileInputStream fiS = null;
        YFCDocument tDoc = null;

        for(int i = 0; i < files.length; ++i) {
            File f = files[i];
            // Subdirectories are not descended into; the callers merge derivedelements as a
            // separate pass.
            if (!f.isDirectory()) {
                cat.verbose("Processing file: " + f.getName());
                String type = getFileType(f);
                // Only XMLFile types are merged, so names ending in _custom.xml, which are typed
                // CustomXMLFile, and non-XML files, typed null, are skipped.
                if ("XMLFile".equals(type)) {
                    fiS = new FileInputStream(f);
                    tDoc = YFCDocument.parse(fiS);
                    fiS.close();
                    if (tDoc != null) {
                        // The whole root element of each parsed file becomes one more child of
                        // entityList, in sorted order.
                        entityList.importNode(tDoc.getDocumentElement());
                    }
                }
            }
        }

        cat.verbose("Merging application xml completed.");
    }

    private static String getFileType(File f) {
        String fileName = f.getName().toUpperCase();
        // The _CUSTOM.XML test must come first because such names also end in .XML, and
        // upper-casing makes both tests case-insensitive: Order_Custom.xml gives CustomXMLFile,
        // Order.Xml gives XMLFile, order.txt gives null.
        return fileName.endsWith("_CUSTOM.XML") ? "CustomXMLFile" : (fileName.endsWith(".XML") ? "XMLFile" : null);
    }
}
