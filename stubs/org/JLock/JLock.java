/*
 * Stand-in for the single-instance lock library (not served by any registry).
 * test() takes an exclusive lock on a file in the user's home directory for the life of the
 * JVM; when another instance holds it, the lock message is shown and the program ends. When the
 * lock file cannot be used at all, the error message is shown instead.
 */
package org.JLock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JFrame;

public class JLock {
	private static FileLock held;

	private final JFrame frame;
	private JLockMessage lockMessage;
	private JLockMessage errorMessage;

	public JLock(JFrame frame) {
		this.frame = frame;
	}

	public void setLockMessage(JLockMessage message) {
		this.lockMessage = message;
	}

	public void setErrorMsg(JLockMessage message) {
		this.errorMessage = message;
	}

	public File getLockFile() {
		return new File(System.getProperty("user.home"), ".jlock_" + (this.frame == null ? "app" : this.frame.getTitle()).replaceAll("\\W", "_"));
	}

	/** Returns true when this instance holds the lock; otherwise shows a message and exits. */
	public boolean test() {
		if (held != null) {
			return true;
		}
		try {
			final FileChannel channel = new RandomAccessFile(getLockFile(), "rw").getChannel();
			held = channel.tryLock();
			if (held != null) {
				return true;
			}
			channel.close();
			if (this.lockMessage != null) {
				this.lockMessage.show();
			}
		} catch (IOException e) {
			if (this.errorMessage != null) {
				this.errorMessage.show();
			}
		}
		System.exit(0);
		return false;
	}
}
