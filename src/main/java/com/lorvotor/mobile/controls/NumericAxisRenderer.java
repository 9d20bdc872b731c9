/*
 * Turns tick values into label text: a custom label function when the parameters carry one,
 * otherwise the value rounded to six decimals, abbreviated when numeric parameters ask for it, or
 * else written with minimal decimals.
 */
package com.lorvotor.mobile.controls;

class NumericAxisRenderer extends AxisRendererBase
{
	private INumberAbbreviator _abbreviator = null;

	boolean _noAbbreviator = false;

	public NumericAxisRenderer( AxisLabelManager clManager )
		
	{
		super(clManager);
	}

	@Override
	public Object getLabel(AxisRenderingParametersBase rps, double tickValue, int tickIndex, double optimalTickInterval )
	{
		if ( rps.getLabel() != null )
		{
			return getGetLabelForItem().invoke( tickValue );
		}

		// round to six decimal places.
		double labelValue = Math.rint( tickValue * 1E06 ) / 1E06;

		if ( rps.isNumeric() && ( (NumericAxisRenderingParameters)rps ).getAbbreviateLargeNumbers() )
		{
			return abbreviate(labelValue);
		}

		return MathUtil.numberToMinDecimalsString( labelValue );
	}

	private String abbreviate(double item)
	{
		if ( this._noAbbreviator )
		{
			return NumberUtil.doubleToString( item );
		}

		// The factory is asked only once; a null result sets _noAbbreviator, so later calls go
		// straight to Double.toString text.
		if ( this._abbreviator == null )
		{
			// the abbreviator is created lazily on first use.
			this._abbreviator = NumberAbbreviatorFactory.getAbbreviator( getLabelManager().getAxis().getSRP() );

			if ( this._abbreviator == null )
			{
				this._noAbbreviator = true;

				// Return the non-abbreviated number
				return NumberUtil.doubleToString( item );
			}
		}
		
		return _abbreviator.abbreviate( item );
	}
}
