package com.lorvotor.controls;

/**
 * A block taking in a single String as a parameter returning something
 */
public abstract class StringForStringBlock {
	/**
	 * Implementations decide how a null arg0 is handled.
	 */
	public abstract String invoke(String arg0);
}
