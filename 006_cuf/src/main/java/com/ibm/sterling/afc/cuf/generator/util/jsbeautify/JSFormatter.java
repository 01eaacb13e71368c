/*
 * Pretty-prints generated JavaScript, and HTML when the HTML beautifier script is present, by
 * running beautifier scripts from a base directory inside one embedded Rhino context. The
 * constructor enters the context and evaluates the scripts into a shared scope. write then routes
 * js or html output through the matching script function, and close leaves the context.
 */
package com.ibm.sterling.afc.cuf.generator.util.jsbeautify;

import com.ibm.sterling.afc.cuf.generator.OutputFormatter;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class JSFormatter implements OutputFormatter {

	private final Scriptable _scope;
	private final org.mozilla.javascript.Context _context;

	private final File baseDir;
	
	/**
	 * Entering the context binds it to the calling thread, so format and close are expected to run
	 * on that same thread.
	 */
	public JSFormatter(File baseDir) throws IOException{
		this.baseDir = baseDir;
		ContextFactory cf = new ContextFactory();
		_context = cf.enterContext();
		_scope = initContext(_context);
	}

	/**
	 * Its initializer runs before the constructor body, so the true that initContext may assign is
	 * not overwritten.
	 */
	private boolean supportHtml = false;
	
	private final Scriptable initContext(org.mozilla.javascript.Context cx) throws IOException{
		Scriptable scope = cx.initStandardObjects();
		File jsFile = new File(baseDir,"beautify.js");
		// beautify.js is required: a missing file makes the FileReader fail and the constructor
		// throw.
		Reader r = new FileReader(jsFile);
		cx.evaluateReader(scope, r, "beautify.js", 1, null);
		r.close();
		File htmlFile = new File(baseDir,"beautify-html.js");
		// The HTML script is optional, and its presence alone turns on HTML formatting.
		if(htmlFile.isFile()){
			r = new FileReader(htmlFile);
			cx.evaluateReader(scope, r, "beautify-html.js", 1, null);
			r.close();
			supportHtml = true;
		}
		return scope;
	}
	
	private org.mozilla.javascript.Context getContext(){
		return _context;
	}
	
	private Scriptable getScope(){
		return _scope;
	}
	
	@Override
	public void close() {
		org.mozilla.javascript.Context.exit();
	}
	
	private void format(Writer output,String  input) throws IOException{
		org.mozilla.javascript.Context cx = getContext();
		Scriptable scope = getScope();
		Object result;
		// Input whose trimmed text starts with "<" is treated as markup, so " <div>" goes to
		// style_html while "var a" goes to js_beautify.
		if(supportHtml && input.trim().startsWith("<")){
			Function f = (Function)scope.get("style_html", scope);
			Object[] args = { input };
			result = f.call(cx, scope, scope, args);
		}else{
			Function f = (Function)scope.get("js_beautify", scope);
			StringBuilder vardef = new StringBuilder();
			vardef.append("var beautify_params = {");
			vardef.append(" indent_size: 4,");
			vardef.append(" indent_char: ' ',");
			vardef.append(" brace_style: 'collapse',");
			vardef.append(" preserve_newlines: false,");
			vardef.append(" keep_array_indentation: false");
			vardef.append("};");
			// The options object is defined as a global in the shared scope on each call, read
			// back by name, and passed as the second argument.
			cx.evaluateString(scope, vardef.toString(), "<vardef>", 1, null);		
			Object param = scope.get("beautify_params", scope);
			Object[] args = { input,param };
			result = f.call(cx, scope, scope, args);
		}
		output.write(org.mozilla.javascript.Context.toString(result));
	}

	@Override
	public boolean write(Writer delegate, String data, String extension) throws IOException {
		// Any other extension, or html without the HTML script, returns false and writes nothing
		// to the delegate.
		if("js".equals(extension) || (supportHtml && "html".equals(extension))){
			format(delegate, data);
			return true;
		}
		return false;
	}
	
	
}
