/*
 * Wraps a named byte-stream resource so it yields character readers, decoding in UTF-8 unless
 * another charset is given. Name and availability come straight from the wrapped resource.
 */
package org.melrator.common.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.melrator.common.nullness.NullUtils;

public class ReaderResource implements NamedResource<Reader> {

    private final NamedResource<InputStream> resource;
    private final Charset charset;

    public ReaderResource(final NamedResource<InputStream> resource) {
        this(resource, NullUtils.nonNull(Charset.forName("UTF-8")));
    }

    public ReaderResource(final NamedResource<InputStream> resource, final Charset charset) {
        this.resource = resource;
        this.charset = charset;
    }

    @Override
    public Reader createNewInstance() throws IOException {
        // Every reader wraps a fresh stream from the wrapped resource, so closing the reader also
        // closes that stream.
        return new InputStreamReader(resource.createNewInstance(), charset);
    }

    @Override
    public String getName() {
        return resource.getName();
    }

    @Override
    public boolean isAvailable() {
        return resource.isAvailable();
    }
}
