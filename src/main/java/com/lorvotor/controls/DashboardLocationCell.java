/*
 * Shows where a dashboard is stored as a row with a "located at" title, a workspace icon and a
 * slash-separated path label. dataSet takes the dashboard's first valid path and keeps the links
 * up to the first workspace-base link, in reverse order. It registers a callback for each kept
 * link. As each linked document arrives, linkedDocumentReceived stores its name and section flags
 * and rebuilds the label. unload uses the matching _regKeys and _locationPath entries to
 * unregister those callbacks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The DashboardLocationCell class allows to visualize the location of the dashboard
 * in cell form factor. 
 *
 * 
 * The layout cell hierarchy of the DashboardLocationCell is as follows:
 *  {@link DashboardLocationCell}
 * |--[Content Container] 
 *     |-- Title Label
 *     |-- Workspace Icon
 *     |-- Location Label
 */
public class DashboardLocationCell extends CPGridViewItemCell implements LinkedDocumentDelegate
{
	public DashboardLocationCell(String itemStyle, String identifier, DashboardDocument dashboard)
	{
		super(itemStyle, identifier);
		
		_titleLabel = new CPLabel();
		_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.locatedAt));
		this.getContentContainer().addView(_titleLabel);
		
		_workspaceIcon = new EMTeamIconButton(CPTheme.buttonGuideStyleSmall);
		_workspaceIcon.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
		this.getContentContainer().addView(_workspaceIcon);
		
		_locationLabel = new CPLabel();
		_locationLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this.getContentContainer().addView(_locationLabel);
		
		// Maps a document identifier to its received name. Links with no name yet are shown as
		// "...".
		_docNames = new HashMap();
		
		this.setData(dashboard);
	}

	public DashboardLocationCell(String contextId, String itemStyle, String identifier, DashboardDocument dashboard)
	{
		this(itemStyle, identifier, dashboard);
		_contextId = contextId;
	}
	
	/**
	 * @hidden
	 */
	private DashboardDocument getDashboard()
	{
		return (DashboardDocument)getData();
	}
	
	/**
	 * @hidden
	 */
	protected void dataSet()
	{
		DashboardDocument dashboard = this.getDashboard();
		ArrayList validPaths = dashboard.getValidPaths();
		
		// Names, section flags and label text are reset, so values from earlier data do not leak
		// into the new path.
		_docNames.clear();
		_isSingleSection = false;
		_isDefaultSectionName = false;
		_locationLabel.setText("");
		
		// With no valid path, both the label and the icon are hidden and no callbacks are
		// registered.
		if (validPaths == null || validPaths.size() == 0)
		{
			_locationLabel.setIsHidden(true);
			_workspaceIcon.setIsHidden(true);
			return;
		}
		
		_locationLabel.setIsHidden(false);
		
		_locationPath = new ArrayList();
		
		ArrayList path = (ArrayList)dashboard.getValidPaths().get(0);
		
		int count = path.size();
		String workspaceId = null;
		
		for (int i = 0; i < count; i++)
		{
			DocumentLink link = (DocumentLink)path.get(i);
			// Each link is inserted at the front, so the list ends reversed with the workspace
			// link first. For a path [A, B, W, C] where W is the workspace base, the loop stops at
			// W and the list becomes [W, B, A]; C is left out.
			_locationPath.add(0, link);
			
			if (DocumentLink.isWorkspaceBase(link.getDocumentType()))
			{
				workspaceId = link.getIdentifier();
				break;
			}
		}
		
		// If no workspace link is found, nothing is registered and updatePathLabel is not called,
		// so the label stays visible with empty text.
		if (workspaceId == null)
		{
			// Not in a workspace
			_workspaceIcon.setIsHidden(true);
		}
		else
		{
			_workspaceIcon.setIsHidden(false);
			_workspaceIcon.setTeam(workspaceId);
			
			count = _locationPath.size();
			_regKeys = new ArrayList();
			
			for (int i = 0; i < count; i++)
			{
				DocumentLink link = (DocumentLink)_locationPath.get(i);
				String regKey = EMManager.managerForDocType(link.getDocumentType()).registerGenericCallback(link.getIdentifier(), this);
				// Keys are added in the same order as _locationPath, and unload relies on that to
				// pair each key with its link.
				_regKeys.add(regKey);
			}
			
			this.updatePathLabel();
		}
	}
	
	/**
	 * @hidden
	 */
	private void updatePathLabel()
	{
		if (_locationPath == null)
		{
			return;
		}
		
		int count = _locationPath.size();
		String path = "";
		
		for (int i = 0; i < count; i++)
		{
			DocumentLink link = (DocumentLink)_locationPath.get(i);
			
			// The break comes before the separator is added, so no trailing slash is left behind.
			if (i == count - 1 && _isSingleSection && _isDefaultSectionName)
			{
				// One last special case: for dashboards, if the name of the
				// section is the default, and it's the only section the dash
				// is in (within the given path), then don't display it.
				break;
			}
			
			String name = null;
			
			if (_docNames.containsKey(link.getIdentifier()))
			{
				name = (String)_docNames.get(link.getIdentifier());
			}
			
			// Names are joined by "/" and unknown ones shown as "...". With three links where only
			// the workspace name "Team" has arrived, the label reads "Team/.../...".
			if (i > 0)
			{
				path += "/";
			}
			
			
			if (name == null)
			{
				path += "...";
			}
			else
			{
				path += name;
			}
		}
		
		_locationLabel.setText(path);
		// The label's width affects layout, so the cell is told its size may have changed.
		this.triggerSizeChanged();
	}
	
	/**
	 * @hidden
	 */
	protected void layoutCenterContentArea(int startX, int width, int height, CPItemLayoutGuide guide)
	{
		super.layoutCenterContentArea(startX, width, height, guide);
		int padding = ThemeManager.theme().getPadding10();
		
		// The title label sits at the left, inset by padding5 plus padding10. The location label
		// and the icon are placed from the right edge inward.
		startX = ThemeManager.theme().getPadding5() + padding;
		this._titleLabel.calculateSizeToFit();
		this.getContentContainer().measureView(_titleLabel, startX, height / 2 - _titleLabel.getCalculatedHeight() / 2, _titleLabel.getCalculatedWidth(), _titleLabel.getCalculatedHeight());
		startX += (_titleLabel.getCalculatedWidth() + padding);
		
		int rightSide = width - padding;
		
		if (!this._locationLabel.getIsHidden())
		{
			this._locationLabel.calculateSizeToFit();
			int locationWidth = rightSide - startX;
			// Despite its name, workspaceWidth holds the location label's own fitted width. The
			// label takes that width or the remaining space, whichever is smaller: 300 available
			// and 120 needed gives 120.
			int workspaceWidth = _locationLabel.getCalculatedWidth();
			
			if (workspaceWidth < locationWidth)
			{
				locationWidth = workspaceWidth;
			}
			
			this.getContentContainer().measureView(_locationLabel, rightSide - locationWidth, height / 2 - _locationLabel.getCalculatedHeight() / 2, locationWidth, _locationLabel.getCalculatedHeight());
			// rightSide becomes the location label's left edge adjusted by padding3, and the icon
			// is right-aligned to it.
			rightSide = rightSide - locationWidth + ThemeManager.theme().getPadding3();
		}
		
		if (!_workspaceIcon.getIsHidden())
		{
			this._workspaceIcon.calculateSizeToFit();
			this.getContentContainer().measureView(_workspaceIcon, rightSide - _workspaceIcon.getCalculatedWidth(), height / 2 - _workspaceIcon.getCalculatedHeight() / 2, _workspaceIcon.getCalculatedWidth(), _workspaceIcon.getCalculatedHeight());
		}
	}
	
	/**
	 * @hidden
	 */
	public void linkedDocumentReceived(LinkedDocument lDoc, boolean isExternallyUpdated)
	{
		if (EMRevealFileManager.isRepo(lDoc.getIdentifier()))
		{
			EMRevealFile repo = (EMRevealFile)lDoc;
			// A repository with exactly one reveal file id marks the path as having a single
			// section.
			_isSingleSection = repo.getRevealFileIds() != null && repo.getRevealFileIds().size() == 1;
		}
		else if (EMRevealFileManager.isFolder(lDoc.getIdentifier()))
		{
			EMRevealFile folder = (EMRevealFile)lDoc;
			// A folder without a reveal name marks the section name as the default. Together with
			// the single-section flag, this hides the last path link.
			_isDefaultSectionName = !folder.hasRevealName();
		}
		
		// Every received document's name is stored and the label rebuilt, so names fill in as
		// callbacks arrive in any order.
		_docNames.put(lDoc.getIdentifier(), lDoc.getName());
		this.updatePathLabel();
	}
	
	/**
	 * @hidden
	 */
	public void linkedDocumentRemoved(String docId)
	{
		
	}
	
	/**
	 * @hidden
	 */
	public void linkedDocumentRequestFailed(String docId, CloudError error)
	{
		
	}
	
	/**
	 * Unregisters the callbacks registered for the location path documents.
	 */
	public void unload()
	{
		super.unload();
		
		if (_regKeys != null)
		{
			int count = _regKeys.size();
			
			for (int i = 0; i < count; i++)
			{
				// Index i is valid in _locationPath because each key was added while walking that
				// list.
				DocumentLink link = (DocumentLink)_locationPath.get(i);
				EMManager.managerForDocType(link.getDocumentType()).unregisterGenericCallback((String)_regKeys.get(i), link.getIdentifier());
			}
			
			// Setting the keys to null makes a second unload do nothing.
			_regKeys = null;
		}
	}
	
	/**
	 * @hidden
	 */
	public boolean getHasCenterContentArea()
	{
		return true;
	}
	
	/**
	 * @hidden
	 */
	CPLabel _titleLabel;
	
	/**
	 * @hidden
	 */
	EMTeamIconButton _workspaceIcon;
	
	/**
	 * @hidden
	 */
	CPLabel _locationLabel;
	
	/**
	 * @hidden
	 */
	HashMap _docNames;
	
	/**
	 * @hidden
	 */
	ArrayList _locationPath;
	
	/**
	 * @hidden
	 */
	ArrayList _regKeys;
	
	/**
	 * @hidden
	 */
	boolean _isDefaultSectionName;
	
	/**
	 * @hidden
	 */
	boolean _isSingleSection;
}
