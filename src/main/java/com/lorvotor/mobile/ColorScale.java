package com.lorvotor.mobile;

/**
Base class for color scales; used to determine the mapping between field values and the resulting field color.
*/
public abstract class ColorScale extends BaseRendererElement {
	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
	}

	public Object findByName(String name) {
	    return null;
	}

	/**
	 * Type name reported for this element; each subclass shown here overrides it with its own
	 * name.
	 */
	protected String getType() {
	    return "ColorScale";
	}
}
