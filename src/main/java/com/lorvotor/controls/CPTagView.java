/*
 * Draws a tag-shaped chip: a label followed by a punched hole or an icon, over a background built
 * from two overlapping rounded views. calculateSizeToFit caches the label's natural size plus
 * padding and hole space. calculateActualWidth caches the width after fitting the label into a
 * given maximum, and records whether the label was clipped, which turns on tooltips. resetView,
 * called by setText, sets both caches to -1 so the next pass recomputes them, and sizeChanged then
 * places the background, the hole or icon, and the label from the fitted label size.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPTagView extends CPInteractionView
{
	PathIconView _holeIcon;
    
    boolean _isClipped = false; 
    double _tagOpacity = 1;

	int _labelPadding = getCurrentTheme().getPadding5();

	String _buttonSizingGuide;
	int _leftCornerRadius;
	int _holeRadius;
	int _holeSize;
	int _holeIconSize;
	int _punchOutSpacing;
	int _punchOutSize;
	CPView _pillBackgroundView;
	CPView _pillBackgroundViewRight;
	CPView _labelHole;
	
	CPLabel _label;
	
	int _desiredWidth;
	int _desiredHeight;
	int _desiredLabelWidth;
	
	int _actualWidth;
	
	public CPTagView(String contextId, String buttonSizingGuide)
	{
		super(contextId);
		this._buttonSizingGuide = buttonSizingGuide;
		_leftCornerRadius = getCurrentTheme().getSmallCornerRadius();

		// The hole radius is 3 passed through densify; _holeSize is its diameter.
		_holeRadius = NativeUIUtility.utility().densify(3);
		_holeSize = _holeRadius * 2;
		_holeIconSize = getCurrentTheme().getPadding20();
		_punchOutSpacing = getCurrentTheme().getPadding10();
		// Space to the right of the label for the hole: padding, hole diameter and spacing. For
		// example, if the padding values were 5 and 10 and the radius densified to 3, this gives 5
		// + 6 + 10 = 21.
		_punchOutSize = _labelPadding + _holeSize + _punchOutSpacing;
		
		_pillBackgroundView = new CPView(getContextId());
		_pillBackgroundView.setCornerRadius(_leftCornerRadius);
		addView(_pillBackgroundView);

		_pillBackgroundViewRight = new CPView(getContextId());
		addView(_pillBackgroundViewRight);

		_labelHole = new CPView(getContextId());
		_labelHole.setCornerRadius(_holeRadius);
		// By default the hole is filled with the item background color; setLabelHoleColor replaces
		// it.
		_labelHole.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		addView(_labelHole);

		this._label = new CPLabel(getContextId());
		_label.setFont(getSizingGuide().getFontSize(), getSizingGuide().getFont());
		_label.setTextClipping(true);

		addView(_label);
		
	}

	public CPButtonLayoutGuide getSizingGuide() 
	{ 
		return getCurrentTheme().resolveButtonGuide(_buttonSizingGuide);
	}

	//HOLE COLOR
	public void setLabelHoleColor(int holeColor) 
	{
		_labelHole.setBackgroundColor(holeColor);
	}
	
	// tooltips are only shown when the label is clipped
	protected boolean getSupportsTooltips()
	{
		return this._isClipped;
	}

	public void setTagColor(CPThemeColor tagColor,int textColor)
	{
		_pillBackgroundView.setBackgroundColor((tagColor).getNative());
		_pillBackgroundViewRight.setBackgroundColor((tagColor).getNative());

		_label.setTextColor(textColor);
	}
	
	public void setTagOpacity(double opacity)
	{
		// Only stored here; it is applied as the opacity of every child at the next sizeChanged.
		_tagOpacity = opacity;
	}

	public void setHoleIcon(PathIcon icon)
	{
		// The icon view is created once, on first use, and then reused; once it exists,
		// sizeChanged places it instead of _labelHole.
		if(_holeIcon == null)
		{
			_holeIcon = new PathIconView(getContextId());
			
			_holeIcon.outlineOnly = false;
			addView(_holeIcon);
		}
		_holeIcon.setIcon(icon);
		_holeIcon.render(false);
	}
	protected CPLabel getLabel() { return _label; }

	public void setText(String text)
	{
		_label.setText(text);
		// The full text also serves as the tooltip, which shows only while the label is clipped.
		setTooltip(text, null);
		resetView();
	}

	public void resetView()
	{
		markSizeDirty();
		_actualWidth = -1;
		_desiredWidth = -1;
	}

	public void setBorderStyle(int width, int color)
	{
		_pillBackgroundView.setBorderWidth(width);
		_pillBackgroundView.setBorderColor(color);

		_pillBackgroundViewRight.setBorderWidth(width);
		_pillBackgroundViewRight.setBorderColor(color);
	}

	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();
		
		// Recomputes only while _desiredWidth is -1, as resetView sets it; otherwise the cached
		// sizes stand.
		if (_desiredWidth == -1)
		{
			_label.calculateSizeToFit();
			_desiredLabelWidth = _label.getCalculatedWidth();
			_desiredWidth = _desiredLabelWidth +  _labelPadding +  _punchOutSize;
			_desiredHeight = _label.getCalculatedHeight() + getSizingGuide().getIconLabelPadding() * 2;
		}
	}

	public int calculateActualWidth(int maxWidth)
	{
		// Cached the same way, through the -1 that resetView sets, so only the first call after a
		// reset fits the label to maxWidth.
		if (_actualWidth < 0)
		{
			calculateSizeToFit();
			
			_label.calculateSizeToFit(maxWidth - _labelPadding - _punchOutSize);
			int labelWidth = _label.getCalculatedWidth();
			
			// For example, a natural label width of 120 fitted down to 80 marks the tag as
			// clipped.
			_isClipped = (int)(Math.ceil(labelWidth)) < _desiredLabelWidth;
			_actualWidth = _labelPadding + labelWidth + _punchOutSize;
		}
		return _actualWidth;
	}
	
	public int getCalculatedWidth()
	{
		// Reports the natural width, not the fitted width from calculateActualWidth.
		return _desiredWidth;
	}
	public int getCalculatedHeight()
	{
		return _desiredHeight;
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		calculateActualWidth(width);

		int labelWidth = _label.getCalculatedWidth();
		int labelHeight = _label.getCalculatedHeight();
		
		// The tag's right edge, taken from the fitted label width.
		int labelRightPos = _labelPadding +  labelWidth + _punchOutSize;

		int pillX = 0;
		int pillY = (height /2 )  - (_desiredHeight / 2);

		// Two pills overlap: the left one has the small corner radius, and the right one is fully
		// rounded and shifted right by half the height minus that radius. With height 30, radius 4
		// and a right edge at 100, the left spans 0 to 89 and the right spans 11 to 100.
		_pillBackgroundViewRight.setCornerRadius((_desiredHeight / 2));
		measureView(_pillBackgroundView, pillX, pillY, labelRightPos - ((_desiredHeight / 2) - _leftCornerRadius), _desiredHeight, _tagOpacity);
		measureView(_pillBackgroundViewRight, pillX + ((_desiredHeight / 2) - _leftCornerRadius), pillY, labelRightPos - ((_desiredHeight / 2) - _leftCornerRadius), _desiredHeight, _tagOpacity);

		//optionally add the icon
		if (_holeIcon != null)
		{
			// The icon sits 2 density units in from the right edge and is centered vertically.
			int iconX = labelRightPos - NativeUIUtility.utility().densify(2) - _holeIconSize;
			int iconY = (height - _holeIconSize) / 2;
			
			this.measureView(_holeIcon, iconX, iconY, _holeIconSize, _holeIconSize, _tagOpacity);
		}
		else
		{
			// The hole sits _punchOutSpacing in from the right edge and is centered vertically.
			int holeX = labelRightPos - _punchOutSpacing - _holeSize;
			int holeY = (height - _holeSize) / 2;
			
			this.measureView(_labelHole, holeX, holeY, _holeSize, _holeSize, _tagOpacity);
		}

		int labelX = _labelPadding;
		// Rounds up, so an odd leftover of space puts the extra pixel above the label.
		int labelY = (int)(Math.ceil((height - labelHeight) / 2.0));
		int labelXSize = labelWidth;
		int labelYSize = labelHeight;
		
		measureView(_label, labelX, labelY, labelXSize, labelYSize, _tagOpacity);
	}

    public ArrayList /*<CPKeyCommand>*/ getSupportedKeyCommands()
    {
        ArrayList /*<CPKeyCommand>*/ commands = super.getSupportedKeyCommands();
        
        // Both key combos act the same as a click.
        commands.add(new CPKeyCommand(new CPKeyCombo(66),new CPKeyboardCommandBlock(){

			public void invoke(CPKeyCombo key)
			{
				triggerClick();
			}
			
        }));
        
        commands.add(new CPKeyCommand(new CPKeyCombo(62),new CPKeyboardCommandBlock(){

			public void invoke(CPKeyCombo key)
			{
				triggerClick();
			}
			
        }));
        
        return commands;
    }
}
