/*
 * Lays out a calendar view's visible region by creating, positioning and recycling keyed visual
 * models. These cover the header band, date separators, week numbers, weekend shading, month-view
 * day headers and all-day activity bars. calculate is the entry point: it stops on an empty or
 * zero-size region, then sets up the horizontal and vertical scroll info from the column and row
 * extent caches. It suspends cleaning on every model layer, positions the header and then the item
 * area below it, resumes cleaning and stores the calendar's model version. Each positioning step
 * compares the stored version with the calendar's to decide whether to drop every model of a role
 * before reusing keyed ones. The static helpers classify models by role and find activity models
 * by point or by view.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.TypeInfo;

/** 
 Class that controls visibility of measured Model objects within a visible area.
 */
class CalendarVisibilityEngine extends ModelVisibilityEngine
{
	/**
	 * Runs one layout pass. The order matters: both scroll infos are initialized before the header
	 * and item areas read their item counts and extra pixel offsets. The model version is stored
	 * last, so every step in this pass still sees the old version and treats a version change as
	 * invalidation.
	 */
	public void calculate( CalendarView calendar )
	{
		final CalendarVisualModel model = calendar.getCalendarModel();

		if ( model.getIsActualVisibleRegionEmpty() )
		{
			return;
		}

		double width = model.getActualVisibleRegionWidth();
		double height = model.getActualVisibleRegionHeight();

		// A zero-size region returns before any model is touched, so models from an earlier pass
		// keep their old positions.
		if ( width == 0 || height == 0 )
		{
			return;
		}

		double x = model.getActualVisibleRegionX();
		double y = model.getActualVisibleRegionY();

		double headerIndent = calendar.getHeaderAreaIndentResolved();
		double headerX = x + headerIndent;

		// Clamped so that an indent wider than the region gives a zero width rather than a
		// negative one; for example, width 100 with indent 140 gives headerW 0.
		double headerW = Math.max( 0.0, width - headerIndent );

		CalendarItemExtentCache cache = calendar.columnCache;

		// With horizontal date scrolling, the column scroll info gets the region's x and a day
		// count chosen by view type: 7 for week, 3 for three-day and 1 for any other type. The row
		// scroll info gets 0 and 1. The else branch swaps the roles: columns get 0 and 1, and rows
		// get y and 7.
		if ( calendar.getIsHorizontalDateScrolling() )
		{
			int days = 1;

			if ( calendar.getViewType() == CalendarViewType.WEEK )
			{
				days = 7;
			}
			else if ( calendar.getViewType() == CalendarViewType.THREE_DAY )
			{
				days = 3;
			}

			calendar.getHorzScrollInfo().initialize( x, days, cache );
			calendar.getVertScrollInfo().initialize( 0, 1, calendar.rowCache );

			// The date range is checked only after both scroll infos have been initialized, in
			// either branch.
			calendar.verifyCalendarDateRange();
		}
		else
		{
			calendar.getHorzScrollInfo().initialize( 0, 1, cache );

			calendar.getVertScrollInfo().initialize( y, 7, calendar.rowCache );

			calendar.verifyCalendarDateRange();
		}

		// Cleaning is suspended on every layer for the whole positioning pass and resumed in the
		// loop after positionItemArea, so these two loops must stay paired around the positioning
		// calls.
		for ( int i = 0; i < model.getModelLayers().getCount(); i++ )
		{
			XPlatModelLayer layer = model.getModelLayers().getItem( i );
			layer.suspendCleaning();
		}

		positionHeaderArea( calendar, model, headerX, y, headerW, height );

		// Read after positionHeaderArea so the item area starts directly under the header; for
		// example, y 0, height 500 and header height 60 give itemY 60 and itemH 440.
		double headerH = model.getHeaderAreaHeight();

		double itemY = y + headerH;
		// The item area takes the full region width from x; each item-area step adds the header
		// indent itself where it needs it.
		double itemW = width;
		double itemH = Math.max( 0.0, height - headerH );

		positionItemArea( calendar, model, x, itemY, itemW, itemH );

		for ( int i = 0; i < model.getModelLayers().getCount(); i++ )
		{
			XPlatModelLayer layer = model.getModelLayers().getItem( i );
			layer.resumeCleaning();
		}

		// Once the versions match, the next pass with an unchanged calendar version is not treated
		// as invalidated and reuses keyed models in place.
		model.setModelVersion( calendar.getModelVersion() );
	}

	/**
	 * For each visible column, stacks one text model per header row format, picks a text brush and
	 * optionally adds a current-day pill and an add-day button. It then recycles models not used
	 * this pass, such as the overflow-column texts, rows dropped since the last pass, the pill and
	 * the button.
	 */
	private void positionHeaderArea( CalendarView calendar, CalendarVisualModel model, double x, double y, double width, double height )
	{
		XPlatModelController controller = calendar.getModelController();
		XPlatModelLayer background = model.getHeaderBackgroundLayer();
		XPlatModelLayer txtLayer = model.getHeaderContentLayer();
		CalendarHeaderCache cache = calendar.getHeaderAreaCache();
		CalendarItemExtentCache columnCache = calendar.columnCache;
		CalendarDayScrollInfo scrollInfo = calendar.getHorzScrollInfo();

		Calendar anchor = calendar.getAnchorDate();

		// A version change recycles the HeaderContent text models in the text layer, so they are
		// rebuilt with fresh keys and text below.
		boolean invalidated = model.getModelVersion() != calendar.getModelVersion();

		boolean showMonth = calendar.getViewType() == CalendarViewType.MONTH;
		double addButtonSpacing = 0.0;

		// Button space is reserved only outside month view and only when the add button is shown;
		// otherwise addButtonSpacing stays 0, which also turns off addDayButton further down.
		if ( !showMonth && calendar.getShowAddButton() )
		{
			addButtonSpacing = calendar.getAddButtonSize();
		}

		if ( invalidated )
		{
			ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, "HeaderContent", true, null );
		}

		double headerH = model.getHeaderAreaHeight();

		XPlatBorderModel headerBg = controller.ensureBorderModel( model, "HeaderBackground", "HeaderBackground", background );
		headerBg.setBackground( calendar.getHeaderBackground() );
		controller.positionModel( headerBg, x, y, width, headerH );

		// With no separator brush the thickness is 0. Otherwise the separator sits at the bottom
		// edge of the header; for example, header height 60 and thickness 1 place it at y + 59
		// with height 1.
		double headerSepH = calendar.getHeaderSeparator() == null ? 0 : calendar.getHeaderAreaSeparatorThickness();

		XPlatBorderModel headerSep = controller.ensureBorderModel( model, "HeaderSeparator", "HeaderBackground", background );
		headerSep.setBackground( calendar.getHeaderSeparator() );
		controller.positionModel( headerSep, x, y + headerH - headerSepH, width, headerSepH );

		XPlatBrush disabledBrush = calendar.getDisabledHeaderTextColor();

		Calendar calendarStart = calendar.getMinDateResolved();
		Calendar calendarEnd = calendar.getMaxDateResolved();
		Calendar viewStart = calendar.getCalendarDateRangeInView().getLocalStartDate();

		Calendar today = GanttDateUtilities.today();

		XPlatBrush currentBrush = calendar.getCurrentDateHeaderTextColor();
		XPlatBrush weekendHeaderBrush = calendar.getWeekendHeaderTextColor();
		WeekendCalculator weekendCalculator = calendar.getWeekendCalculator();

		boolean hideWeekends = calendar.getHideWeekends();

		double headerX = x + columnCache.getLeadingItemSpace();

		double paddingW = calendar.getHeaderAreaIndentResolved();

		int count = scrollInfo.getItemCount();
		double gap = scrollInfo.getExtraPixelOffset();

		// Shifting left by the extra pixel offset lets a partly scrolled first column start left
		// of x, so later columns line up with the scroll position.
		headerX -= gap;

		IXPlatTextMeasureEngine measurer = calendar.getTextMeasureEngine();

		boolean currentDateFound = false;

		boolean addButtonModelCreated = false;

		for ( int i = 0 ; i < count; i++ )
		{
			// offsetIndex maps the visible position i to the cache index used for the extent and
			// the model key, while the date is simply viewStart plus i days.
			int offsetIndex = scrollInfo.getOffsetItemIndex( i );

			Calendar date = calendar.addLocalDays( viewStart, i );
			double itemW = columnCache.getExtent( offsetIndex );

			boolean isWeekend = false;
			boolean isToday = false;
			XPlatBrush currentHeaderBrush = calendar.getHeaderTextColor();
			// Columns inside the cache count are keyed by their cache index. A column at or beyond
			// the cache count gets the suffix "X"; for example, with 7 cached columns and 8
			// visible, i = 7 produces keys such as "Header0X".
			String keySuffix = i < columnCache.getCount() ? Integer.toString( offsetIndex ) : "X";

			// The brush checks run in order and each later match overrides an earlier one: weekend
			// first, then today outside month view, then disabled for a date before the resolved
			// minimum or after the resolved maximum. A disabled date therefore wins over both.
			if ( weekendHeaderBrush != null && ( isWeekend = weekendCalculator.isWeekend( date )))
			{
				currentHeaderBrush = weekendHeaderBrush;
			}

			// Highlight the current day outside of the month view.
			if ( !showMonth && currentBrush != null && GanttDateUtilities.areLocalDatesEqual( date, today ) )
			{
				currentHeaderBrush = currentBrush;
				isToday = true;
			}

			if ( !showMonth && disabledBrush != null )
			{
				if ( NullUtil.nullableNotEquals( calendarStart, null ) && GanttDateUtilities.compareLocalDates( date, calendarStart ) < 0
					|| NullUtil.nullableNotEquals( calendarEnd, null ) && GanttDateUtilities.compareLocalDates( date, calendarEnd ) > 0 )
				{
					currentHeaderBrush = disabledBrush;
				}
			}

			// y0 starts below the top margin and the top padding, and w0 is the column width less
			// the horizontal margin on both sides.
			double y0 = y + calendar.getHeaderMarginY();
			double x0 = headerX + calendar.getHeaderMarginX();
			double w0 = itemW - calendar.getHeaderMarginX() * 2;

			y0 += calendar.getHeaderPaddingY();

			// Only show the add day button on the hovered day, outside of the month view.
			boolean addDayButton = !showMonth && addButtonSpacing > 0 && !calendar.getIsInDrag() && calendar.getMouseOverTickRange() != null && GanttDateUtilities.areLocalDatesEqual( date, calendar.getMouseOverTickRange().getLocalStartDate() );

			// Despite its name, maxH collects the widest preferred text width over the header
			// rows; the button and the current-day pill are sized around it.
			double maxH = 0.0;

			for ( int j = 0; j < model.getHeaderRowFormats().getCount(); j++ )
			{
				// Row j uses format j with its allotted height h. The text is centered in that
				// height using the cached text height; for example, y0 10, h 20 and textH 14 give
				// offset 13.
				int format = model.getHeaderRowFormats().getItem( j );
				double h = model.getHeaderRowHeights().getItem( j );


				double textH = cache.getRowHeight( format );

				// The key joins the row index and the column suffix; for example, row 1 of cache
				// column 3 gives "Header13".
				String key = "Header" + j + keySuffix;
				XPlatTextModel txt = controller.ensureTextModel( model, key,
					"HeaderContent", txtLayer, cache.getHeaderText( date, format, anchor ) );

				txt.setBackground( null );
				txt.setFontInfo( cache.getFont( format ) );
				txt.setTextColor( currentHeaderBrush );
				txt.setTextAlignment( ModelTextAlignment.CENTER );

				double offset = y0 + h / 2.0 - textH / 2.0;

				double textW = w0;
				double textH2 = textH;
				double textX = x0 + calendar.getHeaderPaddingX();

				textW -= calendar.getHeaderPaddingX() * 2;

				// Text is measured only when its width is needed for placing the add button or the
				// current-day pill.
				if ( addDayButton || isToday && calendar.getCurrentDateHeaderBackground() != null )
				{
					ModelVisibilityEngine.ensurePreferredExtents( txt, measurer, true );
					maxH = Math.max( maxH, txt.getPreferredWidth() );
				}

				// When the padded text box is narrower than the cached row width, it grows into
				// the horizontal padding by at most the padding per side. For example, textW 80,
				// cached width 90 and padding 8 give xx = min(8, 5) = 5, so textW becomes 90 and
				// textX moves 5 to the left.
				if ( textW < cache.getCachedRowWidth( format ) )
				{
					double textWidth = textW;

					double xx = Math.min( calendar.getHeaderPaddingX(), ( cache.getCachedRowWidth( format ) - textWidth ) / 2.0 );

					textW += xx * 2;
					textX -= xx;
				}

				controller.positionModel( txt, textX, offset, textW, textH2 );
				// Advancing by the row height stacks the header rows top to bottom.
				y0 += h;
			}

			// After the bottom padding, y0 marks the bottom of the header content; the button's
			// vertical center and the pill's height are both measured from the top margin down to
			// it.
			y0 += calendar.getHeaderPaddingY();

			if ( addDayButton )
			{
				XPlatDrawingModel drawing = CalendarVisibilityEngine.ensureAddButton( calendar, controller, model, txtLayer, "Day" );

				// Places the button left of the centered text, one spacing away. For example, w0
				// 100, maxH 30, spacing 4 and size 20 give 50 - min(50, 39) = 11, so the button
				// spans x0+11 to x0+31 and the text starts at x0+35. The min keeps the offset from
				// going negative.
				double adjustedW = w0 / 2.0 - Math.min( w0 / 2.0, maxH / 2.0 + calendar.getAddButtonSpacing() + addButtonSpacing );
				double offset = y + calendar.getHeaderMarginY() + ( y0 - ( y + calendar.getHeaderMarginY() ) ) / 2.0 - addButtonSpacing / 2.0;
				controller.positionModel( drawing, x0 + adjustedW, offset, addButtonSpacing, addButtonSpacing );

				addButtonModelCreated = true;
			}

			if ( isToday && calendar.getCurrentDateHeaderBackground() != null )
			{
				// The pill is the text width capped at w0 plus padding on both sides. Its height
				// runs from the top margin to y0, and it is centered in the column.
				double textW1 = Math.min( w0, maxH );
				double textH1 = ( y0 - ( y + calendar.getHeaderMarginY() ) );

				// Add horizontal padding around the text.
				textW1 += calendar.getHeaderPaddingX() * 2;

				// Round the rect to fill out the pill.
				double adjustedRadius = Math.min( Math.min( textW1 / 2.0, textH1 / 2.0 ), calendar.getMaxActivityCornerRadius() );

				// There is a single key "Today", so only one current-day pill exists, and it is
				// reused from pass to pass.
				XPlatBorderModel todayModel = controller.ensureBorderModel( model, "Today",
					"CurrentDayBackground", background );
				todayModel.setBackground( calendar.getCurrentDateHeaderBackground() );
				todayModel.setCornerRadius( adjustedRadius );
				double adjustedW = w0 / 2.0 - textW1 / 2.0;
				controller.positionModel( todayModel, x0 + adjustedW, y + calendar.getHeaderMarginY(), textW1, textH1 );

				currentDateFound = true;
			}

			// Each column advances by the gap between items plus its own width, matching the cache
			// layout.
			headerX += columnCache.getIntraItemSpace() + itemW;
		}

		// When no column used the "X" suffix in this pass, any "X" header texts left from an
		// earlier pass with an extra column are recycled.
		if ( count <= columnCache.getCount() )
		{
			for ( int i = 0; i < model.getHeaderRowFormats().getCount(); i++ )
			{
				String key = "Header" + i + "X";
				ModelVisibilityEngine.recycleModel( model, controller, txtLayer,
					"HeaderContent", key, XPlatTextModel.class );
			}
		}

		// When the header has fewer row formats than in the last pass, every HeaderContent model
		// whose key starts with a dropped row's prefix is recycled; for example, dropping from 3
		// rows to 2 removes keys starting with "Header2".
		for ( int i = model.getHeaderRowFormats().getCount(); i < model.getPreviousHeaderRowCount(); i++ )
		{
			final String cssKey = "Header" + i;
			ModelVisibilityEngine.recycleModels( model, controller, txtLayer,
				new Func__2<XPlatModelBase, Boolean>() {
							public Boolean invoke(XPlatModelBase mnvd) {
					return GanttStringUtilities.areSame( mnvd.getModelRole(), "HeaderContent" )
						&& GanttStringUtilities.startsWith( mnvd.getModelKey(), cssKey ); }});

		}

		if ( !currentDateFound )
		{
			ModelVisibilityEngine.recycleModel( model, controller, background, "CurrentDayBackground", "Today", XPlatBorderModel.class );
		}

		if ( !addButtonModelCreated )
		{
			// The button may exist as a border model in the background layer or as a drawing model
			// in the text layer, so both are recycled when no column showed it.
			ModelVisibilityEngine.recycleModel( model, controller, background, "AddDayButton", "Day", XPlatBorderModel.class );
			ModelVisibilityEngine.recycleModel( model, controller, txtLayer, "AddDayButton", "Day", XPlatDrawingModel.class );
		}

		// Stored for the next pass, which recycles rows at or above the new count.
		model.setPreviousHeaderRowCount( model.getHeaderRowFormats().getCount() );
	}

	/**
	 * Fills the item area in a fixed order: date separators, week numbers, weekend shading, month
	 * day headers and then all-day activity. Each step receives the same item rectangle.
	 */
	private void positionItemArea( CalendarView calendar, CalendarVisualModel model, double x, double y, double width, double height )
	{
		XPlatModelController controller = calendar.getModelController();

		XPlatBrush weekendBrush = calendar.getWeekendBackground();
		CalendarItemExtentCache rowCache = calendar.rowCache;

		positionDateSeparators( calendar, model, x, y, width, height );

		positionWeekNumbers( calendar, model, x, y, width, height );

		positionWeekends( calendar, model, x, y, width, height );

		positionDayHeaders( calendar, model, x, y, width, height );

		positionAllDayActivity( calendar, model, x, y, width, height );
	}

	/**
	 * For each row range, stacks activity bars by island stack level and hides those that don't
	 * fit in the row. It then places a per-column "more" indicator showing how many items are
	 * hidden in that column, or recycles the indicators when nothing is hidden.
	 */
	private void positionAllDayActivity( CalendarView calendar, CalendarVisualModel model, double x, double y, double width, double height )
	{
		XPlatModelController controller = calendar.getModelController();
		XPlatModelLayer background = model.getBarLayer();
		XPlatModelLayer txtLayer = model.getBarTextLayer();
		XPlatModelLayer interactionLayer = model.getInteractionLayer();

		boolean invalidated = model.getModelVersion() != calendar.getModelVersion();
		XPlatTimeslotRange[] ranges = calendar.getAllDayRanges();

		String moreActivitiesRole = CalendarVisualModel.moreActivityRole;

		CalendarItemLayoutManager layout = calendar.getItemLayoutManager();

		IXPlatTextMeasureEngine measurer = calendar.getTextMeasureEngine();

		final CalendarView fCalendar = calendar;

		CalendarItemViewModelHelper helper = new CalendarItemViewModelHelper( model, controller, calendar, background, txtLayer, interactionLayer, -calendar.columnCache.getIntraItemSpace() /*spacing*/ );

		// A version change, or the layout's own verdict, removes every item model. Otherwise only
		// the models inside the tick span from the first range's start to the last range's end are
		// removed, and that range is released right after use.
		if ( invalidated || layout.shouldRemoveAll( ranges ) )
		{
			helper.removeAllItemModels( null );
		}
		else
		{
			// Only remove the item models within the visible range.
			XPlatTickRange rng = XPlatTickRange.getOrCreate( ranges[ 0 ].getStart(), ranges[ ranges.length - 1 ].getEnd() );

			helper.removeAllItemModels( rng );
			XPlatTickRange.release( rng );
		}

		// The layout measures items through this callback, which passes the end date first and the
		// start date second to calculateDayPixelOffset.
		layout.performLayout( ranges, new Func__3<Calendar, Calendar, Double>() {
				public Double invoke(Calendar startDate, Calendar endDate) {
			return fCalendar.calculateDayPixelOffset( endDate, startDate );
		}});

		boolean monthView = calendar.getViewType() == CalendarViewType.MONTH;

		double headerW = calendar.getShowAddButton() ? calendar.getAddButtonSize() : 0.0;
		// In month view each row reserves a day-number band: the larger of the add button size and
		// the day header row height, plus the vertical margin on both sides. For example, size 20,
		// row height 16 and margin 2 give 24. Outside month view the band is 0.
		double headerH = monthView ? Math.max( headerW, calendar.getMonthDayHeaderCache().getRowHeight( 0 ) ) + calendar.getMonthDayHeaderMarginY() * 2 : 0.0;

		CalendarHeaderCache cache = calendar.getActivityHeaderCache();
		CalendarDayScrollInfo vScrollInfo = calendar.getVertScrollInfo();
		CalendarDayScrollInfo hScrollInfo = calendar.getHorzScrollInfo();

		XPlatFontInfo font = cache.getFont( 2 );
		double subjectH = cache.getRowHeight( 0 );
		double fontH = cache.getRowHeight( 2 );

		CalendarItemExtentCache rowCache = calendar.rowCache;
		CalendarItemExtentCache columnCache = calendar.columnCache;

		double innerSpacing = calendar.getActivitySpacing();

		// Both origins move back by the extra pixel offset so partly scrolled rows and columns
		// line up with the separators and headers.
		double itemY = y + rowCache.getLeadingItemSpace() - vScrollInfo.getExtraPixelOffset();
		double itemX = x + columnCache.getLeadingItemSpace() + calendar.getHeaderAreaIndentResolved() - hScrollInfo.getExtraPixelOffset();

		double maxRadius = calendar.getMaxActivityCornerRadius();

		double moreActivitiesPaddingX = calendar.getMoreActivityPaddingX();
		double moreActivitiesPaddingY = calendar.getMoreActivityPaddingY();
		// The "more" indicator is one font line plus vertical padding above and below.
		double moreActivitiesH = fontH + moreActivitiesPaddingY * 2;

		double barH = helper.barHeight;

		// Description and icon models left from a pass that included them are recycled when the
		// helper no longer includes them.
		if ( !helper.includeDescription )
		{
			ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, helper.descRole, true, null );
		}

		if ( !helper.includeIcon )
		{
			ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, helper.activityIconRole, true, null );
		}

		double headerSpacing = calendar.getActivityAreaSpacing();
		String moreDayActivities = calendar.getMoreActivityText();

		XPlatBrush activityAreaForeground = calendar.getMoreActivityTextColor() != null ? calendar.getMoreActivityTextColor() : calendar.getHeaderTextColor();
		XPlatBrush activityAreaBackground = calendar.getMoreActivityBackground();

		int columnCount = hScrollInfo.getItemCount();
		// columnTally counts hidden items per visible column, and columnPositions holds the next
		// free y in each column, where a "more" indicator would go. Both are reset at the start of
		// every row.
		int[] columnTally = new int[ columnCount ];

		double[] columnPositions = new double[ hScrollInfo.getItemCount() ];

		XPlatList<String> hiddenItems = new XPlatList<String>( new TypeInfo( String.class ));

		CalendarItemDragInfo dragInfo = calendar.getItemDragInfo();

		CalendarItem itemBeingDragged = null;

		if ( dragInfo != null && dragInfo.getState() == CalendarItemDragState.IN_PROGRESS && !dragInfo.getIsInvalidDropLocation() )
		{
			itemBeingDragged = dragInfo.getItemBeingDragged();
		}

		XPlatTickRange rng = calendar.getMouseOverTickRange();

		for ( int i = 0; i < layout.getItemRangeCount(); i++ )
		{
			CalendarItemRange range = layout.getItemRangeAt( i );

			int displayIndex = vScrollInfo.getOffsetItemIndex( i );

			// Calculate how much space we have to fit activity within this row.
			double rowH = rowCache.getExtent( displayIndex ) -
					( headerH + headerSpacing * 2 );

			// This is the height of a single stack level.
			double stackH = barH + innerSpacing;

			// From y 0, how many stacks can we display?
			int stackCount = (int)Math.floor( ( rowH + innerSpacing ) / stackH );

			// The first stack level the "more" indicator would overlap. With the numbers above and
			// moreActivitiesH 18 it is floor(58 / 24) = 2, so stacks 0 and 1 always show and stack
			// 2 shows unless its columns also hide items.
			int moreStartingStack = (int)Math.floor( ( rowH - moreActivitiesH + innerSpacing ) / stackH );

			for ( int j = 0; j < columnCount; j++ )
			{
				columnTally[ j ] = 0;
				columnPositions[ j ] = itemY + headerH + headerSpacing;
			}

			// Marks every bar in this row as under the mouse when the row's tick range overlaps
			// the mouse-over range, using exclusive bounds.
			boolean isRangeMouseOver = rng != null && range.getTickRange().intersectsWithExclusive( rng );

			// Number of columns holding hidden items.
			int moreCount = 0;

			for ( int j = 0; j < range.getIslandCount(); j++ )
			{
				CalendarItemIsland island = range.getIslandAt( j );

				// Handle hidden items first, since they could effect the positioning of other items.
				if ( island.getStackCount() > stackCount )
				{
					// Tally the items that don't fit within the row.
					for ( int k = 0; k < island.getViewCount(); k++ )
					{
						CalendarItemView view = island.getViewAt( k );

						// Stacks from stackCount up can't be drawn, so each such view adds one to
						// every column it spans. The end index is exclusive, and moreCount counts
						// columns whose tally rises from zero.
						if ( view.getIslandStack() >= stackCount )
						{
							int startIndex = calendar.calculateColumnIndexFromDayPixelOffset( view.getStartOffset() );
							int endIndex = calendar.calculateColumnIndexFromDayPixelOffset( view.getEndOffset() );

							for ( int l = startIndex; l < endIndex; l++ )
							{
								int tally = columnTally[ l ];

								if ( tally == 0 )
								{
									moreCount++;
								}

								columnTally[ l ] = ++tally;
							}
						}
					}

					// Items in the stacks covered by the "more" indicator are hidden where their columns already hide items.
					for ( int k = 0; k < island.getViewCount(); k++ )
					{
						CalendarItemView view = island.getViewAt( k );

						// A view in the stacks the indicator covers is hidden when any column it
						// spans already has hidden items, which frees space for the indicator. Its
						// key is recorded and its columns are tallied. Tallies grow as views are
						// hidden, so a view's outcome can depend on views handled before it in the
						// island.
						if ( view.getIslandStack() < stackCount && moreStartingStack <= view.getIslandStack() )
						{
							boolean overlap = false;

							int startIndex = calendar.calculateColumnIndexFromDayPixelOffset( view.getStartOffset() );
							int endIndex = calendar.calculateColumnIndexFromDayPixelOffset( view.getEndOffset() );

							for ( int l = startIndex; l < endIndex; l++ )
							{
								if ( columnTally[ l ] > 0 )
								{
									overlap = true;
									break;
								}
							}

							if ( overlap )
							{
								hiddenItems.add( view.getKey() );

								for ( int l = startIndex; l < endIndex; l++ )
								{
									int tally = columnTally[ l ];

									if ( tally == 0 )
									{
										moreCount++;
									}

									columnTally[ l ] = ++tally;
								}
							}
						}
					}
				}



				for ( int k = 0; k < island.getViewCount(); k++ )
				{
					CalendarItemView view = island.getViewAt( k );

					// Views below moreStartingStack are never hidden. Views in the covered stacks
					// are hidden only if their key was recorded above, and views past the last
					// fitting stack are always hidden.
					boolean isHidden = view.getIslandStack() >= stackCount;

					if ( !isHidden && view.getIslandStack() < stackCount && moreStartingStack <= view.getIslandStack() )
					{
						isHidden = hiddenItems.indexOf( view.getKey() ) >= 0;
					}


					if ( isHidden )
					{
						helper.removeItemModels( view );
					}
					else
					{
						double startY = itemY + view.getIslandStack() * stackH + headerH + headerSpacing;
						double startX = itemX + view.getStartOffset();

						int startIndex = calendar.calculateColumnIndexFromDayPixelOffset( view.getStartOffset() );
						int endIndex = calendar.calculateColumnIndexFromDayPixelOffset( view.getEndOffset() );

						for ( int l = startIndex; l < endIndex; l++ )
						{
							// Pushes the column's free position below this bar plus spacing; for
							// example, startY 100, barH 20 and spacing 4 give 124. The indicator
							// therefore sits under the lowest shown bar.
							if ( columnPositions[ l ] < startY + barH )
							{
								columnPositions[ l ] = startY + barH + innerSpacing;
							}
						}

						double opacity = 1.0;

						// Only the dragged item's views are dimmed, and only while a drag is in
						// progress over a valid drop location.
						if ( itemBeingDragged != null && GanttStringUtilities.areSame( view.getCalendarItemKey(), itemBeingDragged.getKey() ) )
						{
							opacity = calendar.getItemDragOpacity();
						}

						helper.positionItem( view, startX, startY, x, opacity, isRangeMouseOver );
					}
				}

			}
			// Process the "show more" logic
			if ( moreCount != 0 && rowH >= 1 )
			{
				XPlatTickRange tr = range.getTickRange();

				for ( int j = 0; j < columnTally.length; j++ )
				{
					int value = columnTally[ j ];

					// Column j maps to day j of the row's range, so the key and tag follow the
					// date rather than the screen position.
					Calendar date = calendar.addLocalDays( tr.getLocalStartDate(), j );

					String key = "Z" + Long.toString( GanttDateUtilities.ticksFromLocalDate( date ) );

					if ( value == 0 )
					{
						ModelVisibilityEngine.recycleModel( model, controller, background, moreActivitiesRole, key, XPlatBorderModel.class );
						ModelVisibilityEngine.recycleModel( model, controller, txtLayer, moreActivitiesRole, key, XPlatTextModel.class );
					}
					else
					{
						Calendar date2 = GanttDateUtilities.addLocalDays( date, 1 );

						String content = moreDayActivities;
						// String.replace swaps every "{0}" for the column's hidden count; for
						// example, a tally of 3 puts "3" in each placeholder.
						content = content.replace( "{0}", Integer.toString( columnTally[ j ] ) );
						XPlatTextModel txt = controller.ensureTextModel( model, key, moreActivitiesRole, txtLayer, content );
						double txtYOffset = moreActivitiesH / 2.0 - fontH / 2.0;
						txt.setTextColor( activityAreaForeground );
						txt.setFontInfo( helper.subjectFont );
						// The tag is the one-day tick range from this date to the next, and the
						// border model below copies it.
						txt.setTag( GanttDateUtilities.tickRangeFromLocal( date, date2 ) );
						txt.setTextAlignment( ModelTextAlignment.CENTER );
						// Clips the part of the text that would fall below the row's bar space,
						// and never clips by a negative amount.
						txt.setClipBottom( Math.max( txtYOffset + subjectH - rowH, 0 ) );

						// Width is remeasured when either the font or the text changed, and height
						// only when the font changed; both are rounded up to whole pixels.
						boolean refreshFont = txt.isDirtyById( XPlatTextModel.fontInfoPropertyId );
						boolean refreshContent = txt.isDirtyById( XPlatTextModel.textPropertyId );

						if ( refreshFont || refreshContent )
						{
							txt.setPreferredWidth( Math.ceil( measurer.getTextWidth( txt.getText(), txt.getFontInfo() ) ) );

						}

						if ( refreshFont )
						{
							txt.setPreferredHeight( Math.ceil( measurer.getFontHeight( txt.getFontInfo() ) ) );
						}

						double itemXPosition = itemX + hScrollInfo.getItemCache().getItemOffset( j );

						double w = Math.max( 0.0, hScrollInfo.getItemCache().getExtent( j ) );

						// Fit the text within the column width, less the padding.

						double width0 = Math.max( 0.0, Math.min( txt.getPreferredWidth(), w - moreActivitiesPaddingX * 2 ) );

						double left = itemXPosition + w / 2.0;
						double top = columnPositions[ j ] + txtYOffset;
						controller.positionModel( txt, left - width0 / 2.0, top, width0, fontH );

						// Now create/position the border model.
						XPlatBorderModel background1 = controller.ensureBorderModel( model, key, moreActivitiesRole, background );
						background1.setBackground( activityAreaBackground );
						background1.setTag( txt.getTag() );
						// The radius is half the smaller of the bar height and the column width
						// (at least 1), capped at the maximum activity corner radius.
						background1.setCornerRadius( Math.min( Math.min( barH, Math.max( 1.0, w ) ) / 2.0, maxRadius ) );
						background1.setIsHitTestVisible( true );

						// Adjust via padding now.
						double borderModelW = Math.min( w, txt.getPreferredWidth() + moreActivitiesPaddingX * 2 );
						double borderModelY = columnPositions[ j ];

						background1.setClipBottom( Math.max( moreActivitiesH - rowH, 0 ) );

						controller.positionModel( background1, left - borderModelW / 2.0, borderModelY, borderModelW, moreActivitiesH );

					}
				}
			}
			else
			{
				// With nothing hidden in this row, indicators on both layers whose tag range
				// overlaps this row's range are recycled, passing false instead of the true used
				// elsewhere for full role resets.
				ModelVisibilityEngine.recycleModelsForRole( model, controller, background, moreActivitiesRole, false, new Func__2<XPlatModelBase, Boolean>() {
							public Boolean invoke(XPlatModelBase m) {
						XPlatTickRange tr2 = CalendarItemViewModelHelper.getModelTickRange( m );

						return range.getTickRange().intersectsWithExclusive( tr2 ); }});

				ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, moreActivitiesRole, false, new Func__2<XPlatModelBase, Boolean>() {
							public Boolean invoke(XPlatModelBase m) {
						XPlatTickRange tr3 = CalendarItemViewModelHelper.getModelTickRange( m );

						return range.getTickRange().intersectsWithExclusive( tr3 ); }});

			}

			// Moves to the next row by its extent plus the gap between rows, matching the row
			// cache layout.
			itemY += rowCache.getIntraItemSpace() + rowCache.getExtent( displayIndex );
		}

	}

	/**
	 * Gets or creates the add-day button drawing model under the given key and role "AddDayButton"
	 * and styles it. The mouse-over tick range must be non-null, because it is dereferenced here.
	 * Hover brushes apply only when the mouse is over an add-button model and the hover brush is
	 * set. The icon stroke falls back to the header text color, and the tag is the mouse-over tick
	 * range.
	 */
	public static XPlatDrawingModel ensureAddButton( CalendarView calendar, XPlatModelController controller, CalendarVisualModel model, XPlatModelLayer layer, String key )
	{
		calendar.getRectForDay( calendar.getMouseOverTickRange().getLocalStartDate() );

		XPlatDrawingModel addModel = (XPlatDrawingModel) controller.ensureModel( model, key, "AddDayButton", layer, XPlatDrawingModel.class );

		boolean isHover = isAddButtonModel( calendar.getMouseOverModel() );
		XPlatBrush background = isHover && calendar.getAddButtonHoverBackground() != null ? calendar.getAddButtonHoverBackground() : calendar.getAddButtonBackground();
		XPlatBrush icon = isHover && calendar.getAddButtonHoverColor() != null ? calendar.getAddButtonHoverColor() : calendar.getAddButtonColor();
		if ( icon == null )
		{
			icon = calendar.getHeaderTextColor();
		}

		addModel.setBackground( background );
		addModel.setStroke( icon );
		addModel.setDrawing( calendar.getAddButtonIcon() );
		addModel.setPaddingBottom( calendar.getAddButtonPadding() );
		addModel.setPaddingLeft( calendar.getAddButtonPadding() );
		addModel.setPaddingTop( calendar.getAddButtonPadding() );
		addModel.setPaddingRight( calendar.getAddButtonPadding() );
		addModel.setCornerRadius( calendar.getMaxActivityCornerRadius() );
		addModel.setIsHitTestVisible( true );
		addModel.setTag( calendar.getMouseOverTickRange() );
		return addModel;
	}

	/**
	 * Recycles every model on the bar and bar-text layers whose model key equals the item view's
	 * key, with cleaning suspended on both layers around the two passes.
	 */
	public void removeItemViews( CalendarView view, CalendarVisualModel model, CalendarItemView itemView )
	{
		XPlatModelController controller = view.getModelController();
		XPlatModelLayer background = model.getBarLayer();
		XPlatModelLayer text = model.getBarTextLayer();

		final String viewKey = itemView.getKey();

		background.suspendCleaning();
		text.suspendCleaning();

		ModelVisibilityEngine.recycleModels( model, controller, background, new Func__2<XPlatModelBase, Boolean>() {
						public Boolean invoke(XPlatModelBase mnvd) {
				return GanttStringUtilities.areSame( mnvd.getModelKey(), viewKey ); }});

		ModelVisibilityEngine.recycleModels( model, controller, text, new Func__2<XPlatModelBase, Boolean>() {
						public Boolean invoke(XPlatModelBase mnvd) {
				return GanttStringUtilities.areSame( mnvd.getModelKey(), viewKey ); }});

		background.resumeCleaning();
		text.resumeCleaning();
	}

	/**
	 * Month day headers are built only in month view with at least one range. Existing DayHeader
	 * texts are recycled when they end at or before the first range's start or begin after its
	 * end. A version change is passed along as the reset flag, and the processor then positions
	 * headers from the indented item origin. Otherwise every DayHeader text is recycled.
	 */
	private void positionDayHeaders( CalendarView calendar, final CalendarVisualModel model, double x, double y, double width, double height )
	{
		XPlatModelController controller = calendar.getModelController();
		XPlatModelLayer layer = model.getBarLayer();
		XPlatModelLayer txtLayer = model.getBarTextLayer();

		boolean invalidated = model.getModelVersion() != calendar.getModelVersion();

		XPlatTimeslotRange[] ranges = calendar.getAllDayRanges();

		if ( ranges.length > 0 && calendar.getViewType() == CalendarViewType.MONTH )
		{
			final long start = ranges[ 0 ].getStart();
			final long end = ranges[ 0 ].getEnd();
			ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, "DayHeader", invalidated, new Func__2<XPlatModelBase, Boolean>() {
							public Boolean invoke(XPlatModelBase mnvd) {
					XPlatTickRange tr = CalendarItemViewModelHelper.getModelTickRange( mnvd );
					return tr.getEnd() <= start || tr.getStart() > end; }});

			CalendarItemExtentCache columnCache = calendar.columnCache;
			CalendarItemExtentCache rowCache = calendar.rowCache;

			TimeslotRangeDayPosition processor = new TimeslotRangeDayPosition( calendar, model );
			processor.process( ranges,
				x + calendar.getHeaderAreaIndentResolved() + columnCache.getLeadingItemSpace(),
				y + rowCache.getLeadingItemSpace(), "DayHeader", txtLayer, layer );
		}
		else
		{
			ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, "DayHeader", true, null );
		}
	}

	/**
	 * In month view, with week numbers shown and at least one range, draws a background strip plus
	 * one centered number per row. Otherwise all WeekNumber models on both layers are recycled.
	 */
	private void positionWeekNumbers( CalendarView calendar, CalendarVisualModel model, double x, double y, double width, double height )
	{
		XPlatModelController controller = calendar.getModelController();

		XPlatModelLayer background = model.getBarLayer();
		XPlatModelLayer txtLayer = model.getBarTextLayer();

		boolean invalidated = model.getModelVersion() != calendar.getModelVersion();

		XPlatTimeslotRange[] ranges = calendar.getAllDayRanges();

		if ( ranges.length > 0 && calendar.getShowWeekNumbers() && calendar.getViewType() == CalendarViewType.MONTH )
		{
			XPlatBorderModel weekNumberBackground = controller.ensureBorderModel( model, "Bg", "WeekNumber", background );
			double weekNumberWidth = calendar.getWeekNumberWidth();
			double weekNumberPadding = calendar.getWeekNumberPadding();

			Calendar anchor = calendar.getAnchorDate();

			CalendarHeaderCache cache = calendar.getWeekNumberHeaderCache();

			String[] weekNumbers = new String[ ranges.length ];

			CalendarDayScrollInfo scrollInfo = calendar.getVertScrollInfo();

			for ( int i = 0; i < ranges.length; i++ )
			{
				// Each row's label comes from the week number cache for that range's local start
				// date, and the label doubles as the text model's key below.
				weekNumbers[ i ] = cache.getHeaderText( ranges[ i ].getLocalStart(), 0, anchor );
			}

			final String[] finalWeekNumbers = weekNumbers;

			// Remove models that aren't in the latest set of numbers
			ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, "WeekNumber", invalidated, new Func__2<XPlatModelBase, Boolean>() {
							public Boolean invoke(XPlatModelBase mnvd) {
					for ( int i = 0; i < finalWeekNumbers.length; i++ )
					{
						if ( GanttStringUtilities.areSame( finalWeekNumbers[ i ], mnvd.getModelKey() ) )
						{
							return false;
						}
					}
					return true; }});


			weekNumberBackground.setBackground( calendar.getWeekNumberBackground() );
			// The strip is the number width plus padding on both sides and covers the full
			// item-area height.
			controller.positionModel( weekNumberBackground, x, y, weekNumberWidth + weekNumberPadding * 2, height );

			XPlatFontInfo font = cache.getFont( 0 );
			double fontH = cache.getRowHeight( 0 );

			CalendarItemExtentCache rowCache = calendar.rowCache;

			double itemY = y + rowCache.getLeadingItemSpace() - scrollInfo.getExtraPixelOffset();

			double itemX = x + weekNumberPadding;

			XPlatBrush foreground = calendar.getWeekNumberTextColor() == null ? calendar.getHeaderTextColor() : calendar.getWeekNumberTextColor();

			for ( int i = 0; i < weekNumbers.length; i++ )
			{
				String number = weekNumbers[ i ];

				XPlatTextModel weekModel = controller.ensureTextModel( model, number, "WeekNumber", txtLayer, number );

				weekModel.setFontInfo( font );
				weekModel.setTextColor( foreground );
				weekModel.setTextAlignment( ModelTextAlignment.CENTER );

				double displayH = rowCache.getExtent( scrollInfo.getOffsetItemIndex( i ) );

				// Each number is centered vertically in its row's extent; for example, row extent
				// 100 and font height 16 put it 42 below the row top.
				double offset = itemY + displayH / 2.0 - fontH / 2.0;

				controller.positionModel( weekModel, itemX, offset, weekNumberWidth, fontH );

				itemY += rowCache.getIntraItemSpace() + displayH;
			}
		}
		else
		{
			ModelVisibilityEngine.recycleModelsForRole( model, controller, background, "WeekNumber", true, null );
			ModelVisibilityEngine.recycleModelsForRole( model, controller, txtLayer, "WeekNumber", true, null );
		}
	}

	/**
	 * Shades each visible weekend column in the background layer, keyed by day-of-week offset,
	 * with "X" for a column beyond the cache count.
	 */
	private void positionWeekends( CalendarView calendar, CalendarVisualModel model, double x, double y, double width, double height )
	{
		XPlatModelController controller = calendar.getModelController();
		CalendarItemExtentCache cache = calendar.columnCache;
		CalendarDayScrollInfo scrollInfo = calendar.getHorzScrollInfo();
		final WeekendCalculator weekendCalculator = calendar.getWeekendCalculator();

		XPlatModelLayer layer = model.getBackgroundLayer();

		final XPlatBrush background = calendar.getWeekendBackground();

		boolean invalidated = model.getModelVersion() != calendar.getModelVersion();

		// Drop all "weekend" models that are not weekends any more
		ModelVisibilityEngine.recycleModelsForRole( model, controller, layer, "Weekend", invalidated
			, new Func__2<XPlatModelBase, Boolean>() {
							public Boolean invoke(XPlatModelBase mnvd) {
					int offset = (Integer) mnvd.getTag();
					return background == null || !weekendCalculator.isWeekendOffset( offset ) || mnvd.getModelKey().equals( "X" ); 
			}});


		if ( background != null )
		{
			Calendar viewStart = calendar.getCalendarDateRangeInView().getLocalStartDate();

			// Starts after the header indent and leading space, moved back by the extra pixel
			// offset so the shading lines up with the header columns.
			double itemX = x + calendar.getHeaderAreaIndentResolved() + cache.getLeadingItemSpace() - scrollInfo.getExtraPixelOffset();

			int count = scrollInfo.getItemCount();

			for ( int i = 0; i < count; i++ )
			{
				Calendar date = calendar.addLocalDays( viewStart, i );

				double w = cache.getExtent( scrollInfo.getOffsetItemIndex( i ) );

				if ( weekendCalculator.isWeekend( date ) )
				{
					int offset = calendar.getDatePartProvider().getDayOfWeek( date );
					String key = i >= cache.getCount() ? "X" : Integer.toString( offset );
					XPlatBorderModel model1 = controller.ensureBorderModel( model, key, "Weekend", layer );
					model1.setTag( offset );
					model1.setBackground( background );
					controller.positionModel( model1, itemX, y, w, height );
				}

				itemX += cache.getIntraItemSpace() + w;
			}
		}
	}

	/**
	 * Draws three kinds of separators, and each kind is drawn only when its space in the extent
	 * cache is positive: a leading strip, one between each pair of visible columns and one between
	 * each pair of visible rows. Models of a kind that is no longer needed, or whose tagged index
	 * reaches the cache count, are recycled first.
	 */
	private void positionDateSeparators( CalendarView calendar, CalendarVisualModel model, double x, double y, double width, double height )
	{
		XPlatModelController controller = calendar.getModelController();
		XPlatModelLayer layer = model.getDateSeparatorLayer();

		boolean monthView = calendar.getViewType() == CalendarViewType.MONTH;

		final CalendarItemExtentCache columnCache = calendar.columnCache;
		final CalendarItemExtentCache rowCache = calendar.rowCache;

		XPlatBrush separatorBrush = calendar.getDateSeparator();

		double headerAreaIndentResolved = calendar.getHeaderAreaIndentResolved();

		boolean needDateColSep = columnCache.getIntraItemSpace() > 0;
		boolean needWeekSep = rowCache.getIntraItemSpace() > 0;
		boolean needLeadingSep = columnCache.getLeadingItemSpace() > 0;

		ModelVisibilityEngine.recycleModels( model, controller, layer, new Func__2<XPlatModelBase, Boolean>() {
						public Boolean invoke(XPlatModelBase mnvd) {
				if ( (mnvd.getModelRole().equals("ColSeparator")) )
				{
					return !needDateColSep || (Integer) mnvd.getTag() >= columnCache.getCount();

				}
				else if ( (mnvd.getModelRole().equals("RowSeparator")) )
				{
					return !needWeekSep || (Integer) mnvd.getTag() >= rowCache.getCount();
				}
				else if ( (mnvd.getModelRole().equals("Separator")) )
				{
					return !needLeadingSep;
				}

				return false; }});



		// All separators start after the header indent, and areaX keeps that start for the row
		// separators.
		x += headerAreaIndentResolved;

		// Start of the area before the leading separator.
		double areaX = x;

		if ( needLeadingSep )
		{
			double w = columnCache.getLeadingItemSpace();

			XPlatBorderModel model1 = controller.ensureBorderModel( model, "WeekSep", "Separator", layer );
			model1.setBackground( separatorBrush );

			controller.positionModel( model1, x, y, w, height );

			x += w;
		}

		if ( needDateColSep )
		{
			CalendarDayScrollInfo scrollInfo = calendar.getHorzScrollInfo();

			int dayCount = scrollInfo.getItemCount();

			// Define first separator

			double itemX = x + columnCache.getExtent( scrollInfo.getOffsetItemIndex( 0 ) ) - scrollInfo.getExtraPixelOffset();

			for ( int i = 1; i < dayCount; i++ )
			{
				String key = "C" + Integer.toString( i );
				XPlatBorderModel model1 = controller.ensureBorderModel( model, key, "ColSeparator", layer );
				model1.setTag( i );
				model1.setBackground( separatorBrush );

				controller.positionModel( model1, itemX, y, columnCache.getIntraItemSpace(), height );
				itemX += columnCache.getIntraItemSpace() + columnCache.getExtent( scrollInfo.getOffsetItemIndex( i ) );
			}

			// Remove the last "Date" separator.
			if ( dayCount == columnCache.getCount() )
			{
				String key = "C" + Integer.toString( dayCount );
				ModelVisibilityEngine.recycleModel( model, controller, layer, "ColSeparator", key, XPlatBorderModel.class );
			}
		}

		if ( needWeekSep )
		{
			CalendarDayScrollInfo scrollInfo = calendar.getVertScrollInfo();
			int rowCount = scrollInfo.getItemCount();

			// Define first separator

			double itemY = y + rowCache.getExtent( scrollInfo.getOffsetItemIndex( 0 ) ) - scrollInfo.getExtraPixelOffset();

			double itemX = areaX + columnCache.getLeadingItemSpace();
			// Row separators span the width less the header indent, leading space and trailing
			// space; for example, width 700, indent 40, leading 1 and trailing 0 give 659.
			double rowWidth = Math.max( 0.0, width - ( headerAreaIndentResolved + columnCache.getLeadingItemSpace() + columnCache.getTrailingItemSpace() ) );

			for ( int i = 1; i < rowCount; i++ )
			{
				String key = "R" + Integer.toString( i );
				XPlatBorderModel model1 = controller.ensureBorderModel( model, key, "RowSeparator", layer );
				model1.setTag( i );
				model1.setBackground( separatorBrush );

				controller.positionModel( model1, itemX, itemY, rowWidth, rowCache.getIntraItemSpace() );
				itemY += rowCache.getIntraItemSpace() + rowCache.getExtent( scrollInfo.getOffsetItemIndex( i ) );
			}

		}
	}

	/**
	 * True for a model in the activity role or either resize role; null gives false.
	 */
	public static boolean isActivityModel( XPlatModelBase model )
	{
		if ( model != null )
		{
			return model.getModelRole().equals( CalendarVisualModel.activityRole ) || isActivityResizeModel( model );
		}

		return false;
	}

	public static boolean isActivityResizeModel( XPlatModelBase model )
	{
		return model != null && ( model.getModelRole().equals( CalendarVisualModel.activityDragStartRole )
			|| model.getModelRole().equals( CalendarVisualModel.activityDragEndRole ) );
	}

	public static boolean isAddButtonModel( XPlatModelBase model )
	{
		return model != null && model.getModelRole().equals( "AddDayButton" );
	}

	public static boolean isMoreActivityModel( XPlatModelBase model )
	{
		return model != null && model.getModelRole().equals( CalendarVisualModel.moreActivityRole );
	}

	/**
	 * Returns the model that the layer's getModelAt finds at the point, limited to activity and
	 * resize models.
	 */
	public static XPlatModelBase getItemModelFromPoint( XPlatModelLayer layer, double x, double y, boolean visibleItemsOnly )
	{
		return layer.getModelAt( x, y, visibleItemsOnly, new Func__2<XPlatModelBase, Boolean>() {
						public Boolean invoke(XPlatModelBase mnvd) {
				return CalendarVisibilityEngine.isActivityModel( mnvd ); }});
	}

	public static XPlatModelBase getItemModelForView( XPlatModelLayer layer, final CalendarItemView itemView )
	{
		return layer.findModel( new Func__2<XPlatModelBase, Boolean>() {
						public Boolean invoke(XPlatModelBase mnvd) {
				// Matches the tag by reference against the given item view, not by key or equals.
				return CalendarVisibilityEngine.isActivityModel( mnvd ) && mnvd.getTag() == itemView; }});
	}
}
