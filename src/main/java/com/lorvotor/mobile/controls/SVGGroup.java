/*
 * An SVG group node that adds nothing to SVGPresentationNode beyond its node type.
 */
package com.lorvotor.mobile.controls;

/* package */class SVGGroup extends SVGPresentationNode
{
	/* package override */public SVGNodeType getNodeType()
	{
		return SVGNodeType.GROUP;
	}

	/* protected */public SVGGroup(SVGNode parent)
	{
		super(parent);
	}
}
