/*
 * Lists chat message references under a localized "references" header, with one item view per
 * reference. setReferences reuses existing item views, creates missing ones and removes extras
 * from the end, so repeated updates keep the views they can. The measured width is the widest of
 * the header and the items. The height and the layout stack the items below the header, with a
 * padding10 gap before each item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageReferencesView extends CPView
{
	public EMChatMessageReferencesView(String contextId)
	{
		super(contextId);
		
		_header = new CPLabel(contextId);
		_header.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());	
		
		_header.setTextColor(getCurrentTheme().getForegroundColorWithAlpha(getCurrentTheme().getDisabledOpacity()).getNative());
		
		_header.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.references));
		
		addView(_header);
		
		_referenceButtons = new ArrayList<EMChatMessageReferenceItemView>();
	}
	
	//region Members
	
	private CPLabel _header;
	private ArrayList _referenceButtons;
	
	//endregion
	
	
	//region Public Methods
	
	public void setReferences(ArrayList references)
	{
		// A null list counts as empty and removes every item view.
		int currentCount = _referenceButtons.size();
		int newCount = references == null ? 0 : references.size();
		
		// Surplus views are removed from the end backwards so indexes stay valid; for example, 5
		// views and 3 references remove indices 4 and 3, then re-initialize 0 to 2.
		for (int i = currentCount - 1; i >= newCount; i--)
		{
			EMChatMessageReferenceItemView view = (EMChatMessageReferenceItemView)_referenceButtons.get(i);
			removeView(view);
			_referenceButtons.remove(i);
		}
		
		getCurrentTheme();
		
		for (int i = 0; i < newCount; i++)
		{
			EMChatMessageReferenceItemView view;
						
			if (i < _referenceButtons.size())
			{
				view = (EMChatMessageReferenceItemView)_referenceButtons.get(i);
			}
			else
			{
				view = new EMChatMessageReferenceItemView(getContextId());
				
				addView(view);
				_referenceButtons.add(view);
			}
			
			// Each element must be an EMChatMessageReference, or this cast fails.
			EMChatMessageReference reference = (EMChatMessageReference)references.get(i);				
			view.initialize(reference);
		}
	}
	
	//endregion
	
	
	//region Overrides
	
	public void calculateSizeToFit()
	{
		_header.calculateSizeToFit();
		
		for (int i = 0; i < _referenceButtons.size(); i++)
		{
			EMChatMessageReferenceItemView view = (EMChatMessageReferenceItemView)_referenceButtons.get(i);
			view.calculateSizeToFit();
		}
	}
	
	public int getCalculatedWidth()
	{
		int initialWidth = _header.getCalculatedWidth();
		
		for (int i = 0; i < _referenceButtons.size(); i++)
		{
			EMChatMessageReferenceItemView view = (EMChatMessageReferenceItemView)_referenceButtons.get(i);
			if (initialWidth < view.getCalculatedWidth())
			{
				initialWidth = view.getCalculatedWidth();
			}
		}
		
		return initialWidth;
	}
	
	public int getCalculatedHeight()
	{
		// For example, a 20-high header, two 30-high items and padding10 of 10 give 20 + 10 + 30 +
		// 10 + 30 = 100.
		int initialHeight = _header.getCalculatedHeight();
		
		for (int i = 0; i < _referenceButtons.size(); i++)
		{
			EMChatMessageReferenceItemView view = (EMChatMessageReferenceItemView)_referenceButtons.get(i);
			initialHeight += getCurrentTheme().getPadding10();
			initialHeight += view.getCalculatedHeight();
		}
		
		return initialHeight;
	}
	
	/**
	 * Uses the same stacking as getCalculatedHeight, so the laid-out height matches the measured
	 * one; item widths are clamped to w.
	 */
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		int y = 0;
		int x = 0;
		
		int lh = _header.getCalculatedHeight();
		
		measureView(_header, x, y, w, lh);
		
		y = lh;
		
		for (int i = 0; i < _referenceButtons.size(); i++)
		{
			EMChatMessageReferenceItemView view = (EMChatMessageReferenceItemView)_referenceButtons.get(i);
			
			lh = view.getCalculatedHeight();
			int lw = Math.min(w, view.getCalculatedWidth());
			y += getCurrentTheme().getPadding10();
			
			measureView(view, x, y, lw, lh);
			y += lh;
		}
	}
	
	//endregion
}
