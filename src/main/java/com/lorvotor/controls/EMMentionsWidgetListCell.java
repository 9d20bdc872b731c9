/*
 * Shows one mention in the mentions widget as a bordered, rounded cell whose data is a chat id
 * string. That string is set as the topic id when data is bound, and it is handed to the
 * navigation delegate on click. An icon view with an at-sign adorner fills the single left content
 * slot. The owning card calls cardDataLoaded, which refreshes the chat UI and applies the document
 * icon once the chat resolves.
 */
package com.lorvotor.controls;

public class EMMentionsWidgetListCell extends EMTopicMessageCellBase implements EMCardUIDelegate {
	MentionsNavigationDelegate _navigationDelegate;
	EMIconView _iconView;

	
	
	public EMMentionsWidgetListCell(String contextId, String cellIdentifier, String reuseIdentifier, MentionsNavigationDelegate navigationDelegate){
		super(contextId, cellIdentifier);
		_navigationDelegate = navigationDelegate;
		
		setBorderWidth(getCurrentTheme().getBorderWidth1());
		setBorderColor(getCurrentTheme().getDividerColor().getNative());
		setCornerRadius(getCurrentTheme().getItemCornerRadius());
		
		_iconView = new EMIconView(getContextId());
		_iconView.setExcludeMyselfFromMembers(true);
		PathIcon atIcon = EMIcons.icons().getAtIcon();
		_iconView.setAdornerIcon(atIcon);
		
		getContentContainer().addView(_iconView);
				
		getSenderLabel().setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
	}
	
	@Override
	protected void dataSet() {
		super.dataSet();

		// The cell data must be a String; any other type fails this cast.
		this.setTopicId((String)this.getData());
	}


	@Override
	public void cardDataLoaded() {
		updateUIForChat();
	}
	
	@Override
	protected void updateUIForChat() 
	{
		super.updateUIForChat();
		
		EMChat chat = resolveChat();
		if (chat != null) 
		{
			// Skipped while the chat is not resolved yet; cardDataLoaded runs this again when the
			// card finishes loading.
			EMPrivateChatDiscussionPrivateChatCell.resolveDocIcon(getContextId(), chat, _iconView);
		}
	}
	
	@Override
	public void updateCardUI() {
	
	}
	@Override
	protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide layoutGuide) 
	{
		super.layoutLeftContentArea(width, height, layoutGuide);

		// From here on, width holds the size the icon was laid out at, not the width of the area.
		width = _iconView.layoutIcon(this, height);
		
		_iconView.getAdornerView().getIconView().setIconColor(getCurrentTheme().getNotificationColor().getNative());
		
		// Half the icon width makes the adorner round; for example, a 40-wide icon gets a radius
		// of 20.
		_iconView.getAdornerView().setCornerRadius(width / 2.0);
		
		resolveNotificationIconSize();
	}
	
	@Override
	public int getNumberOfItemsInLeftContentArea() 
	{
		return 1;
	}
	
	@Override
	protected void handleChatClicked() 
	{
		super.handleChatClicked();
		
		if(_navigationDelegate != null)
		{
			// The base click handling above always runs; navigation happens only when a delegate
			// was supplied.
			_navigationDelegate.navigateToMention((String)this.getData());
		}
	}

	@Override
	public boolean getHasLeftContent() { return true; }
	@Override
	public boolean getHasIndentContent() { return false; }

}
