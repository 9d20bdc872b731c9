/*
 * Builds the data-blending screen: a join editor (RPBlendingJoinView) and a preview of the
 * resulting table (RPBlendingPreviewView), each under a titled header with a thin divider. The
 * join view is given this object as its RPBlendingDelegate, and the delegate methods pass changes
 * on: dashboard and widget updates go to the preview, a completed join goes to the caller's block,
 * and scroll requests go to the preview grid. sizeChanged picks the layout from the width. On
 * medium or small areas both panes move into a tabbed view and the headers are hidden. Otherwise
 * they sit side by side under their headers.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RPBlendingView extends CPViewBase implements RPBlendingDelegate
{
	/**
	 * All children are created here, including the tabbed view, so sizeChanged only has to move
	 * and measure them. joinCompleted may be null, because joinCompleted() checks it before
	 * invoking.
	 */
	public RPBlendingView(DashboardDocument dashboardDocument, ArrayList dashboards, Widget sourceWidget, SelectedDataSourceItemInfo selectedDataSource, AdditionalTable additionalTable, DoubleObjectBlock joinCompleted, ProviderMetadata providerMetadata, WidgetEditorDelegate delegate, WidgetWrapper wrapper)
	{
		this._joinCompleted = joinCompleted;
		
		this._joinHeaderContainer = new CPViewBase();
		// Each header is a grid cell that is disabled and made non-focusable, so it only shows
		// text and cannot be selected like a list item.
		this._joinHeader = new CPGridViewItemCell(CPTheme.itemGuideStyleLarge, "joinHeader");
		this._joinHeader.setIsFocusable(false);
		this._joinHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.joinDataSources));
		this._joinHeader.setFont(ThemeManager.theme().getMediumFont());
		this._joinHeader.disable();
		this._joinHeader.setCornerRadius(0);
		this._joinHeader.setIgnoreDisabledOpacity(true);
		this._joinHeaderContainer.addView(this._joinHeader);
		this._joinHeaderSep = new CPViewBase();
		this._joinHeaderSep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		this._joinHeaderContainer.addView(this._joinHeaderSep);
		this.addView(this._joinHeaderContainer);

		this._previewHeaderContainer = new CPViewBase();
		this._previewHeader = new CPGridViewItemCell(CPTheme.itemGuideStyleLarge, "previewHeader");
		this._previewHeader.setIsFocusable(false);
		this._previewHeader.disable();
		this._previewHeader.setIgnoreDisabledOpacity(true);
		this._previewHeader.setCornerRadius(0);
		this._previewHeader.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this._previewHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.resultingTable));
		this._previewHeader.setFont(ThemeManager.theme().getMediumFont());
		
		int maxRows = RPBlendingPreviewView.MAX_ROWS;
		String previewLimitTooltip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.showingFirstXRows);
		// The localized subtitle holds a "%@" slot that receives the preview row limit, so the
		// text stays in step with RPBlendingPreviewView.MAX_ROWS.
		previewLimitTooltip = NativeStringUtility.replace(previewLimitTooltip, "%@", Integer.toString(maxRows));
		
		this._previewHeader.getSubTextLabel().setText(previewLimitTooltip);
		this._previewHeaderContainer.addView(this._previewHeader);
		this._previewHeaderSep = new CPViewBase();
		this._previewHeaderSep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		this._previewHeaderContainer.addView(this._previewHeaderSep);
		
		this.addView(this._previewHeaderContainer);
		

		// The join view receives this object as its delegate, which is how its updates reach
		// dashboardAndWidgetUpdated, joinCompleted and scrollPreviewGridToTheRight here.
		this._joinView = new RPBlendingJoinView(additionalTable, dashboardDocument, dashboards, sourceWidget, selectedDataSource, this, providerMetadata, delegate, wrapper);
		this.addView(this._joinView);
		
		this._previewView = new RPBlendingPreviewView();
		this.addView(this._previewView);
		
		// Seeds the preview with the starting dashboard and widget, so it has content before the
		// join view reports any change.
		this._previewView.setDashboardAndWidget(dashboardDocument, dashboards, sourceWidget);

		// The tabbed view starts empty and hidden, which matches _isTabbedView starting as false;
		// it is filled only when sizeChanged switches to the narrow layout.
		this._tabbedView = new CPTabbedView();
		this._tabbedView.setHeaderColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		this._tabbedView.headerHeight = ThemeManager.theme().getLargeHitSize();
		this._tabbedView.setIsHidden(true);
		this.addView(this._tabbedView);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// The join pane has a fixed width of 450 passed through densify, and the preview pane
		// takes the rest of the width in the wide layout.
		int joinWidgetWidth = NativeUIUtility.utility().densify(450);
		
		boolean isMedium = ThemeManager.theme().isMediumArea(width);
		boolean isSmall = ThemeManager.theme().isSmallArea(width);
		if(isMedium || isSmall)
		{
			// The flag limits the moving of views to the moment the layout actually switches;
			// later resizes within the same size class only re-measure.
			if(!this._isTabbedView)
			{
				this._isTabbedView = true;
				this.removeView(this._joinView);
				this.removeView(this._previewView);
				this._tabbedView.addItem(this._joinView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.joinDataSources));
				this._tabbedView.addItem(this._previewView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.resultingTable));
				this._tabbedView.setIsHidden(false);
				this._joinHeaderContainer.setIsHidden(true);
				this._previewHeaderContainer.setIsHidden(true);
			}
			
			// In tab mode the tabbed view fills the whole area and lays out the two panes itself.
			this.measureView(this._tabbedView, 0, 0, width, height);
		}
		else
		{
			if(this._isTabbedView)
			{
				this._isTabbedView = false;
				// Index 1 is removed before index 0 so the indexes stay valid. Removing 0 first
				// would shift the preview down to index 0, and index 1 would then be out of range.
				this._tabbedView.removeItemAtIndex(1);
				this._tabbedView.removeItemAtIndex(0);
				this.addView(this._joinView);
				this.addView(this._previewView);
				
				this._tabbedView.setIsHidden(true);
				this._joinHeaderContainer.setIsHidden(false);
				this._previewHeaderContainer.setIsHidden(false);
			}
			
			// Both headers use the join header's sizing-guide height, with a one-unit separator
			// drawn directly below the header.
			int headerHeight = this._joinHeader.getSizingGuide().getHeight();
			int seperatorHeight = NativeUIUtility.utility().densify(1);
			
			int headerTotalHeight = headerHeight + seperatorHeight;
			
			// For example, a width of 1200 and a join width of 450 gives the preview header and
			// pane 750 each, starting at x = 450.
			int previewWidgetWidth = width - joinWidgetWidth;
			
			this.measureView(this._joinHeaderContainer, 0, 0, joinWidgetWidth, headerTotalHeight);
			this._joinHeaderContainer.measureView(this._joinHeader, 0, 0, joinWidgetWidth, headerHeight);
			this._joinHeaderContainer.measureView(this._joinHeaderSep, 0, headerHeight, joinWidgetWidth, seperatorHeight);
			
			this.measureView(this._previewHeaderContainer, joinWidgetWidth, 0, previewWidgetWidth, headerTotalHeight);
			this._previewHeaderContainer.measureView(this._previewHeader, 0, 0, previewWidgetWidth, headerHeight);
			this._previewHeaderContainer.measureView(this._previewHeaderSep, 0, headerHeight, previewWidgetWidth, seperatorHeight);
			
			// Both panes start below the header block and take the remaining height, height minus
			// headerTotalHeight.
			this.measureView(this._joinView, 0, headerTotalHeight, joinWidgetWidth, height - headerTotalHeight);
			this.measureView(this._previewView, joinWidgetWidth, headerTotalHeight, width - joinWidgetWidth, height - headerTotalHeight);
		}
	}
	
	/**
	 * Only the join view needs the load notification; RPBlendingViewController calls this from
	 * viewDidLoad.
	 */
	public void viewLoaded()
	{
		this._joinView.viewLoaded();
	}
	
	@Override
	public void dashboardAndWidgetUpdated(DashboardDocument dashboardDoc, ArrayList dashboards, Widget widget)
	{
		this._previewView.setDashboardAndWidget(dashboardDoc, dashboards, widget);
	}
	
	/**
	 * The result goes only to the block given at construction; if that block was null, no one is
	 * told that the join finished.
	 */
	@Override
	public void joinCompleted(DashboardDocument dashboardDoc, Widget widget)
	{
		
		if(this._joinCompleted != null)
		{
			this._joinCompleted.invoke(dashboardDoc, widget);
		}
		
		
	}
	
	/**
	 * Called through the delegate interface, so the join view can scroll the preview grid without
	 * holding a reference to it.
	 */
	@Override
	public void scrollPreviewGridToTheRight()
	{
		this._previewView.scrollToTheRight();
	}
	
	/**
	 * True while the two panes are children of _tabbedView rather than of this view. It starts
	 * false, matching the constructor, which adds them directly.
	 */
	boolean _isTabbedView;
	DoubleObjectBlock _joinCompleted;
	CPViewBase _joinHeaderContainer;
	CPGridViewItemCell _joinHeader;
	CPViewBase _joinHeaderSep;
	CPViewBase _previewHeaderContainer;
	CPGridViewItemCell _previewHeader;
	CPViewBase _previewHeaderSep;
	RPBlendingJoinView _joinView;
	RPBlendingPreviewView _previewView;
	CPTabbedView _tabbedView;
}
