/*
 * Look for a toggle button drawn entirely from skin images. The setters only store URLs.
 * installDefaults, run when the UI is set on a button, loads them into ImageIcons and puts them on
 * the button. A missing selected or disabled-selected image falls back to the on image, and a
 * missing disabled image falls back to the off image. The button is sized exactly to the off
 * image, and paintFocus draws nothing, so focus shows only through the optional rollover image.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public final class SkinnedToggleButtonUI extends MetalToggleButtonUI {
	private URL offUrl;
	private URL onUrl;
	private URL selectedUrl;
	private URL focusUrl;
	private ImageIcon offIcon;
	private ImageIcon onIcon;
	private ImageIcon selectedIcon;
	private ImageIcon focusIcon;
	private URL disabledSelectedUrl;
	private URL disabledUrl;
	private ImageIcon disabledSelectedIcon;
	private ImageIcon disabledIcon;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	static {
		new Rectangle();
		new Rectangle();
		new Rectangle();
	}

	@Override
	public final void installDefaults(AbstractButton button) {
		super.installDefaults(button);
		this.logger.finer("Loading Images...");
		this.logger.finer("Loading Button Image nonpressed from " + this.offUrl);
		// The off and on URLs are loaded without a null check, so both must be set before the UI
		// is installed.
		this.offIcon = new ImageIcon(this.offUrl);
		this.logger.finer("Loading Button Image pressed from " + this.onUrl);
		this.onIcon = new ImageIcon(this.onUrl);
		if (this.selectedUrl != null) {
			this.logger.finer("Loading Button Image selected from " + this.selectedUrl);
			this.selectedIcon = new ImageIcon(this.selectedUrl);
		} else {
			this.selectedIcon = this.onIcon;
		}

		if (this.disabledSelectedUrl != null) {
			this.logger.finer("loading Button Image disabled selected from " + this.disabledSelectedUrl);
			this.disabledSelectedIcon = new ImageIcon(this.disabledSelectedUrl);
			button.setDisabledSelectedIcon(this.disabledSelectedIcon);
		} else {
			button.setDisabledSelectedIcon(this.onIcon);
		}

		if (this.disabledUrl != null) {
			this.logger.finer("loading Button Image disabled from " + this.disabledUrl);
			this.disabledIcon = new ImageIcon(this.disabledUrl);
			button.setDisabledIcon(this.disabledIcon);
		} else {
			button.setDisabledIcon(this.offIcon);
		}

		if (this.focusUrl != null) {
			this.logger.finer("loading Button Image focus from " + this.focusUrl);
			this.focusIcon = new ImageIcon(this.focusUrl);
			// Without a focus URL no rollover icon is set here, so one from an earlier UI stays on
			// the button; SkinnedToggleButton then disables rollover.
			button.setRolloverIcon(this.focusIcon);
		}

		// All four size settings equal the off image, so layouts keep the button at the image
		// size.
		button.setSize(this.offIcon.getIconWidth(), this.offIcon.getIconHeight());
		button.setPreferredSize(button.getSize());
		button.setMinimumSize(button.getSize());
		button.setMaximumSize(button.getSize());
		button.setIcon(this.offIcon);
		// No separate pressed image is used; the on image reaches the button only through the
		// selected and disabled-selected fallbacks.
		button.setPressedIcon(null);
		button.setSelectedIcon(this.selectedIcon);
		button.setBorderPainted(false);
	}

	/**
	 * Empty so the Metal focus rectangle is never drawn over the skin images.
	 */
	@Override
	protected final void paintFocus(Graphics g, AbstractButton button, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
	}

	/**
	 * These setters take effect only if called before the UI is installed on a button.
	 */
	public final void setOffImage(URL url) {
		this.offUrl = url;
	}

	public final void setOnImage(URL url) {
		this.onUrl = url;
	}

	public final void setSelectedImage(URL url) {
		this.selectedUrl = url;
	}

	public final void setFocusImage(URL url) {
		this.focusUrl = url;
	}

	public final void setDisabledSelectedImage(URL url) {
		this.disabledSelectedUrl = url;
	}

	public final void setDisabledImage(URL url) {
		this.disabledUrl = url;
	}
}
