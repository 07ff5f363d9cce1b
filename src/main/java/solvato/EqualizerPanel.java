/*
 * Shows a skinned 31-band equalizer. Each band slider sends its value to NativePlayer through
 * SliderChangeHandler and triggers a repaint that draws a line through the thumb centers. A master
 * slider shifts every band by its own change, using lastMasterValue, which it shares with
 * MasterSliderChangeHandler. Skin XML sets the positions and the background. Presets are read and
 * written as serialized UMEqualizerPreset objects chosen through file dialogs, and saved
 * preferences can restore the band values.
 */
package solvato;

import JSX.ObjIn;
import JSX.ObjOut;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.master.UMEqualizerPreset;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jdom.Attribute;
import org.jdom.Element;

public final class EqualizerPanel extends JPanel {

	private SkinManager skin;
	/**
	 * Holds the 31 EqualizerSlider instances in band order; the list index is the band index sent
	 * to NativePlayer, and skin slider ids are this index plus one.
	 */
	public ArrayList bandSliders;

	MasterSliderBase masterSlider;

	private Dimension panelSize = new Dimension(950, 170);
	private Logger logger;
	public EnableToggle enableToggle;

	/**
	 * Master value at the last change event; it starts at 0, so the first master move shifts the
	 * bands by the full master value.
	 */
	int lastMasterValue;
	private MenuButton menuButton;
	private BasicStroke stroke;

	public EqualizerPanel() {
		super();

		this.bandSliders = new ArrayList(31);

		this.logger = Logger.getLogger(getClass().getName());

		this.stroke = new BasicStroke(2f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);

		this.skin = SkinManager.getInstance();

		setSize(panelSize);
		setBackground(Color.white);
		setPreferredSize(panelSize);
		setMinimumSize(panelSize);
		setMaximumSize(panelSize);
		doLayout();
		repaint();

		// The controls must exist before loadSkin, because loadSkin positions them.
		buildControls();
		loadSkin();
	}

	private void buildControls() {
		// With a null layout, children are placed only by the setLocation calls in loadSkin.
		setLayout(null);
		enableToggle = new EnableToggle(this);
		add(enableToggle);

		EqualizerSlider bandSlider;
		for (int i = 0; i < 31; i++) {
			
			bandSlider = new EqualizerSlider(null);
			// Each handler keeps the loop index i, 0 to 30, as its band index.
			bandSlider.addChangeListener(new SliderChangeHandler(this,
					i, bandSlider));
			bandSlider.addMouseListener(new SliderResetListener(this,
					bandSlider));
			bandSlider.addMouseWheelListener(new SliderWheelListener(this,
					bandSlider));

			this.bandSliders.add(bandSlider);
			add(bandSlider);
		}

		this.masterSlider = new MasterSlider(null);
		this.masterSlider.addChangeListener(new MasterSliderChangeHandler(this));
		this.masterSlider.addMouseListener(new MasterSliderResetListener(this));
		this.masterSlider.addMouseWheelListener(new MasterWheelListener(this));
		add(masterSlider);

		this.menuButton = new MenuButton(this);
		add(this.menuButton);
	}

	public final void applyBandValue(int bandIndex, double value) {
		// Casts the value to int and sends it with the enable toggle's current state.
		NativePlayer.setMasterEq(bandIndex, (int) value, enableToggle.isSelected());
	}

	private void loadSkin() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		BackgroundUI ui = new BackgroundUI();

		try {
			Element equalizerElm;
			// Without an equalizer section in the skin, the panel is hidden and nothing else is
			// laid out.
			if ((equalizerElm = skin.getElement("master_effects/equalizer")) == null) {
				setVisible(false);
				return;
			}
			setVisible(true);
			Element backgroundElm = equalizerElm.getChild("background");
			String imgPath = backgroundElm.getAttributeValue("img");
			ui.setBackgroundImage(skin.getImage(imgPath));
			Element settingElm = equalizerElm.getChild("settings");
			int x = settingElm.getAttribute("x").getIntValue();
			int y = settingElm.getAttribute("y").getIntValue();
			setLocation(x, y);

			settingElm = equalizerElm.getChild("eqsliders");

			if (settingElm != null) {
				/* common position */
				Attribute ax = settingElm.getAttribute("x");
				Attribute ay = settingElm.getAttribute("y");
				Attribute aw = settingElm.getAttribute("space");

				EqualizerSlider s;

				// With x, y and space all present, the sliders go in one row: x=10 and space=25
				// put band 0 at 10, band 1 at 35 and band 2 at 60, all at the same y.
				if (ax != null && ay != null && aw != null) {
					x = ax.getIntValue();
					y = ay.getIntValue();
					int w = aw.getIntValue();

					for (Iterator iter = this.bandSliders.iterator(); iter
							.hasNext();) {
						s = (EqualizerSlider) iter.next();
						s.setLocation(x, y);
						x += w;
					}
				} else {
					/* single sliders */
					List kids = settingElm.getChildren("slider");
					// Otherwise each slider child places one band. Its id is 1-based, so id 1
					// moves band 0. A bad number or an out-of-range id throws, is logged, and only
					// that child is skipped.
					if (kids != null) {
						for (Iterator iter = kids.iterator(); iter.hasNext();) {
							Object next;
							if ((next = iter.next()) != null) {
								Element elm = (Element) next;

								if (elm != null) {
									try {
										int idx = Integer.valueOf(elm
												.getAttributeValue("id"));
										
										if ((s = (EqualizerSlider) this.bandSliders
												.get(idx - 1)) != null) {
											s.setLocation(Integer
													.valueOf(elm
															.getAttributeValue("x"))
													.intValue(),
													Integer.valueOf(
															elm
																	.getAttributeValue("y"))
															.intValue());
										}
									} catch (Exception e) {
										logger.log(
												Level.WARNING,
												"",
												e);
									}
								}
							}
						}
					}
				}
			}
			// The master slider keeps its current location if this node is absent.
			settingElm = this
					.skin
					.getElement("master_effects/equalizer/slider[@id='mastereq_gain']/settings");

			if (settingElm != null) {
				try {
					x = Integer.valueOf(settingElm.getAttributeValue("x"))
							.intValue();
					y = Integer.valueOf(settingElm.getAttributeValue("y"))
							.intValue();

					this.masterSlider.setLocation(x, y);
				} catch (NumberFormatException e) {
					logger.log(Level.WARNING, "", e);
				}
			}

			setUI(ui);
			// Sets the current size to the background image's size; the preferred, minimum and
			// maximum sizes stay at 950x170.
			setSize(ui.getBackgroundIcon().getIconWidth(), ui
					.getBackgroundIcon().getIconHeight());
		} catch (Exception e) {
			// Any other failure here, such as a missing background or settings child, is logged
			// and leaves the panel partly laid out.
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
		}
	}
	
	/**
	 * Resends every band's current slider value with the given enabled flag, without waiting for
	 * slider changes.
	 */
	public final void applyAllBands(boolean enabled) {
		for (int i = 0; i < bandSliders.size(); i++) {
			NativePlayer.setMasterEq(i,
                    ((EqualizerSlider) bandSliders.get(i)).getValue(), enabled);
		}
	}

	public final void loadPreset() {
		File file;

		file = EqualizerPresetChooser.getInstance().chooseFile();
		// Only an existing file is read; the boolean from readPreset is not used.
		if (file != null && file.exists()) {
			readPreset(file);
		}
	}

	private boolean readPreset(File f) {
		UMEqualizerPreset presets;
		int[] bandValues;
		boolean b = false;

		if (f == null || !f.exists())
			return false;

		presets = null;
		ObjIn stream = null;
		try {
			// Deserializes the preset with JSX from the file's character stream.
			presets = (UMEqualizerPreset) (stream = new ObjIn(new FileReader(f))).readObject();
			
			b = true;
			
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} catch (ClassNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (stream != null) stream.close();
		}
		
		if (presets == null) return false;
		
		if ((bandValues = presets.getBandValues()) == null) {
			logger
					.warning("BandValues / presets of UMEqualizer = null!!! presets = "
							+ presets);
			return false;
		}
		// A preset with a different band count returns false and leaves the sliders untouched.
		// Otherwise each setValue fires SliderChangeHandler, so the native EQ follows.
		if (bandValues.length != this.bandSliders.size()) {
			b = false;
		} else {
			for (int i = 0; i < bandValues.length; i++)
				((EqualizerSlider) this.bandSliders.get(i)).setValue(bandValues[i]);
		}

		return b;
	}

	protected final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The background is painted first so the curve is drawn over it.
		super.paintComponent(g);

		EqualizerSlider slider;
		SliderThumbUI ui;

		Image thumbImg;

		if (SystemPreferences.getInstance().isAntialiased())
			g2d.addRenderingHints(Theme.getInstance().renderingHints);

		Point lastPoint = null;
		Point thumbCenter;
		Point point;
		g2d.setColor(Theme.lineColor.darker());
		g2d.setStroke(this.stroke);

		// Joins successive thumb centers; the first slider only sets lastPoint, so 31 sliders give
		// 30 segments. A slider without a UI is skipped, and its neighbours are joined directly.
		for (Iterator iter = bandSliders.iterator(); iter.hasNext();) {
			if ((ui = (SliderThumbUI) (slider = (EqualizerSlider) iter.next())
					.getUI()) != null) {
				thumbCenter = ui.getCenter();

				thumbImg = ui.getThumbImage();

				// Offsets the point from getCenter by half the thumb image size, then converts it
				// from slider to panel coordinates.
				thumbCenter.translate(thumbImg.getWidth(null) / 2,
						thumbImg.getHeight(null) / 2);

				point = SwingUtilities.convertPoint(slider, thumbCenter, this);

				if (lastPoint != null) {
					g2d.drawLine(lastPoint.x, lastPoint.y, point.x, point.y);
				}

				lastPoint = point;
			}

		}
	}

	public final void reloadFromPreferences() {
		int[] values;

		if ((values = SystemPreferences.getInstance()
				.master_getMasterEQFaderValues()) != null) {
			for (int i = 0; i < bandSliders.size(); i++) {
				// Copies only the indices both arrays have: 20 stored values set bands 0 to 19 and
				// leave the rest.
				if (i < values.length) {
					((EqualizerSlider) bandSliders.get(i)).setValue(values[i]);
				}
			}
		}

		// The toggle is refreshed even when no stored values exist.
		this.enableToggle.refresh();
	}

	public final void resetSliders() {
		// The master goes to 0 first, and its change handler moves every band by minus
		// lastMasterValue; each band's own reset then sets its final value.
		this.masterSlider.setValue(0);
		for (int i = 0; i < this.bandSliders.size(); i++) {
			((EqualizerSlider) this.bandSliders.get(i)).reset();
		}
	}

	public final void savePreset() {
		File file;

		file = PresetSaveChooser.getInstance().chooseFile();
		if (file != null) {
			writePreset(file);
		}
	}

	private boolean writePreset(File file) {
		JSlider slider;
		UMEqualizerPreset presets = new UMEqualizerPreset(this.bandSliders
				.size());

		// Copies the slider values into a preset sized to the band count.
		for (int i = 0; i < bandSliders.size(); i++) {
			slider = (JSlider) bandSliders.get(i);
			presets.getBandValues()[i] = slider.getValue();
		}

		ObjOut out = null;
		boolean b = false;
		
		// The result is true only when writeObject finished without an IOException.
		try {
			(out = new ObjOut(new FileWriter(file))).writeObject(presets);
			b = true;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (out != null) out.close();
		}

		return b;
	}

	public final void showMenu(Point point) {
		JPopupMenu menu;
		menu = PopupMenuFactory.createMenu(this);
		// The point is taken relative to the menu button, not to this panel.
		menu.show(this.menuButton, point.x, point.y);
	}

	public final void updateUI() {
		// JPanel's constructor calls updateUI before this class's fields are set, so skin is still
		// null then and loadSkin is skipped. Later calls reload the skin.
		if (skin != null) {
			loadSkin();
		}
	}
}
