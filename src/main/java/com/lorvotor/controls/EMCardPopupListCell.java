/*
 * A popup list cell that hosts one card view. The view is built from the first item's card and
 * reused for later items through setData. A click on that view, or triggerClick, passes the
 * currently shown card to the item's action. Focus, unload and size changes are forwarded to the
 * card view when it exists.
 */
package com.lorvotor.controls;

public class EMCardPopupListCell extends CPPopupListViewCellBase
{
	EMCardViewBase _cardView;
	CancellableObjectBlock _itemClickBlock;
	
	public EMCardPopupListCell(String reuseIdentifier)
	{
		super(reuseIdentifier);
	}

	@Override
	public void setItem(CPPopupListItemBase item)
	{
		super.setItem(item);
		
		// The item's tag must be an EMDataCard; the action is kept so clicks can reach it later.
		EMDataCard card = (EMDataCard)item.tag;
		_itemClickBlock = item.action;
		
		// The card view is created only once per cell. Later items reuse it, and the item's cell
		// identifier is its card's recycling identifier.
		if (_cardView == null)
		{
			_cardView = card.createCardView(getSizingGuide().getName());
			getContentContainer().addView(_cardView);
			_cardView.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y) 
				{
					invokeAction();
				}
			});
			_cardView.setDisableOverflowVisiblity(true);
			_cardView.setCornerRadius(0.0);
		}
		
		_cardView.setData(card);
	}

	@Override
	public void elementGotFocus()
	{
		super.elementGotFocus();

		if (_cardView != null)
			_cardView.elementGotFocus();
	}

	@Override
	public void elementLostFocus()
	{
		super.elementLostFocus();

		if (_cardView != null)
			_cardView.elementLostFocus();
	}

	@Override
	public void unload()
	{
		super.unload();

		if (_cardView != null)
		{
			_cardView.unload();
		}
	}

	private void invokeAction()
	{
		if (_itemClickBlock != null)
			_itemClickBlock.invoke(_cardView.getData());
	}

	@Override
	public void triggerClick()
	{
		super.triggerClick();
		
		if (_cardView != null)
		{
			_cardView.triggerClick();
		}
		
		invokeAction();
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		if (_cardView != null)
		{
			// The card view always fills the entire cell.
			getContentContainer().measureView(_cardView, 0, 0, newWidth, newHeight, 1.0);
		}
	}
}
