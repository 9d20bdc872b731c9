/*
 * Supplies a DataAnnotationLineLayer as the implementation and casts the inherited field back to
 * that type.
 */
package com.lorvotor.mobile.controls;

public class IgaDataAnnotationLineLayer extends IgaDataAnnotationPointLayer {
	@Override
	protected DataAnnotationLineLayer createImplementation() {
		return new DataAnnotationLineLayer();
	}

	protected DataAnnotationLineLayer getDataAnnotationLineLayer_i()
	{
		return (DataAnnotationLineLayer)_implementation;
	}
}
