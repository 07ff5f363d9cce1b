package solvato;

import com.solvato.model.pn.MixdownFormats;

import java.io.StringReader;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the engine's XML description of its mixdown formats: a format element, with a name, for
 * each.
 */
final class MixdownParser {

	/**
	 * Never returns null: any parse or read failure is logged, and the formats collected up to
	 * that point are returned, which may be none.
	 */
	static Object parse(String xml) {
		MixdownFormats result = new MixdownFormats();
		try {
			NodeList formats = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("format");
			for (int i = 0; i < formats.getLength(); i++) {
				// A format element without a name attribute adds an empty string, because DOM
				// getAttribute returns "" for a missing attribute.
				result.add(((Element) formats.item(i)).getAttribute("name"));
			}
		} catch (Exception e) {
			// Logged with an empty message; the caller still receives the MixdownFormats object.
			AppLogger.log(Level.WARNING, "", e);
		}
		return result;
	}
}
