/*
 * Toggle button whose look comes from a skin. loadSkin or loadSkinByName looks up an XML element
 * through SkinManager. applySkinElement then builds a fresh SkinnedToggleButtonUI from the
 * element's images child, places the button from its settings child, applies the panel style and
 * installs the UI. The skin name and element are stored, so updateUI reloads the skin instead of
 * installing a default UI. Separately, the button holds an int mode that setButtonMode and
 * notifyListeners report to a lazily created list of ButtonModeListener objects.
 */
package solvato;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class SkinnedToggleButton extends ColoredToggleButton {
	private int buttonMode;
	private ArrayList listeners;
	protected int state;
	private String skinName;
	private String skinElement;
	protected Player owner;
	private SkinManager skinLoader;
	protected boolean singleSkinName;
	protected Logger logger;

	public SkinnedToggleButton() {
		// With no owner, skin settings are read from plain x and y attributes.
		this(null);
	}

	public SkinnedToggleButton(Player model) {
		this.buttonMode = 2;
		this.state = 0;
		this.singleSkinName = false;
		this.logger = Logger.getLogger(this.getClass().getName());
		// The superclass constructor calls updateUI before this line runs, so skinLoader is still
		// null then and updateUI does nothing.
		this.skinLoader = SkinManager.getInstance();
		this.owner = model;
		// Goes through ColoredToggleButton.setOpaque, which can still turn this into true under
		// the classic Windows style.
		this.setOpaque(false);
		this.setFocusable(false);
		this.setBorderPainted(false);
		this.setFocusPainted(false);
		this.setContentAreaFilled(false);
		SkinLoader.addDragSupport(this);
	}

	public final void addListener(ButtonModeListener listener) {
		// The list is created on the first add; until then notifyListeners and setButtonMode reach
		// nobody.
		if (this.listeners == null) {
			this.listeners = new ArrayList(2);
		}

		this.listeners.add(listener);
	}

	/**
	 * Resends the current mode without changing it.
	 */
	public final void notifyListeners() {
		if (this.listeners != null) {
			Iterator iterator = this.listeners.iterator();

			while(iterator.hasNext()) {
				((ButtonModeListener)iterator.next()).buttonModeChanged(this.buttonMode);
			}

		}
	}

	/**
	 * Notifies even when the mode equals the old one, since no comparison is made.
	 */
	public final void setButtonMode(int mode) {
		this.buttonMode = mode;
		if (this.listeners != null) {
			Iterator iterator = this.listeners.iterator();

			while(iterator.hasNext()) {
				((ButtonModeListener)iterator.next()).buttonModeChanged(mode);
			}

		}
	}

	@Override
	public void updateUI() {
		if (this.skinLoader != null) {
			// loadSkin does not clear this flag, so after loadSkinByName has run once, updateUI
			// always reloads by name using whatever skinName was stored last.
			if (this.singleSkinName) {
				this.loadSkinByName(this.skinName);
			} else if (this.skinName != null && this.skinElement != null) {
				this.loadSkin(this.skinName, this.skinElement);
			}

		}
	}

	public void loadSkin(String name, String element) {
		this.skinName = name;
		this.skinElement = element;
		this.applySkinElement(this.skinLoader == null ? null : this.skinLoader.getElement(name, element));
	}

	public final void loadSkinByName(String name) {
		this.skinName = name;
		this.singleSkinName = true;
		this.applySkinElement(this.skinLoader == null ? null : this.skinLoader.getElementByName(name));
	}

	private void applySkinElement(Element element) {
		// A new UI is built on each call because the image URLs are loaded only when the UI is
		// installed.
		SkinnedToggleButtonUI ui = new SkinnedToggleButtonUI();
		if (this.skinLoader == null) {
			this.logger.warning("No skin loaded!");
		} else {
			try {
				// A skin without this element hides the button and keeps the current UI.
				if (element == null) {
					this.setVisible(false);
					return;
				}

				this.setVisible(true);
				Element images;
				// A missing images child throws here; the exception is caught below and logged at
				// INFO, and the button stays visible with its old UI.
				ui.setOffImage(this.skinLoader.getImageUrl((images = element.getChild("images")).getAttributeValue("off")));
				ui.setOnImage(this.skinLoader.getImageUrl(images.getAttributeValue("on")));
				String value;
				if ((value = images.getAttributeValue("selected")) != null) {
					ui.setSelectedImage(this.skinLoader.getImageUrl(value));
				}

				if ((value = images.getAttributeValue("disabled_selected")) != null) {
					ui.setDisabledSelectedImage(this.skinLoader.getImageUrl(value));
				}

				if ((value = images.getAttributeValue("disabled")) != null) {
					ui.setDisabledImage(this.skinLoader.getImageUrl(value));
				}

				// Rollover is enabled only when a focus image exists, because that image becomes
				// the rollover icon.
				if ((value = images.getAttributeValue("focus")) != null) {
					ui.setFocusImage(this.skinLoader.getImageUrl(value));
					this.setRolloverEnabled(true);
				} else {
					ui.setFocusImage(null);
					this.setRolloverEnabled(false);
				}

				Element settings;
				if ((settings = element.getChild("settings")) != null) {
					String suffix = "";
					// The owner's player id picks per-player coordinates: player id 2 reads x2 and
					// y2; a missing attribute throws and is logged.
					if (this.owner != null) {
						suffix = String.valueOf(this.owner.getPlayerId());
					}

					this.setLocation(settings.getAttribute("x" + suffix).getIntValue(), settings.getAttribute("y" + suffix).getIntValue());
				}

				SkinLoader.applyPanelStyle(element, this);
				// Installed last; installing it runs the UI's installDefaults, which loads the
				// URLs set above.
				this.setUI(ui);
			} catch (Exception e) {
				this.logger.log(Level.INFO, "Skin-Element not in skin " + this.skinName + "-" + this.skinElement + " -> ", e);
			}
		}
	}
}
