/*
 * Typed list of Geometry elements, flagged through setSpecialCase when constructed.
 */
package com.lorvotor.mobile.controls;

class GeometryCollection extends List__1<Geometry>
{
	public GeometryCollection()
	{
		super(new TypeInfo(Geometry.class));
		setSpecialCase(true);
	}
}
