package com.lorvotor.mobile.controls;

import android.content.Context;

//#region User-Defined Imports

//#endregion

public class IgaScaleLegend extends IgaLegendBase {

	//#region Constructors and Helpers - Auto Generated

	protected ScaleLegend getScaleLegend_i()
	{
		return (ScaleLegend)_implementation;
	}

	/**
	 * Builds its own ScaleLegend implementation. The package-private constructor lets internal code
	 * supply one instead.
	 */
	public IgaScaleLegend(Context context)
	{
		this(context, new ScaleLegend());
	}

	IgaScaleLegend(Context context, ScaleLegend implementation)
	{
		super(context, withRenderingContainer(context, implementation));
	}

	/**
	 * The scale is drawn in a rendering container that the legend's view asks for as soon as the
	 * base constructor provides the container, so the factory is set on the implementation first.
	 */
	private static ScaleLegend withRenderingContainer(final Context context, ScaleLegend implementation)
	{
		implementation.getView().getViewManager().setCreateCustomRenderingContainer(new CreateCustomRenderingContainerHandler() {
			public RenderingContainer invoke() {
				return new RenderingContainer(context);
			}
		});
		return implementation;
	}

	//#endregion

	//#region Properties - User-Defined Code


	//#endregion

	//#region Events - User-Defined Code


	//#endregion

	//#region Methods - User-Defined Code


	//#endregion
}
