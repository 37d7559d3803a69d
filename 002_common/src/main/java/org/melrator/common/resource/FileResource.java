/*
 * Serves one file as raw bytes and opens a new stream per request, which the caller must close.
 * Availability means only that the path exists.
 */
package org.melrator.common.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.melrator.common.nullness.NullUtils;

/**
 * A {@link Resource} based on a {@link java.io.File}.
 */
public class FileResource implements NamedResource<InputStream> {

    private final File file;

    public FileResource(final File file) {
        this.file = file;
    }

    @Override
    public InputStream createNewInstance() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public String getName() {
        return NullUtils.nonNull(file.getName());
    }

    @Override
    public boolean isAvailable() {
        return file.exists();
    }
}
