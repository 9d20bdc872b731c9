/*
 * Builds and draws a miniature of an overview document. When the overview loads, documentLoaded
 * lays its rows out on a fixed 986 by 480 board, collects the widgets in the rows visible there,
 * and stores their JSON under "widgets" and the row layout under "layout". ensureWidgets turns
 * that JSON back into widget objects indexed by identifier and attaches a thumb provider for each
 * widget that offers one. Providers report readiness through widgetReady, which writes the widgets
 * back to JSON and calls readyToRender. drawCustom rebuilds the grid at the thumbnail's size and
 * paints row containers, then each widget's frame, title and provider-drawn body.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;

class EMOverviewThumbnailInstructions extends EMDocumentThumbnailInstructions
{
	public EMOverviewThumbnailInstructions(String contextId, String docId, String docType, boolean largeMode)
	{
		super(contextId, docId, docType, largeMode);
	}
	public EMOverviewThumbnailInstructions(String contextId, CPJSONObject backingStore)
	{
		super(contextId, backingStore);
	}

	@Override
	public PathIcon getEmptyStateIcon()
	{
		return EMIcons.icons().getOverviewEmptyStateIcon();
	}

	/**
	 * Cached parse of the "layout" entry; it stays null until getLayoutInfo first finds that key.
	 */
	CPRowLayoutInfo _layoutInfo;
	/**
	 * This writes the stored JSON and clears the cache, so getLayoutInfo rebuilds from "layout".
	 */
	protected CPRowLayoutInfo setLayoutInfo(CPRowLayoutInfo value)
	{
		_layoutInfo = null;
		setJSONForKey("layout", value);
		return value;
	}
	/**
	 * Returns null when no "layout" key is stored, and drawCustom then paints only the header and
	 * background.
	 */
	protected CPRowLayoutInfo getLayoutInfo()
	{
		if (_layoutInfo == null && containsKey("layout"))
		{
			_layoutInfo = new CPRowLayoutInfo(getContextId(), resolveJSONForKey("layout"));
		}
		return _layoutInfo;
	}

	/**
	 * Widget objects rebuilt from the stored "widgets" JSON in stored order, while _widgetById
	 * maps each identifier to the same object; setting _widgets to null is what makes the next
	 * ensureWidgets rebuild both.
	 */
	ArrayList _widgets;
	HashMap _widgetById;
	/**
	 * Takes a list of JSON objects, not widget objects, and clearing _widgets makes the next read
	 * rebuild the widgets from this list.
	 */
	protected ArrayList setWidgets(ArrayList value)
	{
		_widgets = null;
		setValueForKey("widgets", value);
		return value;
	}
	protected ArrayList getWidgets()
	{
		ensureWidgets(false);
		return _widgets;
	}

	/**
	 * Copies each live widget's current JSON back into the store; because setWidgets clears
	 * _widgets, the next access rebuilds the widget objects and ensureThumbProviders hands them to
	 * the existing providers through updateWidget instead of creating new ones.
	 */
	private void refreshWidgetsInJSON()
	{
		if (_widgets != null)
		{
			ArrayList jsonValue = new ArrayList();
			for (int i = 0;i < _widgets.size();i++)
			{
				EMOverviewWidget widget = (EMOverviewWidget)_widgets.get(i);
				jsonValue.add(widget.getJSONObject());
			}
			setWidgets(jsonValue);
		}
	}

	/**
	 * Returns the providers' readiness only on a call that actually rebuilds from a present
	 * "widgets" key; a cache hit or a missing key returns true, and with ensureReady false the
	 * result is always true.
	 */
	private boolean ensureWidgets(boolean ensureReady)
	{
		if (_widgets == null)
		{
			_widgetById = new HashMap();
			_widgets = new ArrayList();

			if (containsKey("widgets"))
			{
				EMOverviewWidgetManager manager = EMOverviewWidgetManager.manager(getContextId());
				ArrayList jsonValueWidgets = resolveListForKey("widgets");
				for (int i = 0;i < jsonValueWidgets.size();i++)
				{
					LinkedDocument widget = manager.createDocument(CPJSONObject.createFromJSONObject(jsonValueWidgets.get(i)));
					_widgets.add(widget);
					// A duplicate identifier keeps the later widget in the map while both stay in
					// the list.
					_widgetById.put(widget.getIdentifier(), widget);
				}

				return ensureThumbProviders(ensureReady, _widgets);
			}
		}

		return true;
	}
	private EMOverviewWidget resolveWidgetById(String id)
	{
		ensureWidgets(false);

		if (id != null && NativeDictionaryUtility.containsKey(_widgetById, id))
			return (EMOverviewWidget)_widgetById.get(id);

		return null;
	}

	/**
	 * Providers keyed by widget identifier; they are created once and reused across widget
	 * rebuilds until unload clears the map.
	 */
	HashMap _widgetThumbProviders;

	@Override
	protected boolean documentLoaded(LinkedDocument loadedDocument)
	{
		EMOverview overview = (EMOverview)loadedDocument;

		setName(overview.getName());

		// An overview with no widget ids is marked empty, and the stored widgets and layout are
		// left untouched.
		if (overview.resolveAllWidgetIds().size() > 0)
		{
			// Build widget array
			ArrayList widgets = new ArrayList();

			// Get all used widgets, look through the row - for our rendering we want a simple flat layout
			CPRowLayoutInfo rowLayoutInfo = overview.getRowLayout();

			// Create a grid just for this thumbnail
			int boardWidth = 986;
			// Row-container spacing is 10 only when the layout supports containers; drawCustom
			// fills the same updateMap slots with view-scaled values.
			int boardHeight = 480;
			CPRowLayoutMap grid = new CPRowLayoutMap();
			rowLayoutInfo.updateMap(grid, false, boardWidth, boardHeight, rowLayoutInfo.getSupportsRowContainers() ? 10 : 0, 10, 0, 225, 140, 10, 10, 45, rowLayoutInfo.getSupportsRowContainers(), false);

			// Step through each row/item in the grid
			ArrayList gridRows = grid.getRows();
			if (gridRows.size() > 0)
			{
				// Find top and bottom rows
				int searchInterval = (int)(boardWidth / 2.0);

				// Probes the middle of the board (986 / 2.0 = 493) at y 0 and at y 435 to find the
				// first and last rows; if no row sits at a probe point, the first or last grid row
				// is used instead.
				CPRowLayoutMappedRow topRow = grid.resolveRowForPoint(searchInterval, 0, 0);
				if (topRow == null)topRow = (CPRowLayoutMappedRow)gridRows.get(0);

				CPRowLayoutMappedRow bottomRow = grid.resolveRowForPoint(searchInterval, 435, 0);
				if (bottomRow == null) bottomRow = (CPRowLayoutMappedRow)gridRows.get(gridRows.size() - 1);

				// Now check each row to see if we have items (which contain widgets) in it
				for (int r = topRow.getDisplayIndex();r <= bottomRow.getDisplayIndex();r++)
				{
					// Grid rows are indexed by display index, so every row from top to bottom
					// inclusive is visited; spacers, zero-based spacing rows and row separators
					// are skipped.
					CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)gridRows.get(r);
					if (row.getIsInternalRowSpacer() == false && row.getIsZeroBasedRowSpacing() == false && row.getIsRowSep() == false)
					{
						ArrayList items = row.getItems();
						for (int i = 0;i < items.size();i++)
						{
							CPRowLayoutMappedItem item = (CPRowLayoutMappedItem)items.get(i);
							if (!item.getIsItemSep())
							{
								lookForWidgets(item, overview, widgets);
							}
						}
					}
				}
			}

			// Even when the overview has widget ids, the thumbnail is marked empty if no visible
			// item resolves to a widget, and the stored widgets and layout are left as they were.
			if (widgets.size() == 0)
			{
				this.setIsEmpty(true);
				return true;
			}

			// Order matters here: setWidgets stores the collected JSON and clears the cache,
			// ensureWidgets(true) then rebuilds the widgets and providers from it, and the full
			// row layout is saved last for drawCustom.
			setIsEmpty(false);
			setWidgets(widgets);
			ensureWidgets(true);
			setLayoutInfo(overview.getRowLayout());

			return true;
		}
		else
		{
			setIsEmpty(true);
			return true;
		}
	}

	/**
	 * Providers are created only on the first call after construction or unload, and each gets
	 * this thumbnail's doc id, large-mode flag and a callback into widgetReady. Later calls only
	 * hand the freshly rebuilt widget objects to the existing providers, matched by identifier.
	 */
	private boolean ensureThumbProviders(boolean ensureReady, ArrayList widgets)
	{
		if(_widgetThumbProviders == null)
		{
			_widgetThumbProviders = new HashMap();

			// Notified when a widget thumbnail becomes ready
			ExecutionBlock readyExecutionBlock = new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					widgetReady();
				}
			};

			boolean isReady = true;
			for (int i = 0;i < widgets.size();i++)
			{
				EMOverviewWidget widget = (EMOverviewWidget)widgets.get(i);
				EMOverviewWidgetThumbProvider provider = widget.createThumbProvider(getDocId(), readyExecutionBlock);
				if (provider != null)
				{
					provider.setIsLargeMode(getLargeMode());

					// Readiness is tracked only when asked for; a provider that is not ready is
					// still registered.
					if (ensureReady && provider.isReady() == false)
						isReady = false;
					_widgetThumbProviders.put(widget.getIdentifier(), provider);
				}
			}
			return isReady;
		}
		else
		{
			// Pass the current widgets to the existing providers
			ArrayList keys = NativeDictionaryUtility.getKeys(_widgetThumbProviders);
			for (int i = 0;i < keys.size();i++)
			{
				String key = (String)keys.get(i);
				EMOverviewWidget widget = (EMOverviewWidget)_widgetById.get(key);
				EMOverviewWidgetThumbProvider provider = (EMOverviewWidgetThumbProvider)_widgetThumbProviders.get(key);
				provider.updateWidget(widget);
			}
		}

		return true;
	}

	/**
	 * Walks depth-first: container items recurse into their children and only leaf items are
	 * looked up as widgets, with each found widget cloned and added as JSON.
	 */
	private void lookForWidgets(CPRowLayoutMappedItem item, EMOverview board, ArrayList widgets)
	{
		ArrayList items = item.getItems();
		if (items.size() > 0)
		{
			// Go down to the last row
			for (int i = 0;i < items.size();i++)
			{
				lookForWidgets((CPRowLayoutMappedItem)items.get(i), board, widgets);
			}
		}
		else
		{
			// We have a real item - look for the widget
			EMOverviewWidget widget = board.resolveWidgetByKey(item.getItemId());
			if (widget != null)
				widgets.add(((EMOverviewWidget)widget.cloneObject(false)).getJSONObject());
		}
	}

	/**
	 * Persists the widget JSON before calling readyToRender.
	 */
	private void widgetReady()
	{
		refreshWidgetsInJSON();
		readyToRender();
	}

	/**
	 * Gap between the thumbnail edge and the layout; drawCustom also uses it as the grid spacing.
	 */
	public float resolveSpacing(EMDocumentThumbnailView view)
	{
		return view.resolveRelativeToWidth(10, 3, this);
	}

	@Override
	public void drawCustom(EMDocumentThumbnailView thumbnailView, Canvas context, float left, float top, float width, float height)
	{
		// The header's drawn height is taken off the top, so the widget area starts just below it.
		float lastHeight = thumbnailView.drawDocHeader(this, context, left, top, width, height, true);

		top += lastHeight;
		height -= lastHeight;

		// Render the widgets
		thumbnailView.drawRect(context, left, top, width, height, thumbnailView.getCurrentTheme().getAppBackgroundColor().getColor(), 0, 0);

		// The clip keeps row and widget rectangles inside the area below the header.
		thumbnailView.clipCanvas(context, left, top, width, height);

		float spacing = resolveSpacing(thumbnailView);
		int spacingInt = (int)spacing;
		float layoutLeft = left + spacing;
		// Example: width 200 and spacing 5 give layoutLeft = left + 5 and layoutWidth 190; only
		// the horizontal edges get spacing, and the top stays at the header's bottom.
		float layoutWidth = width - spacing * 2;

		CPRowLayoutInfo rowLayoutInfo = getLayoutInfo();
		if (rowLayoutInfo != null)
		{
			// Create a grid just for this thumbnail
			// This grid matches the layout settings used for the dashboard
			CPRowLayoutMap grid = new CPRowLayoutMap();
			// This is the same argument pattern as documentLoaded, with the fixed 10, 225, 140 and
			// 45 replaced by spacing and view-relative sizes.
			rowLayoutInfo.updateMap(grid, false, (int)layoutWidth, (int)height, rowLayoutInfo.getSupportsRowContainers() ? spacingInt : 0, spacingInt, 0, (int)thumbnailView.resolveRelativeToWidth(225, 100, this), (int)thumbnailView.resolveRelativeToHeight(140, 45, this), spacingInt, spacingInt, (int)thumbnailView.resolveRelativeToHeight(45, 20, this), rowLayoutInfo.getSupportsRowContainers(), false);
			float layoutTop = 0 + top;

			// Step through each row/item in the grid
			ArrayList gridRows = grid.getRows();
			if (gridRows.size() > 0)
			{
				// Get the contents of row drawn first
				if(rowLayoutInfo.getSupportsRowContainers())
				{
					// Draw each row
					ArrayList rowIds = rowLayoutInfo.getRowIds();
					// Containers are painted before any item, so widget frames land on top of
					// them.
					for (int r = 0; r < rowIds.size(); r++)
					{
						String rowId = (String)rowIds.get(r);
						// One row id may map to several grid rows; null draws nothing for that id.
						ArrayList matchingRows = grid.resolveAllRowsForRowId(rowId);
						if (matchingRows != null)
						{
							// Make a single rect spread across all matching rows
							float rowWidth = 0;
							float rowHeight = 0;
							float rowTop = Float.MAX_VALUE;
							float rowLeft = Float.MAX_VALUE;

							// Builds a union box from the leftmost x, topmost y, widest width and
							// summed height. Example: rows at y 0 (h 50, w 300) and y 50 (h 60, w
							// 280) give top 0, height 110 and width 300.
							for (int i = 0; i < matchingRows.size(); i++)
							{
								CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)matchingRows.get(i);
								rowLeft = Math.min(row.getX(), rowLeft);
								rowTop = Math.min(row.getY(), rowTop);
								rowWidth = Math.max(row.getW(), rowWidth);
								rowHeight += row.getH();
							}

							// Get the rowinfo straight from the item layout
							CPRowLayoutRowInfo rowInfo = rowLayoutInfo.resolveRow(rowId);

							// Draw the row background; the name is drawn only if the row has one
							float rowLeftRect = layoutLeft + rowLeft;
							float rowTopRect = layoutTop + rowTop;
							thumbnailView.drawRoundedRect(context, rowLeftRect, rowTopRect, rowWidth, rowHeight, thumbnailView.getItemCornerRadius(), thumbnailView.getMainBackground(), 0, 0);

							if (rowInfo.getHasName())
							{
								// Render text at the top
								float rowNameHeight = thumbnailView.resolveRelativeToHeight(40, 18, this);
								float rowNameMargin = thumbnailView.resolveRelativeToWidth(12, 5, this);

								thumbnailView.drawTextCenteredInContainer(context, rowLeftRect + rowNameMargin, rowTopRect, rowWidth - rowNameMargin * 2, rowNameHeight, false, true, 0, rowInfo.getName(), thumbnailView.getCurrentTheme().getDrawingBoldFont(), thumbnailView.resolveRelativeFontSize(24, 10, this));
							}
						}
					} // each container
				} // row container support


				// Now look at the items
				int searchInterval = (int)(width / 2.0);

				// Render each item in the layout
				CPRowLayoutMappedRow topRow = grid.resolveRowForPoint(searchInterval, 0, 0);
				if (topRow == null) topRow = (CPRowLayoutMappedRow)gridRows.get(0);
				// The bottom probe uses the height left after the header, with the same first and
				// last row fallbacks as in documentLoaded.
				CPRowLayoutMappedRow bottomRow = grid.resolveRowForPoint(searchInterval, (int)height, 0);
				if (bottomRow == null) bottomRow = (CPRowLayoutMappedRow)gridRows.get(gridRows.size() - 1);

				for (int r = topRow.getDisplayIndex();r <= bottomRow.getDisplayIndex();r++)
				{
					CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)gridRows.get(r);
					if (row.getIsInternalRowSpacer() == false && row.getIsZeroBasedRowSpacing() == false && row.getIsRowSep() == false)
					{
						ArrayList items = row.getItems();
						for (int i = 0;i < items.size();i++)
						{
							CPRowLayoutMappedItem item = (CPRowLayoutMappedItem)items.get(i);
							if (!item.getIsItemSep())
							{
								// Item coordinates are added to layoutLeft and the header-adjusted
								// top.
								layoutMappedItem(thumbnailView, context, layoutLeft, top, item);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Recurses through nested items the same way as lookForWidgets and draws only the leaves whose
	 * id resolves to a stored widget; other leaves draw nothing.
	 */
	private void layoutMappedItem(EMDocumentThumbnailView thumbnailView, Canvas context, float left, float top, CPRowLayoutMappedItem item)
	{
			ArrayList items = item.getItems();
			if (items.size() > 0)
			{
				// Go down to the last row
				for(int i = 0; i < items.size(); i++)
					layoutMappedItem(thumbnailView, context, left, top, (CPRowLayoutMappedItem)items.get(i));
			}
			else
			{
				// We got a lowest layer - check the item id
				String itemId = item.getItemId();

				// Get widget if it exists
				EMOverviewWidget widget = resolveWidgetById(item.getItemId());
				if (widget != null)
				{
					float widgetLeft = left + item.getX();
					float widgetTop = top + item.getY();
					float widgetWidth = item.getW();
					float widgetHeight = item.getH();

					// The header band holds the title, and the body below it goes to the provider.
					float widgetHeaderHeight = thumbnailView.resolveRelativeToHeight(50, 20, this);
					thumbnailView.drawRoundedRect(context, widgetLeft, widgetTop, widgetWidth, widgetHeight, thumbnailView.getItemCornerRadius(), thumbnailView.getItemBackground(), 0, 0);

					// Draw the title
					float widgetTextMargin = thumbnailView.resolveRelativeToWidth(15, 3, this);
					float widgetTextLeft = widgetLeft + widgetTextMargin;
					float widgetTextWidth = widgetWidth - (widgetTextMargin * 2);
					thumbnailView.drawTextCenteredInContainer(context, widgetTextLeft, widgetTop, widgetTextWidth, widgetHeaderHeight, false, true, 0, widget.getName(), thumbnailView.getCurrentTheme().getDrawingRegularFont(), thumbnailView.resolveRelativeFontSize(18, 7, this));

					// A widget without a provider, because createThumbProvider returned null or
					// after unload, keeps just its frame and title.
					if (_widgetThumbProviders != null && NativeDictionaryUtility.containsKey(_widgetThumbProviders, itemId))
					{
						EMOverviewWidgetThumbProvider provider = (EMOverviewWidgetThumbProvider)_widgetThumbProviders.get(itemId);
						float widgetBodyTop = widgetTop + widgetHeaderHeight;
						// The body leaves a bottom margin equal to the text margin. Example:
						// height 120, header 20 and margin 5 give a body 95 tall that starts 20
						// below the frame's top.
						float widgetBodyHeight = widgetHeight - (widgetHeaderHeight + widgetTextMargin);

						// Save and restore bracket the clip, so the provider's drawing is confined
						// to the body and the clip does not carry over to the next widget.
						thumbnailView.saveCanvas(context);
						thumbnailView.clipCanvas(context, widgetTextLeft, widgetBodyTop, widgetTextWidth, widgetBodyHeight);
						provider.drawThumbnail(this, thumbnailView, context, widgetTextLeft, widgetBodyTop, widgetTextWidth, widgetBodyHeight);
						thumbnailView.restoreCanvas(context);
					}
				}
			}
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonValue)
	{
		return new EMOverviewThumbnailInstructions(this.getContextId(), jsonValue);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Copies the doc id, type and large mode, but not the stored widgets or layout.
		EMOverviewThumbnailInstructions newBacking = new EMOverviewThumbnailInstructions(this.getContextId(), this.getDocId(), this.getDocType(), this.getLargeMode());
		newBacking.setIdentifier(id);
		return newBacking;
	}

	@Override
	public void unload()
	{
		// Unloads the providers and drops the map, so a later widget rebuild creates fresh
		// providers instead of updating unloaded ones.
		super.unload();

		if(_widgetThumbProviders != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_widgetThumbProviders);
			for (int i = 0; i < keys.size(); i++)
			{
				String key = (String)keys.get(i);
				EMOverviewWidgetThumbProvider provider = (EMOverviewWidgetThumbProvider)_widgetThumbProviders.get(key);
				provider.unload();
			}

			_widgetThumbProviders = null;
		}
	}

}
