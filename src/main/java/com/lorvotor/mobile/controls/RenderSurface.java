package com.lorvotor.mobile.controls;

/**
 * Flexible collection of elements that can use the RenderingContext interface.
 */
class RenderSurface {

	/**
	 * Holds a single context. The setter returns the value passed.
	 */
	private RenderingContext _surface;

	/**
	 * Fetches the raw drawing surface for the render surface.
	 */
	public RenderingContext setSurface(RenderingContext value) {
		_surface = value;
		return value;
	}
	public RenderingContext getSurface() {
		return _surface;
	}

}
