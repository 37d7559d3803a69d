package org.melrator.common.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Paints an image scaled to the panel, or nothing when there is none.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final BufferedImage image;

	/**
	 * With a null image the preferred size is left to the layout.
	 */
	public ImagePanel(final BufferedImage image) {
		this.image = image;
		if (image != null) {
			setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
		}
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// Stretched to fill the panel, so the aspect ratio holds only at the preferred size.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
