/*
 * Base for grid cells bound to template documents; it forwards document events to an
 * EMTemplateProvider and adds a copy-and-edit overflow action. updateUI passes the template to the
 * updateTemplateUI hook for subclasses. Received documents are registered with the provider for
 * reference tracking, while failed and removed ones are reported so recents get pruned.
 * Copy-and-edit shows a full-screen progress overlay, asks the template doc type's manager for a
 * clone, and hides the overlay on success or failure.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMTemplateProviderCellBase extends EMLinkedDocumentProviderCellBase {
	public EMTemplateProviderCellBase(String contextId, String reuseIdentifier,
			String cellType) {
		super(contextId, reuseIdentifier, cellType);
	}
	
	@Override
	protected String getDocType() {
		return DocumentLink.documentTypeTemplate;
	}
	
	@Override
	protected void fillDeleteOverflowItem(ArrayList items)
	{
		super.fillDeleteOverflowItem(items);
	}
	
	@Override
	protected void updateUI(LinkedDocument doc, boolean animated) {
		super.updateUI(doc, animated);
		
		// The cast requires the bound document to be an EMTemplate.
		updateTemplateUI((EMTemplate)doc, animated);
	}
	
	protected void updateTemplateUI(EMTemplate doc, boolean animated)
	{
		
	}
	
	
	
	@Override
	protected void fillItemsAfterEditOptions(CPViewBase sender, ArrayList items) {
		super.fillItemsAfterEditOptions(sender, items);
		
		EMLinkedDocumentProvider provider = getDocumentProvider();
		
		// The item is added only if the provider can edit, the template is in the user's org, the
		// manager supports copy-and-edit and the template is not paywalled. Failing any of these
		// leaves items unchanged.
		if (provider != null && provider.getCanEdit())
		{
			EMTemplate tempDoc = (EMTemplate) getDocument();
			EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), tempDoc.getTemplateDocType());
			
			
			if (EMManager.isDocumentInSameOrgAsUser(getContextId(), tempDoc.getIdentifier()) 
					&& manager.getSupportsCopyAndEditTemplate() && tempDoc.getIsPaywalled() == false) {
				CPPopupListItem copyItem = new CPPopupListItem(getContextId(),
						EMIcons.icons().getCopyIcon(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyAndEdit), null,
						new CancellableObjectBlock() {

							@Override
							public boolean invoke(Object object) {
								copyAndEditTemplate();
								return true;
							}
						}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument);
				items.add(copyItem);
			}
		}
	}
	
	@Override
	public void linkedDocumentReceived(LinkedDocument doc,
			boolean isExternallyUpdated) {
		super.linkedDocumentReceived(doc, isExternallyUpdated);
		
		// The provider is cast to EMTemplateProvider, so this cell must only be used with that
		// provider.
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null)
		{
			((EMTemplateProvider)provider).registerTemplateReference(doc);
		}
		
	}
	
	@Override
	public void linkedDocumentRequestFailed(String docId, CloudError error) {
		// The base class's failure handling is not called here; only the provider is notified.
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null)
		{
			((EMTemplateProvider)provider).templateRequestFailed(docId);
		}
	}
	
	
	@Override
	public void linkedDocumentRemoved(String docId) {
		super.linkedDocumentRemoved(docId);
		
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null)
		{
			((EMTemplateProvider)provider).templateDeleted(docId);
		}
	}

	void copyAndEditTemplate()
	{
		// take original, clone it, then allow to edit.
		EMTemplate template = (EMTemplate) getDocument();
		EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), template.getTemplateDocType());
		
		CPPopupManager.showFullScreenProgress(
				EMUtility.rootView(getContextId()),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.creatingTemplate), null);
		
		manager.cloneTemplate(template, new StringBlock() {
			
			@Override
			public void invoke(String docId) {
				// The new document id is not used; cloneCreated only hides the overlay.
				cloneCreated();
			}
		}, new CloudErrorBlock() {
			
			@Override
			public void invoke(CloudError error) {
				CPPopupManager.manager(getContextId()).hideFullScreenProgress();
				EMUtility.utility(getContextId()).showGenericError(EMTemplateProviderCellBase.this, null, error);
			}
		});
	}
	
	void cloneCreated()
	{
		CPPopupManager.manager(getContextId()).hideFullScreenProgress();
		
	}
	
	
	
	
	@Override
	protected void openDocument() {
		// Opens only when both a manager and a bound document exist; the manager must be an
		// EMTemplateManager for the cast.
		EMTemplateManager manager = (EMTemplateManager) getDocManager();
		
		if (manager != null && getDocument() != null)
		{
			manager.openTemplate(getDocId(), true);
		}
	}
	
	@Override
	protected boolean getSupportsRowHilighting() 
	{
		return true;
	}
}
