package com.lorvotor.mobile.controls;

/**
 * Path element; the parser sets its geometry from the "d" attribute.
 */
class SVGPath extends SVGPresentationNode
{
    /**
     Gets the type of node this is.
     */
    @Override
    public SVGNodeType getNodeType()
    {
        return SVGNodeType.PATH;
    }

    /**
     Internal Geometry object
     */
    private Geometry _data;

    /**
     Gets or sets the Geometry value of this path
     */
    public Geometry setData(Geometry value)
    {
        // Returns the value just stored.
        _data = value;
        return _data;
    }

    public Geometry getData()
    {
        return _data;
    }

    public SVGPath(SVGNode parent)
    {
        super(parent);
    }
}
