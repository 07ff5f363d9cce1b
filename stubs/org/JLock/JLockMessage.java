/*
 * Stand-in for the single-instance lock library's message (not served by any registry):
 * the text shown, over the given frame, when the lock cannot be taken.
 */
package org.JLock;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class JLockMessage {
	private JFrame frame;
	private String msg;

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return this.msg;
	}

	void show() {
		JOptionPane.showMessageDialog(this.frame, this.msg);
	}
}
