/*
 * Gates task widget settings drop-downs so that subclass hooks only run once the view provider
 * resolves, its schemas are ready and its document provider exists and is ready. Until then a
 * click does nothing, and the button shows "Loading..." instead of being updated.
 */
package com.lorvotor.controls;

abstract class SPEvoOverviewTasksWidgetDropDownItemBase extends EMOverviewWidgetSettingsDropDownItem {
	public SPEvoOverviewTasksWidgetDropDownItemBase(String contextId) {
		super(contextId);
	}

	@Override
	public void dropdownButtonClicked(CPViewBase anchor, EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider, ExecutionBlock notifyDropDownOfDataUpdate) {
		// The resolved view provider must be a SPEvoOverviewTasksWidgetViewProvider, or this cast
		// throws.
		SPEvoOverviewTasksWidgetViewProvider viewProvider = (SPEvoOverviewTasksWidgetViewProvider) editorProvider.resolveViewProvider(widget);
		if (viewProvider != null) {
			if (viewProvider.getAreSchemasReady()) {
				EMLinkedDocumentProvider provider = viewProvider.getProvider();
				if (provider != null) {
					if (provider.getIsReady()) {
						this.handleClick(anchor, widget, provider, notifyDropDownOfDataUpdate);
					}
				}
			}
		}
	}
	
	@Override
	public void updateDropDownButton(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider, EMOverviewWidgetEditorSettingsDropDownView dropdownButton) {
		EMLinkedDocumentProvider provider = null;
		boolean isValid = false;
		SPEvoOverviewTasksWidgetViewProvider viewProvider = (SPEvoOverviewTasksWidgetViewProvider) editorProvider.resolveViewProvider(widget);
		if (viewProvider != null) {
			if (viewProvider.getAreSchemasReady()) {
				provider = viewProvider.getProvider();
				if (provider != null) {
					if (provider.getIsReady()) {
						isValid = true;
						// The button is reset before updateUI, so each subclass writes onto a
						// cleared button.
						dropdownButton.reset();
						this.updateUI(widget, provider, dropdownButton);
					}
				}
			}
		}
		
		if (!isValid) {
			dropdownButton.getDropDownCell().setNoDataWithCustomText("Loading...");
		}
	}
	
	@Override
	protected boolean getIsViewProviderADocumentProvider() {
		return true;
	}

	abstract protected void handleClick(CPViewBase anchor, EMOverviewWidget widget, EMLinkedDocumentProvider provider, ExecutionBlock notifyDropDownOfDataUpdate);
	
	abstract protected void updateUI(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropdownButton);
}
