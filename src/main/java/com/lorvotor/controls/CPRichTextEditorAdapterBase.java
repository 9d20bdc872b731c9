package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for the platform rich text editor adapters. The image, image-click and mention-click hooks
 * default to doing nothing, so subclasses without those features need not override them.
 */
abstract class CPRichTextEditorAdapterBase
{
	/**
	 * By default the block runs at once on the calling thread. Nothing is batched or deferred
	 * unless a subclass overrides this.
	 */
	public void commit(final ExecutionBlock block) {
		block.invoke();
	}

	public abstract void calculateSizeToFit(final int p0);
	public abstract void measure(final CPViewCore p0, final int p1, final int p2, final int p3, final int p4);

	/**
	 * Places the text editor at x, y with the given size inside parent, with the text inset by
	 * horizontalInset and verticalInset on each side.
	 */
	public void measure(CPViewCore parent, int x, int y, int width, int height, int horizontalInset, int verticalInset, double opacity) {
		parent.measureView(getTextEditor(), x + horizontalInset, y + verticalInset, width - horizontalInset * 2, height - verticalInset * 2, opacity);
	}
	public abstract void clear();
	public abstract void unload();
	public abstract void registerKeyboardCommandsBlock(final ListBoolBlock p0);
	public abstract void registerTextChanged(final ExecutionBlock p0);
	public abstract ArrayList getRichTextFormattingBlocks();
	public abstract ArrayList getRichTextBlocks(final ArrayList p0, final boolean p1);
	public abstract CPTextDetectorMatchDelegate getDetectorDelegate();
	public abstract CPTextDetectorMatchDelegate setDetectorDelegate(final CPTextDetectorMatchDelegate p0);
	public abstract void moveCaretToTheEnd();
	public abstract ArrayList getMentions(final HashMap p0);
	public abstract ArrayList getMentionsMetaData();
	public abstract void setContent(final String p0, final ArrayList p1, final ArrayList p2, final ArrayList p3, final ArrayList p4);
	
	/**
	 * The colour the text is drawn on, so the editor is painted in it and its text smooths
	 * against the right background.
	 */
	public void setAntiAliasBackground(int color) {
		getTextEditor().setBackgroundColor(color);
	}

	/**
	 * Inserts the card's image at the caret; editors without images leave it out.
	 */
	public void insertImage(EMImageCard card) {
	}

	public void registerImagesChanged(final DoubleObjectBlock block) {
	}
	
	public abstract boolean isEmptyText();
	public abstract boolean hasText();
	public abstract String getText(final boolean p0);
	public abstract CPTextViewBase getTextEditor();
	public abstract void registerPasteEvent(final ObjectBlock p0);
	public abstract void insertText(final String p0);
	
	public void registerImageClick(final StringBlock block) {
	}

	/**
	 * As the plain form; the block also learns whether the image is remote (not inline data).
	 */
	public void registerImageClick(final StringBoolBlock block) {
		registerImageClick(new StringBlock() {
			public void invoke(String url) {
				block.invoke(url, url != null && !url.startsWith("data:"));
			}
		});
	}
	
	public void registerMentionClick(final ObjectBlock block) {
	}
	
	public abstract CPRichTextToolbarBase createToolbar();
	public abstract void registerEnterKeyPressed(final ExecutionBlock p0);
	public abstract void registerEscapeKeyPressed(final ExecutionBlock p0);
	public abstract boolean setShiftEnterMode(final boolean p0);
	public abstract boolean getShiftEnterMode();
	public abstract boolean setDisableCloseButtonOnPhoneKeyboards(final boolean p0);
	public abstract boolean getDisableCloseButtonOnPhoneKeyboards();
}
