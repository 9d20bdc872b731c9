/*
 * Shows a document's phone number field as a button and offers calling, copying and editing it.
 * handleDocumentUpdate reads the number, character limit and field name from the field, then
 * triggers a resize. Clicks and the touch popup's call item dial the number through a tel URL. The
 * edit popup checks each entry's length in validateEntry and passes the accepted text to
 * triggerValueChanged; when the popup closes, edit mode is cleared and the button style is
 * restored.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentPhoneNumberView extends EMDocumentMultiActionView
{
	/**
	 * Number last read from the document; it is dialled, copied, shown in the call item and used
	 * as the editor's starting text.
	 */
	String _phoneNumber;
	CPIconLabelButton _phoneNumberButton;
	/**
	 * Set only in handleDocumentUpdate: true when _phoneNumber is neither null nor empty.
	 */
	boolean _hasValue;
	/**
	 * Limit taken from the field for validateEntry; it stays zero until handleDocumentUpdate has
	 * run.
	 */
	int _maxCharacters;
	String _fieldName;

	/** Creates a new instance.
	 */	
	public EMDocumentPhoneNumberView(String contextId, String buttonSizingGuide, String fieldDocType, String fieldId, EMDocumentFieldButtonMode mode, ObjectBlock valueChangedBlock)
	{
		super(contextId, buttonSizingGuide, fieldDocType, fieldId, mode, valueChangedBlock);
	}
	
	@Override
	protected CPView createContentView()
	{
		// Touches on the view and on the button both go to handleTouchClick, while a mouse click
		// on the button dials straight away.
		addTouchClickHandler((x, y) -> {
			handleTouchClick();
		});
		
 		_phoneNumberButton = new CPIconLabelButton(getContextId(), getSizingGuide().getName(), CPIconButtonStyle.STANDARD);
		_phoneNumberButton.setDisableBackgroundHighlights(true);
		_phoneNumberButton.setOverrideLabelEdgePadding(getCurrentTheme().getPadding5());
		_phoneNumberButton.addMouseClickHandler((x, y) -> {
			callPhoneNumber();
		});
		_phoneNumberButton.addTouchClickHandler((x, y) -> {
			handleTouchClick();
		});

		return _phoneNumberButton;
	}

	void callPhoneNumber()
	{
		// Does nothing when no number is set; spaces are removed before the tel URL is built, so
		// "555 0100" opens as 5550100.
		if (!CPStringUtility.isNullOrEmpty(_phoneNumber))
		{
			NativeUIUtility.utility().openProtocolUrl("tel", _phoneNumber.replace(" ", ""));
		}
	}

	@Override
	protected void handleMouseClick(int x, int y)
	{
		callPhoneNumber();
		// Dialling happens before the base class handles the click.
		super.handleMouseClick(x, y);
	}

	@Override
	protected String getEmtpyStateText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterPhoneNumberPrompt);
	}

	@Override
	protected void toggleButtonStates(boolean isHighlighted)
	{
		super.toggleButtonStates(isHighlighted);
		
		// The style changes only when a value is set. The link style is used while highlighted or
		// editing, but schema edit mode always keeps the standard style.
		if (getHasValue())
		{
			if (!getIsInSchemaEditMode() && (isHighlighted || getIsInEditMode()))
			{
				_phoneNumberButton.changeButtonStyle(CPIconButtonStyle.STANDARD_LINK);
			}
			else
			{
				_phoneNumberButton.changeButtonStyle(CPIconButtonStyle.STANDARD);
			}
		}
	}

	@Override
	protected void handleDocumentUpdate(EMLinkedDocument document, EMDocumentField field)
	{
		// A null field leaves the view as it was; the cast needs a phone number field.
		if(field != null)
		{
			EMDocumentPhoneNumberField phoneNumberField = (EMDocumentPhoneNumberField)field;

			_phoneNumber = field.getStringValueForDocument(document);
			_hasValue = !CPStringUtility.isNullOrEmpty(_phoneNumber);

			_phoneNumberButton.setText(_phoneNumber);

			// In schema edit mode the button is disabled, so it cannot dial.
			if(getIsInSchemaEditMode())
			{
				_phoneNumberButton.disable();
			}
			else
			{
				_phoneNumberButton.enable();
			}

			_fieldName = phoneNumberField.getName();

			_maxCharacters = phoneNumberField.getCharacterLimit();

			// The size is recalculated because the new text can change the button's width.
			triggerSizeChanged();
		}
	}

	@Override
	protected boolean getHasValue()
	{
		return _hasValue;
	}

	@Override
	protected ArrayList gatherTouchPopupItems(ArrayList items)
	{
		// The call item is added only when a number is set, and it comes before the base class
		// items; its label fills the number into the localized template.
		if (getHasValue())
		{
			PathIcon callIcon = EMIcons.icons().getCallIcon();
			String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.callX);
			text = CPStringUtility.updateStringWithParams(text, _phoneNumber);

			CPPopupListItem item = new CPPopupListItem(getContextId(), callIcon, text, null, new CancellableObjectBlock()
			{
				public boolean invoke(Object param)
				{
					callPhoneNumber();
					return true;
				}
			});

			items.add(item);
		}

		items = super.gatherTouchPopupItems(items);

		return items;
	}

	@Override
	protected void copyButtonClicked()
	{
		CPClipboardData data = new CPClipboardData();
		data.setText(_phoneNumber);

		NativeUIUtility.utility().copyToClipboard(data);

		CPPopupManager.notifyPositiveMessage(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.phoneNumberAddedToClipboard), null, null);
	}

	@Override
	protected void showEditPopup()
	{
		setIsInEditMode(true);

		// The confirm button reads "add" when there is no value and "update" otherwise.
		String localizedString = !getHasValue() ? EMLocalizationKeys.add : EMLocalizationKeys.update;

		// With no value and a visible alternate button, the popup is anchored to that button;
		// otherwise it is anchored to this view.
		CPInteractionView anchor = (!getHasValue() && !getAlternateButton().getIsHidden()) ? getAlternateButton() : this;
		// validateEntry checks each entry, and the final text is reported through
		// triggerValueChanged.
		String popupId = CPPopupManager.showTextEditorPopup(anchor, anchor, _phoneNumber, getEmtpyStateText(), NativeEMLocalizeUtil.localize(localizedString), 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), null, new StringBlock()
			{
				public void invoke(String data)
				{
					triggerValueChanged(data);
				}
			}, true, 3, new StringForStringBlock()
			{
				public String invoke(String param)
				{
					return validateEntry(param);
				}
			});

		// Edit mode is cleared only when the popup closes, through editPopupClosed.
		CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
		{
			public void invoke()
			{
				editPopupClosed();
			}
		});
	}

	String validateEntry(String param)
	{
		// Example: with a limit of 15, a 16-character entry returns the localized message filled
		// with "15" and the field name; an entry of 15 characters returns null.
		if(param.length() > _maxCharacters)
		{
			String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxTextFieldCharactersMessage);
			msg = CPStringUtility.updateStringWithParams(msg, Integer.toString(_maxCharacters), _fieldName);

			return msg;
		}

		return null;
	}

	void editPopupClosed()
	{
		setIsInEditMode(false);
		toggleButtonStates(false);
		triggerSizeChanged();
	}

	@Override
	protected void layoutContentView(int x, int y, int width, int height)
	{
		layoutPhoneNumberView(x, y, width, height, true);
	}

	private int layoutPhoneNumberView(int x, int y, int width, int height, boolean performLayout)
	{
		// Sizes the button to its text and returns that natural width in both modes. With
		// performLayout, the width actually placed is capped at the given width plus the icon edge
		// padding: a natural width of 240, a width of 200 and padding of 8 give 208.
		_phoneNumberButton.calculateSizeToFit();

		int phoneNumberButtonWidth = _phoneNumberButton.getCalculatedWidth();
		if(performLayout)
		{
			int maxButtonWidth = width + _phoneNumberButton.getIconEdgePadding();

			int actualButtonWidth = Math.min(phoneNumberButtonWidth, maxButtonWidth);

			measureView(_phoneNumberButton, x, 0, actualButtonWidth, height, 1.0);
		}

		return phoneNumberButtonWidth;
	}

	@Override
	public int getEditorOffset()
	{
		return getCurrentTheme().getPadding10();
	}

	public int getCalculatedMaxWidth()
	{
		// performLayout is false, so this only measures and the zero geometry is never applied.
		return layoutPhoneNumberView(0, 0, 0, 0, false);
	}
}
