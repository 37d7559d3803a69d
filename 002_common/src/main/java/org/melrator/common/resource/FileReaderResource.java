/*
 * Serves one file as character data, decoding it with the given charset or UTF-8 by default. Each
 * request opens a fresh reader, and the name is the file's last path element.
 */
package org.melrator.common.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.melrator.common.nullness.NullUtils;

/**
 * A {@link Resource} based on a {@link java.io.File}.
 */
public class FileReaderResource implements NamedResource<Reader> {

    private final File file;
    private final Charset charset;

    public FileReaderResource(final File file) {
        this(file, NullUtils.nonNull(Charset.forName("UTF-8")));
    }

    public FileReaderResource(final File file, final Charset charset) {
        this.file = file;
        this.charset = charset;
    }

    @Override
    public Reader createNewInstance() throws IOException {
        // Each call opens a new stream that the caller owns and must close; a missing or
        // unreadable file throws FileNotFoundException.
        return new InputStreamReader(new FileInputStream(file), charset);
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
