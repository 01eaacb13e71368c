/*
 * Writes one JSPF file for each composite of the root details screen whose own screen data has a
 * JSPF file flagged for generation. generate walks the composites from CompositeArray, looks up
 * each one's SearchListScreen in the details screen map, and recreates its file empty. It then
 * prepends the imports, appends the methods and prepends a header comment, in that order. The
 * helpers share the file field, so they act on whichever target generate set last. The finished
 * file holds the header, then the import and include lines in reverse list order, then the
 * methods.
 */
package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.details.jet.CompositeArray;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.searchlist.model.JspfMethod;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonJSPFGenerator {

	/**
	 * The current output file; generate reassigns it for each composite before calling the
	 * helpers.
	 */
	File file = null;
	SearchListScreen screendata = null;
	
	boolean fileAlreadyExisted = false;
	
	public CommonJSPFGenerator(SearchListScreen model) {
		screendata = model;
	}
		
	public void generate(){	
		
		// Walks the composites of the root details screen and writes one JSPF file for each one
		// that has a file marked for generation (the generated JSPs include it, blank or not).
		SearchListScreen input = screendata.getRootScreenData();
		List comparray = new ArrayList();
		CompositeArray myCompositeArray = new CompositeArray();
		myCompositeArray.createArrayList(input.getDetailsScreenData().getRoot());
		comparray = myCompositeArray.getArrayList();
		// Only List, Form and Simple Composite entries are looked up; any other type leaves
		// screenData1 null and is skipped by the check below.
		if(comparray.size()>0){
			Iterator compiter = comparray.iterator();
			while(compiter.hasNext()){
				YRCComposite comproot = (YRCComposite)compiter.next();
				String type1 = YRCComposite.getStringForType(comproot.getType());
				SearchListScreen screenData1 = null;
				if(type1.equals("List")){
					screenData1 = (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get((YRCDetailsList)comproot);
				} else if(type1.equals("Form")){
					screenData1 = (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get((YRCForm)comproot);
				} else if(type1.equals("Simple Composite")){
					screenData1 = (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get((YRCSimpleComposite)comproot);
				} else if(type1.equals("Special Panel")){
					continue;
				}
				if(screenData1!=null && screenData1.getJspffile()!=null && screenData1.getJspffile().isGenerate()){
					file = screenData1.getJspffile().getFullPathForFile();
					// Both branches end with the parent folders created and an empty file, so
					// nothing from an earlier run stays behind; an IOException is only logged and
					// generation goes on.
					if(!file.exists()){
						try {
							file.getParentFile().mkdirs();
							file.createNewFile();
						} catch (IOException e) {
							YDEUtils.log(e);
						}
					} else {
						file.delete();
						try {
							file.getParentFile().mkdirs();
							file.createNewFile();
						} catch (IOException e) {
							YDEUtils.log(e);
						}
					}
					// Imports go in before the methods so that the prepends rewrite only the short
					// import block, and the header is prepended last so it ends up on the first
					// line.
					generateImports(screenData1);
					generateMethods(screenData1);
					appendInTheStartingOfFile("others","<!-- \nJSPF file created by the tool \n-->\n");
				}
			}
		}
					
	}
	
	private void generateMethods(SearchListScreen screenData1) {
		JspfMethod tempMethod;
		ArrayList tempMethods = screenData1.getJspffile().getMethods();
		for(int i=0;i<tempMethods.size();i++){
			tempMethod = (JspfMethod)tempMethods.get(i);
			writeMethod(tempMethod);
		}
	}

	private void writeMethod(JspfMethod tempMethod) {
		BufferedWriter bfwriter;
		try {
			 // Opened in append mode, so each method block follows whatever the file already
			 // holds.
			 bfwriter = new BufferedWriter(new FileWriter(file,true));
			 bfwriter.write("\n<%!");
			 // Methods are written with no parameters, as returnType name(){ body } inside a
			 // declaration block.
			 bfwriter.write("\n "+tempMethod.getReturnType()+ " "+tempMethod.getMethodName()+"(){\n");
			 bfwriter.write("\n\t"+tempMethod.getMethodBody()+"\n");
			 bfwriter.write("\n}\n%>\n");
			 bfwriter.flush();
			 bfwriter.close();
		} catch (IOException e) {
			YDEUtils.log(e);
		}
	}

	private void generateImports(SearchListScreen screenData1) {
		
		ArrayList tempImports = screenData1.getJspffile().getImports();
		String[] imports;
		for(int i=0;i<tempImports.size();i++){
			// Each entry is a String[] whose first element is the kind, compared ignoring case,
			// and whose second is the text; entries of any other kind are dropped.
			imports = (String[])tempImports.get(i);
			if(imports[0].equalsIgnoreCase("import")){
				appendInTheStartingOfFile("import",imports[1]);
			} else if(imports[0].equalsIgnoreCase("include")){
				appendInTheStartingOfFile("include",imports[1]);
			} else if(imports[0].equalsIgnoreCase("others")){
				appendInTheStartingOfFile("others",imports[1]);
			}
		}
	}

	// Prepends the given directive or text by rewriting the whole file
	public void appendInTheStartingOfFile(String type, String stringToAppend){
		// An unknown type leaves this empty, so the rewrite only puts a blank first line before
		// the existing content.
		String include="";
		if(type.equalsIgnoreCase("include")){
			include = "<%@include file=\""+stringToAppend+"\" %>";
		} else if(type.equalsIgnoreCase("import")){
			include = "<%@ page import=\""+ stringToAppend +"\" %>";
		} else if(type.equalsIgnoreCase("others")){
			include = stringToAppend;
		}
		BufferedReader brfile;
		BufferedWriter bfwriter;
		try{
	        brfile = new BufferedReader(new FileReader(file));
			String line = brfile.readLine();
			while(line!=null){
				// Each prepend puts the new text above the old, so imports A then B come out as B
				// above A; readLine strips line ends, so the rewritten file has no trailing
				// newline.
				include = include + "\n"+line;
				line = brfile.readLine();
			}
			brfile.close();
		}
        catch (IOException e) {
        	YDEUtils.log(e);
		}
		try {
			// Without the append flag the file is truncated and replaced by the rebuilt text.
			bfwriter = new BufferedWriter(new FileWriter(file));
			bfwriter.write(include);
			bfwriter.close();
		} catch (IOException e) {
			YDEUtils.log(e);
		}
		
	}
}
