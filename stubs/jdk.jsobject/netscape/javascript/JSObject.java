/*
 * Stand-in for the browser's JavaScript window object of an applet (netscape.javascript.JSObject).
 * JDK 17 still ships the class in its module jdk.jsobject but without getWindow(Applet), which went
 * with the browser plug-in. This class replaces it through the compiler and launcher option
 * "--patch-module jdk.jsobject=...". The host of an applet (a JFrame doing the browser's part)
 * gives each applet its window with setWindow; getWindow returns it, or null when the applet has
 * no host window.
 */
package netscape.javascript;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class JSObject {

	private static final Map<Object, JSObject> windows = new WeakHashMap<Object, JSObject>();

	protected JSObject() {
	}

	/** Evaluates a script in the window, here a call "function('argument')" or "function()". */
	public abstract Object eval(String s) throws JSException;

	public abstract Object call(String methodName, Object... args) throws JSException;

	public abstract Object getMember(String name) throws JSException;

	public abstract void setMember(String name, Object value) throws JSException;

	public abstract void removeMember(String name) throws JSException;

	public abstract Object getSlot(int index) throws JSException;

	public abstract void setSlot(int index, Object value) throws JSException;

	/** The host registers the window of an applet (java.applet.Applet). */
	public static synchronized void setWindow(Object applet, JSObject window) {
		windows.put(applet, window);
	}

	/** The window of the applet (java.applet.Applet) given by its host. */
	public static synchronized JSObject getWindow(Object applet) throws JSException {
		return windows.get(applet);
	}
}
