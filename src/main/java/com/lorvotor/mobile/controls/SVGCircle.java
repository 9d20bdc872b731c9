/*
 * An SVG circle node that reuses the centre and radii of SVGEllipse and differs only in its node
 * type.
 */
package com.lorvotor.mobile.controls;

/* package */class SVGCircle extends SVGEllipse
{
	/* package override */public SVGNodeType getNodeType()
	{
		return SVGNodeType.CIRCLE;
	}

	/* protected */public SVGCircle(SVGNode parent)
	{
		super(parent);
	}
}
