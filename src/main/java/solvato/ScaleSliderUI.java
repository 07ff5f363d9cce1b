/*
 * Draws a vertical slider's scale into one of ImageSliderUI's two cached images, the active or the
 * inactive one. The drawing has a filled track (active image only) and a thick white line at value
 * 0. From that line, alternating white full-width and gray inset tick lines run outward every 5 px
 * until both sides reach the thumb margins. A black-then-gray centre line is drawn last.
 */
package solvato;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;

public final class ScaleSliderUI extends ImageSliderUI {
	public ScaleSliderUI(JSlider slider) {
		super(slider);
	}

	@Override
	public final void paintTicks(boolean active) {
		Graphics2D g2d;
		int w;
		int h;
		if (active) {
			g2d = (Graphics2D)this.activeImage.getGraphics();
			w = this.activeImage.getWidth(null);
			h = this.activeImage.getHeight(null);
		} else {
			g2d = (Graphics2D)this.inactiveImage.getGraphics();
			w = this.inactiveImage.getWidth(null);
			h = this.inactiveImage.getHeight(null);
		}

		g2d.addRenderingHints(this.renderingHints);
		g2d.setBackground(this.backgroundColor);
		// Half the thumb height is kept clear at both ends, so the track and centre line stop
		// where the thumb's centre can reach.
		int margin = this.thumbImage.getHeight(null) / 2;
		g2d.setColor(this.trackColor);
		if (active) {
			// Only the active image gets the 7 px wide track, centred on the image midline (w / 2
			// - 3 to w / 2 + 3).
			g2d.fillRect(w / 2 - 3, margin, 7, h - (margin << 1));
		}

		g2d.setStroke(new BasicStroke(2.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2d.setColor(Color.white);
		int zeroY = this.yPositionForValue(0);
		g2d.drawLine(0, zeroY, w, this.yPositionForValue(0));
		int upperY = zeroY;
		int lowerY = zeroY;
		int lineIndex = 1;
		g2d.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

		// lines are drawn outwards from the zero position, alternating long and short ones
		for(int inset = w / 5; upperY > 1.0D + this.thumbBounds.getHeight() / 2.0D || lowerY < h - this.thumbBounds.getHeight() / 2.0D + 1.0D; ++lineIndex) {
			if (lineIndex % 2 == 0) {
				g2d.setColor(Color.gray.brighter());
				g2d.drawLine(inset, upperY, w - inset, upperY);
				g2d.drawLine(inset, lowerY, w - inset, lowerY);
				upperY -= 5;
				lowerY += 5;
			} else {
				g2d.setColor(Color.white);
				g2d.drawLine(0, upperY, w, upperY);
				g2d.drawLine(0, lowerY, w, lowerY);
				upperY -= 5;
				lowerY += 5;
			}
		}

		// A 4 px black line overdrawn by a 1 px gray one leaves a gray core with dark edges.
		g2d.setStroke(new BasicStroke(4.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2d.setColor(Color.black);
		g2d.drawLine(w / 2, margin, w / 2, h - margin);
		g2d.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2d.setColor(Color.gray);
		g2d.drawLine(w / 2, margin, w / 2, h - margin);
		g2d.dispose();
	}
}
