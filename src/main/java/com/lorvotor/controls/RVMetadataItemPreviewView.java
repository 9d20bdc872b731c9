/*
 * Preview popup content that shows a catalog item's data in an RVMetadataGridVisualization, with a
 * tab for the catalog version and a tab for the original. dataReceivedForItem and
 * dataReceivedForOriginalItem store their wrapper as the current one and rebind the grid through
 * dataLoaded. Choosing the original tab before original data exists invokes the supplied block
 * with this view instead, and dataReceivedForOriginalItem is the method here that accepts the
 * original wrapper. The header row holds the title and tabs above a separator, the grid and a
 * bottom legend.
 */
package com.lorvotor.controls;

public class RVMetadataItemPreviewView extends CPViewBase implements CPPopupViewDelegate
{
	/**
	 * Whichever of the modified or original wrappers the grid currently shows.
	 */
	private WidgetWrapper _currentWrapper;
	private String _itemDescription;
	private String _itemName;
	private WidgetWrapper _modifiedWrapper;
	private WidgetWrapper _originalWrapper;
	private String _popupId;
	/**
	 * Invoked with this view whenever the original tab is chosen while no original wrapper is
	 * stored.
	 */
	private ObjectBlock _showOriginalRequestedBlock;
	private RVMetadataGridVisualization _gridViz;
	private CPLabel _justPreviewLabel;
	private CPTabbedView _tabbedView;
	private CPGridViewItemCell _titleView;
	private CPViewBase _buttonAreaSeparator;
	
	public RVMetadataItemPreviewView(ObjectBlock showOriginalRequested)
	{
		this._showOriginalRequestedBlock = showOriginalRequested;
		
		_gridViz = new RVMetadataGridVisualization();
		this.addView(_gridViz);
		
		_justPreviewLabel = new CPLabel();
		_justPreviewLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_justPreviewLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.justPreviewLegend));
		this.addView(_justPreviewLabel);
		
		_tabbedView = new CPTabbedView();
		_tabbedView.headerHeight = ThemeManager.theme().getMediumHitSize();
		_tabbedView.setTabAdditionalPadding(ThemeManager.theme().getPadding5());
		_tabbedView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_tabbedView.setSelectedFont(ThemeManager.theme().getBoldFont());
		// Tab order matches the navigation handler: index 0 shows the catalog (modified) data, and
		// any other index shows the original.
		_tabbedView.addItem(new CPView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataPreviewCatalogInfo));
		_tabbedView.addItem(new CPView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataPreviewOriginal));
		
		_tabbedView.addTabNavigatedHandler(new IntBlock(){
			public void invoke(int index) {
				
				if (index == 0)
					RVMetadataItemPreviewView.this.showModifiedData();
				else
					RVMetadataItemPreviewView.this.showOriginalData();
				
			}});
			
		this.addView(_tabbedView);
		
		_titleView = new CPGridViewItemCell(CPTheme.itemGuideStyleSmall, "title");
		_titleView.getTextLabel().setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
		_titleView.setSupportsInteractionOpacity(false);
		_titleView.setCornerRadius(0);
		this.addView(_titleView);
		_buttonAreaSeparator = new CPViewBase();
		_buttonAreaSeparator.setBackgroundColor(ThemeManager.theme().getSubtleColor().getNative());
		this.addView(_buttonAreaSeparator);
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
	}
	
	public void dataReceivedForItem(WidgetWrapper wrapper, String name, String description)
	{
		this._itemName = name;
		this._itemDescription = description;
		
		this.setTitleAndDescription(_itemName, _itemDescription);
		
		
		this._modifiedWrapper = wrapper;
		this._currentWrapper = this._modifiedWrapper;
		this.dataLoaded();
	}
	
	private void setTitleAndDescription(String title, String description)
	{
		_titleView.getTextLabel().setText(title);
		_titleView.getSubTextLabel().setText(description);
		_titleView.setData(null);
		_titleView.markViewAsNeedSizeChanged();
	}
	
	public void dataReceivedForOriginalItem(WidgetWrapper wrapper)
	{
		// The original item is titled from its widget with no description; showModifiedData
		// restores the stored name and description.
		this.setTitleAndDescription( wrapper.widget.getTitle(), null);
		this._originalWrapper = wrapper;
		this._currentWrapper = this._originalWrapper;
		this.dataLoaded();
	}
	
	public String setPopupId(String value)
	{
		this._popupId = value;
		return value;
	}
	
	public String getPopupId()
	{
		return this._popupId;
	}
	
	/**
	 * The popup delegate callbacks take no action.
	 */
	public void cleanupAfterPopupCloses()
	{
		
	}
	
	public void popupClosing()
	{
		
	}
	
	public void popupFinishedShowing()
	{
		
	}
	
	private void showModifiedData()
	{
		this.setTitleAndDescription(this._itemName, this._itemDescription);
		this._currentWrapper = this._modifiedWrapper;
		this.dataLoaded();
	}
	
	private void showOriginalData()
	{
		if (this._originalWrapper == null)
		{
			// Each navigation to the original tab repeats the request until a wrapper arrives, and
			// the grid keeps its current data meanwhile.
			this._showOriginalRequestedBlock.invoke(this);
		}
		else
		{
			this._currentWrapper = this._originalWrapper;
			this.dataLoaded();
		}
	}
	
	private void dataLoaded()
	{
		// Rebinds the grid to the current wrapper, then lays the view out again.
		_gridViz.widgetReady(_currentWrapper);
		this.triggerSizeChanged();
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int padding = ThemeManager.theme().getPadding10();
		int indent = ThemeManager.theme().getPadding10();
		int shortPadding = ThemeManager.theme().getPadding5();
		
		// Header row height is the large hit size plus 10 padding.
		int headerRowHeight = ThemeManager.theme().getLargeHitSize() + ThemeManager.theme().getPadding10();
		
		int tabbedViewWidth = this.getTabbedViewWidth();
		int buttonsWidth = tabbedViewWidth;
		// The title takes the width left of the tabs. Example: width 800, tabs 200, padding 10
		// gives titleWidth 580.
		int titleWidth = width - buttonsWidth - padding * 2;
		int y = indent;
		
		_titleView.calculateCellHeight(titleWidth);
		int itemHeight = _titleView.getCalculatedHeight();
		
		// Centres the title vertically within the header row.
		this.measureView(_titleView, padding, y + headerRowHeight / 2 - itemHeight / 2, titleWidth, itemHeight);
		
		this.measureView(_tabbedView, width - buttonsWidth - padding, y, tabbedViewWidth, ThemeManager.theme().getMediumHitSize());
		
		y += headerRowHeight;
		
		_justPreviewLabel.calculateSizeToFit();
		int toolbarHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
		
	
		// The separator sits shortPadding above the header's bottom edge and the grid starts
		// shortPadding below it.
		this.measureView(_buttonAreaSeparator, padding, y - shortPadding, width - padding * 2, 
													ThemeManager.theme().getBorderWidth1());
		// The grid height leaves room for the header row, the top indent, one padding and the
		// bottom toolbar strip.
		this.measureView(_gridViz, padding, y + shortPadding, width - padding * 2, height - headerRowHeight - indent - padding - toolbarHeight);
		// The legend is centred vertically within the toolbar strip at the bottom and drawn at the
		// theme's rest opacity.
		this.measureView(_justPreviewLabel, padding, height - toolbarHeight + (toolbarHeight - _justPreviewLabel.getCalculatedHeight()) / 2, _justPreviewLabel.getCalculatedWidth(), _justPreviewLabel.getCalculatedHeight(), ThemeManager.theme().getRestOpacity());
		

		
	}
	
	private int getTabbedViewWidth()
	{
		int padding = ThemeManager.theme().getPadding10();
		// Starts at one padding and adds each tab's fitted width plus a padding. Example with tabs
		// of 80 and 70 and padding 10: 10+90+80=180.
		int width = padding;
		int count = this._tabbedView.getTabCount();
		for (int i = 0; i < count; i++)
		{
			CPIconLabelButton ctrl = this._tabbedView.getTabHeaderViewForIndex(i);
			ctrl.calculateSizeToFit();
			width += ctrl.getCalculatedWidth() + padding;
		}
		
		return width;
	}
}
