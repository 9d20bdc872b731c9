package com.lorvotor.mobile.controls;

/**
 * Represents a chart series fragment for an area series.
 */
public class IgaAreaFragment extends IgaFragmentBase {
	/**
	 * Creates the AreaFragment that getAreaFragment_i casts back to. Returning another type breaks
	 * every getter here.
	 */
	@Override
	protected AreaFragment createImplementation() {
		return new AreaFragment();
	}

	protected AreaFragment getAreaFragment_i() {
		return (AreaFragment) _implementation;
	}

	/**
	 * Gets a value indicating whether this instance is area or line.
	 */
	@Override
	public boolean getIsAreaOrLine() {
		return getAreaFragment_i().getIsAreaOrLine();
	}

	/**
	 * Gets a value indicating whether this instance is area.
	 */
	@Override
	public boolean getIsArea() {
		return getAreaFragment_i().getIsArea();
	}

}
