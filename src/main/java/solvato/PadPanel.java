/*
 * Shows sixteen toggle buttons in a 4 by 4 grid, each bound by its index to a sampler slot of the
 * native engine. The loops array mirrors each slot's loop flag on the Java side. A per-pad mouse
 * listener reads that flag to choose between playing a sample and ending a loop. On a right click
 * it instead shows a menu that loads a sample or changes the flag.
 */
package solvato;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The 16 sample pads. A pad plays the sample loaded into its slot while pressed; a looping pad
 * plays until it is pressed again. Right-click loads a sample or sets the loop.
 */
public final class PadPanel extends JPanel {
	private final ColoredToggleButton[] pads = new ColoredToggleButton[16];
	/**
	 * Index-matched with pads; set only through setLoop, which also passes the flag to the engine.
	 */
	private final boolean[] loops = new boolean[16];

	public PadPanel() {
		super(new GridLayout(4, 4, 2, 2));
		setOpaque(false);
		NativePlayer.setupSampler(0);
		for (int i = 0; i < pads.length; i++) {
			pads[i] = new ColoredToggleButton(String.valueOf(i + 1));
			pads[i].setFocusable(false);
			pads[i].addMouseListener(new PadListener(i));
			add(pads[i]);
		}
	}

	public ColoredToggleButton[] getPads() {
		return pads;
	}

	public boolean loadSample(int slot, File file) {
		long result = NativePlayer.loadSample(slot, file.getAbsolutePath());
		// The engine reports success as 1; any other value leaves the pad's label unchanged and
		// makes the method return false.
		if (result == 1) {
			pads[slot].setText(file.getName());
		}
		return result == 1;
	}

	public void setLoop(int slot, boolean loop) {
		loops[slot] = loop;
		NativePlayer.setSampleLoop(slot, loop);
	}

	private final class PadListener extends MouseAdapter {
		private final int slot;

		PadListener(int slot) {
			this.slot = slot;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				showMenu(e);
			} else if (loops[slot] && pads[slot].isSelected()) {
				NativePlayer.setSampleLoop(slot, false);
			} else {
				NativePlayer.playSample(slot, loops[slot]);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Only looping pads stay selected after release; the others spring back, so they look
			// momentary.
			if (!loops[slot]) {
				pads[slot].setSelected(false);
			}
		}

		private void showMenu(MouseEvent e) {
			LocalizedStrings strings = LocalizedStrings.getInstance();
			JPopupMenu menu = new JPopupMenu();
			menu.add(new AbstractAction(strings.getString("sampleplayer/pad/popupmenu/jmenuitem[@id='load']/label")) {
				public void actionPerformed(ActionEvent event) {
					JFileChooser chooser = new JFileChooser();
					if (chooser.showOpenDialog(PadPanel.this) == JFileChooser.APPROVE_OPTION) {
						loadSample(slot, chooser.getSelectedFile());
					}
				}
			});
			// The menu is rebuilt on every right click, so the check box starts from the current
			// loops value.
			final JCheckBoxMenuItem loop = new JCheckBoxMenuItem(strings.getString("sampleplayer/pad/popupmenu/jmenuitem[@id='loop']/label"), loops[slot]);
			loop.addActionListener(event -> setLoop(slot, loop.isSelected()));
			menu.add(loop);
			menu.show(pads[slot], e.getX(), e.getY());
		}
	}
}
