/*
 * Base for the shared-with view type specs: it offers no columns unless a subclass overrides
 * allColumnsInOrder, builds overview cards as cells, gives no group-by header cells, and sizes
 * each card row from the card that the provider resolves for the document.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// EMSharedWithProviderViewTypeSpecBase
abstract class EMSharedWithProviderViewTypeSpecBase extends EMLinkedDocumentProviderViewTypeSpecs
{
	// EMSharedWithProviderViewTypeSpecBase()
	public EMSharedWithProviderViewTypeSpecBase()
	{
		// call super
		super();
	}


	// EMSharedWithProviderViewTypeSpecBase(String, String)
	public EMSharedWithProviderViewTypeSpecBase(String docId, String docType)
	{
		// call super
		super(docId, docType);
	}


	// EMSharedWithProviderViewTypeSpecBase(CPJSONObject, String, String)
	public EMSharedWithProviderViewTypeSpecBase(CPJSONObject obj, String docId, String docType)
	{
		// call super
		super(obj, docId, docType);
	}


	// EMSharedWithProviderViewTypeSpecBase.allColumnsInOrder()
	// Override
	public ArrayList allColumnsInOrder()
	{
		// no columns
		return new ArrayList();
	}


	// EMSharedWithProviderViewTypeSpecBase.resolveHeightForCard(EMLinkedDocumentProvider, String, String)
	// Override
	public int resolveHeightForCard(EMLinkedDocumentProvider provider, String style, String docId)
	{
		// The height is 0 when the provider has no card for this doc id and style, and the card's
		// preferred height otherwise; the provider itself must not be null.
		int rv = 0;
		EMDataCard card = provider.resolveCardForDoc(docId, style);
		if(card != null)
			rv = card.getPreferredHeight();
		return rv;
	}


	// EMSharedWithProviderViewTypeSpecBase.createCard(boolean, String, String)
	// Override
	public EMLinkedDocumentProviderCellBase createCard(boolean scaledBackForCompactNav, String guide, String id)
	{
		return new EMCardProviderOverviewCell(scaledBackForCompactNav, guide, id);
	}


	// EMSharedWithProviderViewTypeSpecBase.createSectionHeaderCell(String, String, ExecutionBlock)
	// Override
	public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String style, String identifier, ExecutionBlock allTapped)
	{
		// A null header cell means these view types show no group-by section headers.
		return null;
	}
}
