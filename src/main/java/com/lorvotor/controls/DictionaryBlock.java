/*
 * Callback type whose subclasses implement invoke to act on a passed HashMap.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class DictionaryBlock 
{
	public abstract void invoke(HashMap dictionary);
}
