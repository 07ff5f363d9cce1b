package solvato;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * A skin jar as the setup lists it. The root element of its skin XML names the skin (attribute
 * <code>name</code>), its layout type (<code>type</code>) and the edition it needs
 * (<code>edition</code>: pro, home, or none).
 */
public class Skin {
	private static final Logger logger = Logger.getLogger(Skin.class.getName());
	private final File file;
	private String name;
	private String type;
	private String edition;

	public Skin(File file) {
		this.file = file;
		// The file name serves as name until validate reads one from the skin XML.
		this.name = file.getName();
	}

	/**
	 * Reads the skin's description.
	 * @return 1 for a readable skin, 0 for a jar without a readable skin XML
	 */
	public int validate() {
		// The whole jar is opened and parsed; any failure returns 0 instead of throwing.
		try {
			Element root = SkinManager.readSkin(this.file);
			// Without a name attribute the previous name stays; type and edition are always
			// overwritten, possibly with null.
			if (root.getAttributeValue("name") != null) {
				this.name = root.getAttributeValue("name");
			}
			this.type = root.getAttributeValue("type");
			this.edition = root.getAttributeValue("edition");
			return 1;
		} catch (Exception e) {
			logger.log(Level.INFO, "Not a skin: " + this.file, e);
			return 0;
		}
	}

	public File getFile() {
		return this.file;
	}

	public String getName() {
		return this.name;
	}

	public String getSkinType() {
		return this.type;
	}

	/**
	 * A missing edition, or any other value, requires neither edition.
	 */
	public boolean requiresProfessional() {
		return "pro".equals(this.edition);
	}

	public boolean requiresHome() {
		return "home".equals(this.edition);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
