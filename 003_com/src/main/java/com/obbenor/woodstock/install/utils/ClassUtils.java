package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

/**
 * Runs the hook classes that a service package ships as class files.
 */
public class ClassUtils {

	/**
	 * Loads every top-level class file of classDir as a class of package pkg (the class path root
	 * is the directory that holds the package's directories), and for each concrete class that
	 * implements the interface named ifaceName, creates an instance and calls its method named
	 * method with args. Classes run in name order.
	 *
	 * @return the number of classes run; 0 when classDir does not exist
	 */
	public static int runAllOfTypeInPackage(String classDir, String pkg, String ifaceName, String method, Object[] args)
		throws ServiceInstallException {

		File dir = new File(classDir);
		// Only names ending in ".class" are listed; the match is case sensitive.
		String[] classFiles = dir.list(new FileTypeFilter(new String[] { ".class" }));
		// list returns null when classDir is missing or not a directory.
		if (classFiles == null || classFiles.length == 0) {
			return 0;
		}
		// Sorting fixes the run order, so hooks run by class name.
		Arrays.sort(classFiles);

		// one directory up for each part of the package name
		File root = dir.getAbsoluteFile();
		// For example, classDir /x/svc/scripts with pkg "svc.scripts" gives the root /x.
		String[] pkgParts = pkg.split("\\.");
		for (int i = 0; i < pkgParts.length && root != null; i++) {
			root = root.getParentFile();
		}

		int numRan = 0;
		try {
			// The installer's loader is the parent, so the hook classes resolve the hook
			// interfaces and install utilities from it.
			ClassLoader parent = Thread.currentThread().getContextClassLoader();
			if (parent == null) {
				parent = ClassUtils.class.getClassLoader();
			}
			URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, parent);
			for (int i = 0; i < classFiles.length; i++) {
				String simpleName = classFiles[i].substring(0, classFiles[i].length() - ".class".length());
				// nested and anonymous classes run only through their outer class
				if (simpleName.indexOf('$') != -1) {
					continue;
				}
				// The class file must declare package pkg, or it cannot be loaded under this name.
				Class aClass = loader.loadClass(pkg + "." + simpleName);
				// Interfaces and abstract classes cannot be instantiated, so they are skipped.
				if (aClass.isInterface() || java.lang.reflect.Modifier.isAbstract(aClass.getModifiers())
						|| !implementsInterface(aClass, ifaceName)) {
					continue;
				}
				Method m = CommonUtils.findMethod(aClass, method);
				if (m == null) {
					throw new ServiceInstallException(aClass.getName() + " has no method " + method);
				}
				if (IInstallG.DEBUG) {
					System.out.println("[ClassUtils] running " + aClass.getName() + "." + method);
				}
				// Each class needs a no-argument constructor; every call gets a new instance and
				// the same args.
				m.invoke(aClass.getDeclaredConstructor().newInstance(), args);
				numRan++;
			}
		} catch (InvocationTargetException ite) {
			Throwable cause = ite.getTargetException();
			if (cause instanceof ServiceInstallException) {
				throw (ServiceInstallException)cause;
			}
			throw new ServiceInstallException(method + " failed: " + cause, cause);
		} catch (ServiceInstallException sie) {
			// Rethrown here so that the catch below does not wrap it a second time.
			throw sie;
		} catch (Exception e) {
			throw new ServiceInstallException("Unable to run the " + ifaceName + " classes of " + classDir + ": " + e, e);
		}
		return numRan;
	}

	/**
	 * Compares by name, since the interface may come from another class loader.
	 */
	private static boolean implementsInterface(Class aClass, String ifaceName) {
		// Interfaces inherited through superclasses count as well.
		for (Class c = aClass; c != null; c = c.getSuperclass()) {
			Class[] ifaces = c.getInterfaces();
			for (int i = 0; i < ifaces.length; i++) {
				// The recursion also finds the interface when it is a superinterface.
				if (ifaces[i].getName().equals(ifaceName) || implementsInterface(ifaces[i], ifaceName)) {
					return true;
				}
			}
		}
		return false;
	}
}
