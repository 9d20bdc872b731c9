/*
 * An SVG ellipse node that holds its centre point and separate X and Y radii as plain values. Its
 * presentation settings come from SVGPresentationNode, and SVGCircle extends this class.
 */
package com.lorvotor.mobile.controls;

/* package */class SVGEllipse extends SVGPresentationNode
{
	/* package override */public SVGNodeType getNodeType()
	{
		return SVGNodeType.ELLIPSE;
	}

	private double _centerX;
	/* package */public double setCenterX(double value)
	{
		return _centerX = value;
	}
	/* package */public double getCenterX()
	{
		return _centerX;
	}
	
	private double _centerY;
	/* package */public double setCenterY(double value)
	{
		return _centerY = value;
	}
	/* package */public double getCenterY()
	{
		return _centerY;
	}
	
	/**
	 * The two radii are stored independently; nothing here keeps them equal or non-negative.
	 */
	private double _radiusX;
	/* package */public double setRadiusX(double value)
	{
		return _radiusX = value;
	}
	/* package */public double getRadiusX()
	{
		return _radiusX;
	}
	
	private double _radiusY;
	/* package */public double setRadiusY(double value)
	{
		return _radiusY = value;
	}
	/* package */public double getRadiusY()
	{
		return _radiusY;
	}

	/* protected */public SVGEllipse(SVGNode parent)
	{
		super(parent);
	}
}
