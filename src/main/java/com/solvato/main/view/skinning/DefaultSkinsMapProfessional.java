package com.solvato.main.view.skinning;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.XmlSerializer;

/**
 * <code>DefaultSkinsMapProfessional</code> objects store and map the default skins
 * for each screen resolution to a "widthxheight" key.
 * @see	DefaultSkin
 *
 */
public class DefaultSkinsMapProfessional extends HashMap {
	
	private static Logger logger = Logger.getLogger(DefaultSkinsMapProfessional.class.getName());
	
	/** The singleton instance. */
	public static DefaultSkinsMapProfessional instance = null;
	
	/** The skin XML file name. */
	private static final String skinFile = "defaultSkinsProfessional.xml";
	
	/**
	 * Gets the singleton instance.
	 * @return	The instance
	 */
	public static DefaultSkinsMapProfessional getInstance() {
		
		// Not synchronized, so two threads calling this at the same time can each load and assign
		// their own map.
		if (instance == null) {
			try (InputStream in = DefaultSkinsMapProfessional.class.getResourceAsStream("/res/skins/"+skinFile)) {
				// Reads the bundled XML from the classpath. When the resource is missing or cannot
				// be parsed, the catch builds the map in code instead.
				instance = (DefaultSkinsMapProfessional)XmlSerializer.getInstance().fromXML(in);
			}
			catch (Exception e) {
				logger.log(Level.WARNING, "", e);
				// Fallback map, built in memory only. It is never written back to disk, so the
				// next start tries the resource again.
				instance = new DefaultSkinsMapProfessional();
				instance.createDefaultMap(false);
			}
		}
		
		return instance;
	}
	
	/**
	 * Creates a <code>DefaultSkinsMapProfessional</code> object.
	 */
	private DefaultSkinsMapProfessional() {
		
	}
	
	/**
	 * Creates a default map.
	 * @param	storeToFile Sets whether the created map should be converted to XML and stored in a file or not
	 */
	private void createDefaultMap(boolean storeToFile) {
		
		putSkin(new DefaultSkin(1024, 768,	"skinUM21_pro_1024.jar"));
		putSkin(new DefaultSkin(1280, 1024,	"skinUM21_pro_1280x1024.jar"));
		putSkin(new DefaultSkin(1280, 800,	"skinUM21_pro_1280x800.jar"));
		putSkin(new DefaultSkin(1680, 1050,	"skinUM21_pro_1680x1050.jar"));
		putSkin(new DefaultSkin(1440, 900,	"skinUM21_pro_1440x900.jar"));
		putSkin(new DefaultSkin(800, 600,	"skinUM21_pro_800x600.jar"));
		// The 1024x600 key reuses the 800x600 skin jar, so two keys point to the same file.
		putSkin(new DefaultSkin(1024, 600,	"skinUM21_pro_800x600.jar"));
		
		if (storeToFile) {
			try (FileOutputStream out = new FileOutputStream("res/skins/"+skinFile)) {
				// This path is relative to the working directory, while the loader reads
				// "/res/skins/" from the classpath. The file is only picked up if it ends up on
				// the classpath.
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
		
		// The key is width, "x", height with no spaces, e.g. 1280 and 800 give "1280x800". A skin
		// with the same size replaces the earlier entry.
		this.put(skin.getWidth() + "x" + skin.getHeight(), skin);
	}
	
	/**
	 * Tests this class.
	 */
	public static void main(String[] args) {
		
		DefaultSkinsMapProfessional map = new DefaultSkinsMapProfessional();
		// Writes the hard-coded map to the XML file before getInstance reads it back through the
		// classpath.
		map.createDefaultMap(true);
		
		DefaultSkinsMapProfessional mapProfessional = getInstance();
		System.out.println("mapProfessional = " + mapProfessional);
		
		DefaultSkin defaultSkin = (DefaultSkin)mapProfessional.get("1280x800");
		System.out.println("defaultSkin = " + defaultSkin);
	}
}
