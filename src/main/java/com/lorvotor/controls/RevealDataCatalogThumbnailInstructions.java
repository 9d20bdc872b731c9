/*
 * Draws preview thumbnails for a catalog document. When the document loads, it registers a
 * data-source provider, takes the view type and grouping from that provider's default view state,
 * and collects the child collection ids that set the row count. In large mode it keeps only the
 * first ten ids and loads their data sources asynchronously. The results fill parallel icon and
 * name lists that drawListRowColumn reads by row index. Until they arrive, rows get generated
 * asset icons and placeholder text. unload unregisters the provider and clears all three lists.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * A document thumbnail instructions class specifically built for showing thumbnails for Reveal data catalog items.
 */
public class RevealDataCatalogThumbnailInstructions extends EMDocumentThumbnailInstructions
{
	public RevealDataCatalogThumbnailInstructions(String contextId, String docId, String docType, boolean largeMode)
	{
		super(contextId, docId, docType, largeMode);
	}
	
	public RevealDataCatalogThumbnailInstructions(String contextId, String docId, boolean largeMode)
	{
		super(contextId, docId, largeMode);
	}
	
	public RevealDataCatalogThumbnailInstructions(String contextId, CPJSONObject data)
	{
		super(contextId, data);
	}
	
	/**
	 * Rebuilds an instance from JSON data, keeping this object's context id.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
	{
		return new RevealDataCatalogThumbnailInstructions(getContextId(), data);
	}
	
	/**
	 * Copies context, document id, type and mode into a fresh instance, then gives it the
	 * requested identifier.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		RevealDataCatalogThumbnailInstructions instrs = new RevealDataCatalogThumbnailInstructions(getContextId(), getDocId(), getDocType(), getLargeMode());
		instrs.setIdentifier(id);
		return instrs;
	}
	
	@Override
	public PathIcon getEmptyStateIcon()
	{
		return EMIcons.icons().getEmptyNoDataSourcesIcon();
	}
	
	@Override
	protected boolean documentLoaded(LinkedDocument doc)
	{
		super.documentLoaded(doc);
		RevealDataCatalogDataSourceProviderViewInfo info;
		
		RevealDataCatalogItem rootItem = (RevealDataCatalogItem)doc;
		
		info = new RevealDataCatalogDataSourceProviderViewInfo();
		RevealDataCatalogDataSourceProvider provider = new RevealDataCatalogDataSourceProvider(getContextId(), null, getDocType(), getDocId(), info);
		
		// The returned key is kept so unload can unregister this provider.
		_providerKey = EMLinkedDocumentProvider.registerProvider(provider);
		
		RevealDataCatalogItemManager mgr = RevealDataCatalogItemManager.manager(getContextId());
		
		setViewType(provider.getDefaultViewState().getViewType());
		setGroupBy(provider.getDefaultViewState().getGroupBy());
		
		_itemIds = mgr.getCollectionIdsForParentDocument(rootItem);
		
		int cnt = _itemIds.size();
		
		// Counted before the large-mode trim, so a catalog with 25 collections is not marked empty
		// even though only 10 are loaded.
		setIsEmpty(getDocId() == null || cnt == 0);
		
		if (getLargeMode())
		{
			// Created before the load starts so loadedDataSources has lists to append to; outside
			// large mode they stay null and loaded results are dropped.
			_dsIcons = new ArrayList();
			_dsNames = new ArrayList();
			
			// With 25 ids, newList receives indices 0 to 9 and replaces _itemIds, so
			// numberOfItemsInSection then reports 10.
			if (_itemIds.size() > 10)
			{
				// get only 10 
				ArrayList newList = new ArrayList();
				for (int i = 0; i < 10; i++)
				{
					newList.add(_itemIds.get(i));
				}
				_itemIds = newList;
			}
			
			// Errors are swallowed, which leaves the icon and name lists empty so every row keeps
			// its fallback icon and placeholder name.
			mgr.loadCatalogDataSources(_itemIds, new com.lorvotor.controls.ListBlock() {
				public void invoke(ArrayList items)
				{
					RevealDataCatalogThumbnailInstructions.this.loadedDataSources(items);
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError cloudError)
				{
					// load errors are ignored
				}
			});
		}
		
		return true;
	}
	
	public int numberOfItemsInSection(int sectionIndex)
	{
		// _itemIds is null before documentLoaded and after unload, so the base class count applies
		// then.
		if (_itemIds == null)
		{
			return super.numberOfItemsInSection(sectionIndex);
		}
		
		return _itemIds.size();
	}
	
	public float resolveLargeModeCardHeight(EMDocumentThumbnailView view)
	{
		// Card height in large mode is 92 units relative to the view height.
		return view.resolveRelativeToHeight(92, this);
	}
	
	private void loadedDataSources(ArrayList items)
	{
		// If unload ran before the asynchronous load finished, the lists are null and the results
		// are discarded.
		if (_dsIcons == null || _dsNames == null)
		{
			return;
		}
		
		for (int i = 0; i < items.size(); i++)
		{
			// Results are appended in the order received, so entry i in items becomes row i when
			// drawing.
			RevealDataCatalogDataSource datasource = (RevealDataCatalogDataSource)items.get(i);
			
			String providerName = datasource.getProvider();
			
			DatasourceUIMetadata metadata = DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider(providerName);
			
			// Icons are tried in order: the provider's icon for the theme, then its regular icon, then
			// an asset icon colored from this index's data set. The last matches what
			// drawListRowColumn generates for a row with no loaded icon.
			PathIcon icon = metadata.getAdjustedIcon();
			if (null == icon)
			{
				icon = metadata.getIcon();
			}
			
			if (null == icon)
			{
				// Uses the same index-based color and asset icon that a row without a loaded icon
				// would get.
				String dataSet = resolveDataForIndex(i);
				int color = resolveColorDataForIndex(dataSet);
				icon = resolveAssetIconForIndex(color, ASSET_DATASOURCE);
			}
			
			_dsIcons.add(icon);
			_dsNames.add(datasource.getName());
		}
	}
	
	ArrayList _itemIds;
	
	ArrayList _dsIcons;
	ArrayList _dsNames;
	
	String _providerKey;
	
	
	public void drawListRowColumn(EMDocumentThumbnailView view, Canvas canvas, float originX, float originY, float width, float height, float maxTextHeight, int abs_rectIndex, int sectionIndex, int rectIndex, int colIndex)
	{		
		if (colIndex == 0)
		{
			// draw the list item
			float iconSize = view.resolveRelativeToHeight(30, this);
			float iconIndent = view.resolveRelativeToWidth(15, this);
			float iconPadding = view.resolveRelativeToWidth(20, this);
			
			String dataSet = resolveDataForIndex(abs_rectIndex);
			
			float startX = originX + iconIndent;
			
			float textHeight = view.resolveRelativeFontSize(14, this);
			
			PathIcon dsIcon = null;
			int dsColor = 0;			
			
			// Rows past the number of loaded entries, such as while the load is still pending, get
			// no icon here and fall through to the generated asset icon.
			if (abs_rectIndex < _dsIcons.size())
			{
				dsIcon = ((PathIcon)(_dsIcons.get(abs_rectIndex)));
				dsColor = dsIcon.color;
			}
						
			if (null == dsIcon)
			{
				dsColor = resolveColorDataForIndex(dataSet);
				dsIcon = resolveAssetIconForIndex(dsColor, ASSET_DATASOURCE);	
			}
			
			// A zero color is treated as unset, so the theme's foreground color is used instead.
			if (0 == dsColor)
			{
				dsColor = view.getCurrentTheme().getForegroundColor().getColor();
			}
						
			view.drawIcon(canvas, dsIcon, dsColor, startX, originY + height / 2 - iconSize / 2, iconSize, iconSize, false, 0, 0);
			
			float textStartX = startX + iconSize + iconPadding;
			
			// The width left for text after the icon, with the indent also reserved on the right
			// side.
			float textWidth = width - iconIndent - textStartX;
			
			// Scales the placeholder bars; for example, with textWidth 200 and a percent of 0.6,
			// the sub-text bar is 120 wide and the name placeholder is 60.
			float percentToUse = (float)resolveTextPercentForData(dataSet);
			
			float textWidthToUse = textWidth * percentToUse;
			
			// draw the name
			String name = null;
			if (abs_rectIndex < _dsNames.size())
			{
				name = (String)_dsNames.get(abs_rectIndex);
			}
						
			// A loaded name is drawn as real text in the upper half of the row; otherwise a
			// half-width placeholder bar takes its place.
			if (!CPStringUtility.isNullOrEmpty(name))
			{
				view.drawTextCenteredInContainer(canvas, textStartX, originY + (height/4) - maxTextHeight / 2, textWidth, height / 2f, 
					false, false, 0, name, view.getCurrentTheme().getDrawingRegularFont(), textHeight);		
			}
			else
			{
				view.drawFakeTextCenteredInContainer(canvas, textStartX, originY + (height/4) - maxTextHeight /2, textWidth, height / 2f, textWidthToUse/2, maxTextHeight, false, false, 0);
			}
			
			// draw sub text
			view.drawFakeTextCenteredInContainer(canvas, textStartX, originY + (height/2) + (maxTextHeight / 2), textWidth, height / 2f, textWidthToUse, maxTextHeight, false, false, 0);		
		
		}
		else
		{
			// Only the first column is custom; every other column uses the base drawing.
			super.drawListRowColumn(view, canvas, originX, originY, width, height, maxTextHeight, abs_rectIndex, sectionIndex, rectIndex, colIndex);
		}
	}
	
	public boolean getShouldShowSectionHeadersForList()
	{
		return false;
	}
	
	/**	Indicates how many columns to use for list mode.
	*/
	public int resolveNumberOfColumnsInList()
	{
		return 2;
	}
	
	/**
	 * Draws the base row, then an asset icon and two placeholder bars; unlike column mode, it
	 * never uses loaded icons or names.
	 */
	public void drawListRow(EMDocumentThumbnailView view, Canvas canvas, float originX, float originY, float width, float height, int abs_rectIndex, int sectionIndex, int rectIndex)
	{
		super.drawListRow(view, canvas, originX, originY, width, height, abs_rectIndex, sectionIndex, rectIndex);
		
		String dataSet = resolveDataForIndex(abs_rectIndex);

		// draw the list item
		float iconSize = view.resolveRelativeToHeight(30, 25, this);
		float iconIndent = view.resolveRelativeToWidth(15, 27, this);
		
		int colorToUse = resolveColorDataForIndex(dataSet);
		PathIcon dsIcon = resolveAssetIconForIndex(colorToUse, ASSET_DATASOURCE);
								
		// Passes color 0, leaving the icon's own coloring from resolveAssetIconForIndex in place.
		view.drawIcon(canvas, dsIcon, 0, originX + iconIndent, originY + (height/2) - iconSize / 2, iconSize, iconSize, false, 0, 0);					
		
		float textStartX = originX + iconIndent + iconSize + view.resolveRelativeToWidth(15, 9, this);
		
		float textHeight = view.resolveRelativeToHeight(15, 8.5f, this);
		
		float mainTextWidth = view.resolveRelativeToWidth(180, 90, this);
		
		float subTextWidth = view.resolveRelativeToWidth(100, 54, this);
		
		// draw the name text
		view.drawFakeTextCenteredInContainer(canvas, textStartX, originY, width, height, mainTextWidth, textHeight, false, true, 0);
		
		// draw the info text
		view.drawFakeTextCenteredInContainer(canvas, textStartX + mainTextWidth + view.resolveRelativeToWidth(40, 19.5f, this), originY, width, height, subTextWidth, textHeight, false, true, 0);		
	}
	
	/**
	 * A single section, which matches the list hiding section headers.
	 */
	public int resolveNumberOfSections()
	{
		return 1;
	}
	
	public void unload()
	{
		super.unload();
		
		// The null check and reset make a second unload call do nothing to the provider registry.
		if (_providerKey != null)
		{
			EMLinkedDocumentProvider.unregister(_providerKey);
			
			_providerKey = null;
		}
		
		// Clearing these also makes a late loadedDataSources callback return early instead of
		// filling stale lists.
		_itemIds = null;
		_dsIcons = null;
		_dsNames = null;
	}
}
