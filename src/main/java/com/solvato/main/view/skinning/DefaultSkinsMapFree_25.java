/*
 * Supplies a lazily built shared map from "WIDTHxHEIGHT" keys to DefaultSkin entries. getInstance
 * first reads the map from the classpath resource /res/skins/defaultSkinsFree_25.xml through
 * XmlSerializer; on any exception, including a result of the wrong type, it logs a warning and
 * builds the built-in map, which holds one 1024x768 entry. main rebuilds that map, writes it as
 * XML under res/skins in the working directory, then loads the shared instance and prints it.
 */
package com.solvato.main.view.skinning;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.XmlSerializer;

// java.util.Map<String,DefaultSkin>
public class DefaultSkinsMapFree_25 extends java.util.HashMap 
{
	private static final String skinFile = "defaultSkinsFree_25.xml";
	
	private static Logger logger = Logger.getLogger(DefaultSkinsMapFree_25.class.getName());

	public static DefaultSkinsMapFree_25 instance;
	@SuppressWarnings("unchecked")
	public static DefaultSkinsMapFree_25 getInstance()
	{
		if (instance == null)
		{
			try (InputStream in = DefaultSkinsMapFree_25.class.getResourceAsStream("/res/skins/" + skinFile)) {
				instance = (DefaultSkinsMapFree_25)XmlSerializer.getInstance().fromXML(in);
			}
			catch(Exception e) {
				logger.log(Level.WARNING,"", e);
				instance = new DefaultSkinsMapFree_25();
				instance.createDefaultMap(false);
			}
		}
		
		return instance;
	}
	
	private DefaultSkinsMapFree_25() { }
	
	private void createDefaultMap(boolean toXML)
	{
		// Format is { width, height ... default name }
		
		putSkin(new DefaultSkin(1024,  768, "skinUM25_free_1024.jar"));
		
		
		if (toXML)
		{
			try (FileOutputStream out = new FileOutputStream("res/skins/" + skinFile)) {
				XmlSerializer.getInstance().toXML(this, out);
			}
			catch(IOException e) {
				logger.log(Level.WARNING,"", e);
			}
		}
	}
	
	private void putSkin(DefaultSkin skin)
	{
		// The key joins width and height with "x", so 1024 and 768 give "1024x768", the key main
		// looks up; a second skin of the same size replaces the first.
		put((skin.getWidth() + "x" + skin.getHeight()), skin);
	}
	
	public static void main(String[] args)
	{		
		DefaultSkinsMapFree_25 defaultSkins = new DefaultSkinsMapFree_25();
		defaultSkins.createDefaultMap(true);
		
		DefaultSkinsMapFree_25 mapProfessional = getInstance();
		System.out.println("mapProfessional = " + mapProfessional);
		
		DefaultSkin defaultSkin = (DefaultSkin) mapProfessional.get("1024x768");
		System.out.println("defaultSkin = " + defaultSkin);		
	}

}
