package com.lorvotor.mobile.controls;

/**
* Abstract definition of a brush representation.
*/
public abstract class IgaBrush {

	/**
	* Gets the type of desired brush.
	* @return value
	*/
	public abstract IgaBrushType getBrushType();

};
