/*
 * Starts the application. It stores the command-line arguments in a static field, copies the
 * primary and secondary log files to their backup paths when they exist, merges the key-value
 * pairs of lib/config.ini into the system properties, and finally lays out and starts the splash
 * screen. Errors while reading the config are printed and startup carries on.
 */
package com.solvato.main.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import solvato.FileUtil;
import solvato.LogSetup;
import solvato.SplashScreen;

public class Start {

	public static String[] args;
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {

		Start.args = args;
		
		String primaryLogPath = LogSetup.getPrimaryLogPath();
		File primaryLogFile = new File(primaryLogPath);
		// The backup is given the log's own modification time, so it shows when the log was last
		// written rather than when it was copied.
		if (primaryLogFile.exists()) {
			long modifiedTime = primaryLogFile.lastModified();
			File newFile = LogSetup.getBackupPath(primaryLogPath);
			FileUtil.copyFile(primaryLogFile, newFile);
			newFile.setLastModified(modifiedTime);
		} 
		
		String secondaryLogPath = LogSetup.getSecondaryLogPath();
		File secondaryLogFile = new File(secondaryLogPath);
		if (secondaryLogFile.exists()) {
			long modifiedTime = secondaryLogFile.lastModified();
			File newFile = LogSetup.getBackupPath(secondaryLogPath);
			FileUtil.copyFile(secondaryLogFile, newFile);
			newFile.setLastModified(modifiedTime);
		}
		
		// The path is resolved against the working directory, not the location of the jar.
		File config = new File("lib/config.ini");
		if (config!= null && config.exists()) {
		
			InputStream configStream = null;
			try {
				configStream = new FileInputStream(config);
				
				Properties props = new Properties();
				try {
					props.load(configStream);
					// Entries from the file overwrite system properties with the same key, and do
					// so before the splash screen starts.
					System.getProperties().putAll(props);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (configStream != null)
					try {
						configStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}				
			}
		}		
		
		SplashScreen.getInstance().initLayout();
		SplashScreen.getInstance().startUp();	
	}
}
