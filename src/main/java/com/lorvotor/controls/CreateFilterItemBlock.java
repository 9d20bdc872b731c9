package com.lorvotor.controls;

/**
 * Callback type that builds a filter item from a JSON object.
 */
public abstract class CreateFilterItemBlock {
	public abstract EMFilterItemBase invoke(CPJSONObject jsonObject);
}
