/*
 * An icon's fill brush and SVG path string, each with a getter and a setter.
 */
package com.lorvotor.mobile.controls;

interface IIcon
{
	Brush getFill();

	Brush setFill(Brush value);

	String getsvgPath();

	String setsvgPath(String value);
}
