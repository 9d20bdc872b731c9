/*
 * Holds the exported shapes of a tooltip together with its offsets, viewport, category names and
 * optional data legend, and writes them out as an object literal. serialize writes the offsets,
 * box, pointer fill, viewport, pointer outline and quoted category names; the data legend is not
 * written. scaleFromDevicePixels converts the shapes and the viewport from pixels, and
 * scaleByViewport makes the shapes and offsets relative to a viewport. serialize and both scaling
 * methods need the box, pointer fill and outline set; serialize and scaleByViewport also need the
 * viewport set.
 */
package com.lorvotor.mobile.controls;

class PointerTooltipVisualData
{

		private RectangleVisualData _boxShape;
		public RectangleVisualData setBoxShape(RectangleVisualData value)
		{
			this._boxShape = value;
			return value;
		}
		public RectangleVisualData getBoxShape()
		{
			return this._boxShape;
		}

		private PolygonVisualData _pointerFillShape;
		public PolygonVisualData setPointerFillShape(PolygonVisualData value)
		{
			this._pointerFillShape = value;
			return value;
		}
		public PolygonVisualData getPointerFillShape()
		{
			return this._pointerFillShape;
		}

		private PolyLineVisualData _pointerOutlineShape;
		public PolyLineVisualData setPointerOutlineShape(PolyLineVisualData value)
		{
			this._pointerOutlineShape = value;
			return value;
		}
		public PolyLineVisualData getPointerOutlineShape()
		{
			return this._pointerOutlineShape;
		}

		private double _offsetX;
		public double setOffsetX(double value)
		{
			this._offsetX = value;
			return value;
		}
		public double getOffsetX()
		{
			return this._offsetX;
		}

		private double _offsetY;
		public double setOffsetY(double value)
		{
			this._offsetY = value;
			return value;
		}
		public double getOffsetY()
		{
			return this._offsetY;
		}

		private List__1<String> _categoryNames;
		public List__1<String> setCategoryNames(List__1<String> value)
		{
			this._categoryNames = value;
			return value;
		}
		public List__1<String> getCategoryNames()
		{
			return this._categoryNames;
		}

		/**
		 * The shapes of the data legend shown inside the tooltip, when it holds one.
		 */
		private DataLegendVisualData _dataLegend;
		public DataLegendVisualData setDataLegend(DataLegendVisualData value)
		{
			this._dataLegend = value;
			return value;
		}
		public DataLegendVisualData getDataLegend()
		{
			return this._dataLegend;
		}

		/**
		 * Category names are quoted and joined with commas, and the trailing comma is removed.
		 * Example: A and B become "A","B" inside the brackets. A null or empty list gives empty
		 * brackets.
		 */
		public String serialize()
		{
			String str = "";

			if (this.getCategoryNames() != null)
			{
				String names = "";
				for (IEnumerator__1 it = this.getCategoryNames().getEnumerator(); it.moveNext(); )
				{
					names += "\"" + (String)it.getCurrent() + "\",";
				}

				if (StringHelper.areNotEqual(names, ""))
				{
					names = StringHelper.substring(names, 0, names.length() - 1);
				}

				str = names;
			}

			IGStringBuilder sb = new IGStringBuilder();

			sb.appendLine("{");
			sb.appendLine(StringHelper.add(StringHelper.add("offsetX: ", this.getOffsetX()), ", "));
			sb.appendLine(StringHelper.add(StringHelper.add("offsetY: ", this.getOffsetY()), ", "));
			sb.appendLine("boxShape: " + this.getBoxShape().serialize() + ", ");
			sb.appendLine("pointerFillShape: " + this.getPointerFillShape().serialize() + ", ");
			sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("viewport: { left: ", this.getViewport().getLeft()), ", top: "), this.getViewport().getTop()), ", width: "), this.getViewport().getWidth()), ", height: "), this.getViewport().getHeight()), "}, "));
			sb.appendLine("pointerOutlineShape: " + this.getPointerOutlineShape().serialize() + ", ");
			sb.appendLine("categoryNames: [" + str + "]");
			sb.appendLine("}");

			return sb.toString();
		}

		/**
		 * The shapes are scaled by the stored viewport, while the offsets use the argument.
		 * Example: offsetX 150 with left 100 and width 200 gives 0.25. A zero width or height
		 * follows double division and gives an infinity or NaN.
		 */
		public void scaleByViewport(RectData viewport)
		{
			this.getBoxShape().scaleByViewport(this.getViewport());
			this.getPointerFillShape().scaleByViewport(this.getViewport());
			this.getPointerOutlineShape().scaleByViewport(this.getViewport());

			this.setOffsetX((this.getOffsetX() - viewport.getLeft()) / viewport.getWidth());
			this.setOffsetY((this.getOffsetY() - viewport.getTop()) / viewport.getHeight());
		}

		private RectData _viewport;
		public RectData setViewport(RectData value)
		{
			this._viewport = value;
			return value;
		}
		public RectData getViewport()
		{
			return this._viewport;
		}

		/**
		 * A null viewport stays null, but each of the three shapes must be present.
		 */
		public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
		{
			this.getBoxShape().scaleFromDevicePixels(options);
			this.getPointerFillShape().scaleFromDevicePixels(options);
			this.getPointerOutlineShape().scaleFromDevicePixels(options);
			this.setViewport(this.getViewport() == null ? null : this.getViewport().fromPixelUnits());
		}
	}
