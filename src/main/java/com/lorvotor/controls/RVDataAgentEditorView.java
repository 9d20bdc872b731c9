/*
 * Shows a modal popup for one data agent, with an editable name, the agent configuration text with
 * a Copy button, an installer download button and a Close button. The static show method builds
 * the view and opens it through the popup manager. close dismisses the popup by the id stored
 * through setPopupId; show returns that id but does not store it. The name is committed on focus
 * loss. sizeChanged places the name row and title from the top and the download button and
 * subtitle from the bottom, then gives the config container the space between. areAgentsAvailable
 * decides whether agents can be offered.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDataAgentEditorView extends CPViewBase implements CPPopupViewDelegate
{
	/**
	 * Stores the id that close() passes to the popup manager, and returns the same value so the
	 * call can be used inline.
	 */
	public String setPopupId(String value)  { _popupId = value; return value;}
	private String _popupId;

	public String getPopupId() { return _popupId; }

	/**
	 * Builds every child view here but gives none a position; all frames are assigned in
	 * sizeChanged. The agent, configuration text and rename block are kept for nameUpdated and the
	 * config label.
	 */
	public RVDataAgentEditorView(String contextId, RevealDataAgent agent, String agentConfiguration, ExecutionBlock nameUpdatedBlock)
	{
		super(contextId);

		_agent = agent;
		_agentConfiguration = agentConfiguration;
		_nameUpdatedBlock = nameUpdatedBlock;

		_mainContainer = new CPView(contextId);
		_mainContainer.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		_mainContainer.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		this.addView(_mainContainer);

		// Name
		_nameTextBox = new CPGridViewItemTextBoxCell(getContextId(), CPTheme.itemGuideStyleLarge, "nameTextBox");
		_nameTextBox.setFont(getCurrentTheme().getRegularFont());
		_nameTextBox.setOverrideFontSize(getCurrentTheme().getFontSizeBody());
		_nameTextBox.setText(_agent.getName());
		_nameTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataAgentNameHint));
		// The rename is committed only when the box loses focus, not on each keystroke.
		_nameTextBox.registerLostFocus(new ExecutionBlock()
		{
			public void invoke()
			{
				nameUpdated();
			}
		});

		// Selecting all on focus means the first keystroke replaces the whole current name.
		_nameTextBox.registerGotFocus(new ExecutionBlock()
		{
			public void invoke()
			{
				nameGotFocus();
			}
		});

		_mainContainer.addView(_nameTextBox);

		// Agent icon
		_agentIcon = new PathIconView(contextId);
		_agentIcon.setIcon(EMIcons.icons().getDashboardIcon());
		_mainContainer.addView(_agentIcon);

		// Config title
		_configTitleLabel = new CPLabel(contextId);
		_configTitleLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getBoldFont());
		_configTitleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataAgentEditTitle));
		_configTitleLabel.setTextWrapping(true);
		_mainContainer.addView(_configTitleLabel);

		//Config subtitle
		_configSubtitleLabel = new CPLabel(contextId);
		_configSubtitleLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		_configSubtitleLabel.setTextColor(getCurrentTheme().getForegroundColorOverMainAtDisabled().getNative());
		{
			// styleParams is filled by parseLocalizedStringForBoldStyling and read by
			// buildLocalizedParamString, so the two calls must stay in this order on the same
			// list.
			ArrayList<String> styleParams = new ArrayList<String>();
			
			String subtitleConfigString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataAgentEditSubtitle);
			subtitleConfigString = CPLabelTextStyle.parseLocalizedStringForBoldStyling(subtitleConfigString, styleParams);
			
			subtitleConfigString = CPLabelTextStyle.buildLocalizedParamString(subtitleConfigString, styleParams, getCurrentTheme().getBoldFont(), 0, 0);
			_configSubtitleLabel.setStyledText(subtitleConfigString);
		}
		_configSubtitleLabel.setTextWrapping(true);
		_mainContainer.addView(_configSubtitleLabel);

		// Config container
		_configContainer = new CPView(contextId);

		_configContainer.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
		_configContainer.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		_mainContainer.addView(_configContainer);

		// Actual config
		_configLabel = new CPLabel(contextId);
		_configLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		// The Copy button copies this label's text, so whatever is shown here is exactly what
		// reaches the clipboard.
		_configLabel.setText(getConfigJsonText());
		_configLabel.setTextWrapping(true);
		_configContainer.addView(_configLabel);

		_copyButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.BORDERED_SMALL);
		_copyButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.copy));
		_copyButton.setIcon(EMIcons.icons().getCopyIcon());
		_copyButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int time, int y) {
				copyConfigToClipboard();	
			}
		});

		_copyButton.bringToFront();
		_configContainer.addView(_copyButton);

		// Agent installer download button
		_downloadButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);

		_downloadButton.setText("Download Agent Installer");
		_downloadButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int points, int y) { downloadAgentInstaller(); }
		});

		_mainContainer.addView(_downloadButton);

		// Button area
		_buttonArea = new CPButtonAreaView(contextId);
		// sizeChanged uses the button area's calculated height to place everything above it, so a
		// size change in the area is passed on to triggerSizeChanged.
		_buttonArea.notifySizeChangedBlock = new ExecutionBlock()
		{
			public void invoke() { triggerSizeChanged(); }
		};

		this.addView(_buttonArea);
		_closeButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), new PointExecutionBlock()
		{
			public void invoke(int i, int j) { close(); }
		}, CPIconButtonStyle.BORDERED);

	}

	// region Static methods

	public static boolean areAgentsAvailable(String contextId, RevealDataCatalogDataSource dataSource)
	{
		// With a null data source the provider check is skipped and only the feature, org,
		// ownership and agent-item checks apply. The provider comes from the source's resource
		// when it has one, otherwise from the source itself.
		if (dataSource != null)
		{
			String provider = null;
			if (dataSource.getResource() != null)
			{
				provider = dataSource.getResource().getProvider();
			}
			else
			{
				provider = dataSource.getProvider();
			}

			// A null provider gives null metadata, which makes the method return false below.
			DatasourceUIMetadata sourceUIMetadata = (provider == null) ? null : DatasourceUIMetadataRegistry.instance(contextId).getMetadataForProvider(provider);

			// Make sure Reveal provides a data agent UI for this data source
			if (sourceUIMetadata == null || !sourceUIMetadata.getSupportsDataAgent())
				return false;
		}

		// The data agent feature must be enabled
		if (!EMFeaturesUtility.dataAgentsEnabled(contextId))
			return false;

		// We must belong to an org
		String userOrgId = EMUserFile.resolveOrgId(contextId);
		if (userOrgId == null)
			return false;

		// We must be an admin of that org
		if (!isOrgOwner(contextId, userOrgId))
			return false;

		// The org must have reveal items
		EMOrg org = (EMOrg)EMOrgManager.manager(contextId).resolveDocumentById(userOrgId);
		if (org == null)
			return false;

		// Only ids that filterAgents keeps count; the org needs at least one of them to pass.
		ArrayList<String> allRevealItems = org.getRevealDataCatalogItemIds();
		ArrayList<String> allAgentItems = RPDashboardsSettingsView.filterAgents(allRevealItems);
		if (allAgentItems.size() < 1)
			return false;

		// All checks passed: the user has reveal items AND is admin AND agents are enabled
		return true;
	}

	/**
	 * Returns true only when the id belongs to an org document and canAdmin accepts that org. Any
	 * other document type returns false without resolving the document.
	 */
	public static boolean isOrgOwner(String contextId, String ownerDocID)
	{
		// The owner document must be an organization
		if (DocumentLink.isOrg(EMManager.docTypeForDocId(contextId, ownerDocID)))
		{
			return EMUserFileManager.canAdmin(EMOrgManager.manager(contextId).resolveDocumentById(ownerDocID));
		}
		else
		{
			return false;
		}
	}

	// endregion

	// region Private helpers

	private String getConfigJsonText()
	{
		// Returns the configuration string given to the constructor, unchanged.
		return _agentConfiguration;
	}

	private void copyConfigToClipboard()
	{
		NativeUIUtility.utility().copyTextToClipboard(_configLabel.getTextValue());
	}

	private void downloadAgentInstaller()
	{
		// Get agent URL from server config
		VersionInfo versionInfo = EMVersionManager.manager(this.getContextId()).getVersionInfo();

		// If either the version info or its download URL is missing, the click does nothing and
		// shows nothing.
		if (versionInfo != null)
		{
			String url = versionInfo.getRevealAgentDownloadUrl();

			if (url != null)
				NativeUIUtility.utility().openUrl(url);
		}
	}

	private void close()
	{
		CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
	}

	public static String show(String contextId, CPViewBase parentView, RevealDataAgent agent, String agentConfiguration, ExecutionBlock nameUpdatedBlock)
	{
		RVDataAgentEditorView view = new RVDataAgentEditorView(contextId, agent, agentConfiguration, nameUpdatedBlock);

		// The returned id is the value setPopupId has to receive before the Close button can find
		// this popup.
		String popupId = CPPopupManager.showModalDialogWithView(parentView, view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealAddNewDataAgent), null, false);

		return popupId;
	}

	@Override
	public int getCalculatedHeight()
	{
		// The dialog size comes only from the theme and does not depend on the content;
		// sizeChanged fits the children into it.
		return getCurrentTheme().getMediumDialogHeight();
	}

	@Override
	public int getCalculatedWidth()
	{
		return getCurrentTheme().getNarrowDialogWidth();
	}

	// endregion

	// region Name Textbox handling

	private void nameGotFocus()
	{
		_nameTextBox.getTextView().selectAllText();
	}

	private void nameUpdated()
	{
		String name = _nameTextBox.getText();

		// A blank entry, for example "   ", puts the agent's current name back into the box and
		// saves nothing.
		if (CPStringUtility.isBlank(name))
		{
			_nameTextBox.setText(_agent.getName());
			return;
		}

		// The agent object is renamed in place before the save, and the caller's block is passed
		// along to updateDocument.
		_agent.setName(name);
		
		RevealDataCatalogItemManager.manager(this.getContextId()).updateDocument(_agent, null, false, _nameUpdatedBlock, null);
	}

	// endregion

	// region Sizing

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// normalPadding sets the outer margin and the vertical gaps between rows, while cellHeight
		// (padding10) sets the insets inside the main container.
		int normalPadding = getCurrentTheme().getPadding15();

		int bottomHeight = _buttonArea.getCalculatedHeight(width);

		// The button area is placed first, along the bottom edge, because its height decides how
		// much room is left above it.
		this.measureView(_buttonArea, 0, height - bottomHeight, width, bottomHeight);

		// ---------
		// Main container (take up all the space above the button area bottom area)
		// ---------

		int mainWidth = width - 2 * normalPadding;
		// For example, a 400x600 view with padding 15 and a 60-high button area gives a main
		// container 370 wide and 600-60-30=510 high, placed at (15,15).
		int mainHeight = height - bottomHeight - 2 * normalPadding;
		this.measureView(_mainContainer, normalPadding, normalPadding, mainWidth, mainHeight);

		// Region inside _mainContainer

		int tempY = 0;
		int tempX = 0;

		// Agent icon and name

		int cellHeight = getCurrentTheme().getPadding10();

		tempX = cellHeight;
		int agentIconSize = cellHeight;
		tempY = cellHeight;

		// The icon size is taken from the name box's fitted height, so the icon is square and
		// matches the row. For example, a height of 40 puts the icon at (10,10,40,40).
		_nameTextBox.calculateSizeToFit();
		agentIconSize = _nameTextBox.getCalculatedHeight();

		_mainContainer.measureView(_agentIcon, tempX, tempY, agentIconSize, agentIconSize);

		tempX = agentIconSize + cellHeight * 2;
		tempY = cellHeight;
		// The name box fills the rest of the row after the icon and three gaps. With width 370 and
		// an icon of 40, it sits at x=60 and is 370-40-30=300 wide.
		_mainContainer.measureView(_nameTextBox, tempX, tempY, mainWidth - agentIconSize - cellHeight * 3, agentIconSize);

		tempX = cellHeight;
		tempY = tempY + agentIconSize + normalPadding;

		_configTitleLabel.calculateSizeToFit(mainWidth - 2 * cellHeight);
		_mainContainer.measureView(_configTitleLabel, tempX, tempY, mainWidth - 2 * cellHeight, _configTitleLabel.getCalculatedHeight());
		tempY = tempY + _configTitleLabel.getCalculatedHeight() + normalPadding;

		// The top edge of the config container is recorded here before layout switches to working
		// upward from the bottom.
		int configContainerTopY = tempY;

		// Bottom

		tempY = mainHeight - cellHeight;

		// Continuing the example, tempY starts at 510-10=500 and the centred download button ends
		// at 500. A 40-high button therefore sits at y=460, and tempY moves to 500-55=445.
		_downloadButton.calculateSizeToFit();
		_mainContainer.measureView(_downloadButton, mainWidth / 2 - _downloadButton.getCalculatedWidth() / 2, tempY - _downloadButton.getCalculatedHeight(), _downloadButton.getCalculatedWidth(), _downloadButton.getCalculatedHeight());
		tempY = tempY - (_downloadButton.getCalculatedHeight() + normalPadding);

		_configSubtitleLabel.calculateSizeToFit(mainWidth - 2 * cellHeight);
		_mainContainer.measureView(_configSubtitleLabel, cellHeight, tempY - _configSubtitleLabel.getCalculatedHeight(),mainWidth - 2 * cellHeight, _configSubtitleLabel.getCalculatedHeight());
		// After a 30-high subtitle at y=415, tempY is 400, which becomes the config container's
		// bottom edge.
		tempY = tempY - (_configSubtitleLabel.getCalculatedHeight() + normalPadding);

		// Config container

		int configContainerHeight = tempY - configContainerTopY;

		// With the top at 100 (10+40+15 plus a 20-high title plus 15), the container gets
		// 400-100=300. No minimum height is applied.
		_mainContainer.measureView(_configContainer, cellHeight, configContainerTopY, mainWidth - 2 * cellHeight, configContainerHeight);

		// _configLabel's height to take up the full container, but its width must be smaller than the container by padding*2 in each

		_configContainer.measureView(_configLabel, cellHeight, cellHeight, mainWidth - 2 * cellHeight - 2 * cellHeight, configContainerHeight - 2 * cellHeight);
		// The label above is inset by cellHeight on every side. The copy button is placed flush in
		// the container's bottom-right corner, where it can overlap the label.
		_copyButton.calculateSizeToFit();
		int copyButtonWidth = _copyButton.getCalculatedWidth();
		int copyButtonHeight = _copyButton.getCalculatedHeight();
		_configContainer.measureView(_copyButton, (mainWidth - 2 * cellHeight) - copyButtonWidth, configContainerHeight - copyButtonHeight, copyButtonWidth, copyButtonHeight);
	}

	/**
	 * The popup lifecycle callbacks need no work in this view.
	 */
	public void popupFinishedShowing() {
	}

	public void popupClosing() {
	}

	public void cleanupAfterPopupCloses() {
	}

	/**
	 * Rounded panel holding every child except the button area, which sits below it.
	 */
	private CPView _mainContainer;
	
	///////////////
	/// Config fields
	///////////////

	private RevealDataAgent _agent;
	private String _agentConfiguration;
	/**
	 * Passed to the save in nameUpdated after a non-blank rename.
	 */
	private ExecutionBlock _nameUpdatedBlock;

	///////////////
	/// Top
	///////////////

	private CPGridViewItemTextBoxCell _nameTextBox;
	private PathIconView _agentIcon;

	///////////////
	/// Config area
	///////////////

	private CPLabel _configTitleLabel;
	private CPLabel _configSubtitleLabel;
	private CPView _configContainer;
	private CPLabel _configLabel;
	private CPIconLabelButton _copyButton;

	///////////////
	/// Bottom area
	///////////////

	private CPIconLabelButton _downloadButton;

	/**
	 * Bottom strip holding the Close button; its calculated height drives the whole layout.
	 */
	private CPButtonAreaView _buttonArea;
	private CPIconLabelButton _closeButton;

	// endregion
}
