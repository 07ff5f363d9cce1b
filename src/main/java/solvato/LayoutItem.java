/*
 * Mutable holder for a layout entry's id, location, size, text and color. reset sets location and
 * size to zero and clears text and color.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

public class LayoutItem {
	public Point location;
	public Dimension size;
	public String text = null;
	public Color color = null;
	public String id;

	public LayoutItem(String id) {
		new Insets(10, 10, 10, 10);
		this.id = id;
	}

	public LayoutItem() {
		new Insets(10, 10, 10, 10);
	}

	@Override
	public String toString() {
		// Prints only id, location and size; text and color are left out.
		return "ID: " + this.id + " Location:" + this.location + " - Size: " + this.size;
	}

	public void reset() {
		this.location = new Point(0, 0);
		this.size = new Dimension(0, 0);
		this.text = null;
		this.color = null;
		new Insets(10, 10, 10, 10);
	}
}
