/*
 * Loads images from named resources and caches the decoded result, so each name is read and
 * decoded once per loader. get first checks the cache by resource name. On a miss, it opens the
 * resource, decodes it with ImageIO and stores the result. DEFAULT is a shared instance, and its
 * cache entries are never removed.
 */
package org.melrator.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.melrator.common.ApplicationDesignError;
import org.melrator.common.nullness.NullUtils;
import org.melrator.common.nullness.Nullable;
import org.melrator.common.resource.NamedResource;
import org.melrator.common.resource.Resource;

public final class ImageLoader {

	public static final ImageLoader DEFAULT = new ImageLoader();

	/**
	 * Keyed by getName(), so two resources with the same name share one entry.
	 */
	private final Map<String, BufferedImage> imageCache = new HashMap<>();

	/**
	 * @return Returns image or dies if error happened.
	 * @throws ApplicationDesignError
	 */
	public BufferedImage getOrDie(
			final NamedResource<InputStream> image) throws ApplicationDesignError {
		try {
			// For images that must ship with the application: any IOException becomes an
			// ApplicationDesignError.
			return get(image);
		} catch (final IOException e) {
			throw new ApplicationDesignError("The resource must be available", e);
		}
	}

	/**
	 * @throws IOException If image cannot be loaded for any reason.
	 */
	public BufferedImage get(
			final NamedResource<InputStream> image) throws IOException {
		// Failed loads throw before putToCache, so nothing is cached for them and the next call
		// tries again.
		final @Nullable BufferedImage fromCache = getFromCache(image);
		if (fromCache == null) {
			return putToCache(image, loadImage(image));
		}
		return fromCache;
	}

	private @Nullable BufferedImage getFromCache(final NamedResource<InputStream> image) {
		return imageCache.get(image.getName());
	}

	private BufferedImage putToCache(final NamedResource<InputStream> image, final BufferedImage loadedImage) {
		imageCache.put(image.getName(), loadedImage);
		return loadedImage;
	}

	/**
	 * ImageIO.read returns null when no registered reader handles the data, and that result is
	 * passed to NullUtils.nonNull. The stream is closed even when decoding fails.
	 */
	private BufferedImage loadImage(final Resource<InputStream> resource) throws IOException {
		try (InputStream inputStream = resource.createNewInstance()) {
			return NullUtils.nonNull(ImageIO.read(inputStream));
		}
	}

}
