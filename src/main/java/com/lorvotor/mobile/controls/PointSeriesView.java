package com.lorvotor.mobile.controls;

class PointSeriesView extends AnchoredCategorySeriesView
	{
		private PointSeries _pointModel;
		protected PointSeries setPointModel(PointSeries value)
		{
			this._pointModel = value;
			return value;
		}
		protected PointSeries getPointModel()
		{
			return this._pointModel;
		}
 
		public PointSeriesView(PointSeries model)
		{
			super(model);

			this.setPointModel(model);
		}
 
		public void onInit()
		{
			// Thumbnail views keep the marker type set up here, and all other views get the series
			// default afterwards.
			super.onInit();  

			// set a default  
			if (!this.getIsThumbnailView())  
				this.getMarkerModel().setMarkerType(Defaults.markerSeries_MarkerType);
		}

		protected void applyDropShadowDefaultSettings()
		{
			Color c = new Color();
			// Grey at half alpha.
			c.setColorString("rgba(95,95,95,0.5)");
			this.getModel().setShadowColor(c);

			// 3px blur by default
			this.getModel().setShadowBlur(3.0);

			// offset drop-shadow by 2px in both directions
			this.getModel().setShadowOffsetX(2.0);
			this.getModel().setShadowOffsetY(2.0);

			// we don't want a single-shadow, but a standard 
			// shadow for each point on the series
			this.getModel().setUseSingleShadow(false);
		}

	}
