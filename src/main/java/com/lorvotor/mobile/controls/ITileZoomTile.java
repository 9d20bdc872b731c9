/*
 * Describes one tile of a tiled zoom: its position and size as doubles, an int ID, content of any
 * type, the ITileZoomTileInfo that identifies it, and touch, which takes no arguments.
 */
package com.lorvotor.mobile.controls;

abstract interface ITileZoomTile
{
	double setXPosition(double i);

	double getXPosition();

	double setYPosition(double j);

	double getYPosition();

	double setWidth(double width);

	double getWidth();

	double setHeight(double height);

	double getHeight();

	int setID(int iD);

	int getID();

	void touch();

	ITileZoomTileInfo setInfo(ITileZoomTileInfo info);

	ITileZoomTileInfo getInfo();

	Object setContent(Object content);

	Object getContent();
}
