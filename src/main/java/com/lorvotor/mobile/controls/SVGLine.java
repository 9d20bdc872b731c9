/*
 * An SVG line node that stores its two endpoints, (x1, y1) and (x2, y2), as plain values on top of
 * SVGPresentationNode.
 */
package com.lorvotor.mobile.controls;

/* package */class SVGLine extends SVGPresentationNode
{
	/* package override */public SVGNodeType getNodeType()
	{
		return SVGNodeType.LINE;
	}

	/**
	 * The first endpoint is (x1, y1) and the second is (x2, y2). Each setter returns the value it
	 * stored.
	 */
	private double _x1;
	/* package */public double setX1(double value)
	{
		return _x1 = value;
	}
	/* package */public double getX1()
	{
		return _x1;
	}

	private double _y1;
	/* package */public double setY1(double value)
	{
		return _y1 = value;
	}
	/* package */public double getY1()
	{
		return _y1;
	}

	private double _x2;
	/* package */public double setX2(double value)
	{
		return _x2 = value;
	}
	/* package */public double getX2()
	{
		return _x2;
	}

	private double _y2;
	/* package */public double setY2(double value)
	{
		return _y2 = value;
	}
	/* package */public double getY2()
	{
		return _y2;
	}

	/* protected */public SVGLine(SVGNode parent)
	{
		super(parent);
	}
}
