/*
 * Shows a document's schema overview card as a timeline tooltip, with a view-details link at the
 * bottom of the card when a click handler is given. The link is added from the constructor or from
 * createOverviewCard, whichever first has a card. The tooltip's size is the theme's maximum
 * tooltip width by the cell height at that width, cached by calculateSizeToFit. The popup delegate
 * methods only store and return the popup id.
 */
package com.lorvotor.controls;

/*
 * Tooltip view for timeline widgets. 
 */
public class SPEvoDocumentsTimelineTooltip extends EMLinkedDocumentProviderCellBase implements CPPopupViewDelegate
{
	CPIconLabelButton _showCardLink;
	ObjectBlock _clickHandler;
	
	int _calcW;
	int _calcH;

	public SPEvoDocumentsTimelineTooltip(String contextId, String fieldKey, ObjectBlock clickHandler)
	{
		super(contextId, fieldKey, "tooltip");
		_clickHandler = clickHandler;
		// If no overview card exists yet, the link is added when createOverviewCard makes one.
		ensureLinkButton(getOverviewView());
	}

	private void ensureLinkButton(EMDocumentSchemaOverviewCard view)
	{
		if (view != null && _clickHandler != null)
		{
			// The link is created only once. A card made after the link exists does not receive
			// it.
			if (_showCardLink == null)
			{
				_showCardLink = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleTinyReadOnly, CPIconButtonStyle.STANDARD_LINK);
				_showCardLink.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewDetails));
				_showCardLink.setOverrideLabelColor(getCurrentTheme().getAccentColor());
				_showCardLink.setRestOpacity(1.0);
				_showCardLink.setOverrideLabelOpacity(1.0);
				_showCardLink.setSupportsInteractionOpacity(false);
				_showCardLink.setStateValue(1.0);
				_showCardLink.addClickHandler(new PointExecutionBlock()
				{
					@Override
					public void invoke(int p, int p2)
					{
						showCardButtonClicked();
					}
				});
				view.addBottomView(_showCardLink);
			}
		}
	}
	
	@Override
	protected int getCellContentType()
	{
		return CELL_CONTENT_TYPE_SCHEMA_OVERVIEW;
	}

	private void showCardButtonClicked()
	{
		// The handler receives this tooltip as its argument.
		if (_clickHandler != null)
			_clickHandler.invoke(this);
	}
	
	@Override
	public EMDocumentSchemaOverviewCard createOverviewCard()
	{
		EMDocumentSchemaOverviewCard card = super.createOverviewCard();
		if (card != null)
		{
			// Keep the card compact.
			card.setAlwaysHideOverdueLabel(true);
			card.setAlwaysHideOverflow(true);
			card.setOnlyDisplayDefaultFields(true);
			ensureLinkButton(card);
		}
		return card;
	}

	@Override
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();
		_calcW = getCurrentTheme().getMaxTooltipWidth();
		// The cell height at the maximum tooltip width is rounded up.
		_calcH = (int)Math.ceil(calculateCellHeight(_calcW));
	}

	@Override
	protected boolean getDraggable()
	{
		return false;
	}

	@Override
	public int getCalculatedHeight()
	{
		return _calcH;
	}

	@Override
	public int getCalculatedWidth()
	{
		return _calcW;
	}

	@Override
	public void popupFinishedShowing()
	{
	}

	@Override
	public void popupClosing()
	{
	}

	@Override
	public String setPopupId(String popupId)
	{
		_popupId = popupId;
		return popupId;
	}
	
	@Override
	public String getPopupId()
	{
		return _popupId;
	}
	
	@Override
	public void cleanupAfterPopupCloses() {}
	
	private String _popupId;
}
