package com.lorvotor.mobile.controls;

/**
 * Built with a null parent, so it is the top of the tree, and getInheritedBrush on it returns
 * null.
 */
class SVGRoot extends SVGPresentationNode
{
	private double _width;
    /**
     * Gets or sets the width of the root.
     */
    public  double setWidth(double value)
    {
        return _width = value;
    } 
    public  double getWidth()
    {
        return _width;
    }
    private double _height;
    /**
     * Gets or sets the height of the root.
     */
    public  double setHeight(double value)
    {
        return _height = value;
    }
    
    public  double getHeight()
    {
        return _height;
    }

    /**
     * Null until set; width and height start at 0.
     */
    private Rect _viewBox;
    /**
     * Gets or sets the viewbox of the root.
     */
    public Rect setViewBox(Rect value)
    {
        return _viewBox = value;
    }
    
    public Rect getViewBox()
    {
        return _viewBox;
    }

    /**
     * Gets the node type.
     */
    @Override
    public SVGNodeType getNodeType()
    {
        return SVGNodeType.ROOT;
    }

    public SVGRoot(){
    	super(null);
    }

}
