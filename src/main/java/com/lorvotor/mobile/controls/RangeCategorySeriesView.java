/*
 * View for range series that keeps a typed model and turns per-item coordinate arrays into an
 * upper line, a lower line and a filled polygon between them. The polygon takes the upper points
 * first and then the lower points. Its bucket calculator is a RangeCategoryBucketCalculator.
 */
package com.lorvotor.mobile.controls;

class RangeCategorySeriesView extends CategorySeriesView
{
//#region Model

	private RangeCategorySeries _rangeModel;

	public RangeCategorySeries setRangeModel(RangeCategorySeries value)
	{
		_rangeModel = value;
		return value;
	}
	public RangeCategorySeries getRangeModel()
	{
		return _rangeModel;
	}

//#endregion

//#region Constructors

	public RangeCategorySeriesView(RangeCategorySeries model)
	{
		super(model);
		setRangeModel(model);
	}

//#endregion

	public void rasterizePolygon(Polyline upperLine, Polygon polygon, Polyline lowerLine, int startIndex, final List__1<double[]> points, boolean reversed)
	{
		// All three shapes are cleared first, so repeated calls rebuild rather than append.
		upperLine.getPoints().clear();
		polygon.getPoints().clear();
		lowerLine.getPoints().clear();

		// Upper and lower index lists are flattened separately, so the two outlines may keep
		// different numbers of points.
		IList__1<Integer> indices = FastFlattener.chunkedFastFlatten(startIndex, points, true, reversed, getModel().getActualResolution());
		final IList__1<Integer> lowIndices = FastFlattener.chunkedFastFlatten(startIndex, points, false, reversed, getModel().getActualResolution());

		int topLimit = indices.getCount();
		int bottomLimit = lowIndices.getCount();

		for (int i = 0; i < topLimit; i++)
		{
			int index = indices.getItem(i);
			double[] range = points.inner[index];
			double x = range[0];
			double y = range[1];

			upperLine.getPoints().add(new Point(x, y));
			polygon.getPoints().add(new Point(x, y));
		}

		for (int i = 0; i < bottomLimit; i++)
		{
			int index = lowIndices.getItem(i);
			double[] range = points.inner[index];

			double x = 0, y = 0;

			// When reversed, a lower point is read from entries 0 and 2 of the array; otherwise
			// from entries 2 and 3.
			if (reversed)
			{
				x = range[0];
				y = range[2];
			}
			else
			{
				x = range[2];
				y = range[3];
			}

			lowerLine.getPoints().add(new Point(x, y));

			polygon.getPoints().add(new Point(x, y));
		}

		// If there are no points, then hit testing will not be performed.
		upperLine.setIsHitTestVisible(upperLine.getPoints().getCount() > 0 ? true : false);
		polygon.setIsHitTestVisible(polygon.getPoints().getCount() > 0 ? true : false);
		lowerLine.setIsHitTestVisible(lowerLine.getPoints().getCount() > 0 ? true : false);
	}

	public CategoryBucketCalculator createBucketCalculator()
	{
		return new RangeCategoryBucketCalculator(this);
	}
}
