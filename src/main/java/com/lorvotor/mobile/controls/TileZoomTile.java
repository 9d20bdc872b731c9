/*
 * Holds one tile: its grid info, the content object the view made for it, its screen position and
 * size, and an ID. It also keeps the cache that owns it and its node in that cache's usage list,
 * both set by TileZoomTileCache.addTile and used to move the tile on touch or remove it on
 * eviction.
 */
package com.lorvotor.mobile.controls;

class TileZoomTile implements ITileZoomTile
{

    private Object _content;

    private double _width;

    private double _height;

    private double _xPosition;

    private double _yPosition;

    private int _iD;

    /**
     * Null until the tile is added to a cache.
     */
    private TileZoomTileCache _owningCache;

    /**
     * The tile's own entry in the owning cache's usage list, replaced on every touch.
     */
    private LinkedListNode__1<TileZoomTile> _node;

    public ITileZoomTileInfo getInfo()
    {
        return _info;
    }

    public ITileZoomTileInfo setInfo(ITileZoomTileInfo value)
    {
        _info = value;
        return value;
    }

    private ITileZoomTileInfo _info;

    public TileZoomTileCache getOwningCache()
    {
        return _owningCache;
    }

    public TileZoomTileCache setOwningCache(TileZoomTileCache value)
    {
        _owningCache = value;
        return value;
    }

    public LinkedListNode__1<TileZoomTile> getNode()
    {
        return _node;
    }

    public LinkedListNode__1<TileZoomTile> setNode(LinkedListNode__1<TileZoomTile> value)
    {
        _node = value;
        return value;
    }

    /**
     * A tile never added to a cache has no list to move in, so touching it does nothing.
     */
    public void touch()
    {
        if (getOwningCache() == null)
        {
            return;
        }

        getOwningCache().touch(this);
    }

    public Object getContent()
    {
        return _content;
    }

    public Object setContent(Object value)
    {
        _content = value;
        return value;
    }
    
    /**
     * Position and size are screen values set by TileZoomManager.assignTileLocation after skew
     * correction.
     */
    public double setXPosition(double xPosition) {
        this._xPosition = xPosition;
        return xPosition;
    }
    
    public double getXPosition() {
        return _xPosition;
    }
    public double setWidth(double width) {
        this._width = width;
        return width;
    }
    
    public double getWidth() {
        return _width;
    }
    
    public double setYPosition(double yPosition) {
        this._yPosition = yPosition;
        return yPosition;
    }
    
    public double getYPosition() {
        return _yPosition;
    }
    
    public double setHeight(double height) {
        this._height = height;
        return height;
    }
    
    public double getHeight() {
        return _height;
    }
    public int setID(int id) {
        this._iD = id;
        return id;
    }
    
    public int getID() {
        return _iD;
    }
}
