package solvato;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * The loaded skin: a jar holding the skin XML (<code>skin.xml</code>) and the images it names by
 * paths relative to the jar's root.
 */
public final class SkinManager {
	private static final String SKIN_XML = "skin.xml";
	private static final Logger logger = Logger.getLogger(SkinManager.class.getName());
	private static SkinManager instance;

	private final URL base;
	private final Element root;

	private SkinManager(File jar) throws IOException, JDOMException {
		// The URL of the jar's root; the trailing slash makes relative paths resolve inside the
		// jar.
		this.base = new URL("jar:" + jar.toURI().toURL() + "!/");
		InputStream in = new URL(this.base, SKIN_XML).openStream();
		try {
			this.root = new SAXBuilder().build(in).getRootElement();
		} finally {
			// Closed in finally, so the jar's stream is released even when parsing fails.
			in.close();
		}
	}

	/**
	 * @return the skin loaded at start, or null when none could be loaded
	 */
	public static SkinManager getInstance() {
		// Null until load succeeds; a failed load keeps whatever skin was loaded before.
		return instance;
	}

	/**
	 * Reads a skin jar without loading it.
	 * @return the root element of its skin XML
	 */
	static Element readSkin(File jar) throws IOException, JDOMException {
		// A throwaway instance: the jar is read, but the loaded skin is not changed.
		return new SkinManager(jar).root;
	}

	/**
	 * Loads a skin jar as the program's skin.
	 */
	static void load(File jar) throws IOException, JDOMException {
		instance = new SkinManager(jar);
		logger.info("Skin loaded: " + jar);
	}

	/**
	 * @param path an XPath relative to the skin's root element
	 * @return the first element found, or null
	 */
	public Element getElement(String path) {
		try {
			// The path must select an element; an attribute or text node would fail the cast.
			return (Element) XPath.selectSingleNode(this.root, path);
		} catch (JDOMException e) {
			logger.log(Level.WARNING, path, e);
			return null;
		}
	}

	/**
	 * @param commaPath element names separated by commas, e.g. "dualsoundplayer,soundplayer,togglebutton"
	 * @param id the element's id attribute
	 */
	public Element getElement(String commaPath, String id) {
		// e.g. "dualsoundplayer,soundplayer,togglebutton" and id "play" give
		// "dualsoundplayer/soundplayer/togglebutton[@id='play']".
		return this.getElement(commaPath.replace(',', '/') + "[@id='" + id + "']");
	}

	public Element getElementByName(String commaPath) {
		return this.getElement(commaPath.replace(',', '/'));
	}

	/**
	 * @return the URL of an image in the skin jar, or null for no path
	 */
	public URL getImageUrl(String path) {
		try {
			// A relative path resolves against the jar's root; a path with its own protocol
			// replaces the base.
			return new URL(this.base, path);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * @return the image, fully loaded, or null for no path
	 */
	public Image getImage(String path) {
		URL url = this.getImageUrl(path);
		// ImageIcon waits until the image has loaded, so its width and height are known.
		return url == null ? null : new ImageIcon(url).getImage();
	}

	/**
	 * @return the main window's size: the width and height of the root's settings
	 */
	public Dimension getSkinSize() {
		return SkinLoader.readSize(this.root);
	}
}
