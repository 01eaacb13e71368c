/*
 * Command-line helper that prints the running JVM's version, vendor or VM name, one line for each
 * recognised argument, in argument order.
 */
package com.obbenor.woodstock.util;

public class JDKTool {
	
	
	private static final int VERSION_FLAG=0;
	private static final int VENDOR_FLAG=1;
	private static final int VM_NAME_FLAG=2;
	
	
	private static String[] ARG_LIST=	{
		"-jdkversion",		//VERSION_FLAG
		"-jdkvendor",		//VENDOR_FLAG
		"-jdkvmname"		//VM_NAME_FLAG
	};
	
	public static void main ( String[] args )
	{
		for(int i=0;i<args.length;i++)
		{
			
			int argType=-1;
			for ( int j=0; j<ARG_LIST.length; j++ ) {
			
				// Tests whether the argument is a substring of a flag, so "-jdkv" or even ""
				// matches "-jdkversion" first. Arguments that match no flag are skipped silently.
				if ( ARG_LIST[j].contains(args[i]) ) {
					argType=j;
					processArg(argType);
					break;
				}
			}
			
			
		}
		
	}
	
	/**
	 * Reads all three system properties on every call but prints only the one selected by argType.
	 */
	private static void processArg(int argType)
	{
		String JDKVersion = System.getProperty("java.version");
		String JDKVendor = System.getProperty("java.vendor");
		String JDKVMName = System.getProperty("java.vm.name");
		
		switch(argType)
		{
			case VERSION_FLAG: System.out.println(JDKVersion); break;
			case VENDOR_FLAG: System.out.println(JDKVendor); break;
			case VM_NAME_FLAG: System.out.println(JDKVMName); break;
			
			default: break;
		
		}
	}
	
	
}
