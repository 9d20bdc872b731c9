/*
 * Shows a rounded info box for a schema: the schema's coloured icon, a wrapping description and an
 * accent-coloured action line, in a save-as or learn-more variant. It stays hidden and childless
 * unless the schema resolves with both an icon and a description. Measuring and layout share
 * layoutViews, which also records the content width that getCalculatedWidth returns.
 */
package com.lorvotor.controls;

//--------------------------------------------------------------------------------------------------------------------
//	EMDocumentSchemaInfoLabelView
//--------------------------------------------------------------------------------------------------------------------

public class EMDocumentSchemaInfoLabelView extends CPInteractionView
{
public EMDocumentSchemaInfoLabelView(String contextId, String schemaId, boolean saveAs)
{
	super(contextId);
	
	// Hidden by default, so a missing schema, icon or description leaves an invisible view.
	this.setIsHidden(true);
	
	EMDocumentSchemaManager sm = EMDocumentSchemaManager.manager(this.getContextId());
	
	EMDocumentSchema schema = sm.resolveSchema(schemaId, null);
	
	if (schema != null)
	{
		PathIcon icon = schema.getSchemaColoredIcon();
		String text;
		
		if (saveAs)
		{
			text = schema.getSchemaEditorSaveAsTypeDescription();
		}
		else
		{
			text = schema.getSchemaEditorDescription();
		}
		
		// saveAs chooses both the description text and the action label, letsDoIt or learnMore.
		String altText = NativeEMLocalizeUtil.localize(saveAs ? EMLocalizationKeys.letsDoIt : EMLocalizationKeys.learnMore);
		
		if (icon != null && text != null)
		{
			_iconView = new PathIconView(this.getContextId());
			_iconView.outlineOnly = false;
			_iconView.setIcon(icon);
			
			this.addView(_iconView);
			
			_headerLabel = new CPLabel(this.getContextId());
			_headerLabel.setText(text);
			_headerLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
			_headerLabel.setTextWrapping(true);
			
			this.addView(_headerLabel);
			
			_actionLabel = new CPLabel(this.getContextId());
			_actionLabel.setText(altText);
			_actionLabel.setTextColor(this.getCurrentTheme().getAccentColorTextOnly().getNative());
			_actionLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());

			this.addView(_actionLabel);
			
			this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
			this.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
			
			this.setIsHidden(false);
		}
	}
}

//--------------------------------------------------------------------------------------------------------------------
//	sizeChanged
//--------------------------------------------------------------------------------------------------------------------

@Override
public void sizeChanged(int w, int h)
{
	super.sizeChanged(w, h);
	
	this.layoutViews(w, true);
}

//--------------------------------------------------------------------------------------------------------------------
//	calculateHeight
//--------------------------------------------------------------------------------------------------------------------

public int calculateHeight(int width)
{
	// Measuring only: layoutViews runs without moving any view.
	return this.layoutViews(width, false);
}

//--------------------------------------------------------------------------------------------------------------------
//	layoutViews
//--------------------------------------------------------------------------------------------------------------------

private int layoutViews(int w, boolean layout)
{
	// Returns 0 when the labels were never built, so the empty variant takes no height.
	if (_headerLabel != null)
	{
		int padding = this.getCurrentTheme().getPadding10();
		int icondim = this.getCurrentTheme().getMediumIconSize();
		int iconpadding = this.getCurrentTheme().getPadding10();
		int basepadding = this.getCurrentTheme().getPadding15();
		
		// Labels are placed at ix, right of the icon, but wrap to a width measured from lx, which
		// keeps basepadding clear at the right edge.
		int ix = padding + icondim + iconpadding;
		int lx = ix + basepadding;
		
		int lw = w - lx;
		
		_headerLabel.calculateSizeToFit(lw);
		int lh = _headerLabel.getCalculatedHeight();
		
		// This is the content width for getCalculatedWidth. It stays 0 until a measuring or layout
		// pass has run.
		_lcw = lx + _headerLabel.getCalculatedWidth();
		
		_actionLabel.calculateSizeToFit();
		int alw = _actionLabel.getCalculatedWidth();
		int alh = _actionLabel.getCalculatedHeight();
		
		int totalTextHeight = lh + alh;
		
		// either the icon size or text height is height
		
		int layoutHeight = Math.max(totalTextHeight, icondim);
		padding = iconpadding + iconpadding;
		// Height is the larger of the text block and the icon, plus iconpadding above and below.
		// With an icon of 24 and labels of 40 and 16, the text is 56, so the height is 56 + 20 =
		// 76 when padding10 is 10.
		int basey = layoutHeight + padding;
		
		if (layout)
		{
			// assume we are in a good place for the text to be in the middle
			
			int cy = basey / 2;
			
			this.measureView(
					_iconView,
					iconpadding,
					cy - icondim / 2,
					icondim,
					icondim,
					1.0d);
			
			cy -= totalTextHeight / 2;
			
			this.measureView(
					_headerLabel,
					ix,
					cy,
					lw,
					lh,
					this.getCurrentTheme().getDisabledOpacity());
			
			cy += lh;
			
			this.measureView(
					_actionLabel,
					ix,
					cy,
					alw,
					alh,
					1.0d);
		}
		
		return basey;
	}
	
	return 0;
}

//--------------------------------------------------------------------------------------------------------------------
//	getCalculatedWidth
//--------------------------------------------------------------------------------------------------------------------

@Override
public int getCalculatedWidth()
{
	return _lcw;
}

@Override
protected boolean getSupportsHighlightBackgroundView()
{
	return true;
}

int _lcw;
PathIconView _iconView;
CPLabel _headerLabel;
CPLabel _actionLabel;
}
