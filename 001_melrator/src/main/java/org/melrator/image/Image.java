/*
 * Lists the images bundled with the application, each tied to a file in this package's classpath
 * folder. As a NamedResource, each constant can check whether its file exists and open a fresh
 * stream on it. Its name is the full classpath path, which ImageLoader uses as its cache key.
 */
package org.melrator.image;

import java.io.IOException;
import java.io.InputStream;

import org.melrator.common.ApplicationDesignError;
import org.melrator.common.nullness.Nullable;
import org.melrator.common.resource.NamedResource;

public enum Image implements NamedResource<InputStream> {
	APPLICATION_ICON("icon.png"),
	SPLASHSCREEN_IMAGE("splashscreen.png"),
	LIGHT_SPLASHSCREEN_IMAGE("light_splashscreen.png"),
	DEFAULT_IMAGE("image.jpg"),
	ECLIPSE_LOGO("bui_eclipse_pos_logo_fc_med.jpg"),
	LINUX_LOGO("tux.png"),
	JAVA_LOGO("java_logo.gif");

	private String path;

	/**
	 * Images live beside this class in the classpath; for a file "icon.png" the path is
	 * "/org/melrator/image/icon.png", which also serves as the cache key.
	 */
	private Image(final String fileName) {
		path = '/' + getClass().getPackage().getName().replace('.', '/') + '/' + fileName;
	}

	/**
	 * Each call opens a new stream that the caller must close. A missing file becomes an
	 * IOException naming the path.
	 */
	@Override
	public InputStream createNewInstance() throws IOException {
		@Nullable InputStream resource = getResource();

		if (resource == null) {
			throw new IOException("Could not find image resource by name: " + path);
		}

		return resource;
	}

	@Nullable
	private InputStream getResource() {
		return getClass().getResourceAsStream(path);
	}

	/**
	 * Opens the stream only to test for it and closes it at once. An IOException from closing is
	 * rethrown as ApplicationDesignError.
	 */
	@Override
	public boolean isAvailable() throws ApplicationDesignError {
		try {
			try (@Nullable InputStream resource = getResource()) {
				return resource != null;
			}
		} catch (final IOException e) {
			throw new ApplicationDesignError(e);
		}
	}

	@Override
	public String getName() {
		return path;
	}

}
