/*
 * Makes classpath resources for flag images, one per language, found by the country of the
 * language's locale. ClasspathNamedResource opens, checks and names a resource the same way the
 * Image enum does, but for any given path. getImage builds a new resource object on each call. Its
 * name is the path, so ImageLoader still caches each flag once.
 */
package org.melrator.image;

import java.io.IOException;
import java.io.InputStream;

import org.melrator.common.ApplicationDesignError;
import org.melrator.common.i18n.LanguageDefinition;
import org.melrator.common.nullness.Nullable;
import org.melrator.common.resource.NamedResource;

/**
 * Provides flag images for languages.
 * 
 */
public final class LanguageImage {

	/**
	 * The path should be absolute: Class.getResourceAsStream resolves a path without a leading
	 * slash against this class's package.
	 */
	public static class ClasspathNamedResource implements NamedResource<InputStream> {
		
		private final String path;

		public ClasspathNamedResource(final String path) {
			this.path = path;
		}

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

	private static final String SUFFIX = ".png";

	private LanguageImage() {
		// No instances
	}

	/**
	 * For example, a locale with country "DE" gives a resource named
	 * "/org/melrator/image/flags/de.png".
	 */
	public static NamedResource<InputStream> getImage(final LanguageDefinition language) {
		return new ClasspathNamedResource(createName(language));
	}

	/**
	 * Flags are named by the locale's lowercase country code, for example
	 * "/org/melrator/image/flags/de.png". A locale without a country gives "flags/.png".
	 */
	private static String createName(final LanguageDefinition language) {
		return "/" + LanguageImage.class.getPackage().getName().replace('.', '/') + "/flags/"
				+ language.getLocale().getCountry().toLowerCase() + SUFFIX;
	}

}
