/*
 * Interface for objects whose saveable flag can be set and read.
 */
package org.melrator.logic;

public interface Saveable {

	public void SetSaveable(boolean value);

	public boolean IsSaveable();

}
