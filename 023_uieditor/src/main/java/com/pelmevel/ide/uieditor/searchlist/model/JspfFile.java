/*
 * Models one generated .jspf fragment for a screen: its import entries, its JspfMethod entries
 * with a selection index, whether an Initialize method is needed, whether to generate it, and
 * where it is written. The constructor resolves that location at once. With the Eclipse workbench
 * running it uses workspace resources and creates folders there; otherwise it builds a plain file
 * under GenerateJsp's generate folder. Both routes walk the composites of the root screen's
 * details tree and pick the one whose mapped SearchListScreen equals this screen. The template
 * type and the composite kind then choose the subfolder. getFullPathForFile repeats the resolution
 * whenever the path is still unset.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.jet.CompositeArray;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.generate.GenerateJsp;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.PlatformUI;

public class JspfFile {

	/**
	 * Import entries are String[] arrays; entries are matched on elements 0 and 1, ignoring case.
	 */
	private ArrayList imports = null ;
	/**
	 * JspfMethod entries, kept with any Initialize method added by addMethod at index 0.
	 */
	private ArrayList methods = null ;
	private boolean isInitializeRequired = false;
	/**
	 * Method name that addMethod and removeMethod compare against, ignoring case, to keep
	 * isInitializeRequired in step.
	 */
	public static final String INITIALIZE_METHOD = "Initialize" ;
  	private File fullPathForFile = null ;
  	/**
  	 * Index into methods that addMethod and removeMethod move; it becomes -1 when removeMethod
  	 * empties the list.
  	 */
  	private int selectionIndex = 0 ;
  	private SearchListScreen screendata;
  	private boolean generate = true;
  	
    /**
     * Resolves fullPathForFile right away, so the root screen's file path, template type and
     * details data must already be set on the screen.
     */
    public JspfFile(SearchListScreen screen) {
    	screendata = screen;
    	if(PlatformUI.isWorkbenchRunning())
    		setPath();
    	else 
			setPathForScript();
	}
	
	
	   /**
	    * Workspace route: it leaves fullPathForFile unchanged when no file is found, for example
	    * when the template type is neither of the two it knows.
	    */
	   private void setPath() {
		   IFile jspfFile = null;
		   	SearchListScreen rootScreendata = screendata.getRootScreenData();
		   	IWorkspaceRoot	root	= null;	   	
			root = ResourcesPlugin.getWorkspace().getRoot();
			IResource parentResource = root.findMember(new Path(rootScreendata.getFilePath())) ;
			// A missing member or a non-container shows an error and leaves the path unset.
			if(parentResource == null || !parentResource.exists() || !(parentResource instanceof IContainer)) {
					String msg = UieditorPlugin.getFormattedString("SourceFolderDoesNotExist",rootScreendata.getFilePath());
					YDEUtils.showError(msg);
					return;
				}
				
			// Flattens the details tree into a list of YRCComposite so each create method can scan
			// it in one pass.
			CompositeArray myCompositeArray = new CompositeArray();
			List compositesarray = new ArrayList();
			myCompositeArray.createArrayList(rootScreendata.getDetailsScreenData().getRoot());
			compositesarray = myCompositeArray.getArrayList();
			// The template type is compared ignoring case; any other type leaves jspfFile null.
			if(screendata.getRootScreenData().getTemplateType().equalsIgnoreCase("JSP Search and List View")) {
				jspfFile = createForSearchList(jspfFile, rootScreendata, root,
						parentResource, compositesarray);
			}
			else if(screendata.getRootScreenData().getTemplateType().equalsIgnoreCase("JSP Details View")){
				jspfFile = createForDetails(jspfFile, rootScreendata, root,
						parentResource, compositesarray);
			}
			if(jspfFile!=null)
				fullPathForFile = new File(jspfFile.getLocation().toOSString());
		}
	   
	   /**
	    * Filesystem route used outside the workbench; it runs the same selection as setPath, but
	    * needs no workspace lookup and shows no error.
	    */
	   private void setPathForScript() {
		   File jspfFile=null;
		   	SearchListScreen rootScreendata = screendata.getRootScreenData();
			CompositeArray myCompositeArray = new CompositeArray();
			List compositesarray = new ArrayList();
			myCompositeArray.createArrayList(rootScreendata.getDetailsScreenData().getRoot());
			compositesarray = myCompositeArray.getArrayList();
			if(screendata.getRootScreenData().getTemplateType().equalsIgnoreCase("JSP Search and List View")) {
				jspfFile = createForSearchList(jspfFile, rootScreendata,compositesarray);
			}
			else if(screendata.getRootScreenData().getTemplateType().equalsIgnoreCase("JSP Details View")){
				jspfFile = createForDetails(jspfFile, rootScreendata,compositesarray);
			}
			if(jspfFile!=null)
				fullPathForFile = new File(jspfFile.getAbsolutePath());
		}

	   /**
	    * Routes every composite kind to the "detail" folder. The loop does not stop at a match, so
	    * if several composites map to this screen, the last one in the list sets the file.
	    */
	   private File createForDetails(File jspfFile, SearchListScreen rootScreendata, List compositesarray) {
			if (compositesarray.size() > 0) {
				Iterator compiter = compositesarray.iterator();
				YRCComposite comproot = null;
				String type = null;
				String filePath = getFilePath(rootScreendata);
				SearchListScreen screenData = null;
				while (compiter.hasNext()) {
					comproot = (YRCComposite) compiter.next();
					type = YRCComposite.getStringForType(comproot.getType());
					if (type.equals("List")) {
						screenData = (SearchListScreen) rootScreendata
								.getDetailsScreenData().getDetailsScreenMap().get(
										(YRCDetailsList) comproot);
						if(screenData.equals(screendata)){
							jspfFile = new File(
									GenerateJsp.getGenerateFolder() + "/" + filePath
											+ "/" + "detail" + "/"
											+ File.separator + ((YRCDetailsList) comproot).getName()
											+ ".jspf");
						}
					} else if (type.equals("Form")) {
						screenData = (SearchListScreen) rootScreendata
								.getDetailsScreenData().getDetailsScreenMap().get(
										(YRCForm) comproot);
						if(screenData.equals(screendata)){
							jspfFile = new File(
									GenerateJsp.getGenerateFolder() + "/" + filePath
											+ "/" + "detail" + File.separator + ((YRCForm) comproot)
											.getName() + ".jspf");
						}
					}
					else if(type.equals("Simple Composite")) {
						screenData = (SearchListScreen) rootScreendata
								.getDetailsScreenData().getDetailsScreenMap().get(
										(YRCSimpleComposite) comproot);
						if(screenData.equals(screendata)){
							jspfFile = new File(
									GenerateJsp.getGenerateFolder() + "/" + filePath
											+ "/" + "detail" + File.separator + ((YRCSimpleComposite) comproot)
											.getName() + ".jspf");
						}
					}
					
				}

			}
			// Creates the parent directories up front so a later write into the file has somewhere
			// to go.
			if(jspfFile != null )
				jspfFile.getParentFile().mkdirs();
			return jspfFile;
		}
	   
	/**
	 * Drops the first path segment and keeps the rest with a leading slash, e.g.
	 * "/proj/web/screens" → "proj/web/screens" → slash at index 4 → "/web/screens". A single
	 * segment such as "proj" gives "/".
	 */
	private static String getFilePath(SearchListScreen model){
		String filePath = model.getFilePath();
		if(filePath.startsWith("/"))
			filePath = filePath.substring(1);
		int indexofSlash = filePath.indexOf("/");
		if(indexofSlash == -1)
			filePath = "/";
		else
			filePath = "/" + filePath.substring(indexofSlash+1);
		return filePath;
	}
	
	/**
	 * Lists go to "list" and forms to "search"; other composite kinds are ignored here. For
	 * example, with generate folder G, path "/web/screens" and a list named "Orders", the file is
	 * G + "//web/screens/list" + separator + "Orders.jspf".
	 */
	private File createForSearchList(File jspfFile, SearchListScreen rootScreendata, List compositesarray) {
		if (compositesarray.size() > 0) {
			Iterator compiter = compositesarray.iterator();
			YRCComposite comproot = null;
			String type = null;
			String filePath = getFilePath(rootScreendata);
			SearchListScreen screenData = null;
			while (compiter.hasNext()) {
				comproot = (YRCComposite) compiter.next();
				type = YRCComposite.getStringForType(comproot.getType());
				if (type.equals("List")) {
					screenData = (SearchListScreen) rootScreendata
							.getDetailsScreenData().getDetailsScreenMap().get(
									(YRCDetailsList) comproot);
					if(screenData.equals(screendata)){
						jspfFile = new File(
								GenerateJsp.getGenerateFolder() + "/" + filePath
										+ "/" + "list" + File.separator + ((YRCDetailsList) comproot).getName()
										+ ".jspf");
					}
				} else if (type.equals("Form")) {
					screenData = (SearchListScreen) rootScreendata
							.getDetailsScreenData().getDetailsScreenMap().get(
									(YRCForm) comproot);
					if(screenData.equals(screendata)){
						jspfFile = new File(
								GenerateJsp.getGenerateFolder() + "/" + filePath
										+ "/" + "search" + File.separator + ((YRCForm) comproot)
										.getName() + ".jspf");
					}
				}
			}

		}
		if(jspfFile != null )
			jspfFile.getParentFile().mkdirs();
		return jspfFile;
	}
	
	/**
	 * Workspace counterpart of the file-based createForDetails. It creates the "detail" folder
	 * under the screen's container when missing and returns a handle for name + ".jspf" inside it;
	 * the handle does not require the file to exist.
	 */
	private IFile createForDetails(IFile jspfFile, SearchListScreen rootScreendata,
			IWorkspaceRoot root, IResource parentResource, List compositesarray) {
		if (compositesarray.size() > 0) {
			Iterator compiter = compositesarray.iterator();
			YRCComposite comproot = null;
			String type = null;
			SearchListScreen screenData = null;
			while (compiter.hasNext()) {
				comproot = (YRCComposite) compiter.next();
				type = YRCComposite.getStringForType(comproot.getType());
				if (type.equals("List")) {
					screenData = (SearchListScreen) rootScreendata
							.getDetailsScreenData().getDetailsScreenMap().get(
									(YRCDetailsList) comproot);
					if(screenData.equals(screendata)){
						IContainer container = (IContainer)parentResource;
						IFolder folder = container.getFolder(new Path(File.separator+"detail"+File.separator));
						if(!folder.exists())
						{
							try {
								// A CoreException is only logged, and the lookup below runs
								// anyway.
								folder.create(true, true, null);
							} catch (CoreException e) {
								YDEUtils.log(e);
							}
						}
						// Looks the folder up again from the workspace root by the screen's full
						// path and takes the file handle from that result.
						IResource resource = root.findMember(new Path(rootScreendata.getFilePath()+File.separator+"detail"+File.separator)) ;
						container = (IContainer)resource;
						jspfFile = container.getFile(new Path(((YRCDetailsList) comproot).getName()+".jspf")) ;
					}
				} else if (type.equals("Form")) {
					screenData = (SearchListScreen) rootScreendata
							.getDetailsScreenData().getDetailsScreenMap().get(
									(YRCForm) comproot);
					if(screenData.equals(screendata)){
						IContainer container = (IContainer)parentResource;
						IFolder folder = container.getFolder(new Path(File.separator+"detail"+File.separator));
						if(!folder.exists())
						{
							try {
								folder.create(true, true, null);
							} catch (CoreException e) {
								YDEUtils.log(e);
							}
						}
						IResource resource = root.findMember(new Path(rootScreendata.getFilePath()+File.separator+"detail"+File.separator)) ;
						container = (IContainer)resource;
						jspfFile = container.getFile(new Path(((YRCForm) comproot).getName()+".jspf")) ;
					}
				}
				else if(type.equals("Simple Composite")) {
					screenData = (SearchListScreen) rootScreendata
							.getDetailsScreenData().getDetailsScreenMap().get(
									(YRCSimpleComposite) comproot);
					if(screenData.equals(screendata)){
						IContainer container = (IContainer)parentResource;
						IFolder folder = container.getFolder(new Path(File.separator+"detail"+File.separator));
						if(!folder.exists())
						{
							try {
								folder.create(true, true, null);
							} catch (CoreException e) {
								YDEUtils.log(e);
							}
						}
						IResource resource = root.findMember(new Path(rootScreendata.getFilePath()+File.separator+"detail"+File.separator)) ;
						container = (IContainer)resource;
						jspfFile = container.getFile(new Path(((YRCSimpleComposite) comproot).getName()+".jspf")) ;
					}
				}
				
			}

		}
		return jspfFile;
	}


	/**
	 * Same scheme as the workspace createForDetails, but a list composite uses the "list" folder
	 * and a form uses the "search" folder; other kinds leave jspfFile unchanged.
	 */
	private IFile createForSearchList(IFile jspfFile, SearchListScreen rootScreendata,
			IWorkspaceRoot root, IResource parentResource, List compositesarray) {
		if (compositesarray.size() > 0) {
			Iterator compiter = compositesarray.iterator();
			YRCComposite comproot = null;
			String type = null;
			SearchListScreen screenData = null;
			while (compiter.hasNext()) {
				comproot = (YRCComposite) compiter.next();
				type = YRCComposite.getStringForType(comproot.getType());
				if (type.equals("List")) {
					screenData = (SearchListScreen) rootScreendata
							.getDetailsScreenData().getDetailsScreenMap().get(
									(YRCDetailsList) comproot);
					if(screenData.equals(screendata)){
						IContainer container = (IContainer)parentResource;
						IFolder folder = container.getFolder(new Path(File.separator+"list"+File.separator));
						if(!folder.exists())
						{
							try {
								folder.create(true, true, null);
							} catch (CoreException e) {
								YDEUtils.log(e);
							}
						}
						IResource resource = root.findMember(new Path(rootScreendata.getFilePath()+File.separator+"list"+File.separator)) ;
						container = (IContainer)resource ;
						jspfFile = container.getFile(new Path(((YRCDetailsList) comproot).getName()+".jspf")) ;
					}
				} else if (type.equals("Form")) {
					screenData = (SearchListScreen) rootScreendata
							.getDetailsScreenData().getDetailsScreenMap().get(
									(YRCForm) comproot);
					if(screenData.equals(screendata)){
						IContainer container = (IContainer)parentResource;
						IFolder folder = container.getFolder(new Path(File.separator+"search"+File.separator));
						if(!folder.exists())
						{
							try {
								folder.create(true, true, null);
							} catch (CoreException e) {
								YDEUtils.log(e);
							}
						}
						IResource resource = root.findMember(new Path(rootScreendata.getFilePath()+File.separator+"search"+File.separator)) ;
						container = (IContainer)resource ;
						jspfFile = container.getFile(new Path(((YRCForm) comproot).getName()+".jspf")) ;
					}
				}
			}

		}
		return jspfFile;
	}

	/**
	 * Creates the list on first use, so callers can add to the returned list directly.
	 */
	public ArrayList getImports()
	{
		if(imports == null)
			imports = new ArrayList() ;
		return imports ;
	}
	
	/**
	 * A null argument is replaced with a new empty list, so imports is never null after this call.
	 */
	public void setImports(ArrayList imports)
	{
		if(imports == null)
			imports = new ArrayList() ;
		this.imports = imports ;
	}
	
	public ArrayList getMethods()
	{
		if(methods == null)
			methods = new ArrayList() ;
		return methods ;
	}
	
	public void setMethods(ArrayList methods)
	{
		if(this.methods == null)
			this.methods = new ArrayList() ;
		this.methods = methods ;
	}
	
	public boolean isInitializeRequired() {
		return isInitializeRequired;
	}

	public void setInitializeRequired(boolean isInitializeRequired) {
		this.isInitializeRequired = isInitializeRequired;
	}
	/**
	 * strings holds the name, body and return type in that order. A name already present, ignoring
	 * case, only has its body and return type updated; the method then selects it and returns
	 * false. Otherwise the new method is added and true is returned.
	 */
	public boolean addMethod(String[] strings)
	{
		JspfMethod tempMethod = new JspfMethod(strings[0], strings[1], strings[2]) ;
		if(methods == null)
			methods = new ArrayList() ;
		for(int i=0; i<methods.size(); i++)
		{
			JspfMethod currentMethod = (JspfMethod)methods.get(i) ;
			if(currentMethod.getMethodName().equalsIgnoreCase(strings[0]))
			{
				currentMethod.setMethodBody(strings[1]);
				currentMethod.setReturnType(strings[2]);
				selectionIndex = i ;
				return false ;
			}
		}
		// The Initialize method is always placed first
		String methodName = tempMethod.getMethodName() ;
		// Adding Initialize also sets isInitializeRequired.
		if(methodName.equalsIgnoreCase(JspfFile.INITIALIZE_METHOD))
		{
			this.isInitializeRequired = true ;
			methods.add(0, tempMethod) ;
		}
		else
			methods.add(tempMethod) ;
		
		// For example, adding a fourth method sets selectionIndex to 3.
		selectionIndex = methods.size() -1;
		return true ;
	}

	/**
	 * Removes entries whose name matches, ignoring case, and moves selectionIndex to the removal
	 * position. It then clamps selectionIndex to the last valid index.
	 */
	public void removeMethod(String methodName)
	{
		if(methods == null)
			return ;
		for(int i=0; i<methods.size(); i++)
		{
			JspfMethod tempMethod = (JspfMethod)methods.get(i) ;
			// Asking to remove Initialize clears the flag as soon as the loop visits any entry.
			if(methodName.equalsIgnoreCase(JspfFile.INITIALIZE_METHOD))
				isInitializeRequired = false ;
			if(methodName.equalsIgnoreCase(tempMethod.getMethodName()))
			{
				methods.remove(i);
				selectionIndex = i;
			}
		}
		if(selectionIndex > methods.size()-1)
			selectionIndex = methods.size() -1;
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void setSelectionIndex(int selectionIndex) {
		this.selectionIndex = selectionIndex;
	}

	/**
	 * Silently ignores an entry whose element 1 equals an existing entry's element 1, ignoring
	 * case.
	 */
	public void addImport(String[] strings)
	{
		if(imports == null)
			imports = new ArrayList() ;
		for(int i=0; i<imports.size(); i++)
		{
			String value = ((String[])imports.get(i))[1] ;
			if(value.equalsIgnoreCase(strings[1]))
				return ;
		}
		imports.add(strings) ;
	}
	
	/**
	 * Expects imports to be non-null, i.e. set up by getImports, setImports or addImport. It
	 * removes entries whose elements 0 and 1 both match, ignoring case.
	 */
	public void removeImport(String[] importtoremove)
	{
		for(int i=0; i<imports.size(); i++)
		{
			if((importtoremove[0]).equalsIgnoreCase(((String[])imports.get(i))[0]) && (importtoremove[1]).equalsIgnoreCase(((String[])imports.get(i))[1]))
				imports.remove(i) ;
		}
	}
	
	/**
	 * Re-resolves the path through the same route as the constructor when it is null or its path
	 * string counts as void, so the result can still be null.
	 */
	public File getFullPathForFile() {
		if(fullPathForFile == null || YDEUtils.isVoid(fullPathForFile.getPath())) {
			if(PlatformUI.isWorkbenchRunning())
				setPath();
			else
				setPathForScript();
		}
		return fullPathForFile;
	}

	public void setFullPathForFile(String fullPathForFile) {
		// A void argument re-runs the workspace resolution instead of storing an empty path.
		if( YDEUtils.isVoid(fullPathForFile) )
			setPath();
		else
			this.fullPathForFile = new File(fullPathForFile);
	}
	
	public boolean isGenerate() {
		return generate;
	}
	public void setGenerate(boolean generate) {
		this.generate = generate;
	}
	
	/**
	 * True when both methods and imports are null or empty.
	 */
	public boolean isBlankJspfFile(){
		boolean flag = true;
		if(methods != null && methods.size() != 0)
			flag = false;
		if(imports != null && imports.size() !=0 )
			flag = false;
		return flag;
	}
}
