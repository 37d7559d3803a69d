package org.melrator.common.i18n;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.melrator.common.ApplicationDesignError;
import org.melrator.common.nullness.NullUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default implementation of the {@link LanguageManager}. Registered
 * {@link LanguageChangeListener} instances are notified when the language is
 * changed during application run time.
 */
public class DefaultLanguageManager implements LanguageManager {

	private static final Logger LOG = NullUtils.nonNull(LoggerFactory.getLogger(DefaultLanguageManager.class));

	/**
	 * Weak keys let listeners be collected without unregistering; a listener referenced only here
	 * can vanish at any time, so callers must hold it themselves. The set is not synchronized.
	 */
	private final Set<LanguageChangeListener> languageChangeListeners = NullUtils.nonNull(Collections
			.newSetFromMap(new WeakHashMap<LanguageChangeListener, Boolean>()));

	private final MutableLanguageTranslator languageTranslator;

	/**
	 * Setup the internal {@link LanguageTranslator}. The instance provided will
	 * be used to handle language translations for the entire application.
	 * 
	 * @param languageTranslator
	 *            the translation handler
	 */
	public DefaultLanguageManager(MutableLanguageTranslator languageTranslator) {
		this.languageTranslator = languageTranslator;
	}

	/**
	 * Setup the {@link LanguageTranslator} instance from a
	 * {@link MessageFormatLanguageTranslator}.
	 * 
	 * @param defaultLanguage
	 *            default language for application startup, provides the default
	 *            locale
	 * @param languageLoader
	 *            loader for the language files during language file switches
	 * @throws LanguageException
	 *             if loading of the default language file fails
	 */
	public DefaultLanguageManager(LanguageDefinition defaultLanguage, LanguageLoader languageLoader)
			throws LanguageException {
		this.languageTranslator = new MessageFormatLanguageTranslator(defaultLanguage, languageLoader);
	}

	/**
	 * Change the language, this will cause all currently known
	 * {@link LanguageChangeListener} instances to be notified of the change.
	 * 
	 * @param language
	 *            new language
	 */
	@Override
	public void setLanguage(LanguageDefinition language) throws LanguageException {
		languageTranslator.setLanguage(language);
		// Listeners are notified only after the translator switched successfully; a
		// LanguageException leaves them untouched.
		languageChanged();
	}

	/**
	 * @see LanguageManager#getLanguage()
	 */
	@Override
	public LanguageDefinition getLanguage() {
		return languageTranslator.getLanguage();
	}

	/**
	 * Add a {@link LanguageChangeListener} to the internal collection, this
	 * interface is captured via weak reference and will therefor be forgotten
	 * automatically when the garbage collection runs.
	 * 
	 * @param languageChangeListener
	 *            listener to add
	 */
	@Override
	public void register(LanguageChangeListener languageChangeListener) {
		languageChangeListeners.add(languageChangeListener);
		// A new listener is called immediately so it receives the current texts without waiting
		// for the next change.
		languageChanged(languageChangeListener);
	}

	private void languageChanged(LanguageChangeListener languageChangeListener) {
		try {
			// Design errors propagate and stop notification of remaining listeners; other runtime
			// failures are only logged so one broken component does not block the rest.
			languageChangeListener.languageChanged(languageTranslator);
		} catch (ApplicationDesignError exception) {
			// Caught design error, throw
			throw exception;
		} catch (RuntimeException exception) {
			// Caught an unknown exception, report and continue
			LOG.warn("Caught exception during language change, the component can have outdated strings", exception);
		}
	}

	private void languageChanged() {
		// Iterating a weak set while garbage collection clears entries is tolerated by
		// WeakHashMap, but a listener registering another during this loop would cause
		// ConcurrentModificationException.
		for (LanguageChangeListener languageChangeListener : languageChangeListeners) {
			languageChanged(NullUtils.nonNull(languageChangeListener));
		}
	}
}
