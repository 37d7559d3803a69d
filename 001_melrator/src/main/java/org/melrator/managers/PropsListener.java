/*
 * Callback type whose single method, Action, takes nothing and returns nothing.
 */
package org.melrator.managers;

public interface PropsListener {
	void Action();
}
