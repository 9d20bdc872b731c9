/*
 * Identifies a tile by integer x and y positions and a zoom level; toString is declared again
 * here, though every object already has one.
 */
package com.lorvotor.mobile.controls;

abstract interface ITileZoomTileInfo
{
	int setXPosition(int x);

	int getXPosition();

	int setYPosition(int y);

	int getYPosition();

	int setZoomLevel(int zoomLevel);

	int getZoomLevel();

	String toString();
}
