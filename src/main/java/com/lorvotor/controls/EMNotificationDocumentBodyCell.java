/*
 * Grid cell that shows one user-notifications item as a header stacked above a content part, with
 * _vPadding above and below. Setting data picks the background from the item's unread state and
 * hands the item to both parts. Expansion changes in the content are passed to the block given at
 * construction. A click also reaches the item's own handleClick. Non-visible mode is applied to
 * both parts and read back from the content.
 */
package com.lorvotor.controls;

public class EMNotificationDocumentBodyCell extends CPGridViewItemCellBase {

	ExecutionBlock _expansionChanged;
	int _vPadding;
	EMNotificationDocumentCellHeader _header;
	EMNotificationDocumentCellContent _content;
	
	public EMNotificationDocumentBodyCell(String theme, ExecutionBlock expansionChangedBlock)
	{
		super(theme, "x");
		this.setCornerRadius(0);
		
		_expansionChanged = expansionChangedBlock;
		
		_vPadding = ThemeManager.theme().getPadding10();
		
		_header = new EMNotificationDocumentCellHeader(theme);
		// Header and content live in the content container, so their layout is relative to it.
		this.getContentContainer().addView(_header);
		
		_content = new EMNotificationDocumentCellContent(theme);
		_content.addExpansionChangedListener(new ObjectBoolBlock() {

			@Override
			public void invoke(Object data, boolean isExpanded) {
				expansionChanged();
			}
		});
		this.getContentContainer().addView(_content);
	}
	
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		((EMDocumentUserNotifications)this.getData()).handleClick(null);
	}
	
	//--------------------------------
	//-----NON VISIBLE MODE
	//--------------------------------
	public boolean setIsNonVisibleMode(boolean value)
	{
		_content.setIsNonVisibleMode(value);
		// Both parts are switched; the getter reads only the content.
		_header.setIsNonVisibleMode(value);
		return value;
	}
	
	public boolean getIsNonVisibleMode() 
	{
		return _content.getIsNonVisibleMode();
	}
	
	private void expansionChanged()
	{
		// The construction block may be null.
		if (_expansionChanged != null) {
			_expansionChanged.invoke();
		}
	}
	
	
	protected void dataSet()
	{
		super.dataSet();
		
		EMDocumentUserNotifications item = (EMDocumentUserNotifications)this.getData();
		// Unread items use the item background; read ones blend into the main background.
		if (item.getHasUnread())
		{
			this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		}
		else
		{
			this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		}
		
		_header.setData(item);
		_content.setData(item);		
	}
	

	public void sizeChanged(int inWidth, int inHeight)
	{
		super.sizeChanged(inWidth, inHeight);
		

		int h = _header.getCalculatedHeight();
		// The header starts _vPadding down and the content directly below it.
		int xOff = _vPadding;
		
		this.getContentContainer().measureView(_header, 0, xOff, inWidth, h, 1);
		
		xOff += h;
		h = _content.getCalculatedHeight();
		this.getContentContainer().measureView(_content, 0, xOff, inWidth, h, 1);
		
	}
	
	public int getCalculatedHeight()
	{
		// For example content 60, header 30 and padding 10 give 60 + 30 + 20 = 110.
		return _content.getCalculatedHeight() + _header.getCalculatedHeight() + 2 * _vPadding;
	}
	
	
	public void unload() {
		// The child parts are unloaded before the cell itself.
		_header.unload();
		_content.unload();
		super.unload();
	}
}
