/*
 * A grid row for one recents entry whose data is an EMTimeTrackingRunningInfo. Setting data drops
 * any earlier document registration and registers the cell as a callback for the new document with
 * the manager for its type. The callbacks then fill in the document name and show the play button,
 * or show a localized not-found text in the error colour. Tapping the row previews the document
 * and runs the close block, the play button starts a timer for the document, and the trash button
 * removes it from recents.
 */
package com.lorvotor.controls;

/**
 * A cell that displays a document that has been tracked or was in the recents list.
 */
public class EMTimeTrackingRecentsCell extends CPGridViewItemCell implements LinkedDocumentDelegate
{
	/* LOCAL VARIABLES */
	String _docId;
	String _docType;
	String _refId;
	CPIconButton _playButton;
	CPIconButton _trashButton;
	ExecutionBlock _closeBlock;
	

	/* INITIALIZATION */
	public EMTimeTrackingRecentsCell(String contextId, String sizingGuide, String cellIdentifier, ExecutionBlock closeBlock)
	{
		super(contextId, sizingGuide, cellIdentifier);

		this._closeBlock = closeBlock;
		
		this.setOverrideButtonGuide(CPTheme.buttonGuideStyleMediumSmall);
		
		this._playButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMediumSmall, CPIconButtonStyle.ACCENT_SMALL);
		this._playButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { playClicked(); }});
		this._playButton.setIcon(EMIcons.icons().getPlayIcon());

		this._trashButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMediumSmall, CPIconButtonStyle.STANDARD);
		this._trashButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { removeClicked(); }});
		this._trashButton.setIcon(EMIcons.icons().getClearInputIcon());
		// The trash button is added before the play button, which sets their order among the
		// right-hand buttons.
		this.addAdditionalRightButton(this._trashButton);

		this.addAdditionalRightButton(this._playButton);
	}


	/* OVERRIDES */
	@Override
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);

		// With no document set, a click does nothing beyond the base handling.
		if (this._docId != null)
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this._docType);
			if (manager != null)
			{
				manager.previewDocument(this._docId, null);
				
				// close the popup if applicable
				if (this._closeBlock != null)
				{
					// The close block lets the owning view dismiss its popup once a document is
					// previewed.
					this._closeBlock.invoke();
				}
			}
		}
	}
	
	private void playClicked()
	{
		if (this._docId != null)
		{
			EMTimeTrackingManager manager = EMTimeTrackingManager.manager(this.getContextId());
			manager.startTimeTrackingTimer(this._docId, this._docType);
		}
	}
	
	private void removeClicked()
	{
		EMTimeTrackingManager manager = EMTimeTrackingManager.manager(this.getContextId());
		manager.removDocFromRecents(this._docId);
	}


	@Override
	protected void dataSet()
	{
		super.dataSet();

		// Unregistering first means a reused cell never keeps a callback for its previous
		// document, and the play button stays hidden until the new document arrives.
		this.unregisterDoc();
		
		EMTimeTrackingRunningInfo info = (EMTimeTrackingRunningInfo)this.getData();
		if (info != null)
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), info.getDocType());
			// With no manager for the type, the ids stay null, so tapping the row or pressing play
			// does nothing.
			if (manager != null)
			{
				this._docId = info.getDocId();
				this._docType = info.getDocType();
				
				this._refId = manager.registerGenericCallback(info.getDocId(), this);
			}
		}
	}
	
	private void unregisterDoc()
	{
		if (this._refId != null)
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this._docType);
			if (manager != null)
			{
				manager.unregisterGenericCallback(this._refId, this._docId);
			}
			
			// Clearing the ref id makes a later unregisterDoc call skip the manager and only hide
			// the play button again.
			this._refId = null;
			this._docId = null;
			this._docType = null;
		}
		
		this._playButton.setIsHidden(true);
	}


	@Override
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
	{
		EMTimeTrackingManager ttManager = EMTimeTrackingManager.manager(this.getContextId());
		// Each document received is handed to the time tracking manager as a reference.
		ttManager.addDocReference(document);

		this.getTextLabel().setText(document.getName());
		this.getTextLabel().setTextColor(this.getCurrentTheme().getForegroundColor().getNative());

		this._playButton.setIsHidden(false);

		this.triggerSizeChanged();
	}

	@Override
	public void linkedDocumentRemoved(String docId)
	{
		// A removed document and a failed request both show the same not-found state.
		this.docNotFound(docId);
	}

	@Override
	public void linkedDocumentRequestFailed(String docId, CloudError error)
	{
		this.docNotFound(docId);
	}
	
	private void docNotFound(String docId)
	{
		this._playButton.setIsHidden(true);

		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notFound));
		this.getTextLabel().setTextColor(this.getCurrentTheme().getErrorColor().getNative());

		this.triggerSizeChanged();
	}


	@Override
	protected void cleanup()
	{
		super.cleanup();

		// Releases the document registration when the cell is cleaned up.
		this.unregisterDoc();
	}
}
