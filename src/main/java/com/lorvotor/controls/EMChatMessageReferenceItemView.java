/*
 * Shows one chat message reference as a clickable, rounded item: the name in the accent colour
 * followed by the title, with the url as tooltip. Clicking opens the reference's url. The reported
 * size is the label's size plus fixed densified padding, which matches the label's placement in
 * sizeChanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageReferenceItemView extends CPInteractionView
{
	public EMChatMessageReferenceItemView(String contextId)
	{
		super(contextId);
		
		_label.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		_label.setTextClipping(true);
		
		addView(_label);
		
		setSupportsInteractionOpacity(true);
		
		setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
		// A densified radius of 20 gives the item its rounded outline.
		int cornerRadius = NativeUIUtility.utility().densify(20);
		getCurrentTheme().applyCornerRadiusToButton(this, cornerRadius);
	}
	
	//region Members
	
	private EMChatMessageReference _reference;
	private CPLabel _label = new CPLabel(getContextId());
	
	//endregion
	
	
	//region Protected Methods
	
	protected void updateInteractionStates(boolean isHighlighted, boolean isPressed)
	{
		super.updateInteractionStates(isHighlighted, isPressed);
	}
	
	//endregion
	
	
	//region Public Methods
	
	public void initialize(EMChatMessageReference reference)
	{
		// Must be called before any click, since handleClick reads _reference.
		_reference = reference;
		
		String tooltip = reference.getUrl();
		String ssPrefix = "https://www.product.example";
		// Urls without this prefix are shown in the tooltip unchanged.
		if (NativeStringUtility.startsWith(tooltip, ssPrefix))
		{
			// Drop the leading "https://www."
			tooltip = NativeStringUtility.substring(tooltip, 12, tooltip.length() - 12);
		}
		
		setTooltip(tooltip, null);
		
		ArrayList labels = new ArrayList();
		// Two styled runs: the accent-coloured name, then the title after a space.
		CPLabelTextStyle label = new CPLabelTextStyle(reference.getName(), null, 0, getCurrentTheme().getAccentColor().getColor());
		labels.add(label);
		
		label = new CPLabelTextStyle(" " + reference.getTitle());
		labels.add(label);
		
		_label.setStyledText(labels);		
	}
	
	
	//endregion
	
	
	//region Overrides
	
	public void calculateSizeToFit()
	{
		_label.calculateSizeToFit();
	}
	
	public int getCalculatedHeight()
	{
		// The extra 8 covers the 4 above the label set in sizeChanged and 4 below it.
		return _label.getCalculatedHeight() + NativeUIUtility.utility().densify(8);
	}
	
	public int getCalculatedWidth()
	{
		return _label.getCalculatedWidth() + NativeUIUtility.utility().densify(22);
	}
	
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		int padding = NativeUIUtility.utility().densify(4);
		int x = NativeUIUtility.utility().densify(8);
		
		int lh = _label.getCalculatedHeight();
		// The label is clamped to the width minus the 22 of horizontal padding; for example, w =
		// 100 and a 120-wide label give lw = 78.
		int lw = Math.min(w - NativeUIUtility.utility().densify(22), _label.getCalculatedWidth());
		
		measureView(_label, x, padding, lw, lh);
		
	}
	
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
		
		// Opens the url of the reference passed to the most recent initialize().
		UIUtility.utility(getContextId()).openUrl(_reference.getUrl());
	}
	
	protected boolean getSupportsHighlightBackgroundView()
	{
		return true;
	}
	
	//endregion
}
