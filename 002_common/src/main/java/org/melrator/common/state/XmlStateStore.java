/*
 * Stores component state as an XML file using the JavaBeans XMLEncoder and XMLDecoder, with
 * optional default data read from a separate resource in the same format. Decoded data is checked
 * for the Map<String, Map<String, Object>> shape before it is returned. Any mismatch, decoder
 * error or null result for the saved file surfaces as an IOException. A listener turns errors the
 * encoder or decoder report into exceptions.
 */
package org.melrator.common.state;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.melrator.common.ApplicationDesignError;
import org.melrator.common.nullness.Nullable;
import org.melrator.common.resource.Resource;

public class XmlStateStore implements StateStore {

    private final File dataFile;
    /**
     * Null means no default data; getDefaultData then returns an empty map.
     */
    @Nullable
    private final Resource<InputStream> defaultData;

    public XmlStateStore(final File dataFile) {
        this(dataFile, null);
    }

    public XmlStateStore(final File dataFile, @Nullable final Resource<InputStream> defaultData) {
        this.dataFile = dataFile;
        this.defaultData = defaultData;
    }

    @Override
    public Map<String, Map<String, Object>> getCurrentData() throws IOException {
        // A missing data file throws FileNotFoundException here, an IOException that the state
        // manager answers by loading defaults.
        final Object data = fetchData(new FileInputStream(dataFile));
        if (data == null) {
            throw new IOException("Data is corrupted, read null data");
        }
        return safeValidate(data);
    }

    @Nullable
    private Object fetchData(final InputStream inputSource) throws IOException {
        try (XMLDecoder decoder = new XMLDecoder(inputSource)) {
            decoder.setExceptionListener(new SneakyExceptionListener());
            // Only the first object in the stream is read.
            return decoder.readObject();
        } catch (final SneakyRuntimeException e) {
            final Throwable cause = e.getCause();
            // IOException causes are rethrown unchanged and any other cause is wrapped, so callers
            // deal with one checked type.
            throw cause instanceof IOException ? (IOException) cause : new IOException(cause);
        }
    }

    @Override
    public Map<String, Map<String, Object>> getDefaultData() {
        final Resource<InputStream> resource = defaultData;
        if (resource == null) {
            // An empty map makes the state manager fall back to annotation defaults for every
            // property.
            return new HashMap<>(0);
        } else {
            try {
                final Object data = fetchData(resource.createNewInstance());
                if (data == null) {
                    throw new ApplicationDesignError("Data is corrupted, read null data");
                }
                return safeValidate(data);
            } catch (final IOException e) {
                // A read or format failure in the default data becomes an unchecked
                // ApplicationDesignError rather than a checked exception.
                throw new ApplicationDesignError("This data need not throw anything", e);
            }
        }
    }

    @Override
    public void save(final Map<String, Map<String, Object>> data) throws IOException {
        // Opening the stream creates missing parent directories and overwrites any earlier file;
        // the whole map is written as one object.
        try (XMLEncoder encoder = new XMLEncoder(FileUtils.openOutputStream(dataFile))) {
            encoder.setExceptionListener(new SneakyExceptionListener());
            encoder.writeObject(data);
        } catch (final SneakyRuntimeException e) {
            final Throwable cause = e.getCause();
            throw cause instanceof IOException ? (IOException) cause : new IOException(cause);
        }
    }

    private Map<String, Map<String, Object>> safeValidate(final Object data) throws IOException {
        try {
            return validate(data);
        } catch (final ClassCastException e) {
            // Puts shape errors on the same IOException path as unreadable files.
            throw new IOException(e);
        }
    }

    /**
     * Validates that the {@link Object} has the same generic type than the default expected value
     * <code>Map<String, Map<String, Object>></code>.
     *
     * @param data
     *            the Object to validate.
     * @return the {@link Object} casted to correct shape, if the class and instance types match the generic
     *         specification specified.
     * @throws ClassCastException
     *             if the generic type is different from that of the specified default shape.
     */
    private Map<String, Map<String, Object>> validate(final Object data) throws ClassCastException {
        if (data instanceof Map) {
            return validateMap((Map<?, ?>) data);
        }
        throw new ClassCastException("Data is corrupted, expected Map<?, ?> object");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> validateMap(final Map<?, ?> mapData) throws ClassCastException {
        for (final Map.Entry<?, ?> object : mapData.entrySet()) {
            final Object innerMap;
            // Outer keys must be strings and values non-null maps; e.g. {window={width=800}}
            // passes while {window=800} is rejected.
            if (!(object.getKey() instanceof String) || (innerMap = object.getValue()) == null
                || !(innerMap instanceof Map)) {
                throw new ClassCastException("Data is corrupted, expected Map<String, Map<?, ?>> object");
            }
            validateInnerMap((Map<?, ?>) innerMap);
        }
        // The cast is unchecked and hands back the same map object.
        return (Map<String, Map<String, Object>>) mapData;
    }

    private void validateInnerMap(final Map<?, ?> data) throws ClassCastException {
        for (final Map.Entry<?, ?> object : data.entrySet()) {
            // Inner keys must be strings; their values are not checked and may be anything,
            // including null.
            if (!(object.getKey() instanceof String)) {
                throw new ClassCastException("Data is corrupted, expected Map<String, Map<?, ?>> object");
            }
        }
    }

    private static final class SneakyExceptionListener implements ExceptionListener {

        @Override
        public void exceptionThrown(@Nullable final Exception occurredException) {
            // Wraps each reported exception so the catch blocks in fetchData and save can unwrap
            // it into an IOException.
            throw new SneakyRuntimeException(occurredException);
        }
    }

    private static final class SneakyRuntimeException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public SneakyRuntimeException(@Nullable final Throwable cause) {
            super(cause);
        }
    }
}
