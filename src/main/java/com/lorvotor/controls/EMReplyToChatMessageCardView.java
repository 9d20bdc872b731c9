/*
 * View that draws a reply card: an icon at the top left, the author name and date beside it, and
 * the clipped message text below. The constructor assigns shared static paddings and an icon size,
 * which both this layout and the card's own sizing read. refreshCellUI fills the labels and icon
 * from the bound card, and sizeChanged positions them using freshly measured sizes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMReplyToChatMessageCardView extends EMCardViewBase {
	/**
	 * These statics are reassigned by every constructor, and
	 * EMReplyToChatMessageCard.calculateSizeToFit reads them as well.
	 */
	public static int verticalContainerPadding;
	public static int horizontalContainerPadding;
	public static int horizontalIconPadding;
	public static int messageTextTopPadding;
	public static int removeButtonPadding;
	public static int iconSize;

	EMIconView _iconView;
	CPLabel _userLabel;
	CPLabel _dateLabel;
	CPLabel _messageText;
	
	public EMReplyToChatMessageCardView(String contextId, String recyclingIdentifier, String cardItemRecyclingIdentifier) {
		super(contextId, recyclingIdentifier, cardItemRecyclingIdentifier);
		verticalContainerPadding = NativeUIUtility.utility().densify(6);
		horizontalContainerPadding = NativeUIUtility.utility().densify(11);
		horizontalIconPadding = NativeUIUtility.utility().densify(11);
		messageTextTopPadding = this.getCurrentTheme().getPadding15();
		removeButtonPadding = this.getCurrentTheme().getPadding10();
		iconSize = NativeUIUtility.utility().densify(28);
		_iconView = new EMIconView(contextId);
		this.getContentContainer().addView(_iconView);
		
		_userLabel = new CPLabel(this.getContextId());
		_userLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getBoldFont());
		_userLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
		this.getContentContainer().addView(_userLabel);
		
		_dateLabel = new CPLabel(this.getContextId());
		_dateLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		_dateLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
		this.getContentContainer().addView(_dateLabel);
		
		_messageText = new CPLabel(contextId);
		_messageText.setTextWrapping(true);
		// Wrapping plus clipping lets the text be cut at the height that sizeChanged allows.
		_messageText.setTextClipping(true);
		_messageText.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		this.getContentContainer().addView(_messageText);
		
	}

	public void setColor(CPThemeColor value) {
		super.setColor(value);
		
		// Only the name and date labels follow the new color.
		_userLabel.setTextColor(value.getNative());
		_dateLabel.setTextColor(value.getNative());
	}	

	protected void refreshCellUI() {
		// The cast requires the bound card to be an EMReplyToChatMessageCard. Any other card type
		// throws ClassCastException.
		EMReplyToChatMessageCard reply = (EMReplyToChatMessageCard)this.getCard();
		
		_userLabel.setText(reply.getDisplayTitle());
		_dateLabel.setText(reply.getDisplaySubtitle());
		
		_messageText.setText(reply.resolveMessageText());
		
		// If the owner is not found, the icon view gets an empty member list rather than a null
		// entry.
		EMMember m = EMMemberManager.getMember(this.getContextId(), reply.getReplyOwnerId());
		
		ArrayList members = new ArrayList();
		if (m != null) {
			members.add(m);
		}
		
		_iconView.setAdornerIcon(EMIcons.icons().getReplyIcon());
		_iconView.setIcon(reply.getDisplayImage(), members, reply.resolveIcon(), reply.getDisplayBadgeIcon(), reply.getCustomIcon());

		
		this.ensureCardOverflowVisiblity();
	}
	
	public int getNumberOfItemsInLeftContentArea() {
		return _iconView.getNumberOfIconSlots();
	}
	
	@Override public boolean supportsOverflow() {
		return false;
	}

	protected boolean getSupportsReordering() {
		return false;
	}
	
	protected boolean getDraggable() {
		return false;
	}
	
	protected EMCardViewBase createCloneCell(String cardRecyclingIdentifier, String cardItemRecyclingIdentifier) {
		return new EMReplyToChatMessageCardView(this.getContextId(), cardRecyclingIdentifier, cardItemRecyclingIdentifier);
	}
	
	@Override protected void cleanup() {
		super.cleanup();
		_iconView.cleanup();
	}
	
	@Override public void unload() {
		super.unload();
		_iconView.unload();
	}
	
	@Override public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		int horizPadding = horizontalContainerPadding;
    	int vertPadding = verticalContainerPadding;

    	_userLabel.calculateSizeToFit();
    	_dateLabel.calculateSizeToFit();
    	int userLabelW = _userLabel.getCalculatedWidth();
    	int userLabelH = _userLabel.getCalculatedHeight();
		
		int dateW = _dateLabel.getCalculatedWidth();
		int dateH = _dateLabel.getCalculatedHeight();
		
		// The icon sits at the padding origin, and both labels start after the padding, the icon
		// and the icon gap. In unscaled units that is 11 + 28 + 11 = 50. The date sits directly
		// below the user label.
		this.getContentContainer().measureView(_iconView, horizPadding, vertPadding, iconSize, iconSize, 1.0);
		this.getContentContainer().measureView(_userLabel, horizPadding + iconSize + horizontalIconPadding, vertPadding, userLabelW, userLabelH, this.getCurrentTheme().getDisabledOpacity());
		this.getContentContainer().measureView(_dateLabel, horizPadding + iconSize + horizontalIconPadding, vertPadding + userLabelH, dateW, dateH, this.getCurrentTheme().getDisabledOpacity());
		
    	
    	// make room for the remove button if necessary
    	int textMaxW = newWidth - horizontalContainerPadding * 2;
		// A visible remove button narrows the text by its width minus removeButtonPadding. For
		// example, a 40-wide button with padding 10 takes away 30.
		if (this.getRemoveButton() != null && !this.getRemoveButton().getIsHidden()) {
			textMaxW-= (this.getRemoveButton().getCurrentWidth() - removeButtonPadding);
		}
		

		int textVertPadding = iconSize + messageTextTopPadding;
		_messageText.calculateSizeToFit(textMaxW);
		int textW = _messageText.getCalculatedWidth(); 
		// Text height is capped by the space left in the view. For example, a height of 100 with 6
		// vertical padding and a text top of 43 leaves at most 51.
		int textH = Math.min((newHeight-verticalContainerPadding)-textVertPadding, _messageText.getCalculatedHeight());
		
		this.getContentContainer().measureView(_messageText, horizontalContainerPadding, textVertPadding, textW, textH, this.getCurrentTheme().getRestOpacity());
		
    }
	
	
}
