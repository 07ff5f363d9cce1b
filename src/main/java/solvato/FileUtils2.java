package solvato;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;

public class FileUtils2{
	private static Logger logger = Logger.getLogger(FileUtils2.class.getName());

	/**
	 * Extrahiert aus der angegebenen Jar-Datei die angegebene Datei in die
	 * angegebene Zieldatei.
	 *
	 * @param jarfile   	Java-Archiv-Datei
	 * @param filename   	Name der zu extrahierenden Datei
	 * @param output		Speicherort der extrahierten Datei
	 * @return              true, wenn die Datei extrahiert wurde.
	 */
	public static boolean extractJarEntry(File jarfile, String filename, File output) {
		InputStream	 	in 	 = null;
		InputStream		bin  = null;
		OutputStream	out  = null;
		try {
			// A missing archive returns false before any stream is opened, so the finally block
			// has nothing to close.
			if (jarfile.exists()==false){
				logger.info("res.jar doesn't exists! AudioDesk isn't in a consistent state.");
				return false;
			}
			JarFile f = new JarFile(jarfile);
			ZipEntry e = f.getEntry(filename);
			in = f.getInputStream(e);
			out = new FileOutputStream(output);
			bin = new BufferedInputStream(in);
			// Copies one byte per call until read returns -1 at the end of the entry.
			for (int aux = in.read(); aux != -1; aux = in.read()) {
				out.write(aux);
			}
			out.flush();
			// The finally block still closes every stream before this value reaches the caller.
			return true;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			// Each close has its own try, so one failing close does not skip the others.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		// Reached only after an IOException was logged.
		return false;
	}
	

	/**
	 * Liefert einen String, welcher die in byte gegebene Dateigroesse
	 * fuer die Anzeige in GUI formatiert.
	 *
	 * @param	size	Groesse in byte
	 * @param	unit	nicht verwendet
	 * @return	String liefert String mit formatiertem Dateigroesse.
	 */
	public static String formatSize(long size, int unit) {
		int kb = 1024;
		int mb = kb * 1024;

		// Uses the default locale, so grouping and decimal signs vary; at most one fraction digit
		// is shown.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(1);

		double sized = size;

		// Both tests are strict: 1,572,864 bytes gives 1.5 MB, but exactly 1,048,576 gives 1,024
		// KB. 20,480 gives 20 KB, and up to 10,240 stays in bytes.
		if (sized / mb > 1) {
			return nf.format(sized / mb) + " MB";
		} else if (sized / kb > 10) {
			return nf.format(sized / kb) + " KB";
		}
		return nf.format(sized) + " bytes";
	}

	/**
	 * Komprimiert die angegebenen Bytes mit dem Deflated-Algoritmus
	 * nach <code>RFC1951</code>.
	 *
	 * @param	in	uncomprimierte Bytes
	 * @return	byte[]	comprimierte Bytes
	 */
	public static byte[] deflate(byte[] in) {
		Deflater deflater = new Deflater();
		deflater.setLevel(Deflater.BEST_COMPRESSION);
		deflater.setInput(in);
		// finish must come before the loop, or finished() never turns true and the loop does not
		// end.
		deflater.finish();

		// The input length is only an initial capacity; the stream grows if the output is larger.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(in.length);

		byte[] buffer = new byte[1024];
		// Each pass writes at most 1024 bytes. The default Deflater wraps the deflate data in a
		// zlib header and checksum, and empty input still gives a short, non-empty result.
		while (!deflater.finished()) {
			int compressedDataLength = deflater.deflate(buffer);
			baos.write(buffer, 0, compressedDataLength);
		}

		try {
			// Closing a ByteArrayOutputStream has no effect, and toByteArray still works
			// afterwards.
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] output = baos.toByteArray();
		return output;
	}

	}
