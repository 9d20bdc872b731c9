/*
 * A modal dialog shown while a timer is running, stacking a title, a data card for the given
 * document, a message naming it, and Cancel and Accept buttons. show builds the dialog and opens
 * it as a modal content popup over the context's root view. Accept runs the supplied block and
 * closes the dialog, while Cancel only closes it; both drop the time tracking registration first.
 * The dialog also closes itself when a timer starts or stops while it is registered. layoutUI
 * serves both sizing and placement, so the height it reports matches the layout it performs.
 */
package com.lorvotor.controls;

/**
 * This view is used to allow the user to replace the existing time tracking timer.
 */
public class EMTimeTrackingReplaceExistingTimerDialog extends CPViewBase implements CPPopupViewDelegate, EMTimeTrackingDelegate
{
	/* REQUIRED INTERFACES */
	private String _popupId;
	public String setPopupId(String newValue)
	{
		this._popupId = newValue;

		return newValue;
	}
	public String getPopupId()
	{
		return this._popupId;
	}

	/* LOCAL VARIABLES */
	/**
	 * A block to run when the current time tracking timer should be cancelled.
	 */
	ExecutionBlock _cancelCurrentBlock;

	/**
	 * The padding to use in between this views elements
	 */
	int _padding;
	/**
	 * A dialog title label
	 */
	CPLabel _titleLabel;
	/**
	 * A dialog message label
	 */
	CPLabel _messageLabel;
	/**
	 * The cancel button
	 */
	CPIconLabelButton _cancelButton;
	/**
	 * The accept button
	 */
	CPIconLabelButton _acceptButton;
	/**
	 * A data card generated for the currently tracked document.
	 */
	EMDataCard _card;
	/**
	 * A view for the data card
	 */
	EMCardViewBase _cardView;
	/**
	 * A ref id for the time tracking events. 
	 */
	String _timeTrackingRegId;


	/* INITIALIZATION */
	public EMTimeTrackingReplaceExistingTimerDialog(String contextId, String docId, String docType, ExecutionBlock cancelBlock)
	{
		super(contextId);

		this._cancelCurrentBlock = cancelBlock;
		// The same padding is used at the edges and between each stacked element in layoutUI.
		this._padding = this.getCurrentTheme().getPadding20();

		// set our background color
		this.setBackgroundColor(this.getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
		
		// make the title label
		this._titleLabel = new CPLabel(this.getContextId());
		this._titleLabel.setFont(this.getCurrentTheme().getFontSizeH2(), this.getCurrentTheme().getBoldFont());
		this._titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.currentlyTrackingTitle));
		this._titleLabel.setGravity(17);
		this.addView(this._titleLabel);


		// make the message label
		EMLinkedDocumentManager docManager = EMManager.managerForDocType(contextId, docType);
		
		// The manager found for docType serves twice: for the document's localized name in the
		// message and for building the data card.
		this._messageLabel = new CPLabel(this.getContextId());
		this._messageLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
		// The localized message template is filled in with the document's localized name in lower
		// case.
		this._messageLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.currentlyTrackingMessage), docManager.getLocalizedNameForDocument(null, docId).toLowerCase()));
		this._messageLabel.setTextWrapping(true);
		this._messageLabel.setGravity(17);
		this.addView(this._messageLabel);
		
		// make the buttons
		this._cancelButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
		this._cancelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel));
		this._cancelButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { cancelClicked(); }});
		this.addView(this._cancelButton);

		this._acceptButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		this._acceptButton.setText(NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.accept)));
		this._acceptButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { acceptClicked(); }});
		this.addView(this._acceptButton);

		
		// create the data card
		this._card = docManager.createCard(docId);
		this._cardView = this._card.createCardView(CPTheme.itemGuideStyleMedium);
		this._cardView.setData(this._card);
		this.addView(this._cardView);


		EMTimeTrackingManager ttManager = EMTimeTrackingManager.manager(this.getContextId());
		// Registering here lets timer start and stop events close the dialog.
		this._timeTrackingRegId = ttManager.registerTimeTrackingCallback(this);
	}
	
	
	public static String show(String contextId, String docId, String docType, ExecutionBlock cancelBlock)
	{
		EMTimeTrackingReplaceExistingTimerDialog view = new EMTimeTrackingReplaceExistingTimerDialog(contextId, docId, docType, cancelBlock);

		// Returns the string result of showContentPopup.
		return CPPopupManager.showContentPopup(EMUtility.rootView(contextId), null, view, -1, -1, CPPopupPosition.MODAL, null, null);
	}
	
	
	private void cancelClicked()
	{
		// cleanup
		this.unregisterTimeTrackingListener();
	
		this.closePopup();
	}
	
	private void acceptClicked()
	{
		// cleanup
		this.unregisterTimeTrackingListener();

		// The registration is dropped before the block runs, so any timer event the block causes
		// no longer reaches this dialog and it closes only once below.
		this._cancelCurrentBlock.invoke();
		
		this.closePopup();
	}

	private void closePopup()
	{
		CPPopupManager popupMgr = CPPopupManager.manager(this.getContextId());
		popupMgr.closePopup(this.getPopupId(), true);
	}
	

	/* OVERRIDES */
	@Override
	public int getCalculatedWidth()
	{
		return this.getCurrentTheme().getSmallDialogWidth();
	}
	

	@Override
	public int getCalculatedHeight()
	{
		// Runs the layout at the calculated width without moving any views, only to total the
		// height.
		return this.layoutUI(this.getCalculatedWidth(), false);
	}
	
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		this.layoutUI(width, true);
	}
	
	
	private int layoutUI(int width, boolean changeSize)
	{
		// Stacks title, card, message and buttons top down with padding above, between and below
		// them. For padding 20, title 30, card 80, message 40 and buttons 44, it returns
		// 20+30+20+80+20+40+20+44+20 = 294.
		int padding = this._padding;
		int availableWidth = width - (padding * 2);
		int currentY = padding;

		// measure the title
		this._titleLabel.calculateSizeToFit();
		int labelHeight = this._titleLabel.getCalculatedHeight();
		if (changeSize)
		{
			this.measureView(this._titleLabel, padding, currentY, availableWidth, labelHeight, 1d);
		}
		currentY += labelHeight + this._padding;

	
		
		// measure the card
		int cardHeight = this._cardView.getCalculatedHeight();
		if (changeSize)
		{
			this.measureView(this._cardView, padding, currentY, availableWidth, cardHeight, 1d);
		}
		currentY += cardHeight + this._padding;


		// measure the message
		this._messageLabel.calculateSizeToFit(availableWidth);
		int messageHeight = this._messageLabel.getCalculatedHeight();
		if (changeSize)
		{
			this.measureView(this._messageLabel, padding, currentY, availableWidth, messageHeight, 1d);
		}
		currentY += messageHeight + this._padding;

		
		// measure the buttons
		this._cancelButton.calculateSizeToFit();
		// The cancel button's height is used for both buttons.
		int buttonHeight = this._cancelButton.getCalculatedHeight();
		if (changeSize)
		{
			int innerPadding = this.getCurrentTheme().getPadding15();
			// The two buttons split the width equally around innerPadding: for available width 280
			// and innerPadding 15, each is (265 / 2) = 132.5, truncated to 132, and Accept starts
			// at padding + 132 + 15.
			int buttonWidth = (int)((availableWidth - innerPadding) / 2d);
			
			this.measureView(this._cancelButton, padding, currentY, buttonWidth, buttonHeight, 1d);

			int buttonX2 = padding + buttonWidth + innerPadding;
			this.measureView(this._acceptButton, buttonX2, currentY, buttonWidth, buttonHeight, 1d);			
		}

		currentY += buttonHeight + this._padding;

		return currentY;
	}


	@Override
	public void unload()
	{
		super.unload();

		// detach our delegates
		this.unregisterTimeTrackingListener();

		// The null checks leave unload harmless for views that were never fully built.
		if (this._cardView != null)
		{
			this._cardView.unload();
		}
		
		if (this._card != null)
		{
			this._card.unload();
		}
	}
	
	private void unregisterTimeTrackingListener()
	{
		// unhook event
		if (this._timeTrackingRegId != null)
		{
			// Nulling the id makes repeated calls from cancel, accept and unload unregister only
			// once.
			EMTimeTrackingManager ttManager = EMTimeTrackingManager.manager(this.getContextId());
			ttManager.unregisterTimeTrackingCallback(this._timeTrackingRegId);
			this._timeTrackingRegId = null;
		}
	}
	

	/* DELEGATES */
	public void cleanupAfterPopupCloses() { }
	public void popupClosing() { }
	public void popupFinishedShowing() { }

	public void timeTrackingTimerStarted()
	{
		// A timer started elsewhere makes the dialog's question moot, so it closes.
		this.closePopup();
	}
	
	public void timeTrackingCleared() { }

	public void timeTrackingTimerStopped()
	{
		this.closePopup();
	}
	
	public void timeTrackingRecentsChanged() { }
}
