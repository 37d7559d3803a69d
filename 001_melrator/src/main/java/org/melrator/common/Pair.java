package org.melrator.common;

/**
 * Two values carried together; callers read and assign the fields directly.
 */
public class Pair<A, B> {
	/**
	 * No equals or hashCode: two pairs are equal only when they are the same object.
	 */
	public A	a;
	public B	b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}
}
