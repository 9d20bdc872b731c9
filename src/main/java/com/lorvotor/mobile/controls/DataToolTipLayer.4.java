package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * Annotation layer that shows data tooltips for the series of its viewer. It either groups them
 * into one tooltip or draws one per series.
 */
class DataToolTipLayer extends AnnotationLayer
{
	// Captured state shared with the anonymous callbacks in prepareFrame
	class __closure_DataToolTipLayer_PrepareFrame
	{
		public DataToolTipLayerFrame frame;
		/**
		 * Taken from getUseInterpolation once per frame, so every series in the frame uses the
		 * same setting.
		 */
		public boolean useInterpolation;
		/**
		 * Passed through unchanged to each prepareIndividualSeries call.
		 */
		public boolean skipUnknowns;
		/**
		 * Slot for the next individual tooltip. After the walk it equals the number of tooltips
		 * prepared.
		 */
		public int index;
	}

	// Lazily built lookup from property name to its case in updatePropertyByName
	private static HashMap<String, Integer> __switch_DataToolTipLayer_UpdatePropertyByName0;
	/**
	 * Stays GROUPED until the first prepareFrame resolves the actual mode.
	 */
	private DataToolTipLayerGroupingMode _actualGroupingMode = DataToolTipLayerGroupingMode.GROUPED;
	/**
	 * Holds the current value for each recorded legend property name.
	 */
	private Dictionary__2<String, Object> _dataLegendOverlays = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
	/**
	 * Keeps the names in order, so they can be replayed onto a legend in sequence.
	 */
	private List__1<String> _dataLegendOverlaysList = new List__1<String>(new TypeInfo(String.class));

	/**
	 * Sets one tooltip property by its name, casting the value to the type its setter expects.
	 */
	public void updatePropertyByName(String name, final Object value)
	{
		// The lookup is built on the first call and then shared by all instances, because the
		// field is static.
		if (__switch_DataToolTipLayer_UpdatePropertyByName0 == null)
		{
			(__switch_DataToolTipLayer_UpdatePropertyByName0 = new HashMap<String, Integer>()).put("GroupingMode", 0);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("PositionOffsetX", 1);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("PositionOffsetY", 2);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("DefaultPositionOffsetX", 3);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("DefaultPositionOffsetY", 4);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupedPositionModeX", 5);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupedPositionModeY", 6);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ShouldUpdateWhenSeriesDataChanges", 7);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("IncludedSeries", 8);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ExcludedSeries", 9);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("IncludedColumns", 10);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ExcludedColumns", 11);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatAbbreviation", 12);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatMaxFractions", 13);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatMinFractions", 14);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatMode", 15);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatCulture", 16);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatUseGrouping", 17);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatString", 18);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueFormatSpecifiers", 19);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueRowMargin", 20);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueRowVisible", 21);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextWhenMissingData", 22);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextUseSeriesColors", 23);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextMargin", 24);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextColor", 25);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ValueTextStyle", 26);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatString", 27);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatSpecifiers", 28);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatCulture", 29);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatDate", 30);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderFormatTime", 31);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderText", 32);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderTextColor", 33);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderTextMargin", 34);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderRowMargin", 35);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderRowVisible", 36);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("HeaderTextStyle", 37);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LayoutMode", 38);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupTextColor", 39);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupTextMargin", 40);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupRowMargin", 41);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupRowVisible", 42);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("GroupTextStyle", 43);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleTextColor", 44);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleTextStyle", 45);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryType", 46);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleText", 47);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryTitleTextMargin", 48);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryRowMargin", 49);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryValueTextColor", 50);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryValueTextStyle", 51);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryLabelText", 52);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryLabelTextColor", 53);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryLabelTextStyle", 54);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryUnitsText", 55);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryUnitsTextColor", 56);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("SummaryUnitsTextStyle", 57);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("BadgeMargin", 58);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("BadgeShape", 59);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsDisplayMode", 60);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsText", 61);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsTextColor", 62);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsTextMargin", 63);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("UnitsTextStyle", 64);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("TitleTextMargin", 65);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("TitleTextColor", 66);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("TitleTextStyle", 67);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelDisplayMode", 68);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelTextColor", 69);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelTextMargin", 70);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("LabelTextStyle", 71);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ToolTipBorderThickness", 72);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ToolTipBorderBrush", 73);
			__switch_DataToolTipLayer_UpdatePropertyByName0.put("ToolTipBackground", 74);
		}
		// Names not in the map give -1, which matches no case, so unknown property names are
		// ignored without error. A value of the wrong boxed type fails the cast with a
		// ClassCastException.
		switch (__switch_DataToolTipLayer_UpdatePropertyByName0.containsKey(name) ? __switch_DataToolTipLayer_UpdatePropertyByName0.get(name).intValue() : -1)
		{
			case 0:
			{this.setGroupingMode( (DataToolTipLayerGroupingMode) value);break;}
			case 1:
			{this.setPositionOffsetX( (Double) value);break;}
			case 2:
			{this.setPositionOffsetY( (Double) value);break;}
			case 3:
			{this.setDefaultPositionOffsetX( (Double) value);break;}
			case 4:
			{this.setDefaultPositionOffsetY( (Double) value);break;}
			case 5:
			{this.setGroupedPositionModeX( (DataTooltipGroupedPositionX) value);break;}
			case 6:
			{this.setGroupedPositionModeY( (DataTooltipGroupedPositionY) value);break;}
			case 7:
			{this.setShouldUpdateWhenSeriesDataChanges( (Boolean) value);break;}
			case 8:
			{this.setIncludedSeries( (String[]) value);break;}
			case 9:
			{this.setExcludedSeries( (String[]) value);break;}
			case 10:
			{this.setIncludedColumns( (String[]) value);break;}
			case 11:
			{this.setExcludedColumns( (String[]) value);break;}
			case 12:
			{this.setValueFormatAbbreviation( (DataAbbreviationMode) value);break;}
			case 13:
			{this.setValueFormatMaxFractions( (Integer) value);break;}
			case 14:
			{this.setValueFormatMinFractions( (Integer) value);break;}
			case 15:
			{this.setValueFormatMode( (DataLegendValueMode) value);break;}
			case 16:
			{this.setValueFormatCulture( (String) value);break;}
			case 17:
			{this.setValueFormatUseGrouping( (Boolean) value);break;}
			case 18:
			{this.setValueFormatString( (String) value);break;}
			case 19:
			{this.setValueFormatSpecifiers( (Object[]) value);break;}
			case 20:
			{this.setValueRowMargin( (Thickness) value);break;}
			case 21:
			{this.setValueRowVisible( (Boolean) value);break;}
			case 22:
			{this.setValueTextWhenMissingData( (String) value);break;}
			case 23:
			{this.setValueTextUseSeriesColors( (Boolean) value);break;}
			case 24:
			{this.setValueTextMargin( (Thickness) value);break;}
			case 25:
			{this.setValueTextColor( (Brush) value);break;}
			case 26:
			{this.setValueTextStyle( (FontInfo) value);break;}
			case 27:
			{this.setHeaderFormatString( (String) value);break;}
			case 28:
			{this.setHeaderFormatSpecifiers( (Object[]) value);break;}
			case 29:
			{this.setHeaderFormatCulture( (String) value);break;}
			case 30:
			{this.setHeaderFormatDate( (DataLegendHeaderDateMode) value);break;}
			case 31:
			{this.setHeaderFormatTime( (DataLegendHeaderTimeMode) value);break;}
			case 32:
			{this.setHeaderText( (String) value);break;}
			case 33:
			{this.setHeaderTextColor( (Brush) value);break;}
			case 34:
			{this.setHeaderTextMargin( (Thickness) value);break;}
			case 35:
			{this.setHeaderRowMargin( (Thickness) value);break;}
			case 36:
			{this.setHeaderRowVisible( (Boolean) value);break;}
			case 37:
			{this.setHeaderTextStyle( (FontInfo) value);break;}
			case 38:
			{this.setLayoutMode( (DataLegendLayoutMode) value);break;}
			case 39:
			{this.setGroupTextColor( (Brush) value);break;}
			case 40:
			{this.setGroupTextMargin( (Thickness) value);break;}
			case 41:
			{this.setGroupRowMargin( (Thickness) value);break;}
			case 42:
			{this.setGroupRowVisible( (Boolean) value);break;}
			case 43:
			{this.setGroupTextStyle( (FontInfo) value);break;}
			case 44:
			{this.setSummaryTitleTextColor( (Brush) value);break;}
			case 45:
			{this.setSummaryTitleTextStyle( (FontInfo) value);break;}
			case 46:
			{this.setSummaryType( (DataLegendSummaryType) value);break;}
			case 47:
			{this.setSummaryTitleText( (String) value);break;}
			case 48:
			{this.setSummaryTitleTextMargin( (Thickness) value);break;}
			case 49:
			{this.setSummaryRowMargin( (Thickness) value);break;}
			case 50:
			{this.setSummaryValueTextColor( (Brush) value);break;}
			case 51:
			{this.setSummaryValueTextStyle( (FontInfo) value);break;}
			case 52:
			{this.setSummaryLabelText( (String) value);break;}
			case 53:
			{this.setSummaryLabelTextColor( (Brush) value);break;}
			case 54:
			{this.setSummaryLabelTextStyle( (FontInfo) value);break;}
			case 55:
			{this.setSummaryUnitsText( (String) value);break;}
			case 56:
			{this.setSummaryUnitsTextColor( (Brush) value);break;}
			case 57:
			{this.setSummaryUnitsTextStyle( (FontInfo) value);break;}
			case 58:
			{this.setBadgeMargin( (Thickness) value);break;}
			case 59:
			{this.setBadgeShape( (LegendItemBadgeShape) value);break;}
			case 60:
			{this.setUnitsDisplayMode( (DataLegendUnitsMode) value);break;}
			case 61:
			{this.setUnitsText( (String) value);break;}
			case 62:
			{this.setUnitsTextColor( (Brush) value);break;}
			case 63:
			{this.setUnitsTextMargin( (Thickness) value);break;}
			case 64:
			{this.setUnitsTextStyle( (FontInfo) value);break;}
			case 65:
			{this.setTitleTextMargin( (Thickness) value);break;}
			case 66:
			{this.setTitleTextColor( (Brush) value);break;}
			case 67:
			{this.setTitleTextStyle( (FontInfo) value);break;}
			case 68:
			{this.setLabelDisplayMode( (DataLegendLabelMode) value);break;}
			case 69:
			{this.setLabelTextColor( (Brush) value);break;}
			case 70:
			{this.setLabelTextMargin( (Thickness) value);break;}
			case 71:
			{this.setLabelTextStyle( (FontInfo) value);break;}
			case 72:
			{this.setToolTipBorderThickness( (Double) value);break;}
			case 73:
			{this.setToolTipBorderBrush( (Brush) value);break;}
			case 74:
			{this.setToolTipBackground( (Brush) value);break;}
		}
		return;
	}
	/**
	 * Replays each recorded property onto the given legend, in the order the names sit in the
	 * list, using the value currently stored for that name in the dictionary.
	 */
	private void overlayDataLegendProperties(IDataLegend legend)
	{
		int i = 0;
		while (i < _dataLegendOverlaysList.getCount())
		{
			// The backing array is indexed only below getCount, never by its own length.
			String name = _dataLegendOverlaysList.inner[i];
			legend.updatePropertyByName(name, _dataLegendOverlays.getItem(name));
			 ++i;
		}
	}

	@Override
	protected void onDependentAxisRender(Axis axis, boolean animate)
	{
		//  do not render data tooltips if the content changed
		if (!this.getContentInfo().getIsDirty())
		{
			this.renderSeries(animate);
		}
		return;
	}
	@Override
	protected void onDependentSeriesRender(Series series, boolean animate)
	{
		//  do not render data tooltips if the content changed
		if (!this.getContentInfo().getIsDirty())
		{
			this.renderSeries(animate);
		}
		return;
	}
	/**
	 * Rebuilds the tooltip frame from scratch. It clears every per-tooltip list and then fills it
	 * either per series or as one grouped tooltip.
	 */
	@Override
	protected void prepareFrame(final Frame frame, final SeriesView view)
	{
		// The anonymous callbacks below cannot assign captured locals, so the running index and
		// the flags live in one shared, mutable object.
		final __closure_DataToolTipLayer_PrepareFrame state = new __closure_DataToolTipLayer_PrepareFrame();
		super.prepareFrame(frame, view);
		// Resolved once per frame, after the base preparation, into _actualGroupingMode.
		this._actualGroupingMode = this.resolveGroupingMode();
		state.frame = (DataToolTipLayerFrame) frame;
		Pool__1<Object> xPool = this.getDataTooltipView().getContainerPool();
		state.useInterpolation = this.getUseInterpolation();
		state.index = 0;
		// Unknown values are never skipped on either path shown here.
		state.skipUnknowns = false;
		(state.frame.getTooltipYCoords()).clear();
		(state.frame.getTooltipContainers()).clear();
		(state.frame.getTooltipXCoords()).clear();
		(state.frame.getActualTooltipYCoords()).clear();
		(state.frame.getActualTooltipXCoords()).clear();
		(state.frame.getTooltipWidths()).clear();
		(state.frame.getTooltipHeights()).clear();
		(state.frame.getLeaderBrushes()).clear();
		// The position counts as unset only when both coordinates are NaN. If just one is NaN,
		// preparation continues. The per-tooltip lists are already cleared, so returning here
		// leaves an empty frame.
		if (Double.isNaN(this.currentPosition.getX()) && Double.isNaN(this.currentPosition.getY()))
		{
			// Emptying the pool keeps no tooltip containers from the previous frame.
			xPool.setCount(0);
			return;
		}
		// Individual mode gives one tooltip per valid series, stacked fragment and layer. For
		// example, two valid top-level series plus one stacked series with three valid fragments
		// end with index 5, and the pool count is 5.
		if (this.getActualGroupingMode() == DataToolTipLayerGroupingMode.INDIVIDUAL)
		{
			IEnumerator__1<Series> enumerator = this.getSeriesViewer().getFullSeries().getEnumerator();
			while (enumerator.moveNext())
			{
				Series series = enumerator.getCurrent();
				if (this.isSeriesValid(series))
				{
					// The current index is the slot for this tooltip. It advances only after a
					// valid series has been prepared.
					this.prepareIndividualSeries(series, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
					(state.index)++;
				}
				// Fragments are visited even when the parent stacked series itself is not valid,
				// because parent validity does not gate the children.
				if (series.getIsStacked())
				{
					series.forSubVisualSeries(new Func__2<Series,Boolean>()
					{
						@Override
						public Boolean invoke(Series subSeries)
						{
							if (isSeriesValid(subSeries))
							{
								prepareIndividualSeries(subSeries, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
								state.index++;
							}
							if (subSeries.getHasLayers())
							{
								// Layers of stacked fragments are walked one level down. Nesting
								// deeper than this is not visited.
								subSeries.forLayers(new Func__2<Series,Boolean>()
								{
									@Override
									public Boolean invoke(Series subSubSeries)
									{
										if (isSeriesValid(subSubSeries))
										{
											prepareIndividualSeries(subSubSeries, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
											state.index++;
										}
										return true;
									}
								});
							}
							return true;
						}
					});
				}
				// This walk is separate from the stacked walk above, so a stacked series that also
				// has layers gets both its fragments and its layers visited.
				if (series.getHasLayers())
				{
					series.forLayers(new Func__2<Series,Boolean>()
					{
						@Override
						public Boolean invoke(Series subSeries)
						{
							if (isSeriesValid(subSeries))
							{
								prepareIndividualSeries(subSeries, state.frame, state.useInterpolation, state.skipUnknowns, state.index);
								state.index++;
							}
							return true;
						}
					});
				}
			}
			// Collisions are resolved only after every tooltip position for this frame is known.
			this.antiCollide(state.frame);
			// The container pool is sized to exactly the number of tooltips prepared, so
			// containers from a previous frame beyond that count are dropped.
			xPool.setCount(state.index);
			return;
		}

		// Grouped mode gathers every series on the auto target axis into one tooltip.
		Axis axis = this.getAutoTargetAxis();

		List__1<Series> series = this.getActiveSeries(axis);
		// Series info is built from the same axis and series list used for the grouped tooltip.
		DataToolTipSeriesInfo seriesInfo = this.getSeriesInfo(axis, series, state.useInterpolation);

		this.prepareGroupedSeries(seriesInfo, state.frame, state.useInterpolation);

		return;
	}
	/**
	 * A null axis yields an empty list, never null. Otherwise every series of the axis is copied
	 * without filtering.
	 */
	private List__1<Series> getActiveSeries(Axis axis)
	{
		List__1<Series> targetSeries = new List__1<Series>(new TypeInfo(Series.class));

		if (axis != null)
		{
			IEnumerator__1<Series> enumerator = axis.getSeries().getEnumerator();
			while (enumerator.moveNext())
			{
				targetSeries.add(enumerator.getCurrent());
			}
		}
		return targetSeries;
	}
}
