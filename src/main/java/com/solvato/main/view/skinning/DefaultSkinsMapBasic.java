/*
 * Supplies a lazily built shared map from "WIDTHxHEIGHT" keys to DefaultSkin entries. getInstance
 * first reads the map from the classpath resource /res/skins/defaultSkinsBasic.xml through
 * XmlSerializer; on any exception, including a result of the wrong type, it logs a warning and
 * builds the built-in map, which holds one 1024x768 entry. main rebuilds that map, writes it as
 * XML under res/skins in the working directory, then loads the shared instance.
 */
package com.solvato.main.view.skinning;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.XmlSerializer;

// java.util.Map<String,DefaultSkin>
public class DefaultSkinsMapBasic extends java.util.HashMap 
{
	private static final String skinFile = "defaultSkinsBasic.xml";
	
	private static Logger logger = Logger.getLogger(DefaultSkinsMapBasic.class.getName());

	public static DefaultSkinsMapBasic instance;
	@SuppressWarnings("unchecked")
	public static DefaultSkinsMapBasic getInstance()
	{
		if (instance == null)
		{
			try (InputStream in = DefaultSkinsMapBasic.class.getResourceAsStream("/res/skins/" + skinFile)) {
				instance = (DefaultSkinsMapBasic)XmlSerializer.getInstance().fromXML(in);
			}
			catch(Exception e) {
				logger.log(Level.WARNING,"", e);
				instance = new DefaultSkinsMapBasic();
				instance.createDefaultMap(false);
			}
		}
		
		return instance;
	}
	
	private DefaultSkinsMapBasic() { }
	
	private void createDefaultMap(boolean toXML)
	{
		// Format is { width, height ... default name }
		
		putSkin(new DefaultSkin(1024,  768, "skinUM21_basic_1024.jar"));
		
		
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
		// The key joins width and height with "x", so 1024 and 768 give "1024x768"; a second skin
		// of the same size replaces the first.
		put((skin.getWidth() + "x" + skin.getHeight()), skin);
	}
	
	public static void main(String[] args)
	{		
		DefaultSkinsMapBasic defaultSkins = new DefaultSkinsMapBasic();
		defaultSkins.createDefaultMap(true);
		
		DefaultSkinsMapBasic mapProfessional = getInstance();
		
		mapProfessional.get("1280x800");
	}

}
