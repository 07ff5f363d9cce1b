package solvato;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple XML file saver and loader based on XStream.
 */
public abstract class XmlStore extends XStream {
		
	/** logger */
	private static Logger logger = Logger.getLogger(XStream.class.getName());

	/**
	 * Create a new XmlStore
	 */
	public XmlStore() {
		super();
		// Runs inside the constructor, before subclass field initializers, so initialize must not
		// rely on those fields.
		initialize();
	}
	
	/**
	 * Initialization method that is called by the constructor, after
	 * super().
	 */
	protected abstract void initialize();

	/**
	 * Override fromXML to avoid exceptions
	 *
	 * @param	xml	 xml
	 * @return	Object	 Object, or null on error
	 */
	@Override
	public Object fromXML(String xml) {
		Object object = null;
		try {
			// Any exception is logged and turned into null, so callers check for null instead of
			// catching.
			object = super.fromXML(xml);
		} catch (Exception exception) {
			logger.log(Level.WARNING,"",exception);
		}
		return object;
	}

	
	/**
	 * Liest eine XML-Datei und deserialisiert die Objektinformation.
	 *
	 * @param file Datei
	 * @return das gelesene Objekt, oder null bei einem Fehler
	 */
	public final Object readFile(File file) {
		Object object = null;
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			// This InputStream overload is not covered by the fromXML(String) override; its
			// exceptions are caught here instead.
			object = fromXML(input);
		} catch (Exception exception) {
			logger.log(Level.WARNING,"",exception);
		}	finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ioe) {
					logger.log(Level.WARNING,"",ioe);
				}
			}
		}
		return object;
	}
		
	/**
	 * Writes value to file with path filename. Return true on success.
	 *
	 * @param path, e.g. "c:\foo.ume"
	 * @param object, to be saved.
	 * @return true on success
	 */
	public final boolean writeFile(File path, Object object) {
		try {
			String xml = toXML(object);
			// Serialization errors return false; otherwise the result of writeString is passed on.
			return FileUtil.writeString(path, xml);
		} catch (Exception exception) {
			logger.log(Level.WARNING,"",exception);
		}
		return false;
	}
}
