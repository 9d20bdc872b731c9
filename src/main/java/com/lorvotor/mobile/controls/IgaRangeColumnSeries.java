package com.lorvotor.mobile.controls;

/**
 * Column variant of the horizontal range series. Members forward to the RangeColumnSeries from
 * createImplementation.
 */
public class IgaRangeColumnSeries extends IgaHorizontalRangeCategorySeries {

	//#region Constructors and Helpers - Auto Generated

	@Override
	protected RangeColumnSeries createImplementation()
	{
		return new RangeColumnSeries();
	}

	protected RangeColumnSeries getRangeColumnSeries_i()
	{
		// The cast holds because createImplementation returns a RangeColumnSeries.
		return (RangeColumnSeries)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region IsColumn ( Getter Only )

		@Override
		public boolean getIsColumn() {
			return getRangeColumnSeries_i().getIsColumn();
		}

		//#endregion

		//#region IsMarkerlessDisplayPreferred ( Getter Only )

		@Override
		public boolean getIsMarkerlessDisplayPreferred() {
			return getRangeColumnSeries_i().getIsMarkerlessDisplayPreferred();
		}

		//#endregion

		//#region RadiusX

		public double getRadiusX() {
			// Corner radii pass through without the pixel-unit conversion used for trend line
			// thickness.
			return getRangeColumnSeries_i().getRadiusX();
		}

		public void setRadiusX(double value) {
			getRangeColumnSeries_i().setRadiusX(value);
		}

		//#endregion

		//#region RadiusY

		public double getRadiusY() {
			return getRangeColumnSeries_i().getRadiusY();
		}

		public void setRadiusY(double value) {
			getRangeColumnSeries_i().setRadiusY(value);
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion

	//#region Methods - Auto Generated

		//#region GetSeriesValueBoundingBox()

		@Override
		public IgaRect getSeriesValueBoundingBox(IgaPoint point) {
			// The point is converted to the internal type on the way in, and the rectangle is
			// converted back to IgaRect on the way out.
			return ComponentUtil.fromRect(getRangeColumnSeries_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
		}

		//#endregion

		//#region GetItemSpan()

		@Override
		public double getItemSpan() {
			return getRangeColumnSeries_i().getItemSpan();
		}

		//#endregion

	//#endregion
}
