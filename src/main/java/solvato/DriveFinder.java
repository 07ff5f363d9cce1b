package solvato;

import java.io.File;
import java.util.Vector;

/**
 * Lists the CD drives of the system when the engine names none: the optical devices under /dev.
 */
final class DriveFinder {

	static Vector<LabelPair> findDrives() {
		Vector<LabelPair> result = new Vector<LabelPair>(2);
		File[] devices = new File("/dev").listFiles();
		// listFiles gives null when /dev is missing or unreadable, and the list then stays empty.
		if (devices != null) {
			for (File device : devices) {
				// The whole name must match: cdrom, dvd, sr0 and sr12 match, but cdrom1 does not.
				if (device.getName().matches("cdrom|dvd|sr\\d+")) {
					result.add(new LabelPair(device.getPath(), ""));
				}
			}
		}
		return result;
	}
}
