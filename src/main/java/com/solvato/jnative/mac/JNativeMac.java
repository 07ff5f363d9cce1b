package com.solvato.jnative.mac;

import java.util.logging.Logger;

import javax.swing.JButton;

/**
 * The native library is loaded once, when the class first initialises. If the library is missing,
 * class initialisation fails.
 */
public class JNativeMac {
	static {
		Logger.getLogger(JNativeMac.class.getName());
		String libName = "JNativeMac"; // name of the native library you want to load into memory
		System.loadLibrary(libName);
	}
	
	/**
	 * All three parameters are ignored, and the result is whatever the native call returns for the
	 * fixed values.
	 */
	public static String findFolder(int sourceFolder, int domain, boolean createFolder) {
		new JButton();
		// the arguments are not passed on; fixed folder and domain values are used
		String path = nFindFolder(-32763, -1251709085, false);
		return path;
	}
	
    private static native String nFindFolder(int sourceFolder, int domain, boolean createFolder);
	
}
