package com.solvato.main.view.skinning;

/**
 * The default skin for one screen size: the size it is made for and its jar file name.
 */
public class DefaultSkin {
	private int width;
	private int height;
	private String file;

	public DefaultSkin(int width, int height, String file) {
		this.width = width;
		this.height = height;
		this.file = file;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public String getFile() {
		return this.file;
	}

	@Override
	public String toString() {
		// For example "1024x768 skin.jar"; the size part has the same form as the keys of the
		// default skin maps.
		return this.width + "x" + this.height + " " + this.file;
	}
}
