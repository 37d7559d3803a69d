/*
 * Kinds of component; ToPageObject builds one page object class per kind.
 */
package org.melrator.logic;

public enum ComponentType {
	Image, Table, Text;
}
