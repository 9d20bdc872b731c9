/*
 * Supplies the table-cell behaviour of a rich-text field: a clipped label button that shows the
 * field's text on one line, a rich tooltip built on demand from the document, and a click that
 * opens the field's dropdown. The field is resolved on each call from an optional override schema,
 * so one provider can serve cells under different schemas.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentRTBFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{

	public EMDocumentRTBFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
	{
		super(contextId, docType, fieldId);
	}

	public int getProviderCellContentType()
	{
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}
	

	/**
	 * Clipping keeps long text inside the cell's bounds.
	 */
	@Override
	public CPIconButton createProviderCellButton(String sizingGuide)
	{
		CPIconLabelButton btn = new CPIconLabelButton(this.getContextId(), sizingGuide, CPIconButtonStyle.STANDARD);
		btn.setIgnoreDisabledOpacity(true);
		btn.setClipToBounds(true);
		return btn;
	}
	
	private Object getRichToolTip(EMLinkedDocument document, EMDocumentSchema overrideSchema)
	{
		EMDocumentField field = this.resolveField(overrideSchema);
		if(field != null)
		{
			EMDocumentRTBFieldBase rtbField = (EMDocumentRTBFieldBase)field;
			ArrayList<EMDataCard> cards = rtbField.resolveCards(document);
			ArrayList richTextBlocks = rtbField.getRichTextBlocks(document);
			ArrayList legacyRichTextFormattingBlocks = rtbField.getLegacyRichTextFormattingBlocks(document);
			String fieldText = rtbField.getText(document);
			ArrayList blocks;
			
			// Stored rich-text blocks take precedence and are converted against the field's cards;
			// without them, the plain text and its legacy formatting are converted, with email and
			// URL detection.
			if(richTextBlocks != null && richTextBlocks.size() > 0)
			{
				blocks = CPRichTextLabelAdapter.convertBlocksForCards(true, cards, richTextBlocks);
			}
			else
			{
				ArrayList detectors = new ArrayList();
				detectors.add(new CPTextEmailDetector());
				detectors.add(new CPTextURLDetector());
				blocks = LegacyRichTextConverter.convert(this.getContextId(), fieldText, legacyRichTextFormattingBlocks, detectors).getBlocks();
			}
			return new CPRichTextLabelTooltip(this.getContextId(), fieldText, blocks);
		}
		return null;
	}
	

	/**
	 * Returns the dropdown's result string, or null when the field cannot be resolved.
	 */
	public String handleProviderCellButtonClick(CPViewBase hostView, EMLinkedDocument document, EMDocumentSchema overrideSchema,
			ExecutionBlock updateBlock)
	{
		EMDocumentField field = this.resolveField(overrideSchema);
		if (field != null)
		{
			EMDocumentRTBFieldBase rtfField = (EMDocumentRTBFieldBase)field;
			return rtfField.showDropdown(hostView, document, updateBlock);
		}
		return null;
	}
		
	public void updateProviderCellContentButton(CPIconButton button, CPIconButton dbButton, final EMLinkedDocument document, 
			final EMDocumentSchema overrideSchema, boolean trackingChange)
	{
		CPIconLabelButton labelButton = (CPIconLabelButton)button;
		// The button is enabled only when trackingChange is true.
		if (trackingChange)
		{
			((CPIconLabelButton)button).enable();
		}
		else
		{
			((CPIconLabelButton)button).disable();
		}
		
		EMDocumentRTBFieldBase rtfField = (EMDocumentRTBFieldBase)this.resolveField(overrideSchema);
		String textString = rtfField.getStringValueForDocument(document);
		// needsImageText starts true for null or empty text and no branch below clears it, so such
		// text always ends on the prompt. Non-blank text is shown with its newlines removed.
		// Whitespace-only text shows the localized image label when the document has the cards key
		// and at least one card; otherwise it gets the prompt.
		boolean needsImageText = CPStringUtility.isNullOrEmpty(textString);
		if (!CPStringUtility.isBlank(textString))
		{
			textString = CPStringUtility.stripNewLines(textString);
		}
		else if (!document.containsKey(rtfField.getRichTextCardsKey()) || rtfField.resolveCards(document).size() <= 0)
		{
			needsImageText = true;
		}
		else
		{
			textString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.image);
		}

		// The prompt is drawn at zero rest opacity and has no tooltip; real text gets a tooltip
		// that is built only when the block runs, from the captured document and schema.
		if (needsImageText)
		{
			labelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterTextPrompt));
			labelButton.setRestOpacity(0.0);
			labelButton.getToolTipViewBlock = null;
		}
		else
		{
			labelButton.setText(textString);
			labelButton.setRestOpacity(1.0);
			labelButton.getToolTipViewBlock = new ObjectExecutionBlock() {
				
				public Object invoke()
				{
					return EMDocumentRTBFieldTableViewCellEditorProvider.this.getRichToolTip(document, overrideSchema);
				}
			};
		}
	}
	
	public boolean getSupportsAutoResize()
	{
		return true;
	}
	
}
