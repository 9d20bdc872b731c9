/*
 * Shows a drop target as an icon and a title on the theme's secondary background, highlighted
 * while a drag is over it. setIsOver stores the hover flag and reruns the layout only when the
 * flag changes. sizeChanged then picks a horizontal row for short views or an icon stacked above
 * the title for taller ones, using full opacity and a bold title while hovered. The identifier,
 * generated when null, and the drop handler are only stored and returned.
 */
package com.lorvotor.controls;

public class CPDropTargetDisplayView extends CPView {

	CPLabel _titleLabel;	
	PathIconView _iconView;
	boolean _isOver;
	
	public CPDropTargetDisplayView(String identifier, PathIcon icon, String title) {
		// A null icon falls back to the theme's drop-pin hover icon.
		if (icon == null) {
			icon = UIPathIcons.icons().getDropPinHoverIcon();
		}
		
		_iconView = new PathIconView();
		_iconView.outlineOnly = false;
		_iconView.setIcon(icon);
		_iconView.setIconColor(ThemeManager.theme().getAccentColor().getNative());
		
		this.addView(_iconView);
		
		this.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
				
		_titleLabel = new CPLabel();
		_titleLabel.setText(title);
		
		this.addView(_titleLabel);
		
		if (identifier == null) {
			identifier = NativeStringUtility.generateUID();
		}
		
		this.setIdentifier(identifier);
	}
	
	public void setIsOver(boolean isOver) {
		if (_isOver != isOver) {
			_isOver = isOver;
			
			this.triggerSizeChanged();
		}
	}

	public CPExternalDropHandler setDropHandler(CPExternalDropHandler value) { 
		_dropHandler = value;        
        return value;        
	}

	public CPExternalDropHandler getDropHandler() { 
		return _dropHandler;        
	}
	private CPExternalDropHandler _dropHandler;
	

	public String setIdentifier(String value) { 
		_identifier = value;        
        return value;        
	}

	public String getIdentifier() { 
		return _identifier;        
	}
	private String _identifier;	
	
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		double opacity = ThemeManager.theme().getRestOpacity();
		
		if (_isOver) {
			opacity = 1;
		}
		
		int horizontalPadding = ThemeManager.theme().getPadding15();
		// Views shorter than the theme's larger hit size get the single-row layout.
		if (height < ThemeManager.theme().getLargerHitSize()) {
			int iconSize = ThemeManager.theme().getLargeIconSize();
			
			if (_isOver) {
				_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
			} else {
				_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
			}
			
			_titleLabel.calculateSizeToFit();
			
			int titleWidth = _titleLabel.getCalculatedWidth();
			int titleHeight = _titleLabel.getCalculatedHeight();
			int padding = ThemeManager.theme().getPadding10();
			
			int totalWidth = horizontalPadding * 2 + iconSize + titleWidth + padding;
			// If the row fits, icon and title are centred as a pair: width 300, icon 24 and title
			// 100 give a left padding of 150 - 62 = 88. Otherwise the title is narrowed to the
			// space left after padding, icon and gap.
			if (totalWidth < width) {
				horizontalPadding = width / 2 - (iconSize + titleWidth) / 2;
			} else {
				titleWidth = width - horizontalPadding * 2 - padding - iconSize;
			}
			
			int midY = height / 2;
			
			this.measureView(_iconView, horizontalPadding, midY - iconSize / 2, iconSize, iconSize, opacity);

			this.measureView(_titleLabel, horizontalPadding + iconSize + padding, midY - titleHeight / 2, titleWidth, titleHeight, opacity);
		} else {
			// Vertical layout: icon above the title

			int iconSize = (int)(0.4 * height);

			int totalX = width / 2;

			int horizontalPadding2 = totalX - iconSize / 2;
			// The title may use the full width minus the theme's padding15 on each side.
			int availableTextWidth = width - horizontalPadding - horizontalPadding;
			
			int padding = ThemeManager.theme().getPadding15();
			if (_isOver)
			{
				_titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());				
			}
			else
			{
				_titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getRegularFont());
			}

			_titleLabel.calculateSizeToFit(availableTextWidth);

			int textHeight = _titleLabel.getCalculatedHeight();
			int textWidth = _titleLabel.getCalculatedWidth();

			int totalY = height / 2;

			// Centres icon, gap and title as one block: with height 200, icon 80, gap 15 and text
			// 20, iconY is 100 - 57 = 43.
			int iconY = totalY - (iconSize + padding + textHeight) / 2;

			this.measureView(_iconView, horizontalPadding2, iconY, iconSize, iconSize, opacity);

			this.measureView(_titleLabel, totalX - textWidth / 2, iconY + iconSize + padding, textWidth, textHeight, opacity);			
		}
	}	
}
