/*
 * A popup list item that either shows a fixed icon, title and subtitle, or follows a linked
 * document given by type and id. The document-backed constructor registers this item with the
 * manager for its type. When the document arrives, linkedDocumentReceived puts its name in the
 * title, runs a subclass hook and the optional loaded callback, and takes one reference on the
 * document. Thumbnail instructions are resolved lazily and cached. unload gives back the
 * registration and the reference.
 */
package com.lorvotor.controls;

class EMLinkedDocumentPopupListItem extends CPPopupListItemBase implements LinkedDocumentDelegate
{
	/**
	 * Cache for getInstructions; it stays null until a document resolves and yields instructions.
	 */
	EMDocumentThumbnailInstructions _instructions;
	
	public EMLinkedDocumentPopupListItem(String contextId, PathIcon imageSource, String title, String subTitle, Object tag, CancellableObjectBlock selected)
	{
		super(contextId, tag, selected);
		_icon = imageSource;
		_title = title;
		_subTitle = subTitle;
	}
	
	/**
	 * Title, subtitle and icon stay null until linkedDocumentReceived sets the title; if no
	 * manager exists for the type, _regId stays null and nothing is registered.
	 */
	public EMLinkedDocumentPopupListItem(String contextId, String documentType, String id, Object tag, CancellableObjectBlock selected)
	{
		super(contextId, tag, selected);
		_docType = documentType;
		_docId = id;
		
		EMLinkedDocumentManager manager = EMManager.managerForDocType(contextId, documentType);
		if (manager != null)
		{
			_regId = manager.registerGenericCallback(_docId, this);
		}
	}
	
	public PathIcon getIcon()
	{
		return _icon;
	}
	PathIcon _icon;
	
	public String getTitle()
	{
		return _title;
	}
	String _title;

	public String getSubTitle()
	{
		return _subTitle;
	}
	String _subTitle;

	@Override
	public String getCellIdentifier()
	{
		// Identifier depends on the type, e.g. type "sheet" gives "sheet_docItem"; items built
		// with fixed content have no type and share "DocItem".
		if (_docType != null) {
			return _docType + "_docItem";
		}
		return "DocItem";
	}
	
	public String getDocId()
	{
		return _docId;
	}
	String _docId;
	
	public String getDocType()
	{
		return _docType;
	}
	String _docType;
	
	public ObjectBlock setDocLoadedCallback(ObjectBlock cb)
	{
		_docLoadedCallback = cb;
		// Returns the stored value so the call can be used as an expression.
		return cb;
	}
	
	private ObjectBlock _docLoadedCallback;
	
	public ObjectBlock getDocLoadedCallback()
	{
		return _docLoadedCallback;
	}
	
	/**
	 * Hook run from linkedDocumentReceived before the loaded callback; empty here so subclasses
	 * may override it.
	 */
	protected void receivedLinkedDocument(LinkedDocument linkedDocument)
	{
		// Pursposely left empty
	}
	
	/**
	 * Resolved again on each call rather than cached; null when no manager exists or the id does
	 * not resolve.
	 */
	public EMLinkedDocument getDocument()
	{
		EMLinkedDocument linkedDoc = null;
		EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), getDocType());
		if (manager != null)
		{
			linkedDoc = (EMLinkedDocument)manager.resolveDocumentById(getDocId());
		}
		
		return linkedDoc;
	}
	
	@Override
	public void calculateSizeToFit(CPLabel referenceLabel)
	{
		// Size comes only from the theme; referenceLabel is not consulted.
		calculatedHeight = getCurrentTheme().getLargeCardHeight();
		calculatedWidth = getCurrentTheme().getSmallDialogWidth();
	}

	@Override
	public CPPopupListViewCellBase createNewCell(String reusableCellIdentifier)
	{
		EMLinkedDocumentPopupListCell popupListCell = new EMLinkedDocumentPopupListCell(getContextId(), reusableCellIdentifier);
		return popupListCell;
	}
	
	public EMDocumentThumbnailInstructions getInstructions()
	{
		// Only a null cache triggers a lookup, so a null result is retried on the next call. The
		// document's own thumbnail info is tried first, then the manager creates instructions.
		if (_instructions == null)
		{
			EMLinkedDocument linkedDoc = getDocument();
			if (linkedDoc != null)
			{
				_instructions = linkedDoc.getThumbnailInfo();
				if (_instructions == null)
				{
					EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), linkedDoc.getDocType());
					if (manager != null)
					{
						_instructions = manager.createThumbnailInstructions(linkedDoc.getIdentifier(), false);
					}
				}
			}
		}

		return _instructions;
	}

	@Override
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
	{
		// The document name replaces the title, and subtitle and icon are cleared.
		_title = document.getName();
		_subTitle = null;
		_icon = null;
		receivedLinkedDocument(document);
		if (getDocLoadedCallback() != null)
		{
			getDocLoadedCallback().invoke(document);
		}
		
		// The reference is taken only on the first delivery; later deliveries find _refId set and
		// skip it.
		if (_refId == null)
		{
			EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), getDocType());
			if (manager != null)
			{
				_refId = NativeStringUtility.generateUID();
				manager.addRef(_refId, document, false);				
			}
		}		
	}
	
	@Override
	public void unload()
	{
		// Clears the callback, then gives back the registration and the reference; nulling the ids
		// makes a second unload leave the manager untouched.
		super.unload();
		
		setDocLoadedCallback(null);
		
		EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), _docType);
		if (manager != null)
		{
			if (_regId != null)
			{
				manager.unregisterGenericCallback(_regId, _docId);
				_regId = null;
			}
			
			if (_refId != null)
			{
				manager.removeReference(_refId, _docId);
				_refId = null;
			}
		}
	}
	
	/**
	 * Registration id from the document-backed constructor and reference id from the first
	 * delivered document; both are null after unload.
	 */
	String _regId;
	String _refId;

	@Override
	public void linkedDocumentRemoved(String documentId) {
		
	}


	@Override
	public void linkedDocumentRequestFailed(String documentId, CloudError error) {
		
	}
}
