package com.solvato.main.view.skinning;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.XmlSerializer;

/**
 * <code>DefaultSkinsMapProfessional_25</code> objects store and map the default skins
 * for each screen resolution to a "widthxheight" key.
 * @see	DefaultSkin
 *
 */
public class DefaultSkinsMapProfessional_25 extends HashMap {
	
	private static Logger logger = Logger.getLogger(DefaultSkinsMapProfessional_25.class.getName());
	
	/** The singleton instance. */
	public static DefaultSkinsMapProfessional_25 instance = null;
	
	/** The skin XML file name. */
	private static final String skinFile = "defaultSkinsProfessional_25.xml";
	
	/**
	 * Gets the singleton instance.
	 * @return	The instance
	 */
	public static DefaultSkinsMapProfessional_25 getInstance() {
		
		// Not synchronized, so concurrent first calls can each create and assign their own
		// instance.
		if (instance == null) {
			try (InputStream in = DefaultSkinsMapProfessional_25.class.getResourceAsStream("/res/skins/"+skinFile)) {
				// Loads the UM25 map from the classpath. Any failure, including a missing
				// resource, falls through to the catch and the map built in code.
				instance = (DefaultSkinsMapProfessional_25)XmlSerializer.getInstance().fromXML(in);
			}
			catch (Exception e) {
				logger.log(Level.WARNING, "", e);
				// In-memory fallback only. It is not stored, so every start tries the resource
				// first.
				instance = new DefaultSkinsMapProfessional_25();
				instance.createDefaultMap(false);
			}
		}
		
		return instance;
	}
	
	/**
	 * Creates a <code>DefaultSkinsMapProfessional_25</code> object.
	 */
	private DefaultSkinsMapProfessional_25() {
		
	}
	
	/**
	 * Creates a default map.
	 * @param	storeToFile Sets whether the created map should be converted to XML and stored in a file or not
	 */
	private void createDefaultMap(boolean storeToFile) {
		
		putSkin(new DefaultSkin(1024, 768,	"skinUM25_pro_1024.jar"));
		putSkin(new DefaultSkin(1280, 1024,	"skinUM25_pro_1280x1024.jar"));
		putSkin(new DefaultSkin(1280, 800,	"skinUM25_pro_1280x800.jar"));
		putSkin(new DefaultSkin(1680, 1050,	"skinUM25_pro_1680x1050.jar"));
		putSkin(new DefaultSkin(1440, 900,	"skinUM25_pro_1440x900.jar"));
		putSkin(new DefaultSkin(800, 600,	"skinUM25_pro_800x600.jar"));
		// 1024x600 shares the 800x600 jar, so both keys map to the same skin file.
		putSkin(new DefaultSkin(1024, 600,	"skinUM25_pro_800x600.jar"));
		
		if (storeToFile) {
			try (FileOutputStream out = new FileOutputStream("res/skins/"+skinFile)) {
				// Written relative to the working directory, but read from "/res/skins/" on the
				// classpath. The two are only the same place if that directory is on the
				// classpath.
				XmlSerializer.getInstance().toXML(this, out);
			}
			catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	/**
	 * Puts a skin into the default map, mapping the skin to its size.
	 */
	private void putSkin(DefaultSkin skin) {
		
		// The key has the form "widthxheight", e.g. "1440x900". A later skin with the same size
		// overwrites the earlier one.
		this.put(skin.getWidth() + "x" + skin.getHeight(), skin);
	}
	
	/**
	 * Tests this class.
	 */
	public static void main(String[] args) {
		
		DefaultSkinsMapProfessional_25 map = new DefaultSkinsMapProfessional_25();
		// Generates the XML file from the built-in table. getInstance then reads it through the
		// classpath.
		map.createDefaultMap(true);
		
		DefaultSkinsMapProfessional_25 mapProfessional = getInstance();
		System.out.println("mapProfessional = " + mapProfessional);
		
		DefaultSkin defaultSkin = (DefaultSkin)mapProfessional.get("1280x800");
		System.out.println("defaultSkin = " + defaultSkin);
	}
}
