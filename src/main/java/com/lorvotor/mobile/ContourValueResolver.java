/*
 * Marks a renderer element as a contour value resolver, naming its type for serialization and
 * adding no properties of its own.
 */
package com.lorvotor.mobile;

/**
Base class for all contour value resolvers.
*/
public abstract class ContourValueResolver extends BaseRendererElement {
	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
	}

	public Object findByName(String name) {
	    return null;
	}

	protected String getType() {
	    return "ContourValueResolver";
	}
}
