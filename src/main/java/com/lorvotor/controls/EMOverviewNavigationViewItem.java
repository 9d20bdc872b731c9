/*
 * Navigation item for one overview document in a workspace group. When the app supports overviews
 * V2, it builds its own overflow menu, reads its title from the overview document, and reads the
 * path parts after the overview id. Those parts choose a widget to expand or a widget editor to
 * open, and the choice is kept in _widgetId and _editWidgetId between navigations. The matching
 * child item becomes the current child, and any remaining parts are passed on to it. Without V2
 * the base class handles all of this, and static helpers find an overview id for a workspace and
 * build its tab.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewNavigationViewItem extends EMWorkspaceItemNavigationViewItem
{
	/**
	 * Path segment given to the tab that createTab builds.
	 */
	public static String tabPath = "overview";
	
	public EMOverviewNavigationViewItem(String contextId, String groupId, String overviewId)
	{
		super(contextId, groupId);
		
		this._overviewId = overviewId;
	}

	/**
	 * Fixed at construction; it is also the document id, the path, the analytics path and the
	 * unique identifier.
	 */
	String _overviewId;
	/**
	 * Widget expanded in the view, taken from the path part after the overview id when the widget
	 * manager recognises its suffix.
	 */
	String _widgetId;
	/**
	 * Widget being edited, taken from a part that starts with the editor pathPrefix, with that
	 * prefix stripped.
	 */
	String _editWidgetId;
	
	public String getAnalyticsPath()
	{
		return getPath();
	}

	public String getPath()
	{
		return getOverviewId();
	}
	
	public String getDocType()
	{
		return DocumentLink.documentTypeOverview;
	}
	
	@Override
	public String getDocumentId()
	{
		return this._overviewId;
	}
	
	public String getOverviewId()
	{
		return this._overviewId;
	}
	
	public String getUniqueIdentifier()
	{
		return getPath();
	}
	
	protected boolean getSupportsV2()
	{
		return EMApplicationInfo.appInfo(getContextId()).getSupportsOverviewsV2();
	}
	
	/**
	 * Rename appears only for admins, then the manager adds its document items, and delete also
	 * needs delete rights and no paywall; the spacer is added only when delete follows other
	 * items.
	 */
	public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell overflowCell)
	{
		if(getSupportsV2())
		{
			final ArrayList results = new ArrayList();
			
			if (getCanAdmin())
			{
				results.add(new CPPopupListItem(getContextId(), EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), overflowCell, new CancellableObjectBlock()
				{
					public boolean invoke(Object obj)
					{
						askToRename((CPViewBase)obj);
						return true;
					}
				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric));
			}
			
			getDocManager().addDocumentOverflowItems(overflowCell, this._overviewId, getGroupId(), results);
			
			if (getCanDelete() && getCanAdmin() && !EMPaywallOverviewView.isPaywalled(getContextId()))
			{
				if(results.size() > 0)
					results.add(new CPPopupListItemSpacer(getContextId()));
				
				results.add(new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock()
				{
					public boolean invoke(Object obj)
					{
						askToDelete();
						return true;
					}
				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin));
			}
			
			return results;
		}
		else
		{
			return super.resolveOverflowItems(overflowCell);
		}
	}
	
	private void askToDelete()
	{
		getDocManager().askToDeleteDocument(this._overviewId, null, null);
	}
	
	/**
	 * The text popup is prefilled with the current title, and the entered text goes to
	 * finishRenaming.
	 */
	private void askToRename(CPViewBase popupParentView) 
	{
		CPPopupManager.showTextEditorPopup(popupParentView, getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(),  new StringBlock() {
			
			@Override
			public void invoke(String newName) {
				finishRenaming(newName);
			}
		});
	}

	/**
	 * A null, empty or unchanged name is ignored, so renaming "Plan" to "Plan" sends no update.
	 */
	private void finishRenaming(String newName)
	{
		LinkedDocument doc = getDocManager().getDocumentOrInfo(this._overviewId);
		String oldName = doc.getName();
		if(newName != null && newName.length() > 0 && (oldName == null || !oldName.equals(newName)))
		{
			doc.setName(newName);
			getDocManager().updateDocument(doc, null, false, null, null);
		}
	}
	
	protected boolean getCanAdmin()
	{
		return EMUserFileManager.canAdmin(getDocManager().getDocumentOrInfo(this._overviewId));
	}
	
	protected boolean getCanDelete()
	{
		return EMUserFileManager.canDelete(getDocManager().getDocumentOrInfo(this._overviewId));
	}
	
	protected EMOverviewManager getDocManager()
	{
		return EMOverviewManager.manager(getContextId());
	}
	
	/**
	 * Under V2 the stored document name wins; otherwise the group manager's wording is used if a
	 * group exists, and the generic localized label is the last fallback.
	 */
	public String getTitle()
	{
		if(getSupportsV2())
		{
			EMOverview overview = (EMOverview)getDocManager().getDocumentOrInfo(this._overviewId);
			if(overview != null)
			{
				return overview.getName();
			}
		}
		
		if(getGroup() != null)
		{
			EMGroupBaseManager groupManager = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(getContextId(), getGroupId());
			if(groupManager != null)
				return groupManager.resolveStringForType(EMLocalizationKeys.workspaceOverview, false);
		}
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview);
	}

	public EMPrimaryNavigationViewBase createDisplayView() {
		if(getSupportsV2())
		{
			return new EMOverviewNavigationView(getOverviewId(), getGroupId(), this);
		}
		else
		{
			return EMApplicationInfo.appInfo(getContextId()).createOverviewView(getParentDocType(), this);
		}
	}
	
	/**
	 * Returns the first overview id under the workspace, or a newly generated UID when it has
	 * none, and null when the workspace cannot be found.
	 */
	public static String resolveOverviewForWorkspace(String contextId, String workspaceId)
	{
		String result = null;
		EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(contextId, workspaceId);
		if(workspace != null)
		{
			ArrayList overviews = EMOverviewManager.manager(contextId).getCollectionIdsForParentDocument(workspace);
			if(overviews.size() > 0)
			{
				result = (String)overviews.get(0);
			}
			else
			{
				result = NativeStringUtility.generateUID();
				EMOverview newOverview = new EMOverview(contextId);
				newOverview.setIdentifier(result);
			}
		}
		return result;
	}
	
	/**
	 * The tab's navigation item uses docId as its group id.
	 */
	public static EMPrimaryNavigationTabItem createTab(String contextId, String docType, String docId, String overviewId)
	{
		EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerForDocType(contextId, docType);

		return new EMSingleNavigationTabItem(docId, EMOverviewNavigationViewItem.tabPath, DocumentLink.overviewsTabId, manager.resolveStringForType(EMLocalizationKeys.tabsDescriptionOverview, true, true), EMIcons.icons().getCustomTabsOverviewIcon(contextId), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview), 
				EMGoogleAnalyticsConstants.actionVisitOverview, 
				EMIcons.icons().getOverviewRestIcon(), EMIcons.icons().getOverviewActiveIcon(), new EMOverviewNavigationViewItem(contextId, docId, overviewId));
		
	}

	public boolean getSupportsNavBarSeparator()
	{
		return getSupportsV2();
	}
	
	public boolean getShouldHaveRoundedNavBar()
	{
		return super.getShouldHaveRoundedNavBar();
	}
	
	public void ensureExpandedWidget(EMOverviewNavigationView view)
	{
		if(view != null)
		{
			// The current child is passed only while a widget id is set, because the child is then
			// the widget item and not an editor item.
			EMOverviewWidgetNavigationViewItem child = (getCurrentChild() != null && this._widgetId != null) ? ((EMOverviewWidgetNavigationViewItem)getCurrentChild()) : null;
			view.setExpandedWidget(this._widgetId, child);
		}
	}
	
	/**
	 * Leaving with unsaved changes is allowed when the part right after the overview id opens a
	 * widget editor, e.g. [..., overviewId, prefix+w1] returns true.
	 */
	public boolean canNavigateToEvenThoughItHasChanges(ArrayList parts, String destinationPart)
	{
		if(parts != null)
		{
			if(parts.contains(this._overviewId))
			{
				int index = parts.indexOf(this._overviewId) + 1;
				if(parts.size() > index && NativeStringUtility.startsWith((String)parts.get(index), EMOverviewWidgetEditorNavigationViewItem.pathPrefix))
				{
					return true;
				}
			}
		}
		return super.canNavigateToEvenThoughItHasChanges(parts, destinationPart);
	}
	
	public boolean navigateTo(int currentPartIndex, ArrayList parts)
	{
		if(getSupportsV2())
		{
			// The previous ids are kept so the child is rebuilt only on change and so the widget
			// can be restored.
			String previousWidgetId = this._widgetId;
			String previousEditWidgetId = this._editWidgetId;
			
			this._widgetId = null;
			this._editWidgetId = null;
			
			if(currentPartIndex < parts.size())
			{
				String widgetPart = (String)parts.get(currentPartIndex);
				// An editor part does not advance the index.
				if(NativeStringUtility.startsWith(widgetPart, EMOverviewWidgetEditorNavigationViewItem.pathPrefix))
				{
					this._editWidgetId = NativeStringUtility.replace(widgetPart, EMOverviewWidgetEditorNavigationViewItem.pathPrefix, "");
				}
				else if(!EMManager.doesPartContainDocSep(widgetPart))
				{
					if(EMOverviewWidgetManager.manager(getContextId()).doesDocumentHaveDocumentSuffix(widgetPart))
					{
						this._widgetId = widgetPart;
						
						currentPartIndex++;
						
						if(currentPartIndex < parts.size())
						{
							String nextPart = (String)parts.get(currentPartIndex);
							// A widget followed by an editor part is collapsed into the editor, so
							// [ov, w1, prefix+w2] becomes [ov, prefix+w2] and is navigated again
							// at the same index.
							if(NativeStringUtility.startsWith(nextPart, EMOverviewWidgetEditorNavigationViewItem.pathPrefix))
							{
								this._widgetId = previousWidgetId;
								CPNavigatorManager nav = getNavigator();
								if(nav == null)
									nav = CPNavigatorManager.manager(getContextId());
								nav.popTo(this._overviewId, false, false, false);
								nav.pushPart(nextPart, false);
								parts.remove(currentPartIndex - 1);
								return navigateTo(currentPartIndex - 1, parts);
							}
						}
					}
					else
					{
						// A draft part that is not a widget is dropped after popping back to the
						// overview, and navigation reruns from the index before it.
						if(EMChatManager.manager().isDraft(widgetPart))
						{
							CPNavigatorManager nav = getNavigator();
							if(nav == null)
								nav = CPNavigatorManager.manager(getContextId());
							nav.popTo(this._overviewId, false, false, false);
							parts.remove(currentPartIndex);
							currentPartIndex--;
							return navigateTo(currentPartIndex, parts);
						}
					}
				}
			}
			
			// A draft editor is kept only while the view is in edit mode, and any editor whose
			// widget no longer resolves causes a rewind to the overview with the parts replaced by
			// the navigator's path.
			if(this._editWidgetId != null)
			{
				EMOverviewNavigationView view = (EMOverviewNavigationView)getCurrentView();
				
				boolean wantRewind = false;
				if(EMChatManager.manager().isDraft(this._editWidgetId))
				{
					wantRewind = view == null || !view.getIsInEditMode();
				}
				
				if(!wantRewind)
				{
					wantRewind = EMOverviewWidgetManager.manager(getContextId()).resolveDocumentById(this._editWidgetId) == null;
				}
				
				if(wantRewind)
				{
					CPNavigatorManager nav = getNavigator();
					if(nav == null)
						nav = CPNavigatorManager.manager(getContextId());
					
					nav.popTo(this._overviewId, false, false, false);
					parts.clear();
					ArrayUtility.addToCPReadOnlyList(parts, nav.pathParts());
					
					resetCurrentChild();
					return true;
				}
			}
			
			// A changed widget id replaces the child with a widget item, or with none when the id
			// was cleared.
			if(!CPStringUtility.areStringsEqual(this._widgetId, previousWidgetId))
			{
				resetCurrentChild();
				
				if(this._widgetId != null)
				{
					setCurrentChild(new EMOverviewWidgetNavigationViewItem(getContextId(), getGroupId(), this._widgetId));
				}
			}
			
			// The extra condition stops a cleared editor id from removing a widget child that has
			// just been set.
			if(!CPStringUtility.areStringsEqual(this._editWidgetId, previousEditWidgetId) && (this._editWidgetId != null || this._widgetId == null))
			{
				resetCurrentChild();
				
				if(this._editWidgetId != null)
				{
					setCurrentChild(new EMOverviewWidgetEditorNavigationViewItem(getContextId(), getGroupId(), this._overviewId, this._editWidgetId));
				}
			}
			
			ensureExpandedWidget((EMOverviewNavigationView)getCurrentView());
			
			// Leftover parts go to the widget child when there is one; otherwise the base navigate
			// handles them.
			if(currentPartIndex < parts.size())
			{
				if(getCurrentChild() != null && this._widgetId != null)
				{
					getCurrentChild().navigateTo(currentPartIndex, parts);
				}
				else
				{
					navigate(currentPartIndex, parts);
				}
			}
			else
			{
				// When the path ends here, a missing widget clears the child, and the child's own
				// child is always reset.
				if(this._widgetId == null)
				{
					resetCurrentChild();
				}
				
				if(getCurrentChild() != null)
				{
					getCurrentChild().resetCurrentChild();
				}
			}
			
			return true;
		}
		else
		{
			return super.navigateTo(currentPartIndex, parts);
		}
	}

	/**
	 * navigateTo may run before a view exists, and ensureExpandedWidget does nothing for a null
	 * view, so the expansion is applied again here.
	 */
	@Override
	protected void currentViewAttached() 
	{		
		super.currentViewAttached();
		
		// restore the expanded widget on the newly attached view
		if(this._widgetId != null)
			ensureExpandedWidget((EMOverviewNavigationView)getCurrentView());
	}
}
