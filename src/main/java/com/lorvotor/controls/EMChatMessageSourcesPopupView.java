/*
 * Popup with a bordered Close button and a scrollable, rounded panel. The panel can hold a message
 * with its member icon, a view for each card data source item, and prompt rich text. The
 * constructor creates only the pieces whose text is not blank. sizeChanged pins the button area to
 * the bottom and stacks the message row, the item views and then the prompt inside the padded
 * scroll area. It sets the scroll content height to at least the visible height. Item views call
 * back to rerun layout when their size changes. The popup id supplied through the delegate is what
 * the Close button uses to close it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageSourcesPopupView extends CPViewBase implements CPPopupViewDelegate
{
	public EMChatMessageSourcesPopupView(String contextId, ArrayList items, String messageText, ArrayList messageDocument, String promptText, ArrayList promptDocument)
	{
		super(contextId);
		
		// Must be non-null with EMCardDataSourceItem elements, since the constructor loops over it
		// and casts each one.
		_items = items;
		
		setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
		
		_buttonArea = new CPButtonAreaView(getContextId());
		_buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), new PointExecutionBlock() {
			public void invoke(int x, int y)
			{
				closePopup();
			}}, CPIconButtonStyle.BORDERED);
		addView(_buttonArea);
		
		_scrollBackgroundView = new CPView(getContextId());
		_scrollBackgroundView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		_scrollBackgroundView.setCornerRadius(getCurrentTheme().getModalCornerRadius());
		addView(_scrollBackgroundView);
		
		_scrollView = new CPScrollView(contextId);
		_scrollView.setPinchGestureEnabled(false);
		
		addView(_scrollView);
		_itemViewContainer = new CPView(contextId);
		_scrollView.addView(_itemViewContainer);
		
		// A blank prompt leaves _detailView null, and sizeChanged then skips it.
		if (!CPStringUtility.isBlank(promptText))
		{
			RichTextEditorDocument promptRTD = RichTextEditorDocument.fromTextAndBlocks(promptText, promptDocument);
			
			RichTextDocument promptDoc = RichTextDocumentUtilities.fromEditorDocument(getContextId(), promptRTD, null);
			
			_detailView = new CPRichTextLabel(getContextId(), true);
			_detailView.setTextColor(getCurrentTheme().getForegroundColor().getNative());
			_detailView.setDocument(promptDoc);
			_itemViewContainer.addView(_detailView);
		}
		
		// The icon and message views are created together; sizeChanged checks only _messageView
		// before also placing _emilyView.
		if(!CPStringUtility.isBlank(messageText))
		{
			_emilyView = new EMTeamIconView(getContextId());
			
			_emilyView.setMemberId(EMMemberManager.emilyUserId);
			_itemViewContainer.addView(_emilyView);
			
			RichTextEditorDocument messageRTD = RichTextEditorDocument.fromTextAndBlocks(messageText, messageDocument);
			
			RichTextDocument messageDoc = RichTextDocumentUtilities.fromEditorDocument(getContextId(), messageRTD, null);
			
			_messageView = new CPRichTextLabel(getContextId(), true);
			_messageView.setTextColor(getCurrentTheme().getForegroundColor().getNative());
			_messageView.setDocument(messageDoc);
			_itemViewContainer.addView(_messageView);
		}
		
		_itemViews = new ArrayList();
		
		for (int i = 0; i < _items.size(); i++)
		{
			EMCardDataSourceItem item = (EMCardDataSourceItem)_items.get(i);
			
			// Reruns this popup's layout whenever an item view reports a change.
			CPViewBase view = item.createView(new ExecutionBlock() {public void invoke(){
				triggerSizeChanged();
			}});
			
			_itemViews.add(view);
			_itemViewContainer.addView(view);
		}
	}
	
	//region Members
	
	private String _popupId;
	private ArrayList _items;
	private CPButtonAreaView _buttonArea;
	private CPView _scrollBackgroundView;
	private CPScrollView _scrollView;
	private CPView _itemViewContainer;
	private CPRichTextLabel _detailView;
	private EMTeamIconView _emilyView;
	private CPRichTextLabel _messageView;
	private ArrayList _itemViews;
	
	//endregion
	
	
	//region Private Methods
	
	private void closePopup()
	{
		// Relies on setPopupId having been called by the popup manager first.
		CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
	}
	
	//endregion
	
	
	//region CPPopupViewDelegate
	
	public String setPopupId(String value)
	{
		_popupId = value;
		return value;
	}
	
	public String getPopupId()
	{
		return _popupId;
	}
	
	public void popupFinishedShowing()
	{
		
	}
	
	public void popupClosing()
	{
		
	}
	
	public void cleanupAfterPopupCloses()
	{
		
	}
	
	//endregion
	
	
	//region Overrides
	
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		// The button area takes the bottom strip, and the rest of the layout uses the remaining
		// height.
		int buttonAreaHeight = _buttonArea.getCalculatedHeight(w);
		measureView(_buttonArea, 0, h - buttonAreaHeight, w, buttonAreaHeight);
		h -= buttonAreaHeight;
		
		int padding = getCurrentTheme().getPadding10();

		// Three padding levels: padding10 outside the scroll panel, padding20 inside the content
		// edge, and padding15 between content blocks.
		int outerPadding = padding;
		w -= (2 * padding);
		h -= (2 * padding);
		
		// Size of the scroll view area, inside the outer padding.
		int svcw = w;
		int scrollHeight = h;
		
		padding = getCurrentTheme().getPadding20();
		
		int edgePadding = padding;
		int x = padding;
		int y = padding;
		w -= 2 * padding;
		h -= 2 * padding;
		
		// Clamped so very small popups do not produce negative widths or heights.
		w = Math.max(0, w);
		h = Math.max(0, h);
		
		padding = getCurrentTheme().getPadding15();
		
		if(_messageView != null)
		{
			int dim = getCurrentTheme().getMediumIconSize();
			int innerPadding = getCurrentTheme().getPadding10();
			int innerWidth = Math.max(0, w - (dim + innerPadding));
			
			_itemViewContainer.measureView(_emilyView, x, y, dim, dim);

			_messageView.calculateSizeToFit(innerWidth);
			int lh = _messageView.getCalculatedHeight();
			// The message row is as tall as the taller of the text and the icon.
			int finalY = Math.max(lh, dim);
			
			_itemViewContainer.measureView(_messageView, x + dim + innerPadding,y, innerWidth, lh);
			y += (finalY + padding);
		}		
		
		// ly places each item, while y totals the content height; both advance together, and the
		// prompt detail is placed after the items even though it was created first.
		int ly = y;
		for(int i = 0; i < _itemViews.size(); i++)
		{
			CPViewBase settingsItem = (CPViewBase)_itemViews.get(i);
			int lh = settingsItem.calculateHeightForWidth(w);
			
			_itemViewContainer.measureView(settingsItem, x, ly, w, lh);
			ly += lh;
			y += lh;
		}
		
		if(_detailView != null)
		{
			_detailView.calculateSizeToFit(w);
			int lh = _detailView.getCalculatedHeight();
			ly += padding;
			
			_itemViewContainer.measureView(_detailView, x, ly, w, lh);
			y += padding;
			y += lh;
		}
		
		// Content height plus the bottom edge padding. The container gets this height before it is
		// raised below, so the container fits its content while the scrollable area may be larger.
		int svch = y + edgePadding;
		
		_scrollView.measureView(_itemViewContainer, 0, 0, svcw, svch);
		
		// The content size is at least the viewport. For example, with h 600, a 60-high button
		// area and padding10 of 10, scrollHeight is 520; a content height of 420 is raised to 520
		// and scrollbars stay hidden.
		if (svch < scrollHeight)
			svch = scrollHeight;
		
		int strokeWidth = getCurrentTheme().getBorderWidth1();

		// The background panel extends one stroke width past the scroll view on every side.
		measureView(_scrollBackgroundView, outerPadding - strokeWidth, outerPadding - strokeWidth, svcw + (2 * strokeWidth), scrollHeight + (2 * strokeWidth));
		measureView(_scrollView, outerPadding, outerPadding, svcw, scrollHeight);
		_scrollView.setContentSize(svcw, svch);
		_scrollView.setScrollbarsAlwaysVisible(false, svch > scrollHeight);
	}
	
	//endregion
}
