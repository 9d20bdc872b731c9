package com.lorvotor.mobile.controls;

/**
 * *** INTERNAL USE ONLY ***
 * Represents a rectangle node.
 */
class SVGRect extends SVGPresentationNode
{
	/**
	 * Width, height, RX and RY have no defaults and start at 0. Presentation defaults come from
	 * the base constructor.
	 */
	private double _width;
    /**
     * Gets the width of this node.
     */
    
    public double setWidth(double value)
    {
        return _width = value;
    }
    public double getWidth()
    {
        return _width;
    }

    private double _height;
    /**
     * Gets the height of this node.
     */
    
    public double setHeight(double value)
    {
        return _height = value;
    }
    public double getHeight()
    {
        return _height;
    }

    private double _rX;
    /**
     * Gets RX of this node.
     */
    
    public double setRX(double value)
    {
        return _rX = value;
    }
    public double getRX()
    {
        return _rX;
    }

    private double _rY;
    /**
     * Gets RY of this node.
     */
    
    public double setRY(double value)
    {
        return _rY = value;
    }
    public double getRY()
    {
        return _rY;
    }

    /**
     * Identifies this node as a rectangle without a type check.
     */
    @Override
    public SVGNodeType getNodeType()
    {
        return SVGNodeType.RECT;
    }    
    /**
    * Initialize
    */
    public SVGRect(SVGNode parent )
    {       
    	super(parent);
    }
}
