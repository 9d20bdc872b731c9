/*
 * Builds the thumbnail for a projects overview widget in two phases. isReady starts an
 * asynchronous load: it creates a view provider, waits for its schemas and registers for the
 * workspaces provider's children. It then requests the first page of the first group. When the
 * project ids arrive they are wrapped in instructions and stored in the widget's thumbnail data,
 * the loading objects are released, and notifyThumbIsReady is called. Later, drawThumbnail
 * rebuilds the instructions from that stored data and either draws the empty state or hands them
 * to the subclass.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

abstract class SPEvoOverviewProjectsWidgetThumbProviderBase extends EMOverviewWidgetThumbProvider
{	
	/**
	 * Key that instructionsReady writes the instructions under and drawThumbnail reads them back
	 * from, so both sides must use the same value.
	 */
	private static String thumbKey = "instructions";
	
	/**
	 * Exists only while loading: set in isReady, then unloaded and nulled by cleanupViewProvider.
	 */
	EMOverviewWidgetViewProviderWithDocumentProvider _viewProvider;
	/**
	 * Holds either the instructions built from loaded project ids or the ones rebuilt from stored
	 * data for drawing; cleanupViewProvider unloads and nulls it either way.
	 */
	SPEvoProjectThumbInstructions _instructions;
	String _groupDocType;
	
	public SPEvoOverviewProjectsWidgetThumbProviderBase(String contextId, String groupDocType, EMOverviewWidget widget, ExecutionBlock completionBlock)
	{
		super(contextId, widget, completionBlock);
		_groupDocType = groupDocType;
	}
	
	@Override
	public void drawThumbnail(EMOverviewThumbnailInstructions thumbnailInstructions, EMDocumentThumbnailView view, Canvas canvas, float left, float top, float width, float height)
	{
		EMOverviewWidget widget = getWidget();
		if (widget != null)
		{
			EMOverviewWidgetThumbnailData thumbnailData = widget.getThumbnailData();
			if (thumbnailData != null && thumbnailData.containsKey(thumbKey))
			{
				// Built once from the stored data and reused by later draw calls until unload
				// clears it.
				if (_instructions == null)
				{
					_instructions = new SPEvoProjectThumbInstructions(getContextId(), thumbnailData.resolveJSONForKey(thumbKey));
					_instructions.setNestedMode(true);
				}
				
				if (_instructions.getIsEmpty())
				{
					drawEmptyState(view, canvas, left, top, width, height);
				}
				else
				{
					drawUsingTaskInstructions(_instructions, view, canvas, left, top, width, height);
				}
			}
		}
	}
	
	/**
	 * Subclasses choose the layout for non-empty instructions; the empty case is already handled
	 * here.
	 */
	protected abstract void drawUsingTaskInstructions(SPEvoProjectThumbInstructions instructions, EMDocumentThumbnailView view, Canvas canvas, float left, float top, float width, float height);
	
	/**
	 * Returning false means loading has started and readiness comes later through
	 * notifyThumbIsReady; with no widget there is nothing to load, so it reports ready at once.
	 */
	@Override
	public boolean isReady()
	{
		EMOverviewWidget widget = getWidget();
		if (widget != null)
		{
			_viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)widget.createViewProvider(widget.resolveIdPart(DocumentLink.documentTypeOverview));
			_viewProvider.updateUI(widget, false);
			_viewProvider.ensureProvider(widget);
			// The next step runs only once the provider's schemas are ready.
			_viewProvider.registerProviderSchemasAreaReady(new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					schemasReady();
				}
			});
			
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private void schemasReady()
	{
		// Callbacks can arrive after unload, so work is skipped once the provider is unloaded.
		if (!getIsUnloaded())
		{
			_viewProvider.getProvider().resolveGroupIds(null, null);
			final SPEvoWorkspacesProvider providerAsWorkspacesProvider = (SPEvoWorkspacesProvider)_viewProvider.getProvider();
			// Registered before loadNextPage is started, so the callback is in place when the
			// page's children are reported.
			providerAsWorkspacesProvider.registerChildrenReady(new ListBlock()
			{
				@Override
				public void invoke(ArrayList value)
				{
					projectIdsReady(value);
				}
			});
			
			ArrayList groupIds = providerAsWorkspacesProvider.resolveGroupIds(null, null);
			
			// Only the first group is loaded; when there are no group ids no page is requested.
			if (groupIds.size() > 0)
			{
				String groupId = (String)groupIds.get(0);
				// The success and error blocks do nothing; the loaded ids reach this class only
				// through the registerChildrenReady callback.
				providerAsWorkspacesProvider.loadNextPage(groupId, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
					}
				}, new CloudErrorBlock()
				{
					@Override
					public void invoke(final CloudError error)
					{
						//Empty error handler
					}
				});
			}
		}
	}
	
	private void projectIdsReady(ArrayList projectIds)
	{
		if (!getIsUnloaded())
		{
			// New instructions replace any earlier ones and carry the project ids in the order
			// they were received.
			_instructions = new SPEvoProjectThumbInstructions(getContextId(), null, null, getIsLargeMode());
			_instructions.setProjectIds(projectIds);
			
			instructionsReady();
		}
	}

	private void instructionsReady()
	{
		if (_instructions != null)
		{
			EMOverviewWidget widget = getWidget();
			if (widget != null)
			{
				// Persisted so drawThumbnail can rebuild the instructions after
				// cleanupViewProvider has nulled the field.
				widget.getThumbnailData().setJSONForKey(thumbKey, _instructions);
			}
		}
		
		// Cleanup must come after the instructions are stored, because it unloads and drops them.
		cleanupViewProvider();
		notifyThumbIsReady();
	}
	
	private void cleanupViewProvider()
	{
		if (_viewProvider != null)
		{
			_viewProvider.unload();
			_viewProvider = null;
		}
		
		if (_instructions != null)
		{
			_instructions.unload();
			_instructions = null;
		}
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		cleanupViewProvider();
	}
}
