package com.solvato.macfilechooser;

/**
 * The library loads when the class initialises. A missing library makes every method unusable.
 */
public class NativeFileChooserMac {

// Enable libary loading
	static {
		System.loadLibrary("NativeFileChooserMac");
	}
// Java native method declarations

	/**
	 * Checks if dock icon is hidden
	 * @return true only if hidden
	 */
	public final static native boolean isDockHidden();
	
	/**
	 * show/hide dock icon
	 * @param hideDock true to hide dock icon
	 */
	public final static native int HideDock(boolean hideDock);
}
