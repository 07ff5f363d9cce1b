/*
 * Stand-in for the JSX XML object input stream, which no package registry serves.
 * Hands on to XStream: reads one object written by the ObjOut stand-in.
 */
package JSX;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.IOException;
import java.io.Reader;

public class ObjIn {
	private final Reader reader;

	public ObjIn(Reader reader) {
		this.reader = reader;
	}

	public Object readObject() throws IOException, ClassNotFoundException {
		XStream xstream = new XStream();
		xstream.allowTypes(new String[] { "com.solvato.widgets.master.UMEqualizerPreset" });
		try {
			return xstream.fromXML(reader);
		} catch (XStreamException e) {
			throw new IOException(e);
		}
	}

	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
		}
	}
}
