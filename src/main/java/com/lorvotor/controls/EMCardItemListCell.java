/*
 * A list cell that draws a data card as an icon plus a label. setCard registers the cell with the
 * card as its UI delegate and keeps the returned registration id. updateCardUI copies the card
 * into the icon and label views and relays out the cell. cleanup uses the stored id to unregister
 * and then forgets both card and id.
 */
package com.lorvotor.controls;

public class EMCardItemListCell extends EMItemListCell implements EMCardUIDelegate
{
	EMIconView _customIconView = new EMIconView();
	EMCardLabelView _labelView;
	EMDataCard _card;
	String _cardRegId;

	public EMCardItemListCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);

		// Add regular icon view
		getContentContainer().addView(_customIconView);

		// then add text label
		_labelView = new EMCardLabelView(itemStyle);
		getContentContainer().addView(_labelView);
	}

	public EMCardItemListCell(String contextId, String itemStyle, String identifier)
	{
		this(itemStyle, identifier);
		_contextId = contextId;
	}

	public void setCard(EMDataCard card)
	{
		_card = card;

		// The returned id is the only handle cleanup has for unregistering this cell from the
		// card.
		_cardRegId = card.register(this);
	}

	@Override
	public void updateCardUI()
	{
		if (_card != null)
		{
			_customIconView.setCard(_card);

			_labelView.applyCard(_card);
		}

		// The layout runs even when no card is set, so the cell still sizes its empty views.
		layoutCell();
	}

	@Override
	protected void cleanup()
	{
		super.cleanup();

		// Unregistering happens only if a registration id exists. Card and id are cleared together
		// so a recycled cell starts unbound.
		if (_cardRegId != null)
		{
			if (_card != null)
				_card.unregister(_cardRegId);

			_cardRegId = null;
			_card = null;
		}

		_customIconView.cleanup();
	}

	@Override
	public void unload()
	{
		super.unload();

		_customIconView.unload();
		_labelView.unload();
	}

	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		// The left area holds as many items as the icon view has slots.
		return _customIconView.getNumberOfIconSlots();
	}

	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide sizingGuide)
	{
		super.layoutCenterContentArea(x, width, height, sizingGuide);

		// The label fills the whole center area starting at the x the base class computed.
		_labelView.measureLabel(this, x, 0, width, height, false);
	}

	@Override
	protected void layoutLeftContentArea(int verticalPadding, int leftPadding, CPItemLayoutGuide sizingGuide)
	{
		super.layoutLeftContentArea(verticalPadding, leftPadding, sizingGuide);

		// The icon is laid out after the base left area, at the same left padding.
		_customIconView.layoutIcon(this, leftPadding);
	}

	@Override
	public void cardDataLoaded()
	{
	}

	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}

	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}
}
