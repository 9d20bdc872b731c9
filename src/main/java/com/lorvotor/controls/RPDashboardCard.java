/*
 * Card model for entries in a file list. Its document id decides whether it is a folder, a repo or
 * a dashboard, and that choice drives the display type, icon, favorite badge and creator subtitle.
 * For dashboards it builds the overflow menu entries (edit, properties, favorite and
 * go-to-location) and returns how many visual entries it accounts for; passing a null list only
 * counts them. Annotating opens the dashboard full screen in export mode. Each exported image
 * becomes an image card, and the whole set goes to the delegate once the last card is made.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDataObject;

import java.util.ArrayList;

public class RPDashboardCard extends EMDocumentCard
{
	/**
	 * Key of the stored dashboard flag. getIsDashboard reads it only when the card has no document
	 * id.
	 */
	public static String isDashboardKey = "is";
	public RPDashboardCard(CPJSONObject json)
	{
		super(json);
	}
	/**
	 * Sets the flag only when a type is given and it is neither a folder nor a repo type. A null
	 * type, as used when cards are restored by id, leaves the flag unset.
	 */
	public RPDashboardCard(String documentType, String documentId)
	{
		super(documentType, documentId);
		if (documentType != null)
		{
			if ((!EMRevealFileManager.isFolder(documentType)) && (!EMRevealFileManager.isRepo(documentType)))
			{
				setIsDashboard(true);
			}
		}
	}

	/**
	 * contextId is ignored; the call simply delegates to the two-argument form.
	 */
	public RPDashboardCard(String contextId, String documentType, String documentId)
	{
		this(documentType, documentId);
	}
	@Override 
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		return new RPDashboardCard(json);
	}
	@Override 
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String cardId)
	{
		// Null type and id keep the constructor from setting any flag. The identifier is assigned
		// afterwards.
		RPDashboardCard newDoc = new RPDashboardCard(null, null);
		newDoc.setIdentifier(cardId);
		return newDoc;
	}
	public boolean getIsRepo()
	{
		return EMRevealFileManager.isRepo(getDocumentId());
	}
	public boolean getIsFolder()
	{
		return EMRevealFileManager.isFolder(getDocumentId());
	}
	public static String maximizedWidgetIdKey = "mw";
	public String setMaximizedWidgetId(String value)
	{
		setValueForKey(maximizedWidgetIdKey, value);
		return value;
	}
	public boolean getIsWidget()
	{
		return RVNavigationConstants.isWidget(getDocumentId());
	}
	public boolean setIsDashboard(boolean value)
	{
		setValueForKey(isDashboardKey, value);
		return value;
	}
	/**
	 * A document id takes precedence: the card is a dashboard exactly when the id is neither a
	 * folder nor a repo. Only without an id does the stored flag decide.
	 */
	public boolean getIsDashboard()
	{
		if (getDocumentId() != null)
		{
			return !getIsFolder() && !getIsRepo();
		}
		return resolveBoolForKey(isDashboardKey);
	}
	@Override 
	public String getDisplayType()
	{
		if (getIsFolder())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSection);
		}
		if (getIsRepo())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardList);
		}
		return super.getDisplayType();
	}
	public EMRevealFile getRevealFile()
	{
		if (getLinkedDoc() != null)
		{
			return (EMRevealFile)getLinkedDoc();
		}
		return null;
	}
	@Override 
	public PathIcon getDisplayIcon()
	{
		// Repos and folders share the list icon. Everything else gets the visualization icon.
		if (getIsRepo())
		{
			return EMIcons.icons().getDashboardListIcon();
		}
		else if (getIsFolder())
		{
			return EMIcons.icons().getDashboardListIcon();
		}
		else
		{
			return EMIcons.icons().getVisualizationsRestIcon();
		}
	}
	@Override 
	public PathIcon getDisplayBadgeIcon()
	{
		// The star badge appears only for dashboards that the current user state lists as
		// favorites.
		if (getIsDashboard())
		{
			if (RPTeamUserState.resolveUserState().isFavoriteDashboard(getDocumentId()))
			{
				return EMIcons.icons().getStarredIcon();
			}
		}
		return super.getDisplayBadgeIcon();
	}
	@Override 
	public String getDisplaySubtitle()
	{
		EMRevealFile file = (EMRevealFile)getLinkedDoc();
		// The creator's name is used only when the linked file has both a creation value and a
		// creator. Otherwise the base subtitle is used.
		if (file != null && file.getCreated() != null && file.getCreatedBy() != null)
		{
			return file.getCreatedBy().getName();
		}
		return super.getDisplaySubtitle();
	}
	@Override 
	public EMCustomIconViewDelegate getCustomIcon()
	{
		// The linked DashboardDocument itself serves as the custom icon delegate, but only for
		// dashboards that loaded successfully.
		if (getIsDashboard() && !getFailedToLoad() && getLinkedDoc() != null && getLinkedDoc() instanceof DashboardDocument)
		{
			return (DashboardDocument)getLinkedDoc();
		}
		return super.getCustomIcon();
	}
	@Override 
	public GoogleAnalyticsProperties getContentPropertiesForAnalytics()
	{
		// Analytics properties exist only for cards linked to a file. Otherwise null is returned.
		if (getRevealFile() != null)
		{
			GoogleAnalyticsProperties props = new GoogleAnalyticsProperties();
			props.contentLocation = "Reveal";
			props.contentType = "Dashboard";
			return props;
		}
		return null;
	}
	@Override 
	public int resolveOverflowItems(CPViewBase view, boolean leftSelection, boolean addingMultipleCardsToTray, ArrayList overflowItems)
	{
		// The count mirrors the entries added: spacer plus edit count as 2 (spacer alone as 1),
		// properties 1, favorite 1, then the base class's count, then 1 for go-to. For example, an
		// editable dashboard with a go-to path and 3 base entries gives 2+1+1+3+1 = 8.
		int visualCount = 0;
		final EMRevealFile revealFile = getRevealFile();
		if (revealFile != null && revealFile.getIsDashboard())
		{
			if (overflowItems != null)
			{
				overflowItems.add(new CPPopupListItemSpacer());
			}
			// Edit is offered for sample files or for files the user may edit.
			if (revealFile.isSample() || EMUserFileManager.canEdit(revealFile))
			{
				if (overflowItems != null)
				{
					overflowItems.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock()
					{
						@Override 
						public boolean invoke(Object clickedItem)
						{
							RPTeamDashboardsNavigationViewItem.registerTitle(revealFile.getIdentifier(), revealFile.getName());
							DashboardViewParameters params = DashboardViewParameters.createParams(resolveTeamId(), null, null, true, false, null);
							CPNavigatorManager.pushPathPart(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(revealFile.getIdentifier(), params), true);
							return true;
						}
					}));
				}
				visualCount += 2;
			}
			else
			{
				visualCount++;
			}
			if (overflowItems != null)
			{
				RPAppUtility.addViewDashboardPropertiesOverflowItem(view, (DashboardDocument)revealFile, overflowItems);
			}
			visualCount++;
			if (overflowItems != null)
			{
				RPAppUtility.addFavoriteOverflowItemForDashboard(revealFile.getIdentifier(), overflowItems);
			}
			visualCount++;
		}
		// Base class entries come after the dashboard entries and before the go-to entry.
		visualCount += super.resolveOverflowItems(view, leftSelection, addingMultipleCardsToTray, overflowItems);
		if (revealFile != null && revealFile.getIsDashboard())
		{
			// The paths are computed once and cached on the card. They stay null, and so get
			// recomputed, only when the file has no valid paths. If every path is rejected, an
			// empty list is cached and no go-to entry appears.
			if (_goToPaths == null)
			{
				ArrayList validPaths = revealFile.getValidPaths();
				if (validPaths.size() > 0)
				{
					ArrayList goToPaths = new ArrayList();
					for (int i = 0; i < validPaths.size(); i++)
					{
						ArrayList path = (ArrayList)validPaths.get(i);
						// Only paths whose first link is a dashboard file are considered.
						if (path.size() > 0 && CPStringUtility.areStringsEqual(((DocumentLink)path.get(0)).getDocumentType(), DocumentLink.documentTypeDashboardFile))
						{
							// A path is usable only if its first workspace is still available
							boolean isValidPath = false;
							// The scan starts after the file link and stops at the first workspace
							// link, which must resolve through EMManager. A path with no workspace
							// link is dropped.
							for (int j = 1; j < path.size(); j++)
							{
								DocumentLink link = (DocumentLink)path.get(j);
								if (DocumentLink.isWorkspaceBase(link.getDocumentType()))
								{
									if (EMManager.getDocumentByIdWithSuffix(link.getIdentifier()) != null)
									{
										isValidPath = true;
									}
									break;
								}
							}
							if (isValidPath)
							{
								goToPaths.add(path);
							}
						}
					}
					_goToPaths = goToPaths;
				}
			}
			if (_goToPaths != null && _goToPaths.size() > 0)
			{
				visualCount++;
				if (overflowItems != null)
				{
					// With a single path, the entry directly carries that path's first link.
					// Several paths produce a drill entry that opens chooseLocation and returns
					// false from its block.
					if (_goToPaths.size() == 1)
					{
						ArrayList firstPath = (ArrayList)_goToPaths.get(0);
						overflowItems.add(new CPPopupListItem(EMIcons.icons().getParentFolderIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.goToLocation), firstPath.get(0), new CancellableObjectBlock()
						{
							@Override 
							public boolean invoke(Object clickedItem)
							{
								goToParentFolder((DocumentLink)clickedItem);
								return true;
							}
						}));
					}
					else
					{
						overflowItems.add(new CPPopupListDrillItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseLocation), EMIcons.icons().getParentFolderIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.goToLocation), _goToPaths, new CancellableObjectBlock()
						{
							@Override 
							public boolean invoke(Object clickedItem)
							{
								chooseLocation((CPViewBase)clickedItem, _goToPaths);
								return false;
							}
						}));
					}
				}
			}
		}
		return visualCount;
	}
	/**
	 * Lists one entry per path, named after its first workspace link and carrying the path's first
	 * link. Paths without a workspace link get no entry.
	 */
	private void chooseLocation(CPViewBase view, ArrayList paths)
	{
		ArrayList overflowItems = new ArrayList();
		for (int i = 0; i < paths.size(); i++)
		{
			PathIcon icon = EMIcons.icons().getWorkspaceIcon();
			ArrayList path = (ArrayList)paths.get(i);
			String name = null;
			for (int j = 0; j < path.size(); j++)
			{
				DocumentLink link = (DocumentLink)path.get(j);
				if (DocumentLink.isWorkspaceBase(link.getDocumentType()))
				{
					name = link.getName();
					break;
				}
			}
			if (name != null)
			{
				overflowItems.add(new CPPopupListItem(icon, name, path.get(0), new CancellableObjectBlock()
				{
					@Override 
					public boolean invoke(Object clickedItem)
					{
						goToParentFolder((DocumentLink)clickedItem);
						return true;
					}
				}));
			}
		}
		CPPopupManager.showList(view, overflowItems, null);
	}
	ArrayList _goToPaths;
	private void goToParentFolder(DocumentLink link)
	{
		CPNavigatorManager.navigateTo(EMRevealFileManager.manager().resolveLocalURLForFolder(link.getIdentifier()), true);
	}
	@Override 
	public boolean getSupportsAnnotations()
	{
		return getIsDashboard();
	}
	String _annotationPopupId;
	@Override 
	public void annotateClicked(final EMProvidesAdditionalCardsDelegate extraCardDelegate)
	{
		// The controller starts in export mode with a startup callback. The dialog is shown full
		// screen and registered as the open dashboard under its popup id, which the callback then
		// uses to close it.
		final String dashboardId = getDocumentIdentifier();
		DashboardViewController dashboardViewController = new DashboardViewController(null, new ArrayList(), dashboardId, null, null, null);
		dashboardViewController.setExportMode(true);
		dashboardViewController.setLaunchExportImageOnStartUpCallback(new ObjectBlock()
		{
			@Override 
			public void invoke(Object exportedImages)
			{
				CPPopupManager.closePopup(_annotationPopupId, false);
				if (extraCardDelegate != null && exportedImages != null)
				{
					ArrayList images = (ArrayList)exportedImages;
					// The expected count is set before any card is added, so annotationCardAdded
					// can recognize the last one. An empty image list never reaches the delegate.
					_annotationCardCount = images.size();
					_annotationCards = new ArrayList();
					for (int i = 0; i < images.size(); i++)
					{
						RPExportDataObject exportObj = (RPExportDataObject)images.get(i);
						handleAnnoatedImage(exportObj, extraCardDelegate);
					}
				}
			}
		});
		_annotationPopupId = CPPopupManager.showFullScreenModalDialog(EMUtility.getRootView(), dashboardViewController, true);
		RPTeamDashboardsNavigationViewItem.registerOpenDashboard(dashboardId, dashboardViewController, _annotationPopupId);
	}
	int _annotationCardCount;
	ArrayList _annotationCards;
	private void handleAnnoatedImage(RPExportDataObject exportObj, EMProvidesAdditionalCardsDelegate extraCardDelegate)
	{
		// Creates the card for the owner document with the preferred annotation type, names it
		// after the export title and sets the capture as its temporary image.
		EMImageCard card = (EMImageCard)EMCardsManager.createCard(getOwnerDocType(), getOwnerId(), getPreferredImageAnnotationType());
		card.setName(exportObj.getTitle());
		card.setTemporaryImage(CPImage.createWithImage(NativeImageUtility.convertBitmapToImage(exportObj.getCapture())));
		annotationCardAdded(card, extraCardDelegate);
	}
	private void annotationCardAdded(EMImageCard card, EMProvidesAdditionalCardsDelegate extraCardDelegate)
	{
		_annotationCards.add(card);
		// The delegate fires once, when the number of collected cards reaches the expected count.
		// With 3 images it fires after the third card.
		if (_annotationCards.size() == _annotationCardCount)
		{
			extraCardDelegate.additionalCardsCreated(this, _annotationCards);
		}
	}
}
