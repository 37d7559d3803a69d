/*
 * Defines the fixed set of supported languages, each pairing a lowercase lookup key, a native
 * display name and a locale. Lookup scans the constants and compares keys without regard to case.
 * The defaulting variant falls back to the constant marked @Default, through EnumUtils, when no
 * key matches.
 */
package org.melrator.core.i18n;

import java.util.Locale;

import org.melrator.common.enumeration.Default;
import org.melrator.common.enumeration.EnumUtils;
import org.melrator.common.i18n.LanguageDefinition;
import org.melrator.common.nullness.Nullable;

public enum Language implements LanguageDefinition {
    @Default ENGLISH("english", "English", new Locale("en", "GB")),
    ITALIAN("italiano", "Italiano", new Locale("it", "IT")),
    POLISH("polski", "Polski", new Locale("pl", "PL")),
    SPANISH("espanol", "Español", new Locale("es", "ES")),
    GERMAN("deutsch", "Deutsch", new Locale("de", "DE")),
    PORTOGESE("portugues", "Português", new Locale("pt", "PT")),
    FRENCH("francais", "Français", new Locale("fr", "FR")),
    CZECH("ceski", "Čeština", new Locale("cs", "CZ"));

    private final String name;
    private final Locale locale;
    private final String displayName;

    Language(final String name, final String displayName, final Locale locale) {
        this.name = name;
        this.displayName = displayName;
        this.locale = locale;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Matches on the plain lookup key, not the display name, so "ITALIANO" finds ITALIAN, but
     * "Español" finds nothing because the key is "espanol". It returns null when nothing matches,
     * including for null input, since equalsIgnoreCase is false for null.
     */
    public static @Nullable Language fromName(String language) {
        for (Language item : Language.values()) {
            if (item.getName().equalsIgnoreCase(language)) {
                return item;
            }
        }
        return null;
    }

    public static Language fromNameOrDefault(String languageName) {
        Language language = Language.fromName(languageName);
        return (language == null) ? EnumUtils.getDefault(Language.class) : language;
    }
}
