/*
 * Shows a certification summary made of a title, a wrapped subtitle, a row of level summaries for
 * the gold, silver and bronze ids, and, for users allowed to enable certification, a link that
 * opens certification settings. The constructor first groups the members of the user's main
 * organization workspace by certification level, then gives each level view its member list.
 * layoutMainContent sizes every part and, when asked to place them, stacks them top to bottom and
 * centers the stack in the available height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RVDocumentLandingCertificationView extends EMDocumentLandingViewBase 
{
	/**
	 * Holds the level summary views in the order they were added, which is also their
	 * left-to-right order in layout.
	 */
	ArrayList 					_levelViews;
	/**
	 * Maps a certification id to the list of members at that level; loadLevelMembers fills it.
	 */
	HashMap						_levelMembers;
	
	CPLabel						_titleLabel;
	CPLabel						_subtitleLabel;
	CPIconLabelButton			_configureLink;


	public RVDocumentLandingCertificationView()
	{
		_titleLabel = new CPLabel();
		_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		_titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogCertificationSummaryTitle));
		this.addView(_titleLabel);

		_subtitleLabel = new CPLabel();
		_subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_subtitleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogCertificationSummarySubtitle));
		_subtitleLabel.setTextWrapping( true );
		this.addView(_subtitleLabel);

        // Declared final so the click handler below can capture it.
        final String orgId = RVCertificationHelper.getMainOrgForUser();

        // This must run before the level views are added, because addCertificationLevelView reads
        // the map it builds.
        loadLevelMembers(orgId);

		_levelViews = new ArrayList();
		this.addCertificationLevelView(orgId, RVCertificationHelper.CERTIFICATION_ID_GOLD);
		this.addCertificationLevelView(orgId, RVCertificationHelper.CERTIFICATION_ID_SILVER);
		this.addCertificationLevelView(orgId, RVCertificationHelper.CERTIFICATION_ID_BRONZE);
		
        // The link is created only when this check passes; layout skips it while it is null.
        if (RVCertificationHelper.userCanEnableCertification(orgId))
        {
			_configureLink = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
			_configureLink.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationManageCertifiers));
			
			_configureLink.addClickHandler(new PointExecutionBlock()
					{
						@Override
						public void invoke(int x, int y)
						{
                            RVCertificationHelper.showCertificationSettings(orgId);
						}
					});

			this.addView(_configureLink);
		
        }

	}
	
	private void addCertificationLevelView(String workspaceId, String certificationId)
	{
        // A level with no members gets null rather than an empty list.
        ArrayList members = NativeDictionaryUtility.containsKey(_levelMembers, certificationId) ? (ArrayList) _levelMembers.get(certificationId) : null;

		RVCertificationLevelSummaryView view = new RVCertificationLevelSummaryView(workspaceId, certificationId, members);
		_levelViews.add(view);
		this.addView(view);
	}

	private void loadLevelMembers(String workspaceId)
	{
		_levelMembers = new HashMap();
		// The members come from the workspace document looked up by the organization id.
		ArrayList members = ((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(workspaceId)).getMembers();
		int count = members.size();		
		
		for (int i = 0; i < count; i++)
		{
			EMMember member = (EMMember) members.get( i);
			
			String role = member.getCertificationRole();
			
            // Members with no role, or with the NONE role, are left out of every level.
            if ((role != null) && !role.equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
            {
                String certificationId = RVCertificationHelper.getCertificationIdFromRole( role );
				
                // Fetches or creates the list for this level, so members whose roles map to the
                // same id share one list.
                ArrayList arr = NativeDictionaryUtility.containsKey(_levelMembers, certificationId)
										? (ArrayList) _levelMembers.get(certificationId)
										: null;
										
				if (arr == null)
				{
					arr = new ArrayList();
					_levelMembers.put(certificationId, arr);
				}
				
				arr.add(member);
			}			
		}
	}

	@Override
	protected int layoutMainContent(int x, 	int y, int width, int height, boolean measure)
	{
		int padding = ThemeManager.theme().getPadding10();
	
		_titleLabel.calculateSizeToFit();
		int tlh = _titleLabel.getCalculatedHeight();  
		
		_subtitleLabel.calculateSizeToFit(width);
		int slh = _subtitleLabel.getCalculatedHeight();
		
		// Only the first level view's height enters the total, which treats it as the height of
		// the whole row.
		RVCertificationLevelSummaryView levelView = ((RVCertificationLevelSummaryView)_levelViews.get(0));
		levelView.calculateSizeToFit();
		int lvh = levelView.getCalculatedHeight();

		int h = tlh + padding + slh + padding + + lvh;
		
		int ch = 0;
		if (_configureLink != null)
		{
			_configureLink.calculateSizeToFit();
			ch = _configureLink.getCalculatedHeight();
			h += padding + ch;
		}

		// The returned height is never less than the available height. When the content is
		// shorter, the extra space is split above and below it; for example, height 500 and h 300
		// give startY = y + 100.
		int contentHeight = Math.max(h, height);
		
		// When measure is false, nothing is placed and only the height is returned.
		if (measure)
		{
			int startY = y + contentHeight / 2 - h / 2;
			
			measureView(_titleLabel, x, startY, width, tlh, ThemeManager.theme().getRestOpacity());
			startY += tlh + padding;
			measureView(_subtitleLabel, x, startY, width, slh, ThemeManager.theme().getRestOpacity());
			startY += slh + padding;
			
			int levelPadding = ThemeManager.theme().getPadding15();
			int startX = x;
			for (int i = 0; i < _levelViews.size(); i++)
			{
				levelView = (RVCertificationLevelSummaryView)_levelViews.get(i);
				levelView.calculateSizeToFit();
				int levelHeight = levelView.getCalculatedHeight();
				int lvw = levelView.getCalculatedWidth();
				measureView(levelView, startX, startY, lvw, levelHeight, 1);

				// Levels are laid out left to right at their own widths, with a padding15 gap
				// between them.
				startX += lvw + levelPadding;
			}

			// Advances by the first level's height, to match the total computed above.
			startY += lvh + padding;
			
			if (_configureLink != null)
			{
				measureView(_configureLink, x, startY, _configureLink.getCalculatedWidth(), ch, 1);
			}
		}		
		
		return contentHeight;
	}
}
