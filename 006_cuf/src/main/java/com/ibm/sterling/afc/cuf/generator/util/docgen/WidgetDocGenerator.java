package com.ibm.sterling.afc.cuf.generator.util.docgen;

import com.ibm.sterling.afc.cuf.generator.codemodel.AttributeModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.ClassModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.CodeModel;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSLoaderImpl;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSTypeDefinition;

public class WidgetDocGenerator {

	private static final String WIDGETS_PACKAGE_NAME = "widgets";

	public static void parse(File widgetXSD,CodeModel codeModel,URL url) throws IOException{
		XSLoader loader=new XSLoaderImpl();
		XSModel xsModel = loader.loadURI(widgetXSD.getPath());
		parse(xsModel,widgetXSD,codeModel,url.getPath());
	}



	/**
	 * This method parses Widget xsd file to get the available attributes and the corresponding descritions
	 * and add them into codeModel data structure so that it can used to generated documentation for the widget
	 * @param xsModel
	 * @param widgetXSD
	 */
	public static void parse(XSModel xsModel,File widgetXSD,CodeModel codeModel,String url){
		String fileName=widgetXSD.getName();
		// Base.xsd holds only simple types, so it is documented type by type instead of as one
		// element.
		if("Base.xsd".equals(fileName.trim())){
			parseSpecial(xsModel,widgetXSD,codeModel,url);
		}
		else{
			StringList l = xsModel.getNamespaces();
			XSElementDeclaration elDecl=xsModel.getElementDeclaration(getElementNameFor(fileName), l.item(0));
			XSTypeDefinition typeDef=null;
			String typeDefName=null;
			String classJavaDoc=null;
			ClassModel classModel=null;

			if(elDecl!=null){
				classJavaDoc= getAnnotation(elDecl);
				typeDef=elDecl.getTypeDefinition();
				typeDefName=typeDef.getName();
			}
			else{//indicates that there is no any element in the file
				classJavaDoc="";
				typeDefName = getElementNameFor(fileName).concat("Type");
				typeDef=xsModel.getTypeDefinition(typeDefName, l.item(0));
			}

			if(null!=typeDef){
				// Assumes the widget type is complex; a simple type here would throw a
				// ClassCastException.
				XSComplexTypeDefinition complexTypeDef=(XSComplexTypeDefinition)typeDef;
				XSObjectList list=complexTypeDef.getAttributeUses();//Gets the attributes that given element has.

				//Go to root dir/widgets/cuf
				String path=url;
				int indexOfCuf=path.indexOf("/cuf/");
				indexOfCuf=indexOfCuf+1;
				// The package path starts after "/cuf/" plus "widgets/", hence the skip of 8 past
				// the index. For "/x/cuf/widgets/a/b/Foo.xsd" this yields "a/b". The trailing
				// slash and file name are cut off.
				String widgetPath=path.substring(indexOfCuf+8, path.length()-fileName.length()-1);//-1 denotes that '/' before widgetPath
				String pck =null;
				// Strips a leading separator so the package does not start with an empty segment.
				if(widgetPath.startsWith(File.separator)){
					widgetPath = widgetPath.substring(1);
				}
				if(widgetPath.length()>0){
					pck=WIDGETS_PACKAGE_NAME + "/" + widgetPath;
				}
				else{
					pck=WIDGETS_PACKAGE_NAME;
				}
				// Turns the slash path into a dotted name, e.g. "widgets/a/b" into "widgets.a.b".
				pck=pck.replaceAll("/", ".");
				String className=fileName;
				// The class name is the file name without ".xsd", so "Foo.xsd" becomes class Foo.
				classModel=codeModel.getClassModel(pck,className.substring(0, className.length()-".xsd".length()));
				classModel.setDescription(classJavaDoc);
				setClassAttributes(list,classModel);
			}
		}
	}

	private static void parseSpecial(XSModel xsModel,File widgetXSD,CodeModel codeModel,String url){
		// Component type 16 selects the simple type definitions of the given namespace.
		XSNamedMap componentMap=xsModel.getComponentsByNamespace((short)16,"http://ibm.com/sterling/afc/cuf/tns");//get the simple type definitions of the namespace
		XSSimpleTypeDecl def=null;
		ClassModel classModel=null;
		AttributeModel attrModel=null;
		String path=url;
		
		String _fileName=widgetXSD.getName();
		//Go to root dir/widgets/cuf
		int indexOfCuf=path.indexOf("/cuf/");
		indexOfCuf=indexOfCuf+1;
		String widgetPath=path.substring(indexOfCuf+8, path.length()-_fileName.length()-1);//-1 denotes that '/' before widgetPath
		String pck =null;
		if(widgetPath.startsWith(File.separator)){
			widgetPath = widgetPath.substring(1);
		}
		if(widgetPath.length()>0){
			pck=WIDGETS_PACKAGE_NAME + "/" + widgetPath;
		}
		else{
			pck=WIDGETS_PACKAGE_NAME;
		}
		pck=pck.replaceAll("/", ".");
		String className=_fileName;
		classModel=codeModel.getClassModel(pck,className.substring(0, className.length()-".xsd".length()));
		classModel.setDescription("This is Base xsd containing simpleType Definitions");
		
		
		for(int i=0;i<componentMap.getLength();i++){
			def=(XSSimpleTypeDecl)componentMap.item(i);//gets an item from componentMap of Type XSSimpleTypeDecl
			 String attrName=def.getName();
			 // Types without an annotation are skipped and get no attribute entry in the model.
			 if(null!=def.getAnnotations().item(0)){
				 String ann0=((XSAnnotation)def.getAnnotations().item(0)).getAnnotationString();
				 if(ann0!=null){
					 String ann=getAnnotation(ann0);
					 attrModel=classModel.getAttributeModel(attrName);
					 if(null!=ann){
			    		 attrModel.setDescription( ann);
					 }
					 else{
						 attrModel.setDescription( "");
					 }
				 }
			 }
		}
	}

	/**
	 * Adds the attributes of the given list to the class model with their types and descriptions
	 * **/
	private static void setClassAttributes(XSObjectList list,ClassModel classModel) {
		for(int i=0;i<list.getLength();i++){
			XSAttributeUse attr=(XSAttributeUse) list.item(i);
			String attrName=attr.getAttrDeclaration().getName();
			// "class" and "package" are prefixed with an underscore, presumably to avoid clashing
			// with reserved words in generated code.
			if("class".equals(attrName.trim()) || "package".equals(attrName.trim())){
				attrName="_"+attrName;
			}
			String attrDesc=null,attrType=null;
			// attr.getAttrDeclaration().getTypeDefinition() will be of type XSSimpleTypeDefinition.
			// Name of the typedefinition can be accessed by invoking XSSimpleTypeDefinition.getName()
			attrType= attr.getAttrDeclaration().getTypeDefinition().getName();

			// Anonymous attribute types have no name, so they are recorded as "string".
			if(null==attrType){
				attrType="string";
			}

			AttributeModel attrModel=classModel.getAttributeModel(attrName);
			attrModel.setType(attrType);
			if(null!=attr.getAttrDeclaration().getAnnotation()){
				attrDesc= getAnnotation(attr.getAttrDeclaration().getAnnotation().getAnnotationString());
				attrModel.setDescription(attrDesc);
			}else{
				attrModel.setDescription("");
			}

		}
	}


	private static String getElementNameFor(String fileName){
		// Takes the text before the first dot, so "Foo.bar.xsd" gives "Foo".
		String elementName=fileName.substring( 0, fileName.indexOf("."));
		return elementName;
	}

	private static String getAnnotation(XSElementDeclaration elDecl) {
		String annStr = null;
		if(elDecl!=null){
			//Get the annotation of the element declaration
			XSAnnotation ann = elDecl.getAnnotation();
			if(null!=ann){
				String strAnn=ann.getAnnotationString();
				annStr=getAnnotation(strAnn);
			}
		}
		return annStr;
	}
	private static String getAnnotation(String strAnn){
		String annStr = null;
		if(null==strAnn)return annStr;
		// Throws if the annotation has no documentation element, since indexOf returns -1. The
		// first substring starts at the opening tag, and the next step drops everything up to its
		// ">".
		String s1 = strAnn.substring(strAnn.indexOf("<documentation>"),strAnn.indexOf("</documentation>"));
		annStr = s1.substring(s1.indexOf(">")+1).trim();
		return annStr;
	}
}
