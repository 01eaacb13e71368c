/*
 * Keeps a static registry, keyed by mashup id, of extension class names read from MashupExtension
 * XML, and runs those classes on mashup input and output. loadExtensions reads each element's
 * Input and Output children through load and stores one entry per id. The invoke methods look that
 * entry up by the metadata's mashup id and chain the listed classes. The map is shared, so
 * extensions apply only after loadExtensions has run.
 */
package com.obbenor.ui.web.platform.mashup.extension;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class SCUIMashupExtensionUtil {
private static final Map<String,SCUIMashupExtn> extnMap=new ConcurrentHashMap<String,SCUIMashupExtn>();

private static final YFCLogCategory cat=YFCLogCategory.instance(SCUIMashupExtensionUtil.class);

public static void loadExtensions(Element mashupExtensions){
if(mashupExtensions==null){
return;
}
List<Element> mashupExtensionList=SCXmlUtil.getChildren(mashupExtensions,"MashupExtension");//NON-NLS-1$
if(mashupExtensionList==null){
return;
}
cat.info("Loading Mashup Extensions");//NON-NLS-1$
for(Element mashupExtension:mashupExtensionList){
String mashupId=mashupExtension.getAttribute("id");//NON-NLS-1$
// A blank id aborts the load with IllegalStateException, so entries from earlier MashupExtension
// elements stay registered and later ones are never read.
if(SCUIUtils.isVoid(mashupId)){
throw new IllegalStateException("id not specified for MashupExtension element");//NON-NLS-1$
}
SCUIMashupExtn extn=new SCUIMashupExtn(mashupId);
Element input=SCXmlUtil.getChildElement(mashupExtension,"Input");//NON-NLS-1$
Element output=SCXmlUtil.getChildElement(mashupExtension,"Output");//NON-NLS-1$
load(extn,input,mashupId,true);
load(extn,output,mashupId,false);
// A repeated id overwrites the earlier entry instead of merging the class lists.
extnMap.put(mashupId,extn);
}
}

private static void load(SCUIMashupExtn extn ,
Element element,String mashupId,boolean input){
if(element==null){
return;
}
List<Element> classList=SCXmlUtil.getChildren(element,"Class");//NON-NLS-1$
if(classList==null){
return;
}
for(Element oClass:classList){
String className=oClass.getAttribute("Name");//NON-NLS-1$

if(SCUIUtils.isVoid(className)){
throw new IllegalStateException("Name not specified in mashup extension for mashup "+mashupId);//NON-NLS-1$
}
try {
// Instantiating and casting here makes an unknown class, one without an accessible no-arg
// constructor, or one not implementing IXAPIMashupExtension fail at load time, wrapped in
// IllegalStateException; only the name is stored.
IXAPIMashupExtension obj=(IXAPIMashupExtension) (Class.forName(className).newInstance());
}
catch (Exception e) {
throw new IllegalStateException(e);
}
if(input){
extn.addInput(className);
}
else{
extn.addOutput(className);
}
}
}
public static Element invokeInputExtensions(SCUIContext uiContext,SCUIMashupMetaData mashupMetaData,Element input){
SCUIMashupExtn extn=extnMap.get(mashupMetaData.getMashupId());
// A mashup with no registered entry gets its input back unchanged.
if(extn==null){
return input;
}
cat.debug("invoking input extensions for mashup - "+mashupMetaData.getMashupId());   //NON-NLS-1$

// Classes run in document order, each receiving the previous result; A then B yields
// B.massageInput(A.massageInput(input)). A new instance is created per class on every call.
for(String className:extn.getInputList()){
IXAPIMashupExtension obj =null;
try {
obj=(IXAPIMashupExtension) (Class.forName(className).newInstance());
}
catch (Exception e) {
throw new RuntimeException(e);
}
input=obj.massageInput(uiContext, mashupMetaData, input);
}
return input;
}


public static Element invokeOutputExtensions(SCUIContext uiContext,SCUIMashupMetaData mashupMetaData,Element output){
SCUIMashupExtn extn=extnMap.get(mashupMetaData.getMashupId());
if(extn==null){
return output;
}
cat.debug("invoking output extensions for mashup - "+mashupMetaData.getMashupId());   //NON-NLS-1$

// Same chaining as the input path, using the Output class list and massageOutput.
for(String className:extn.getOutputList()){
IXAPIMashupExtension obj =null;
try {
obj=(IXAPIMashupExtension) (Class.forName(className).newInstance());
}
catch (Exception e) {
throw new RuntimeException(e);
}
output=obj.massageOutput(uiContext, mashupMetaData, output);
}
return output;
}



/**
 * Per-mashup holder of Input and Output class names in configuration order, exposed as read-only
 * views.
 */
private static class SCUIMashupExtn{
private final String id;
private final List<String> inputList=new ArrayList<String>();
private final List<String> outputList=new ArrayList<String>();
private SCUIMashupExtn(String mashupId){
id=mashupId;
}

private void addInput(String input){
inputList.add(input);
}
private void addOutput(String output){
outputList.add(output);
}

private List<String> getInputList(){
return Collections.unmodifiableList(inputList);
}
private List<String> getOutputList(){
return Collections.unmodifiableList(outputList);
}
}
}
