/*
 * Identifies a tile by integer grid column, row and zoom level. Its string form is the key
 * TileZoomTileCache stores and looks tiles up by, so two infos with equal fields find the same
 * cached tile.
 */
package com.lorvotor.mobile.controls;

class TileZoomTileInfo implements ITileZoomTileInfo {
    private int _xPosition;

    private int _yPosition;

    private int _zoomLevel;

    public int setZoomLevel(int value) {
        if (value != this._zoomLevel) {
            this._zoomLevel = value;
        }
        return value;
    }

    public int getZoomLevel() {
        return _zoomLevel;
    }

    public int setXPosition(int value) {
        if (value != this._xPosition) {
            this._xPosition = value;
        }
        return value;
    }

    public int getXPosition() {
        return _xPosition;
    }

    public int setYPosition(int value) {
        if (value != this._yPosition) {
            this._yPosition = value;
        }
        return value;
    }

    public int getYPosition() {
        return _yPosition;
    }

    @Override
    public String toString() {
        // Example: zoom 3, column 2 and row 5 give 3_2_5.
        return StringHelper.add(
                StringHelper.add(
                        StringHelper.add(
                                StringHelper.add(getZoomLevel(), "_"),
                                getXPosition()), "_"),
                getYPosition());
    }
}
