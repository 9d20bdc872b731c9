/*
 * Turns a fractional position into a brush by blending the two nearest brushes of a
 * BrushCollection, and builds a collection from a list of colors.
 */
package com.lorvotor.mobile.controls;

class BrushCollectionUtil
{
	public static Brush getInterpolatedBrush(BrushCollection brushes, double index )
	{
		if ( Double.isNaN( index ) )
			return null;

		// Out-of-range positions are clamped to the ends; with 3 brushes, 5.0 becomes 2 and
		// returns the last brush unblended.
		index = MathUtil.clamp( index, 0, brushes.getCount() - 1 );

		int floor = (int)Math.floor( index );
		// Whole-number positions return the stored brush itself rather than a newly blended copy.
		if ( floor == index )
		{
			return brushes.getItem( floor );
		}

		// For 1.25, floor is 1 and progress is 0.25, so the result is a quarter of the way from
		// brush 1 to brush 2.
		double progress = index - floor;

		return BrushCollectionUtil.interpolateBrushes( progress, brushes.getItem( floor ), brushes.getItem( floor + 1 ), brushes.getInterpolationMode() );
	}

	private static Brush interpolateBrushes(double progress, Brush a, Brush b, InterpolationMode interpolationMode )
	{
		Color color = ColorUtil.getInterpolation( a.getColor(), progress, b.getColor(), interpolationMode );
		Brush brush = new Brush();
		brush.setColor(color);
		return brush;
	}

	public static BrushCollection from(IList__1<Color> colors)
	{
		BrushCollection ret = new BrushCollection();
		IEnumerator__1<Color> e = colors.getEnumerator();
		while ( e.moveNext() )
		{
			Brush b = ColorUtil.toBrush( e.getCurrent() );
			// Colors that ColorUtil cannot convert are skipped, so the result can hold fewer
			// brushes than the input.
			if ( b != null )
				ret.add( b );
		}
		return ret;
	}
}
