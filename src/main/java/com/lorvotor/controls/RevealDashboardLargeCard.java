/*
 * Shows one document card in a grid: a title row with an optional archive icon and an overflow
 * button or checkbox on the right, an icon preview in the middle, a footer cell for the linked
 * file, and an optional shortcut badge in the lower left. The constructor builds and adds every
 * subview once. setCard or setDocument then fill them, and both end in applyDoc, which shows or
 * hides the footer, stores the tooltip description and asks for a new layout. sizeChanged stacks
 * the views in three bands: title, preview and footer. _isSelectionMode is set by
 * switchToSelectionMode and read by setCard.
 */
package com.lorvotor.controls;

public class RevealDashboardLargeCard extends CPGridViewItemCellBase
{
	public RevealDashboardLargeCard(String contextID, String identifier, ObjectBlock overflowAction)
	{
		super(contextID, identifier, "x");

		this.initRevealDashboardLargeCard(contextID, identifier, overflowAction);
	}

	void initRevealDashboardLargeCard(String contextID, String identifier, ObjectBlock overflowAction)
	{
		// May be null; overflowClicked checks for that before invoking it.
		this._overflowAction = overflowAction;

		// add label to top
		this._labelView = new EMCardLabelView(contextID, identifier);
		this._labelView.setDisableSubLabel(true);
		this.getContentContainer().addView(this._labelView);

		this._archiveIconView = new PathIconView(contextID);
		// Stays hidden until setCard finds an archive icon. sizeChanged only reserves space for it
		// while it is visible.
		this._archiveIconView.setIsHidden(true);
		this.getContentContainer().addView(this._archiveIconView);

		// footer cell
		this._footerCell = new RevealDashboardProviderGridFooterCell(this.getContextId(), identifier, "icons");
		this._footerCell.setCornerRadius(0);

		{
			// A footer click calls triggerClick, so clicking the footer acts the same as clicking
			// the card.
			this._footerCell.addFooterClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					RevealDashboardLargeCard.this.triggerClick();
				}
			});

			this.getContentContainer().addView(this._footerCell);
		}

		// overflow button
		this._overflowButton = new CPIconButton(this.getContextId(), this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		{
			this._overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
			this._overflowButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					RevealDashboardLargeCard.this.overflowClicked();
				}
			});
			this.getContentContainer().addView(this._overflowButton);
		}

		// add icon preview
		this._iconView = new EMIconView(this.getContextId());
		this.getContentContainer().addView(this._iconView);

		// add shortcut badge in bottom left
		this._shortcutBadgeView = new CPIconBadgeView(this.getContextId());
		// Stays hidden until setCard finds a shortcut icon.
		this._shortcutBadgeView.setIsHidden(true);
		this.getContentContainer().addView(this._shortcutBadgeView);
	}

	private void overflowClicked()
	{
		if (this._overflowAction != null)
		{
			// Passes the overflow button itself, so the action gets the view that was clicked.
			this._overflowAction.invoke(this._overflowButton);
		}
	}

	@Override
	protected CPViewBase resolveTooltipContent()
	{
		// A non-blank description gives a tooltip with the title and the description. Without one,
		// the title alone is shown, but only when it is truncated. Otherwise there is no tooltip.
		if (!CPStringUtility.isBlank(this._description))
		{
			return new CPLabelTooltip(this.getContextId(), this._labelView.getTitle(), this._description, null);
		}
		else if (this._labelView.isTitleOverflow())
		{
			return new CPLabelTooltip(this.getContextId(), this._labelView.getTitle(), null, null);
		}

		return null;
	}

	public void setCard(EMDocumentCard card, boolean hideOverflow)
	{
		this._labelView.applyCard(card);
		this._iconView.setCard(card);
		// In selection mode the button stays hidden whatever hideOverflow says, so setCard cannot
		// undo switchToSelectionMode.
		if (!this._isSelectionMode)
		{
			this._overflowButton.setIsHidden(hideOverflow);
		}

		PathIcon sIcon = card.getShortcutIcon();
		if (sIcon != null)
		{
			this._shortcutBadgeView.setIsHidden(false);
			this._shortcutBadgeView.setIcon(sIcon);
		}
		else
		{
			this._shortcutBadgeView.setIsHidden(true);
		}

		PathIcon aIcon = card.getArchiveIcon();
		if (aIcon != null)
		{
			this._archiveIconView.setIsHidden(false);
			this._archiveIconView.setIcon(aIcon);
		}
		else
		{
			this._archiveIconView.setIsHidden(true);
		}

		// A null linked doc is allowed because applyDoc then hides the footer. A non-null one must
		// be a RevealFile, or the cast throws ClassCastException.
		RevealFile doc = (RevealFile)card.getLinkedDoc();

		this.applyDoc(doc);
	}

	public void setDocument(RevealFile document)
	{
		this._iconView.setIcon(null, null, null, null, (CPCustomIconViewDelegate)document);
		// document must not be null: getName is called here, before applyDoc's null check.
		this._labelView.setText(document.getName(), null);
		this.applyDoc(document);
	}

	public void applyDoc(RevealFile document)
	{
		if (document != null)
		{
			this._footerCell.setIsHidden(false);
			this._footerCell.setData(document);
			this._description = document.getDescriptionText();
		}
		else
		{
			this._footerCell.setIsHidden(true);
			this._description = null;
		}

		// The footer may have just appeared or disappeared, so the layout is redone.
		this._iconView.markViewAsNeedSizeChanged();
		this.triggerSizeChanged();
	}

	@Override
	protected void updateInteractionStates(boolean hovering, boolean active)
	{
		super.updateInteractionStates(hovering, active);

		// pass interaction states to footer cell to have it apply its own hover/active treatment
		this._footerCell.forceInteractionState(hovering, active);
	}
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		CPLayoutParams cardParams = this.getParams(this);
		if (cardParams.getIsAnimating())
		{
			// if card is animating, use animating height
			height = cardParams.getH(1);
		}

		int previewHeight = this.getCurrentTheme().getSmallHitSize();
		int footerHeight = this.getCurrentTheme().getLevel1NavHitSize();
		// The icon view gets whatever height the title and footer bands leave. Example: height
		// 200, preview 40 and footer 48 give 112.
		int iconViewHeight = height - previewHeight - footerHeight;

		// overflow button
		int overflowButtonHeight = 0;

		// The square at the right is the overflow button if it is visible, otherwise the checkbox
		// if one was added. If neither applies, its side is 0.
		if (!this._overflowButton.getIsHidden())
		{
			this._overflowButton.calculateSizeToFit();
			overflowButtonHeight = this._overflowButton.getCalculatedHeight();
		}
		else if (this._checkBox != null)
		{
			this._checkBox.calculateSizeToFit();
			overflowButtonHeight = this._checkBox.getCalculatedHeight();
		}

		int contentX = this.getCurrentTheme().getPadding10();
		// Example: width 300, padding10 10, padding5 5 and a 32 button give contentWidth 253 and
		// overflowStartX 263. With a 40 preview band, overflowStartY is 20 - 16 = 4, which centers
		// the square vertically.
		int contentWidth = (width - overflowButtonHeight - this.getCurrentTheme().getPadding5()) - contentX;

		int overflowStartX = contentX + contentWidth;
		int overflowStartY = (previewHeight / 2) - (overflowButtonHeight / 2);

		int openFolderX = this.getCurrentTheme().getPadding10();
		// A visible archive icon is centered vertically in the title band and pushes the label
		// right by its size plus padding3.
		if (!this._archiveIconView.getIsHidden())
		{
			int openFolderDimension = this.getCurrentTheme().getTinyIconSize();

			this.getContentContainer().measureView(this._archiveIconView, openFolderX, (previewHeight / 2) - (openFolderDimension / 2), openFolderDimension, openFolderDimension, 1.0);
			openFolderX += openFolderDimension + this.getCurrentTheme().getPadding3();
		}

		// The label fills the gap from the archive icon (or left padding) up to the right-side
		// square.
		this.getContentContainer().measureView(this._labelView, openFolderX, 0, overflowStartX - openFolderX, previewHeight, 1.0);

		// overflow button
		if (!this._overflowButton.getIsHidden())
		{
			this.getContentContainer().measureView(this._overflowButton, overflowStartX, overflowStartY, overflowButtonHeight, overflowButtonHeight, 1.0);
		}
		else if (this._checkBox != null)
		{
			this.getContentContainer().measureView(this._checkBox, overflowStartX, overflowStartY, overflowButtonHeight, overflowButtonHeight, 1.0);
		}

		// The icon view is inset by padding10 on both sides and starts just below the title band.
		this.getContentContainer().measureView(this._iconView, this.getCurrentTheme().getPadding10(), previewHeight, width - (this.getCurrentTheme().getPadding10() * 2), iconViewHeight, 1.0);

		// footer
		if (!this._footerCell.getIsHidden())
		{
			int footerX = this.getCurrentTheme().getPadding5();
			// Equal to height - footerHeight, so the footer sits at the bottom of the card.
			int footerY = previewHeight + iconViewHeight;
			this.getContentContainer().measureView(this._footerCell, footerX, footerY, width - this.getCurrentTheme().getPadding5(), footerHeight, 1.0);
		}

		// lower left shortcut badge
		if (!this._shortcutBadgeView.getIsHidden())
		{
			int badgeDim = this._shortcutBadgeView.resolveSize();
			// The badge sits in the bottom-left corner as a square of its resolved size.
			this.getContentContainer().measureView(this._shortcutBadgeView, 0, height - badgeDim, badgeDim, badgeDim, 1.0);
		}
	}

	public void switchToSelectionMode(EMProviderSelectionType identifier)
	{
		// Only MULTI and PREVIEW_AND_SELECT turn selection mode on. Any other value turns it off
		// and shows the overflow button again.
		this._isSelectionMode = (identifier == EMProviderSelectionType.MULTI || identifier == EMProviderSelectionType.PREVIEW_AND_SELECT);

		this._overflowButton.setIsHidden(this._isSelectionMode);
	}

	public void setCheckedState(boolean checked)
	{
		this.setSelectedState(checked);
		// Passes the checked state to the footer so it shows the selection too.
		this._footerCell.setSelectedState(checked);
	}

	public void addCheckBoxAsSubview(CPCheckBox checkBox)
	{
		// Kept so sizeChanged can place the checkbox where the overflow button would go while that
		// button is hidden.
		this._checkBox = checkBox;

		this.getContentContainer().addView(checkBox);
	}

	@Override
	protected void cleanup()
	{
		super.cleanup();
		this._footerCell.forceCellCleanup();
	}

	public void unload()
	{
		super.unload();
		this._labelView.unload();
		this._iconView.unload();
		this._footerCell.unload();
	}

	protected boolean getSupportsShadow()
	{
		return true;
	}

	protected boolean getSupportsTooltips()
	{
		return true;
	}

	boolean _isSelectionMode;
	CPCheckBox _checkBox;

	ObjectBlock _overflowAction;
	EMIconView _iconView;
	EMCardLabelView _labelView;
	CPIconBadgeView _shortcutBadgeView;
	PathIconView _archiveIconView;
	CPIconButton _overflowButton;
	/**
	 * Set by applyDoc and read by resolveTooltipContent.
	 */
	String _description;
	RevealDashboardProviderGridFooterCell _footerCell;
}
