/*
 * Builds a static HTML documentation site in a frames layout for utility classes described in XML.
 * parseUtil renders one page per class through an XSL stylesheet and records the class in three
 * static collections: package directories, all classes, and classes grouped by dotted package
 * name. The generate methods read those collections, fill placeholder tokens in HTML templates
 * loaded from the classpath, and write frames, package pages, overview pages, the index and the
 * stylesheet. Because this state is static and only grows, every class must be parsed before any
 * generate call. parseElem and its helpers instead merge the same XML into a CodeModel.
 */
package com.ibm.sterling.afc.cuf.generator.util.docgen;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.ibm.sterling.afc.cuf.generator.codemodel.ArgModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.AttributeModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.BaseAttributeModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.BaseTypeModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.ClassModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.CodeModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.MethodModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.NativeDataModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.TypeModel;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UtilParser 
{
    /**
     * Flag read from Class, Method and Attribute elements; Class elements are treated as false
     * when it is absent, while methods and attributes are treated as true.
     */
    static final String IS_DOCUMENTATION_REQUIRED = "isDocumentationRequired";

    /**
     * Package directories in File.separator form (a.b.util becomes a/b/util on Unix), filled by
     * parseUtil and read by generatePackages and the two overview generators.
     */
    private static Set<String> packageList = new HashSet<String>();
    
    /**
     * XSL stylesheet handed to HtmlDocGenerator to turn one Class element into its HTML page.
     */
    private static final String xslPath = "/com/ibm/sterling/afc/cuf/generator/util/docgen/htmlgen.xsl";
    /**
     * Classpath template paths; each is loaded with readFileContent, its @@@@ tokens are replaced,
     * and the result is written under the output directory with the matching file name constant
     * below.
     */
    private static final String allClassFramePath ="/com/ibm/sterling/afc/cuf/generator/util/docgen/allclasses-frame.html" ;
    private static final String allClassNonFramePath = "/com/ibm/sterling/afc/cuf/generator/util/docgen/allclasses-noframe.html";
    private static final String CLASS_FRAME_FILE_NAME = "allclasses-frame.html";
    private static final String CLASS_NON_FRAME_FILE_NAME = "allclasses-noframe.html";
    private static final String PACKAGE_LIST_FILE_NAME = "package-list";
    private static final String packageFramePath = "/com/ibm/sterling/afc/cuf/generator/util/docgen/package-frame.html";
    private static final String packageSummaryPath ="/com/ibm/sterling/afc/cuf/generator/util/docgen/package-summary.html";
    private static final String PACKAGE_FRAME_FILE_NAME = "package-frame.html";
    private static final String PACKAGE_SUMMARY_FILE_NAME = "package-summary.html";
    private static final String OVERVIEW_SUMMARY_FILE_NAME = "overview-summary.html";
    private static final String INDEX_FILE_NAME = "index.html";
    private static final String OVERVIEW_FRAME_FILE_NAME = "overview-frame.html";
    private static final String STYLESHEET_FILE_NAME = "stylesheet.css";

    private static final String overviewFramePath = "/com/ibm/sterling/afc/cuf/generator/util/docgen/overview-frame.html";
    private static final String overviewSummaryPath = "/com/ibm/sterling/afc/cuf/generator/util/docgen/overview-summary.html";
    private static final String indexFilePath = "/com/ibm/sterling/afc/cuf/generator/util/docgen/index.html";
    private static final String stylesheetPath = "/com/ibm/sterling/afc/cuf/generator/util/docgen/stylesheet.css";


    /**
     * Record of one documented class: its simple name, its description used as a link title, and
     * its page path relative to the output root. No equals or hashCode is defined, so sets hold
     * instances by identity and parsing the same class twice lists it twice.
     */
    static class ClassInfo
    {
        String className;
        String classDescription;
        String classHtml;

        ClassInfo(String className,String classDescription,String classHtml)
        {
            this.className = className;
            this.classDescription = classDescription;
            this.classHtml = classHtml;
        }
    }

    /**
     * Dotted package name to the classes in it; drives the per-package frame and summary pages.
     */
    private static Map<String,Set<ClassInfo>> classInfoMap = new HashMap<String,Set<ClassInfo>>();
    /**
     * Every documented class across all packages, for the all-classes pages; HashSet order, so
     * these listings are not sorted.
     */
    private static Set<ClassInfo> classInfoSet = new HashSet<ClassInfo>();

    /**
     * Reads the XML at the URL and documents its Class element through parseUtil; an IOException
     * from opening the stream propagates to the caller.
     */
    public static void parse(CodeModel model, URL url,File outDir) throws IOException {
        Document doc = SCXmlUtil.createFromStream(url.openStream());

        parseUtil(doc,outDir);
    }   
    
    /**
     * Documents the first Class child of the root only when its isDocumentationRequired flag is
     * true. The class is recorded in all three static collections and its package directory is
     * created before the page is rendered, so the class stays listed even if rendering then fails;
     * those failures are printed, not rethrown.
     */
    public static void  parseUtil(Document doc, File outDir) {
      if (doc == null || doc.getDocumentElement() == null)
        return;
      Element classElem = SCXmlUtil.getChildElement(
              doc.getDocumentElement(), "Class");
      
      if(SCXmlUtil.getBooleanAttribute(classElem, IS_DOCUMENTATION_REQUIRED, false))
      {
        String origPackageName = classElem.getAttribute("package");
        // Example: package a.b.util gives a/b/util on Unix, used both as the directory and as the
        // stored package-list entry.
        String packageName = origPackageName.replace(".", File.separator);
        if(!packageList.contains(packageName))
        {
          packageList.add(packageName);
        }
        File newOutDir = new File(outDir,packageName);
        // The directory must exist here: the class page below, and later the package frame and
        // summary files, are created inside it.
        newOutDir.mkdirs();
  
        String className = classElem.getAttribute("className");
        File htmlFile = new File(newOutDir,className + ".html");
        // Link target relative to the output root, e.g. a/b/util/StrHelper.html, used by the
        // all-classes pages.
        String classHtml = packageName + File.separator + className + ".html";
        ClassInfo info = new ClassInfo(className,classElem.getAttribute("description"),classHtml);
        classInfoSet.add(info);

        // Keyed by the dotted name, unlike packageList; a new set is created the first time a
        // package is seen.
        Set<ClassInfo> pkgClasses = classInfoMap.get(origPackageName);
        if(pkgClasses == null)
        {
          pkgClasses = new HashSet<ClassInfo>();
        }
        pkgClasses.add(info);
 
        classInfoMap.put(origPackageName, pkgClasses);
        try
        {
          HtmlDocGenerator.generateHtmlForUtil(xslPath, classElem,htmlFile.getAbsolutePath());
        }
        catch(IOException ioe)
        {
          ioe.printStackTrace();
        }
        catch(TransformerException tfe)
        {
          tfe.printStackTrace();
        }
      }
    }
    
    /**
     * Walks a metadata tree into the model recursively, depth-first in document order: Types and
     * MetaData only recurse into their children, Type is always parsed, and Class only when its
     * documentation flag is true. Any other tag, including one nested under Types or MetaData,
     * throws IllegalArgumentException and ends the walk.
     */
    public static void parseElem(CodeModel model, Element elem) {
        String tag = elem.getTagName();
        boolean scanChildren = false;
        if ("Class".equals(tag)) {
            
            if(!SCXmlUtil.getBooleanAttribute(elem, IS_DOCUMENTATION_REQUIRED, false))
            {
              return;
            }
            parseClass(model, elem);
        } else if ("Type".equals(tag)) {
            parseType(model, elem);
        } else if ("Types".equals(tag)) {
            scanChildren = true;
        } else if ("MetaData".equals(tag)) {
            scanChildren = true;
        } else {
            throw new IllegalArgumentException(CUFLogger.getString("Element not found"));
        } 
        
        if (scanChildren) {
            for (Element child : SCXmlUtil.getChildrenList(elem)) {
                parseElem(model, child);
            }
        }
    }

    /**
     * Looks up the TypeModel under the sanitized name and merges the element's description,
     * methods and attributes into it.
     */
    private static void parseType(CodeModel model, Element elem) {
        if (!"Type".equals(elem.getTagName())) {
            throw new IllegalArgumentException(elem.getTagName());
        }
        String name = fixId(elem, "name");

        TypeModel tm = model.getTypeModel(name);
        parseBaseType(tm, elem);
    }

    /**
     * Gets the class model by package and class name, replaces its native data (null when there is
     * no Native child), then merges the shared type content.
     */
    private static void parseClass(CodeModel model, Element elem) {
        if (!"Class".equals(elem.getTagName())) {
            throw new IllegalArgumentException(elem.getTagName());
        }
        String pkgName = SCXmlUtil.getAttribute(elem, "package");
        String className = SCXmlUtil.getAttribute(elem, "className");
        ClassModel cm = model.getClassModel(pkgName, className);
        cm.setNativeData(getNativeData(elem));
        
        parseBaseType(cm, elem);
    }

    /**
     * Shared by classes and types. The description is set only when present, so an empty attribute
     * leaves any earlier value; each Method and each Attribute is added unless its documentation
     * flag is explicitly false.
     */
    static void parseBaseType(BaseTypeModel model, Element elem) {
        String description = SCXmlUtil.getAttribute(elem,"description");
        if (!SCUtil.isVoid(description)) {
            model.setDescription(description);
        }
        
        Element methods = SCXmlUtil.getChildElement(elem, "Methods");
        if (methods != null) {
            for (Element method : SCXmlUtil.getChildren(methods, "Method")) {
                addMethod(model, method);
            }
        }
        Element attrs = SCXmlUtil.getChildElement(elem, "Attributes");
        if (attrs != null) {
            for (Element attr : SCXmlUtil.getChildren(attrs, "Attribute"))
            {
                if(SCXmlUtil.getBooleanAttribute(attr, IS_DOCUMENTATION_REQUIRED, true))
                {
                  // Names pass through fixId, so attributes named a-b and ab are looked up under
                  // the same name ab.
                  String name = fixId(attr, "name");
                  AttributeModel am = model.getAttributeModel(name);
                  parseBaseAttr(attr, am);
                }
            }
        }
    }

    /**
     * Merges one Method element into the owner's method model. The documentation flag is checked
     * before the tag, so a skipped element is never rejected for its tag name. The model is looked
     * up with the sanitized name and the count of ArgumentDefinition children, e.g. parse with two
     * definitions gives the pair (parse, 2); description, return type and visibility are set only
     * when present.
     */
    static 
    void addMethod(BaseTypeModel cm, Element method) {
        
        if(!SCXmlUtil.getBooleanAttribute(method, "isDocumentationRequired", true))
        {
          return;
        }

        if (!"Method".equals(method.getTagName())) {
            throw new IllegalArgumentException(method.getTagName());
        }

        String name = fixId(method, "name");

        String returnType = fixId(method, "returnType");
        
        String description = method.getAttribute("description");

        String visibility =  fixId(method,"visibility");
        
        // Falls back to a capitalized Description attribute when the lower-case one is void.
        if (SCUtil.isVoid(description)) {
            description = method.getAttribute("Description");
        }
        int numArgs = 0;
        Element argDefs = SCXmlUtil.getChildElement(
                method, "ArgumentDefinitions");
        if (argDefs != null) {
            numArgs = SCXmlUtil.getChildren(argDefs, "ArgumentDefinition").size();
        }
        
        MethodModel mm = cm.getMethodModel(name, numArgs);
        if (!SCUtil.isVoid(description)) {
            mm.setDescription(description);
        }
        if (!SCUtil.isVoid(returnType)) {
            mm.setReturnType(returnType);
        }
        if(!SCUtil.isVoid(visibility))
        {
          mm.setVisibility(visibility);
        }
        
        // Native data is replaced on every call and becomes null when this Method has no Native
        // child.
        setArgDefinitions(mm, argDefs);
        mm.setNativeData(getNativeData(method));
    }
    
    /**
     * Adds arguments in document order; only when Reset is true are the model's existing arguments
     * cleared first. A name with no identifier-start character, such as 123, comes back empty from
     * fixId and so also ends the list.
     */
    private static void setArgDefinitions(MethodModel mm, Element argDefs) {
        if (argDefs == null) {
            return;
        }
        if (SCXmlUtil.getBooleanAttribute( argDefs, "Reset")) {
            mm.clearArgs();
        }
        for (Element arg : SCXmlUtil.getChildren( argDefs, "ArgumentDefinition"))
         {
            String name = fixId(arg, "name");
            if( SCUtil.isVoid(name) )
            {
            	// an argument without a name ends the argument list
            	return;
            }
            ArgModel am = mm.addArgument(name);
            parseBaseAttr(arg, am);
        }
    }

    /**
     * Copies type and description onto an attribute or argument model, trying description then
     * Description; void values are skipped so they leave earlier values in place.
     */
    private static void parseBaseAttr(Element arg, BaseAttributeModel am) {

        String type = fixId(arg, "type");
        String desc = arg.getAttribute("description");
        if (SCUtil.isVoid(desc)) {
            desc = arg.getAttribute("Description");
        }
        if (!SCUtil.isVoid(type)) {
            am.setType(type);
        }
        if (!SCUtil.isVoid(desc)) {
            am.setDescription(desc);
        }
    }
    
    /**
     * Turns an attribute value into a Java identifier. Void values and values already valid in
     * syntax are returned unchanged; SourceVersion.isIdentifier does not reject keywords, so class
     * passes through. Otherwise characters before the first identifier start are dropped, later
     * non-identifier characters are dropped, and the result is capped at 100 characters. Example:
     * 9my-name drops 9, keeps m and y, drops the hyphen, and gives myname.
     */
    private static String fixId(Element elem, String attrName) {
        String ret = elem.getAttribute(attrName);
        
        if( SCUtil.isVoid(ret) || SourceVersion.isIdentifier(ret) )
        {
          return ret;
        }
        StringBuilder buff = new StringBuilder(ret.length());

        for( int i = 0 ; i < ret.length() ; i++ )
        {
          char c = ret.charAt(i);
          if( buff.length() == 0 && Character.isJavaIdentifierStart(c))
          {
            buff.append(c);
          }
          else if( buff.length() > 0 && Character.isJavaIdentifierPart(c))
          {
            buff.append(c);
          }
          // Stops once 100 characters are kept; the rest of the value is ignored.
          if( buff.length() >= 100)
          {
            break;
          }
        }
        return buff.toString();
    }
    
    /**
     * Wraps the Native child, or returns null when there is none; callers store that null as is.
     */
    private static NativeDataModel getNativeData(Element parentElem) {
        Element e = SCXmlUtil.getChildElement(parentElem, "Native");
        if (e == null) return null;
        return new NativeDataModel(e);
    }

    /**
     * Writes package-list at the root, one separator-form package directory per line in set order.
     * Does nothing when the output directory is missing or no package was recorded; any existing
     * file is replaced, and write errors are printed rather than rethrown.
     */
    public static void generatePackages(File outDir)
    {
      if(!outDir.exists() || packageList.isEmpty())
      {
        return;
      }

      File file = new File(outDir.getAbsoluteFile() + File.separator +PACKAGE_LIST_FILE_NAME);
      OutputStreamWriter writer = null;

      try
      {
         if(file.exists())
         {
            file.delete();
         }
         file.createNewFile();
         writer = new OutputStreamWriter(new FileOutputStream(file));
         Iterator<String> itr = packageList.iterator();
         while(itr.hasNext())
         {
           String pkg = itr.next();
           writer.write(pkg + "\n");
         }
         writer.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(writer != null)
        {
          try
          {
            writer.close();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }

    /**
     * Writes two pages listing every class: a frame version whose links open in classFrame and a
     * no-frame version. Each template is read from the classpath and has its own token string
     * replaced with the list built by prepareClassFrameString.
     */
    public static void generateAllClassFrame(File outDir)
    {
      if(!outDir.exists() || classInfoSet.isEmpty())
      {
        return;
      }

      String htmlString = readFileContent(allClassFramePath);
      htmlString = htmlString.replace("@@@@@class_frame@@@@@",prepareClassFrameString(true));

      File file = new File(outDir.getAbsoluteFile() + File.separator +CLASS_FRAME_FILE_NAME);
      OutputStreamWriter writer = null;

      try
      {
         // Any earlier file is deleted and recreated, so the page holds only this run's output.
         if(file.exists())
         {
            file.delete();
         }
         file.createNewFile();

         writer = new OutputStreamWriter(new FileOutputStream(file));
         writer.write(htmlString);
         writer.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(writer != null)
        {
          try
          {
            writer.close();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }

      // Second pass reuses htmlString, file and writer for the no-frame page.
      htmlString = readFileContent(allClassNonFramePath);
      htmlString = htmlString.replace("@@@@class_frame@@@@",prepareClassFrameString(false));

       file = new File(outDir.getAbsoluteFile() + File.separator +CLASS_NON_FRAME_FILE_NAME);
       writer = null;

      try
      {
         if(file.exists())
         {
            file.delete();
         }
         file.createNewFile();
         writer = new OutputStreamWriter(new FileOutputStream(file));
         writer.write(htmlString);
         writer.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(writer != null)
        {
          try
          {
            writer.close();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    
    /**
     * Builds one anchor per class, with the page path relative to the root as href and the
     * description as title, then the class name, a closing tag, a newline and a BR line. Example
     * in frame mode on Unix: StrHelper in a.b with description Text helpers gives an anchor to
     * a/b/StrHelper.html with target classFrame and title Text helpers, showing StrHelper.
     */
    private static String prepareClassFrameString(boolean frame)
    {
       final String FILE_LIST_NON_FRAME = "<A HREF=\"@@@HREF@@@@\" title=\"@@@@title@@@@\">";
       final String FILE_LIST_FRAME = "<A HREF=\"@@@HREF@@@@\" target=\"classFrame\" title=\"@@@@title@@@@\">";

      StringBuffer buffer = new StringBuffer();
      Iterator<ClassInfo> itr = classInfoSet.iterator();
      while(itr.hasNext())
      {
          String frameString = FILE_LIST_FRAME;
          String nonFrameString = FILE_LIST_NON_FRAME;

          ClassInfo info = itr.next();
          if(frame)
          {
            frameString = frameString.replace("@@@HREF@@@@",info.classHtml);
            frameString = frameString.replace("@@@@title@@@@",info.classDescription);
            buffer.append(frameString);
          }
          else
          {
            nonFrameString = nonFrameString.replace("@@@HREF@@@@",info.classHtml);
            nonFrameString = nonFrameString.replace("@@@@title@@@@",info.classDescription);
            buffer.append(nonFrameString);
          }
          buffer.append(info.className);
          buffer.append("</A>");
          buffer.append("\n");
          buffer.append("<BR> \n");
      }
      return buffer.toString();
    }

    /**
     * Loads a classpath resource (absolute, as every path here starts with a slash) with the
     * platform default charset, which the writers also use. Every line is ended with a newline
     * whatever the original line ending; if reading fails, the error is printed and null is
     * returned.
     */
    private static String readFileContent(String path)
    {
       BufferedReader reader = null;
       try
       {
         reader = new BufferedReader(new InputStreamReader(
                UtilParser.class.getResourceAsStream(path)));
         
         String line = reader.readLine();
         StringBuffer buffer = new StringBuffer();

         while(line != null)
         {
          buffer.append(line);
          buffer.append("\n");
          line = reader.readLine();
         }
         return buffer.toString();
       }
       catch(Exception e)
       {
         e.printStackTrace();
       }
       finally
       {
          if(reader != null)
          {
            try
            {
               reader.close();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
       }
       return null;
    }

    /**
     * For each dotted package in classInfoMap, fills the package frame template and writes it into
     * the package directory that parseUtil created. Links are relative to that directory, so the
     * ../ count equals the number of name segments: a.b.util splits into three parts and the
     * stylesheet link becomes ../../../stylesheet.css.
     */
    public static void generatePackageFrame(File outDir)
    {
      if(!outDir.exists() || classInfoMap.isEmpty())
      {
        return;
      }

      String pkgFrameTemplate = readFileContent(packageFramePath);
      Iterator<String> itr = classInfoMap.keySet().iterator();

      while(itr.hasNext())
      {
        // Starts from the unfilled template for each package; String.replace returns new strings,
        // so pkgFrameTemplate keeps its tokens for the next package.
        String pkgTemplate = pkgFrameTemplate;

        String pkg = itr.next();
        Set<ClassInfo> infoSet = classInfoMap.get(pkg);

        String title = "Utilities present in " + pkg;
        pkgTemplate = pkgTemplate.replace("@@@@package_title@@@@@",title);

        String[] dirs = pkg.split("\\.");

        StringBuffer buffer = new StringBuffer();
        buffer.append(" <LINK REL =\"stylesheet\" TYPE=\"text/css\" HREF=\"");
        for(int i=0; i < dirs.length; i++)
        {
          buffer.append("../");
        }
        buffer.append(STYLESHEET_FILE_NAME);
        buffer.append("\" TITLE=\"Style\">");
        pkgTemplate = pkgTemplate.replace("@@@@stylesheet_link@@@@",buffer.toString());

        buffer = new StringBuffer();
        buffer.append("<A HREF=\"");
        for(int i=0; i < dirs.length; i++)
        {
          buffer.append("../");
        }
        
        // Climbs to the root and back down, so the link resolves to this package's own summary,
        // e.g. ../../../a/b/util/package-summary.html.
        buffer.append(pkg.replace(".", File.separator));
        buffer.append("/");
        buffer.append(PACKAGE_SUMMARY_FILE_NAME);
        buffer.append("\" target=\"classFrame\">");
        buffer.append(pkg);
        buffer.append("</A>");
        pkgTemplate = pkgTemplate.replace("@@@@package_summary_link@@@@",buffer.toString());

        buffer = new StringBuffer();
        Iterator<ClassInfo> infoItr = infoSet.iterator();
        while(infoItr.hasNext())
        {
          ClassInfo info = infoItr.next();
          buffer.append("<A HREF=\"");
          // Bare file names work because the class pages sit in the same directory as this frame.
          buffer.append(info.className + ".html");
          buffer.append("\" title=\"");
          buffer.append(info.classDescription);
          buffer.append("\" target=\"classFrame\">");
          buffer.append(info.className);
          buffer.append("</A>");
          buffer.append("<BR>");
        }
        pkgTemplate = pkgTemplate.replace("@@@@util_list@@@@",buffer.toString());

        File file = new File(outDir.getAbsoluteFile() + File.separator + pkg.replace(".",File.separator) 
                 + File.separator +PACKAGE_FRAME_FILE_NAME);
        OutputStreamWriter writer = null;

        try
        {
           if(file.exists())
           {
              file.delete();
           }
           file.createNewFile();
           writer = new OutputStreamWriter(new FileOutputStream(file));
           writer.write(pkgTemplate);
           writer.flush();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if(writer != null)
          {
            try
            {
              writer.close();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }

    /**
     * Writes package-summary.html into each package directory, using the same per-package steps as
     * generatePackageFrame: title tokens, a stylesheet link, navigation cells pointing at root
     * files, a fixed description, and one table row per class.
     */
    public static void generatePackageSummary(File outDir)
    {
      if(!outDir.exists() || classInfoMap.isEmpty())
      {
        return;
      }

      String pkgFrameTemplate = readFileContent(packageSummaryPath);
      Iterator<String> itr = classInfoMap.keySet().iterator();

      while(itr.hasNext())
      {
        String pkgTemplate = pkgFrameTemplate;

        String pkg = itr.next();
        Set<ClassInfo> infoSet = classInfoMap.get(pkg);

        String title = pkg;
        pkgTemplate = pkgTemplate.replace("@@@@package_title@@@@",title);

        String[] dirs = pkg.split("\\.");

        StringBuffer buffer = new StringBuffer();
        buffer.append(" <LINK REL =\"stylesheet\" TYPE=\"text/css\" HREF=\"");
        for(int i=0; i < dirs.length; i++)
        {
          buffer.append("../");
        }
        buffer.append(STYLESHEET_FILE_NAME);
        buffer.append("\" TITLE=\"Style\">");
        pkgTemplate = pkgTemplate.replace("@@@@stylesheet_link@@@@",buffer.toString());

        buffer = new StringBuffer();
        // Navigation links climb one level per package segment to reach overview-summary.html and
        // index.html at the root.
        buffer.append("<TD BGCOLOR=\"#EEEEFF\" CLASS=\"NavBarCell1\">    <A HREF=\"");
        for(int i=0; i < dirs.length; i++)
        {
          buffer.append("../");
        }

        buffer.append(OVERVIEW_SUMMARY_FILE_NAME);
        buffer.append("\"><FONT CLASS=\"NavBarFont1\"><B>Overview</B></FONT></A>&nbsp;</TD>");

        pkgTemplate = pkgTemplate.replace("@@@@link_overview_summary@@@@",buffer.toString());

        buffer = new StringBuffer();
        buffer.append("<TD BGCOLOR=\"#EEEEFF\" CLASS=\"NavBarCell1\">    <A HREF=\"");
        for(int i=0; i < dirs.length; i++)
        {
          buffer.append("../");
        }

        buffer.append(INDEX_FILE_NAME);
        buffer.append("\"><FONT CLASS=\"NavBarFont1\"><B>index</B></FONT></A>&nbsp;</TD>");

        pkgTemplate = pkgTemplate.replace("@@@@link_index_all@@@@",buffer.toString());


        String pkgTitle2 = "Package " + pkg;
        pkgTemplate = pkgTemplate.replace("@@@@package_title2@@@@",pkgTitle2);

        String pkgDescription = "Contains utilities classes";
        pkgTemplate = pkgTemplate.replace("@@@@package_description@@@@",pkgDescription);

        buffer = new StringBuffer();
        Iterator<ClassInfo> infoItr = infoSet.iterator();
        while(infoItr.hasNext())
        {
          ClassInfo info = infoItr.next();
          buffer.append("<TR BGCOLOR=\"white\" CLASS=\"TableRowColor\">");
          buffer.append("<TD WIDTH=\"15%\"><B><A HREF=\"");

          // Class links climb to the root and descend again, ending in the same directory as this
          // page.
          for(int i=0; i < dirs.length; i++)
          {
            buffer.append("../");
          }
          buffer.append(pkg.replace(".", File.separator) + "/");
          buffer.append(info.className + ".html");
          buffer.append("\" title=\"");
          buffer.append(info.classDescription);
          buffer.append("\" target=\"classFrame\">");
          buffer.append(info.className);
          buffer.append("</A>");
          buffer.append("</B></TD>");
          buffer.append("\n </TR>");
        }
        pkgTemplate = pkgTemplate.replace("@@@@utilities_text@@@@",buffer.toString());

        File file = new File(outDir.getAbsoluteFile() + File.separator + pkg.replace(".",File.separator) 
                 + File.separator +PACKAGE_SUMMARY_FILE_NAME);
        OutputStreamWriter writer = null;

        try
        {
           if(file.exists())
           {
              file.delete();
           }
           file.createNewFile();

           writer = new OutputStreamWriter(new FileOutputStream(file));
           writer.write(pkgTemplate);
           writer.flush();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if(writer != null)
          {
            try
            {
              writer.close();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }


    /**
     * Has no body, so calling it writes nothing.
     */
    public static void generatePackageTree()
    {
    }

    /**
     * Writes overview-frame.html at the root with one link per package directory, each opening
     * that package's package-frame.html in packageFrame. Both collections are filled together in
     * parseUtil, so the empty check on classInfoMap also covers packageList.
     */
    public static void generateOverviewFrame(File outDir)
    {
      if(!outDir.exists() || classInfoMap.isEmpty())
      {
        return;
      }

      String overviewFrameTemplate = readFileContent(overviewFramePath);
      
      StringBuffer buffer = new StringBuffer();

      Iterator<String> itr = packageList.iterator();

      while(itr.hasNext())
      {
        String pkgName = itr.next();
        buffer.append("<BR> \n");
        buffer.append("<FONT CLASS=\"FrameItemFont\"><A HREF=\"");
        buffer.append(pkgName + File.separator);
        buffer.append(PACKAGE_FRAME_FILE_NAME);
        buffer.append("\" target=\"packageFrame\">");
        // Turns the directory form back into a dotted label, e.g. a/b/util shows as a.b.util.
        buffer.append(pkgName.replace(File.separator,"."));
        buffer.append("</A></FONT>");
      }

      overviewFrameTemplate = overviewFrameTemplate.replace("@@@@package_list@@@@",buffer.toString());

      File file = new File(outDir.getAbsoluteFile() + File.separator + OVERVIEW_FRAME_FILE_NAME);
      OutputStreamWriter writer = null;
      try
      {
         if(file.exists())
         {
            file.delete();
         }
         file.createNewFile();
         writer = new OutputStreamWriter(new FileOutputStream(file));
         writer.write(overviewFrameTemplate);
         writer.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(writer != null)
        {
          try
          {
            writer.close();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }

    /**
     * Writes overview-summary.html at the root with one table row per package, linking to its
     * package-summary.html; the href uses the directory form and the label the dotted form.
     */
    public static void generateOverviewSummary(File outDir)
    {
      if(!outDir.exists() || classInfoMap.isEmpty())
      {
        return;
      }

      String overviewSummaryTemplate = readFileContent(overviewSummaryPath);
      
      StringBuffer buffer = new StringBuffer();

      Iterator<String> itr = packageList.iterator();

      while(itr.hasNext())
      {
        String pkgName = itr.next();

        buffer.append("<TR BGCOLOR=\"white\" CLASS=\"TableRowColor\">");
        buffer.append("<TD WIDTH=\"20%\"><B><A HREF=\"");
        buffer.append(pkgName + File.separator +PACKAGE_SUMMARY_FILE_NAME);
        buffer.append("\">");
        buffer.append(pkgName.replace(File.separator,"."));
        buffer.append("</A></B></TD>");
        buffer.append("\n");
        buffer.append("</TR>");
        buffer.append("\n");
      }

      overviewSummaryTemplate = overviewSummaryTemplate.replace("@@@@package_list@@@@",buffer.toString());

      File file = new File(outDir.getAbsoluteFile() + File.separator + OVERVIEW_SUMMARY_FILE_NAME);
      OutputStreamWriter writer = null;
      try
      {
         if(file.exists())
         {
            file.delete();
         }
         file.createNewFile();

         writer = new OutputStreamWriter(new FileOutputStream(file));
         writer.write(overviewSummaryTemplate);
         writer.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(writer != null)
        {
          try
          {
            writer.close();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }

    /**
     * Copies the index page and the stylesheet from the classpath to the output root without
     * replacing any tokens. It runs no existence or emptiness check first, so both files are
     * written even when no class was parsed; a missing output directory makes createNewFile fail,
     * and that error is printed.
     */
    public static void generateIndexFile(File outDir)
    {
      String indexString = readFileContent(indexFilePath);

      File file = new File(outDir.getAbsoluteFile() + File.separator + INDEX_FILE_NAME);
      OutputStreamWriter writer = null;
      try
      {
         if(file.exists())
         {
            file.delete();
         }
         file.createNewFile();
         writer = new OutputStreamWriter(new FileOutputStream(file));
         writer.write(indexString);
         writer.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(writer != null)
        {
          try
          {
            writer.close();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }

       // Second copy reuses file and writer for stylesheet.css, the file each package page reaches
       // through its ../ prefix.
       file = new File(outDir.getAbsoluteFile() + File.separator + STYLESHEET_FILE_NAME);
       writer = null;
       String stylesheetString = readFileContent(stylesheetPath);
      try
      {
         if(file.exists())
         {
            file.delete();
         }
         file.createNewFile();

         writer = new OutputStreamWriter(new FileOutputStream(file));
         writer.write(stylesheetString);
         writer.flush();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if(writer != null)
        {
          try
          {
            writer.close();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
}
