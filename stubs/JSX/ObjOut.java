/*
 * Stand-in for the JSX XML object output stream, which no package registry serves.
 * Hands on to XStream: writes one object as XML.
 */
package JSX;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.IOException;
import java.io.Writer;

public class ObjOut {
	private final Writer writer;

	public ObjOut(Writer writer) {
		this.writer = writer;
	}

	public void writeObject(Object object) throws IOException {
		try {
			new XStream().toXML(object, writer);
		} catch (XStreamException e) {
			throw new IOException(e);
		}
	}

	public void close() {
		try {
			writer.close();
		} catch (IOException e) {
		}
	}
}
