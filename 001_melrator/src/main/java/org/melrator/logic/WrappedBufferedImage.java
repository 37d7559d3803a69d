/*
 * Wraps a BufferedImage together with its pixel resolution, bits per pixel, file name, file size
 * and last-modified time. The constructor derives resolution and pixel size from the image, and
 * the other values are set afterwards through the setters or copied from another wrapper. Java
 * serialization writes the image as JPEG bytes, followed by size, resolution and file name, and
 * reads them back in the same order. JPEG encoding, whether for serialization or for ToBytes, goes
 * through ToJPEGWritable so that image types the JPEG writer rejects are first redrawn as plain
 * RGB.
 */
package org.melrator.logic;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;

import org.melrator.common.DateTime;
import org.melrator.common.Size;

public class WrappedBufferedImage implements Serializable {

	/**
	 * Format name used both to look up a writer and to encode, so the writer check in
	 * ToJPEGWritable matches the format actually written.
	 */
	private static final String DEFAULT_FORMAT = "jpeg";

	private static final long serialVersionUID = -1301636305804511582L;

	/**
	 * Transient, so default serialization skips it; writeObject and readObject carry it as JPEG
	 * bytes instead.
	 */
	private transient BufferedImage image;

	/**
	 * Pixel width and height, taken from the image in the constructor; stays null when constructed
	 * with a null image.
	 */
	private Dimension resolution;

	private String fileName;

	private Size size;

	private DateTime lastModified;

	/**
	 * Bits per pixel of the image's color model, or 0 when constructed with a null image.
	 */
	private int pixelSize;

	public WrappedBufferedImage(final BufferedImage image) {
		SetImage(image);

		if (image != null) {
			SetResolution(new Dimension(image.getWidth(), image.getHeight()));
			SetPixelSize(image.getColorModel().getPixelSize());
		}
	}

	public void SetImage(final BufferedImage image) {
		this.image = image;
	}

	public void SetLastModified(final DateTime lastModified) {
		this.lastModified = lastModified;
	}

	public void SetLastModified(final long lastModified) {
		this.lastModified = new DateTime(lastModified);
	}

	public DateTime GetLastModified() {
		return lastModified;
	}

	public void SetResolution(final Dimension resolution) {
		this.resolution = resolution;
	}

	public Dimension GetResolution() {
		return this.resolution;
	}

	public void SetFilename(final String fileName) {
		this.fileName = fileName;
	}

	public String GetFilename() {
		return this.fileName;
	}

	public void SetSize(final Size size) {
		this.size = size;
	}

	public Size GetSize() {
		return this.size;
	}

	public BufferedImage GetImage() {
		return this.image;
	}

	public int GetPixelSize() {
		return this.pixelSize;
	}

	public void SetPixelSize(final int pixelSize) {
		this.pixelSize = pixelSize;
	}

	/**
	 * The write order here must match the read order in readObject exactly, or the casts there
	 * fail. Only the image, size, resolution and file name are written, so after reading,
	 * lastModified is null and pixelSize is 0.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		if (image != null) {
			// Skipped for a null image, so nothing precedes the size object in that case.
			ImageIO.write(ToJPEGWritable(image), DEFAULT_FORMAT, out);
		}
		out.writeObject(size);
		out.writeObject(resolution);
		out.writeObject(fileName);
	}

	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads the JPEG bytes back from the object stream; ImageIO.read returns null if no reader
		// recognises the data.
		SetImage(ImageIO.read(in));
		this.size = (Size) in.readObject();
		this.resolution = (Dimension) in.readObject();
		this.fileName = (String) in.readObject();
	}

	/**
	 * Copies references, not contents: the BufferedImage and the resolution Dimension end up
	 * shared with the source wrapper.
	 */
	public void CopyFromImage(final WrappedBufferedImage wrappedImage) {
		SetImage(wrappedImage.GetImage());
		SetFilename(wrappedImage.GetFilename());
		SetResolution(wrappedImage.GetResolution());
		SetSize(wrappedImage.GetSize());
		SetLastModified(wrappedImage.GetLastModified());
		SetPixelSize(wrappedImage.GetPixelSize());
	}

	public byte[] ToBytes() {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(ToJPEGWritable(image), DEFAULT_FORMAT, baos);
		} catch (final IOException e) {
			// An encoding failure yields null rather than an empty array, so callers must check
			// for null.
			return null;
		}
		return baos.toByteArray();
	}

	/**
	 * The image as the JPEG writer takes it: one that the writer refuses (an alpha channel, 16-bit
	 * samples) is drawn onto a plain RGB image of the same size, its transparent parts black as on
	 * the canvas.
	 */
	public static BufferedImage ToJPEGWritable(final BufferedImage image) {
		// If a registered writer accepts this image's type for the JPEG format, the image is
		// returned unchanged with no copy.
		if (ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(image), DEFAULT_FORMAT).hasNext()) {
			return image;
		}
		final BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}

	/**
	* Gets the percentage relation of the image.
	*/
	public double GetRatio(final UnitRectangle rec) {
		// Sums two ints before dividing by 2.0, so an odd sum keeps its half: width 41 and height
		// 60 give 101 / 2.0 = 50.5, and then 0.505.
		final int width = GetPercentageWidth(rec);
		final int height = GetPercentageHeight(rec);

		return ((width + height) / 2.0) / 100.0;
	}

	/**
	* Gets the percentage height: the height of the rectangle the image is drawn in, in whole
	* percent of the page, whichever two of its values are set.
	*/
	public int GetPercentageHeight(final UnitRectangle rec) {
		return rec.GetScreenRectangle(100, 100).height;
	}

	/**
	* Gets the percentage width, as GetPercentageHeight.
	*/
	public int GetPercentageWidth(final UnitRectangle rec) {
		return rec.GetScreenRectangle(100, 100).width;
	}

}
