/*
 * Static helpers for images: loading from a path or File, either bare or wrapped with file
 * metadata; saving to a file the user picks; and putting an image on the system clipboard. Errors
 * are logged, and callers receive null or false instead of an exception.
 */
package org.melrator.managers;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.melrator.common.FileTools;
import org.melrator.common.Messenger;
import org.melrator.common.Size;
import org.melrator.common.Tools;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.lang.Language;
import org.melrator.logic.WrappedBufferedImage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImageManager {

	private final static Logger LOGGER = LoggerFactory.getLogger(ImageManager.class);

	/**
	 * Private, so the class serves only as a holder for static methods.
	 */
	private ImageManager() {

	}

	public static BufferedImage loadImage(final File file) {
		try {
			return ImageIO.read(file);
		} catch (final IOException e) {
			LOGGER.error("Could not load image", e);
			// ImageIO.read can also return null without throwing when no reader handles the file,
			// so null covers both cases.
			return null;
		}
	}

	public static WrappedBufferedImage loadWrappedImage(final File file) {
		if (file != null) {
			// The wrapper is built even when loading failed; it then holds a null image, null
			// resolution and pixel size 0, but still carries the file metadata.
			final WrappedBufferedImage wrappedImage = new WrappedBufferedImage(loadImage(file));
			// File.length gives the size in bytes, or 0 if the file does not exist.
			wrappedImage.SetSize(new Size(file.length()));
			wrappedImage.SetFilename(file.getAbsolutePath());
			wrappedImage.SetLastModified(file.lastModified());

			return wrappedImage;
		}

		return null;
	}

	public static WrappedBufferedImage loadWrappedImage(final String fileName) {
		return loadWrappedImage(new File(fileName));
	}

	public static BufferedImage loadImage(final String fileName) {
		return loadImage(new File(fileName));
	}

	public static boolean saveImageToFile(final BufferedImage image) {
		// The chooser offers every format name that ImageIO can write.
		final String[] formats = ImageIO.getWriterFormatNames();
		final FileChooser fc = new FileChooser(null, File.separator, formats, Tools.Concat(formats, " "));
		try {
			final File f = fc.Save();
			if (f == null) {
				// A cancelled or empty choice from the chooser returns false with no error
				// message.
				return false;
			}
			try {
				// The chosen file's extension becomes the format name; ImageIO.write returns false
				// when no writer matches that name.
				return ImageIO.write(image, FileTools.getExtension(f), f);
			} catch (final IOException e) {
				LOGGER.error("Could not save image", e);
			}
		} catch (final Exception e) {
			// Only failures outside the write reach here, such as those from the chooser, and
			// these also show a translated error message.
			LOGGER.error("Could not save to file", e);
			Messenger.ShowError(Language.Translate("ERROR_CREATING_OR_WRITING_FILE"));
		}
		return false;
	}

	public static void saveImageToClipboard(final BufferedImage image) {
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		final Clipboard clipboard = toolkit.getSystemClipboard();

		final Transferable trans = new Transferable() {

			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(final DataFlavor flavor) {
				return (flavor.equals(DataFlavor.imageFlavor));
			}

			@Override
			public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
				if (DataFlavor.imageFlavor.equals(flavor)) {
					// Hands out the same image reference it captured, not a copy, so later changes
					// to the image are visible to anyone pasting.
					return image;
				} else {
					throw new UnsupportedFlavorException(flavor);
				}
			}
		};
		// A null owner means no callback runs when another application replaces the clipboard
		// contents.
		clipboard.setContents(trans, null);
	}

}
