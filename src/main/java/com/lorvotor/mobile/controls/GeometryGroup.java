/*
 * Group geometry that reports the GROUP type and holds a collection of child geometries and a fill
 * rule; each new group starts with an empty collection, and the fill rule stays null until set.
 */
package com.lorvotor.mobile.controls;

class GeometryGroup extends Geometry
{
	private GeometryCollection _children;

	public GeometryGroup() {
		this.setChildren(new GeometryCollection());
	}

	public GeometryCollection setChildren(GeometryCollection value) {
		this._children = value;
		return value;
	}
	public GeometryCollection getChildren() {
		return this._children;
	}

	public GeometryType getType() {
		return GeometryType.GROUP;
	}

	private FillRule _fillRule;
	public FillRule setFillRule(FillRule value) {
		this._fillRule = value;
		return value;
	}
	public FillRule getFillRule() {
		return this._fillRule;
	}

}
