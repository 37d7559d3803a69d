package org.melrator.common.enumeration;

import java.lang.reflect.Field;

import org.melrator.common.ApplicationDesignError;
import org.melrator.common.nullness.Nullable;

/**
 * Set of useful functions for working with enumeration classes. For use in
 * particular with the {@link Default} annotation.
 * 
 */
public final class EnumUtils {

	/**
	 * Private, make this non-instantiable (utility class).
	 */
	private EnumUtils() {
		// nothing
	}

	/**
	 * Get the default value in the enum type denoted by the specified class, or
	 * <code>null</code> if there is none.
	 * 
	 * @param constants
	 *            type to find the enum value in
	 * @return value annotated with {@link Default} in the specified enum type
	 */
	@Nullable
	public static <T extends Enum<?>> T getDefaultOrNull(Class<T> constants) {
		// getFields returns public fields only, so a non-public annotated field is never found;
		// the first marked field in iteration order wins if several are marked.
		for (Field item : constants.getFields()) {
			if (isMarkedAsDefault(item)) {
				// A marked field that is not a static enum constant fails here with
				// ApplicationDesignError rather than being skipped.
				return extractValue(item);
			}
		}
		return null;
	}

	/**
	 * Get the default value in the enum type denoted by the specified class.
	 * 
	 * @param constants
	 *            type to find the enum value in
	 * @return value annotated with {@link Default} in the specified enum type
	 * @throws NoSuchFieldError
	 *             if there is no {@link Default} annotation in the specified
	 *             enum type
	 */
	public static <T extends Enum<?>> T getDefault(Class<T> constants) throws NoSuchFieldError {
		T value = getDefaultOrNull(constants);
		if (value == null) {
			// NoSuchFieldError is an Error, so callers catching Exception will not intercept a
			// missing default.
			throw new NoSuchFieldError("There is no field marked @Default in class: " + constants);
		}
		return value;
	}

	/**
	 * Check if the field has a {@link Default} annotation attached to it.
	 * 
	 * @param item
	 *            field to check
	 * @return <code>true</code> if there is a {@link Default} annotation
	 *         present
	 */
	public static boolean isMarkedAsDefault(Field item) {
		return item.getAnnotation(Default.class) != null;
	}

	/**
	 * Get the value of the field, this assumes the field is an enum constant.
	 * 
	 * @param field
	 *            field to extract the constant value from
	 * @return enum value of the field
	 * @throws ApplicationDesignError
	 *             if the value is not accessible
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Enum<?>> T extractValue(Field field) throws ApplicationDesignError {
		try {
			// No objects instances for enum constants
			return (T) field.get(null);
		} catch (IllegalArgumentException | IllegalAccessException | ClassCastException | NullPointerException
				| ExceptionInInitializerError e) {
			// Any reflective or cast failure means the annotation was misused, so it surfaces as a
			// design error instead of a checked exception.
			throw new ApplicationDesignError("Failed to find default enum value for field: " + field, e);
		}
	}
}
