/*
 * Shows a quoted chat message as a thin bar beside a bold sender name and a body clipped at three
 * lines. setMessageId subscribes to the message through EMChatMessageManager, and
 * chatMessageUpdated later fills both labels and invokes the owner's callback. The owner then
 * calls calculateSize with a width limit, and the result is cached until the width or the text
 * changes. sizeChanged lays out the children inside the final bounds. A hidden one-line label is
 * used only for measuring, and the listener registration is released by cleanUp when the message
 * changes and by unload.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class EMChatQuoteView extends CPInteractionView implements EMChatMessagesDelegate
{
	//region Members
	
	String			_messageId;
	String			_chatId;
	/**
	 * Registration handle returned by registerMessageListener; it is passed back, together with
	 * _messageId, to unregister.
	 */
	String			_regId;
	/**
	 * Invoked after each message update so the owner can re-measure; it is cleared whenever the
	 * message id changes.
	 */
	ExecutionBlock	_callback;
	
	int				_barW;
	int				_barPadding;
	CPViewBase		_quoteBar;
	CPLabel			_userLabel;
	CPOverflowLabel	_messageLabel;
	
	/**
	 * Results of the last calculateSize call, returned by getCalculatedWidth and
	 * getCalculatedHeight.
	 */
	int _calcW;
	int _calcH;
	
	/**
	 * _limitWidth and _isMeasured together form the cache key: calculateSize recomputes only when
	 * the flag is false or the width differs.
	 */
	int				_limitWidth;
	boolean			_isMeasured;
	
	/**
	 * Never added as a subview; it measures the height of a single unwrapped line so the quote can
	 * be capped at three lines.
	 */
	CPOverflowLabel	_calcLabel;
	
	/**
	 * Set to true on every sizeChanged, and nothing in this class sets it back to false.
	 */
	private boolean _didQuoteSizeChangeFire; 
	
	//endregion
	
	//region Constructor
	
	public EMChatQuoteView(String chatId)
	{
		// Set before the children exist, so the quote never takes keyboard focus and shows the
		// default cursor.
		setIsFocusable(false);
		setCursor(CPCursors.DEFAULT);
		
		_chatId = chatId;
		
		_barW = NativeUIUtility.utility().densify(2);
		_barPadding = ThemeManager.theme().getPadding5();
		
		_quoteBar = new CPViewBase();
		_quoteBar.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(_quoteBar);
		
		_userLabel = new CPLabel();
		_userLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
		_userLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(_userLabel);
		
		_messageLabel = new CPOverflowLabel();
		_messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_messageLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		// The body wraps but is clipped at three lines, and its overflow state drives the tooltip.
		_messageLabel.setNumberOfLinesToClipBy(3);
		_messageLabel.setTextWrapping(true);
		addView(_messageLabel);
		
		_calcLabel = new CPOverflowLabel();
		_calcLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_calcLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_calcLabel.setTextWrapping(false);
	}
	
	//endregion
	
	//region Public
	
	public void setMessageId(String messageId, ExecutionBlock callback)
	{
		// if value is empty or null, set the messageId to null
		if (CPStringUtility.isNullOrEmpty(messageId))
		{
			// cleanUp must run while _messageId still holds the old id, because it unregisters
			// using that id.
			cleanUp();
			_messageId = null;
		}
		else if (!messageId.equals(_messageId)) // otherwise only act on if the identifier was a new value
		{
			// remove old messageId listener
			cleanUp();
			
			// set the new messageId
			_messageId = messageId;
			// The listener is registered with this view as the delegate, so the text arrives later
			// through chatMessageUpdated rather than at once.
			_regId = EMChatMessageManager.registerMessageListener(_chatId, messageId, this);
			_callback = callback;
		}
	}
	
	//endregion
	
	//region Private
	
	private void cleanUp()
	{
		// Resetting the cache forces the next calculateSize to measure again even if the width is
		// unchanged.
		_isMeasured = false;
		_limitWidth = 0;
		_callback = null;
		
		_userLabel.setText("");
		_messageLabel.setText("");
		
		String messageId = _messageId;
		if (messageId != null)
		{
			// Only runs when a message was set, so a view that never had an id makes no unregister
			// call.
			EMChatMessageManager.unregisterMessageListener(_regId, messageId);
		}
	}
	
	//endregion
	
	//region Overrides
	
	@Override
	public void chatMessageUpdated(EMChatMessage message)
	{
		String text = message.resolveMessage();
		String userName = message.getMemberName();
		
		_userLabel.setText(userName);
		_messageLabel.setText(text);
		
		// New text invalidates the cached size, so a calculateSize with the same width will still
		// recompute.
		_isMeasured = false;
		
		ExecutionBlock callback = _callback;
		if (callback != null)
		{
			// Read into a local first, so a callback that calls setMessageId, which nulls
			// _callback, does not affect this call.
			callback.invoke();
		}
	}
	
	public boolean setDidQuoteSizeChangeFire(boolean value)
	{
		_didQuoteSizeChangeFire = value;
		return value;
	}
	public boolean getDidQuoteSizeChangeFire()  { return _didQuoteSizeChangeFire; }
	
	@Override
	public void sizeChanged(int w, int h)
	{
		setDidQuoteSizeChangeFire(true);
		super.sizeChanged(w, h);
		
		// the bar needs verticle padding from the edges
		int verticalPadding = ThemeManager.theme().getPadding3();
		// The bar is inset vertically by the theme padding at top and bottom, so its height is h
		// minus twice that padding.
		measureView(_quoteBar, 0, verticalPadding, _barW, h - 2 * verticalPadding, ThemeManager.theme().getDisabledOpacity());
		
		// now, the labels all start to the right of the sidebar
		int labelOriginX = 0 + _barW + _barPadding; // the bar position + the bar width + the bar padding
		
		// calc the user label size
		_userLabel.calculateSizeToFit();
		int childH = _userLabel.getCalculatedHeight();
		int childW = _userLabel.getCalculatedWidth();
		// The user label keeps its natural size at the top, and the message label below takes the
		// rest of the width and height.
		measureView(_userLabel, labelOriginX, 0, childW, childH, ThemeManager.theme().getDisabledOpacity());
		
		// calc the msg label size
		measureView(_messageLabel, labelOriginX, childH, w - labelOriginX, h - childH, ThemeManager.theme().getDisabledOpacity());
	}
	
	/**
	 * How the size is derived, for example: with limitW 300, a 4 px bar and 5 px padding, the body
	 * is measured at 291. A 120 px body plus a 20 px name gives 140. If one line is 18 px, the cap
	 * is 20 + 3 × 18 = 74, so _calcH becomes max(theme minimum, 74).
	 */
	public void calculateSize(int limitW)
	{
		// don't measure if no change
		if ( !_isMeasured || limitW != _limitWidth) 
		{
			_isMeasured = true;
			_limitWidth = limitW;
			
			_userLabel.calculateSizeToFit();
			
			int userH = _userLabel.getCalculatedHeight();
			int msgW = (limitW - _barW - _barPadding);
			
			_messageLabel.calculateSize(msgW);
			_calcH = _messageLabel.getCalculatedHeight()
					 + userH;
			
			// The width shrinks to fit short messages but never exceeds limitW.
			_calcW = Math.min(limitW, _messageLabel.getCalculatedWidth()
									  + _barW
									  + _barPadding
									  );
			
			// update the calc label
			_calcLabel.setText(_messageLabel.getText());
			_calcLabel.calculateSizeToFit();
			
			int msgH = _calcLabel.getCalculatedHeight();
			
			// Caps the height at the name plus three body lines, which matches the clip on
			// _messageLabel, with the theme padding as a floor.
			_calcH = Math.max(ThemeManager.theme().getPadding20(), // cap to the minimum
							  Math.min(_calcH, userH + (msgH * 3)) // cap to the maximum
							  );
			
			// Tells the layout that the calculated size changed; this only happens when a
			// recompute actually ran.
			markSizeDirty();
		}
	}
	
	@Override
	public int getCalculatedWidth()
	{
		return _calcW;
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return _calcH;
	}
	
	@Override
	protected boolean getSupportsTooltips()
	{
		return true;
	}
	
	@Override
	protected CPViewBase resolveTooltipContent()
	{
		String fullMsg = _messageLabel.getText();
		// A tooltip with the full text is offered only when the body is non-empty and was clipped.
		if (fullMsg.length() > 0 && _messageLabel.isOverflow())
		{
			return new CPLabelTooltip(fullMsg, null, null);
		}
		
		return null;
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		String messageId = _messageId;
		if (messageId != null)
		{
			// Releases the message listener when the view is torn down; _messageId is left as it
			// is.
			EMChatMessageManager.unregisterMessageListener(_regId, messageId);
		}
	}
	
	//endregion
	
}
