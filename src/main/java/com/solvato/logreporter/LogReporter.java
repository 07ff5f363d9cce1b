/*
 * Builds and shows a standalone window holding a LogPanel. The constructor creates the frame, lays
 * the panel out to fill it, makes the panel's default button the frame's Enter button, then packs,
 * centers and shows the frame. main sets the look-and-feel before constructing anything, so the
 * new components use it.
 */
package com.solvato.logreporter;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import solvato.AppFrame;
import solvato.LogPanel;
import solvato.OsDetector;

public class LogReporter extends JPanel {

	private AppFrame frame;
	
	public LogReporter() {
		
		
		frame = new AppFrame("LogReporter");
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getRootPane().putClientProperty("apple.awt.brushMetalLook", true);
		
		// On Mac only, the panel gets an empty titled border.
		if (OsDetector.isMac())
			setBorder(BorderFactory.createTitledBorder(""));
		
		LogPanel logPanel = new LogPanel();
		logPanel.setOpaque(false);
		
		logPanel.initialize();
		
		setLayout(new MigLayout("insets 0", "[fill,grow]", "[fill,grow]"));
		
		add(logPanel, "grow, h :400:, w :450:");
		
		frame.getRootPane().setDefaultButton(logPanel.getDefaultButton());
		
		frame.add(this);
		// pack replaces the 800x600 size set above with the layout's preferred size, about 450
		// wide by 400 high for the panel.
		frame.pack();
		frame.setLocationRelativeTo(null);
	    frame.setVisible(true);
	}
	
	public static void main(String[] args) {
		try {
			UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
			
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    }	
	    catch (Exception ex) {
	      ex.printStackTrace();
	    }
		
		new LogReporter();
	}

}
