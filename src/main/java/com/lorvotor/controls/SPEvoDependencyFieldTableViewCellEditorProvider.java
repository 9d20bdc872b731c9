/*
 * Supplies a table cell editor for a task's dependency field: the cell shows a custom dependency
 * button, and clicking it opens a dependencies picker over the root view. When the picker commits,
 * validateAndUpdateTask skips validation if the task doesn't need it, stops with an alert on
 * duplicate predecessors, and otherwise validates the task asynchronously through the task manager
 * behind a progress indicator. Only a result without errors runs the row refresh block and then
 * the picker's close block; every failure path leaves the picker open.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Action__2;

class SPEvoDependencyFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{

	public SPEvoDependencyFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
	{
		super(contextId, docType, fieldId);
	}

	@Override
	public int getProviderCellContentType()
	{
		// The custom-button content type pairs with the button built in createProviderCellButton
		// and refreshed in updateProviderCellContentButton.
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}

	@Override
	public CPIconButton createProviderCellButton(String sizingGuide)
	{
		SPEvoTasksDependencyButton dependencyButton = new SPEvoTasksDependencyButton(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dependency), null, sizingGuide);
		dependencyButton.setIgnoreDisabledOpacity(true);
		return dependencyButton;
	}

	@Override
	public String handleProviderCellButtonClick(CPViewBase defaultParentViewController, final EMLinkedDocument item, EMDocumentSchema schema, final ExecutionBlock updateUIBlock)
	{
		// The item must be an EMTask; any other document type fails this cast.
		final EMTask task = (EMTask)item;
		// The picker applies the edited dependencies to the task on commit, and closes only once
		// the task passes validation, which then updates the row.
		return SPEvoTasksPopupManager.showSetDependenciesPicker(EMUtility.rootView(getContextId()), task, null, null, new Action__2<SPEvoTasksSetDependencyView, ExecutionBlock>()
		{
			public void invoke(SPEvoTasksSetDependencyView view, ExecutionBlock closeBlock)
			{
				validateAndUpdateTask(updateUIBlock, view, closeBlock);
			}
		}, updateUIBlock);
	}

	private void validateAndUpdateTask(final ExecutionBlock updateUIBlock, final SPEvoTasksSetDependencyView view, final ExecutionBlock closeBlock)
	{
		final EMTask task = view.getTask();
		
		SPEvoTaskDependencyField depField = SPEvoTaskDependencyField.resolveForDocument(task);
		// Tasks that don't need validation skip both the duplicate check and the server
		// validation, and the row refresh runs before the picker's close block.
		if (!task.needsValidation())
		{
			// No need to validate.
			if (updateUIBlock != null)
				updateUIBlock.invoke();
			closeBlock.invoke();
			return;
		}
		
		// A null dependency field skips this check. On duplicates, the first duplicate id is
		// resolved to its predecessor, whose title replaces {0} in the message. closeBlock is not
		// called, so the picker stays open.
		if (depField != null && depField.hasDuplicateDependencies(task))
		{
			EMDocumentDependency dep = depField.getPredecessorById(task, (String)depField.getDuplicateDependencies(task).get(0));
			String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicateDependenciesMessage);
			message = NativeStringUtility.replace(message, "{0}", dep.getTitle());
			CPPopupManager.alert(
					view,
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.dependencyErrorTitle),
					message,
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
					null,
					null);
			return;
		}

		
		// The progress indicator is hidden in both the success and the error callback. On error
		// the generic error is shown and the picker stays open.
		ProgressHelper.showProgress(view);
		EMTaskManager.manager(getContextId()).validateDocument(task, new ObjectBlock()
		{
			public void invoke(Object object)
			{
				ProgressHelper.hideProgress(view, false);
				onValidationComplete(view, (EMValidationResult)object, updateUIBlock, closeBlock);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				ProgressHelper.hideProgress(view, false);
				EMUtility.utility(getContextId()).showGenericError(view, null, error);
			}
		});
	}

	private void onValidationComplete(CPViewBase view, EMValidationResult result, ExecutionBlock updateUIBlock, ExecutionBlock closeBlock)
	{
		// A null result, a null error list and an empty error list all count as success.
		if (result == null || result.getErrors() == null || result.getErrors().size() == 0)
		{
			if (updateUIBlock != null)
				updateUIBlock.invoke();
			closeBlock.invoke();
		}
		else
		{
			// Any error keeps the picker open; the alert uses a fixed message and does not list
			// the errors.
			CPPopupManager.alert(
				view,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskValidationFailedTitle),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskValidationFailedMessage),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
				null,
				null);
		}
	}
	
	@Override
	public void updateProviderCellContentButton(CPIconButton button, CPIconButton transparentButton, EMLinkedDocument item, EMDocumentSchema schema, boolean isEnabled)
	{
		SPEvoTasksDependencyButton dependencyButton = (SPEvoTasksDependencyButton)button;
		if (dependencyButton != null)
		{
			EMTask task = (EMTask)item;
			dependencyButton.setDependencies(task);

			// setDependencies has to run first so getHasDependencies reflects this task. The rest
			// opacity is 1.0 with dependencies and 0.0 without, so buttons on rows without
			// dependencies are invisible at rest.
			dependencyButton.setRestOpacity(dependencyButton.getHasDependencies() ? 1.0 : 0.0);
			dependencyButton.update();
			if (isEnabled)
				dependencyButton.enable();
			else
				dependencyButton.disable();
			dependencyButton.markViewAsDirty();
		}
	}

    @Override
    public boolean shouldUseOffsetForProviderCellContentButtonLayout()
    {
        return true;
    }
}
