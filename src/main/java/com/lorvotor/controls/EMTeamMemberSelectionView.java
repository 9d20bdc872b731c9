package com.lorvotor.controls;

import java.util.ArrayList;

/// <summary>
/// Generic view for selecting team members. 
/// </summary>
public class EMTeamMemberSelectionView extends CPView implements CPCheckedItemStateDelegate, CPPopupViewDelegate
{
	private String _popupId;
	
	/// <summary>
	/// Initializes a new instance of the <see cref="EMTeamMemberSelectionView" /> class.
	/// </summary>
	/// <param name="groupId">The group id.</param>
	/// <param name="members">The members.</param>
	/// <param name="confirmBlock">The confirm block.</param>
	public EMTeamMemberSelectionView(String groupId, ArrayList members, DoubleObjectBlock confirmBlock)
	{
		// Short form: no titles, button area shown, selection enabled, no chat.
		this(null, null, null, groupId, members, confirmBlock, true, false, null);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="EMTeamMemberSelectionView"/> class.
	/// </summary>
	/// <param name="title">The title.</param>
	/// <param name="subTitle">The sub title.</param>
	/// <param name="confirmTitle">The confirm title.</param>
	/// <param name="groupId">The group id.</param>
	/// <param name="members">The members.</param>
	/// <param name="confirmBlock">The confirm block.</param>
	/// <param name="hasButtonArea">if set to <c>true</c> [has button area].</param>
	/// <param name="supportsChat">if set to <c>true</c> [supports chat].</param>
	/// <param name="chatClicked">The chat clicked.</param>
	public EMTeamMemberSelectionView(String title, String subTitle, String confirmTitle, String groupId, ArrayList members, DoubleObjectBlock confirmBlock, boolean hasButtonArea, boolean supportsChat, ObjectBlock chatClicked)
	{
		this(title, subTitle, confirmTitle, groupId, members, confirmBlock, false, hasButtonArea, supportsChat, chatClicked);
	}
	
	/// <summary>
	/// Initializes a new instance of the <see cref="EMTeamMemberSelectionView" /> class.
	/// </summary>
	/// <param name="title">The title.</param>
	/// <param name="subTitle">The sub title.</param>
	/// <param name="confirmTitle">The confirm title.</param>
	/// <param name="groupId">The group id.</param>
	/// <param name="members">The members.</param>
	/// <param name="confirmBlock">The confirm block.</param>
	/// <param name="disableSelection">if set to <c>true</c> [disable selection].</param>
	/// <param name="hasButtonArea">if set to <c>true</c> [has button area].</param>
	/// <param name="supportsChat">if set to <c>true</c> [supports chat].</param>
	/// <param name="chatClicked">The chat clicked.</param>
	public EMTeamMemberSelectionView(String title, String subTitle, String confirmTitle, String groupId, ArrayList members, DoubleObjectBlock confirmBlock, boolean disableSelection, boolean hasButtonArea, boolean supportsChat, ObjectBlock chatClicked)
	{
		// With no cancel title, the cancel button falls back to the localized "cancel" text.
		this(title, subTitle, confirmTitle, null, null, groupId, members, null, confirmBlock, disableSelection, hasButtonArea, supportsChat, chatClicked);
	}
	
	/// <summary>
	/// Initializes a new instance of the <see cref="EMTeamMemberSelectionView"/> class.
	/// </summary>
	/// <param name="title">The title.</param>
	/// <param name="subTitle">The sub title.</param>
	/// <param name="confirmTitle">The confirm title.</param>
	/// <param name="gridViewText">The grid view text.</param>
	/// <param name="icon">The icon.</param>
	/// <param name="groupId">The group id.</param>
	/// <param name="teamMemberCollection">The team member collection.</param>
	/// <param name="cancelTitle">The cancel title.</param>
	/// <param name="confirmBlock">The confirm block.</param>
	/// <param name="disableSelection">if set to <c>true</c> [disable selection].</param>
	/// <param name="hasButtonArea">if set to <c>true</c> [has button area].</param>
	/// <param name="supportChat">if set to <c>true</c> [support chat].</param>
	/// <param name="chatClicked">The chat clicked.</param>
	public EMTeamMemberSelectionView(String title, String subTitle, String confirmTitle, 
									String gridViewText, PathIcon icon, String groupId,
									ArrayList teamMemberCollection, String cancelTitle, 
									DoubleObjectBlock confirmBlock, boolean disableSelection, boolean hasButtonArea, 
									boolean supportChat, ObjectBlock chatClicked)
	{
		_title = title;
		_subTitle = subTitle;
		_confirmTitle = confirmTitle;
		_groupId = groupId;
		_confirmBlock = confirmBlock;
		_disableSelection = disableSelection;
		_hasButtonArea = hasButtonArea;
		_supportsChat = supportChat;
        _chatClickedBlock = chatClicked;

		//init
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.setCornerRadius(ThemeManager.theme().getModalCornerRadius());
		
		if(icon != null)
		{
			_iconView = new PathIconView();
			_iconView.outlineOnly = false;
			_iconView.setIcon(icon);
			this.addView(_iconView);
		}

		_titleLabel = new CPLabel();
		_titleLabel.setText(this.getTitle());
		_titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
		_titleLabel.setTextClipping(true);
		this.addView(_titleLabel);
		
		_subLabel = new CPLabel();
		_subLabel.setText(this.getSubTitle());
		_subLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_subLabel.setGravity(17);
		_subLabel.setTextWrapping(true);
		this.addView(_subLabel);

		if(!CPStringUtility.isNullOrEmpty(gridViewText))
		{
			_gridLabel = new CPLabel();
			_gridLabel.setText(gridViewText);
			_gridLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
			_gridLabel.setGravity(17);
			_gridLabel.setTextWrapping(true);
			this.addView(_gridLabel);
		}
		
		_gridView = new CPGridView();
		_gridView.headerHeight = 0; //hide header
		_gridView.rowHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
		_gridView.setAlwaysBounceVertical(false);
		_gridView.setScrollBarVisiblitity(false, true); //never show horizontal scroll bars, always vertical
		this.addView(_gridView);
		
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, 
				new CreateNewCellBlock() 
					{
						public CPGridViewCellBase invoke(String identifier)
						{
							// Cells are built through createCell so the row type follows
							// _disableSelection.
							return createCell(identifier);
						}
					}));
		_gridView.setDataSource(_dsh);
		
		//buttons
		if(_hasButtonArea)
		{
			_buttonArea = new CPButtonAreaView();
			this.addView(_buttonArea);
			
			// Cancel takes the accent style when it is the only button and the bordered style when
			// a confirm button follows.
			_cancelButton = _buttonArea.addCenterButton(null, (cancelTitle == null) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel) : cancelTitle, new PointExecutionBlock() { public void invoke(int x, int y) { cancel(); } }, (_confirmBlock == null) ? CPIconButtonStyle.ACCENT : CPIconButtonStyle.BORDERED);
			if(_confirmBlock != null)
				_confirmButton = _buttonArea.addCenterButton(null, getConfirmTitle(), new PointExecutionBlock() { public void invoke(int x, int y) { confirm(); } }, CPIconButtonStyle.ACCENT);
		}
		else
		{
			//close button
			_closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
			_closeButton.setIcon(UIPathIcons.icons().getCloseIcon());

			_closeButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					close();
				}
			});
			this.addView(_closeButton);
		}
		
		//build states
		_checkedStates = new CPJSONObject();
		
		//create members
		ArrayList members = new ArrayList();

		// if the collection is null, use the members from the group
		if (teamMemberCollection == null)
		{
			// With no collection passed, the group's members are used. If the group can't be
			// found, the list stays empty and the grid has no rows.
			EMGroupBase grp = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(_groupId);

			if (grp != null)
				teamMemberCollection = grp.getMembers();
		}

		if (teamMemberCollection != null)
		{
			for (int i = 0; i < teamMemberCollection.size(); i++)
			{
				EMMember member = (EMMember)teamMemberCollection.get(i);

				// The current user is never listed.
				if (!EMUserFileManager.getUserFile().getIdentifier().equals(member.getIdentifier()))
				{
					// With the default getCheckMemberValidated of false, every member passes. A
					// subclass returning true keeps only validated members.
					if ((getCheckMemberValidated() && member.getValidated()) || !getCheckMemberValidated())
					{
						// Group entries are skipped; only individual members become rows.
						if (!member.getIsGroup())
						{
							members.add(member);
							// Every listed member gets a false entry, so the keys of
							// _checkedStates match the rows. confirm and ensureButtonState walk
							// these keys.
							_checkedStates.setValueForKey(member.getIdentifier(), false);
						}
					}
				}
			}
		}
		
		//if only one member is listed, select it
		if(members.size() == 1)
			_checkedStates.setValueForKey(((EMMember)members.get(0)).getIdentifier(), true);
		
		// This must run after the buttons are created above, or _confirmButton is still null and
		// the initial enabled state is never set.
		ensureButtonState();

		_dsh.setData(members);
	}

	/**
	 * This is the number of rows shown before the grid scrolls.
	 */
	private int getMaxRows()
	{
		return 5;
	}

	public String getGroupId()
	{
		return _groupId;
	}
	
	String _title;
	
	protected String getTitle()
	{
		return _title;
	}
	
	String _subTitle;
	
	protected String getSubTitle()
	{
		return _subTitle;
	}
	
	String _confirmTitle;
	
	protected String getConfirmTitle()
	{
		return _confirmTitle;
	}

	String _groupId;
	
	DoubleObjectBlock _confirmBlock;
	
	protected DoubleObjectBlock getConfirmBlock()
	{
		return _confirmBlock;
	}
	
	/**
	 * Subclasses may return a block to run before a cancel closes the popup. The default runs
	 * nothing.
	 */
	protected ExecutionBlock getCancelBlock()
	{
		return null;
	}
	
	/**
	 * Subclasses return true to list only validated members.
	 */
	protected boolean getCheckMemberValidated()
	{
		return false;
	}
	
	boolean _disableSelection;
	
	boolean _hasButtonArea;

	boolean _supportsChat;
	ObjectBlock _chatClickedBlock;
	
	PathIconView _iconView;
	CPLabel _titleLabel, _subLabel;
	CPLabel _gridLabel;
	CPGridView _gridView;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _cancelButton;
	CPIconLabelButton _confirmButton;
	CPIconButton _closeButton;
	
	//map of member identifiers to checked state
	CPJSONObject _checkedStates;
	
	protected CPJSONObject getCheckedStates()
	{
		return _checkedStates;
	}
	
	private CPGridViewCellBase createCell(String id)
	{
		// With selection disabled, rows are plain member cells that may offer chat. Otherwise they
		// are checkbox cells that report check changes to this view and read their state from it.
		if(_disableSelection)
			return new EMTeamMemberCell(CPTheme.itemGuideStyleMedium, id, null, null, null, 
										 false, false, false, false,
										 _supportsChat, _chatClickedBlock);
		else
		{
			EMTeamMemberCheckBoxCell sw = new EMTeamMemberCheckBoxCell(CPTheme.itemGuideStyleMedium, id);
			sw.setCornerRadius(0);
			sw.setCheckedStateDelegate(this);
			return sw;
		}
	}
	
	protected void confirm()
	{	
		//gets a list of the selected member identifiers
		EMGroupBase grp =(EMGroupBase)EMManager.getDocumentByIdWithSuffix(this.getGroupId());
		ArrayList members = new ArrayList();
		
		//each key represents each row in the cell
		ArrayList keys = this.getCheckedStates().getKeys();
		for(int x = 0; x < keys.size(); x++)
		{
			String key = (String)keys.get(x);
			
			if(this.getCheckedStates().resolveBoolForKey(key))
			{
				EMMember mem = null;
				if(grp != null) //if it has a group id - use the group's member, else get the first found by the member id
					mem = grp.memberForId(key); 
				// Checked ids that resolve to no member are dropped from the result.
				if(mem == null) mem = EMMemberManager.getMember(key);
				
				if(mem != null)
					members.add(mem.getIdentifier());
			}
		}
		
		// confirm doesn't close the popup. The block receives the checked identifiers (possibly
		// none) and the popup id so it can close it.
		if(_confirmBlock != null)  
			_confirmBlock.invoke(members, this.getPopupId());
	}
	
	private void cancel()
	{
		if(this.getCancelBlock() != null)
			this.getCancelBlock().invoke();
		
		// cancel closes with true, while the close button passes false.
		CPPopupManager.closePopup(this.getPopupId(), true);
	}
	
	private void ensureButtonState()
	{
		// There is only a confirm button when there is a button area and a confirm block. Without
		// one, this returns early and also skips triggerSizeChanged.
		if(_confirmButton == null) 
			return;
		
		//determine if at least one user is checked.  Disable button if not.
		boolean anySet = false;
		
		ArrayList keys = _checkedStates.getKeys();
		for(int x = 0; x < keys.size(); x++)
		{
			String key = (String)keys.get(x);
			
			if(_checkedStates.resolveBoolForKey(key))
			{
				anySet = true;
				break;
			}
		}
		
		// This reduces to: enabled when selection is disabled, or when at least one member is
		// checked. With selection disabled, confirm is enabled even with nothing checked.
		if(anySet && !_disableSelection || _disableSelection)
			_confirmButton.enable();
		else
			_confirmButton.disable();
		
		this.triggerSizeChanged();
	}

	@Override
	public int getCalculatedHeight() 
	{
		// Height comes from the same layout pass as sizeChanged, run without setting frames, so
		// measured height and placement cannot drift apart.
		return layoutContent(false);
	}

	@Override
	public int getCalculatedWidth() 
	{
		return ThemeManager.theme().getSmallDialogWidth();
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		layoutContent(true);
	}

	@Override
	public void cleanupAfterPopupCloses() 
	{		
	}

	/// <summary>
	/// Layouts the content.
	/// </summary>
	/// <param name="setFrames">if set to <c>true</c> [set frames].</param>
	/// <returns></returns>
	private int layoutContent(boolean setFrames)
	{
		int currHeight = 0;
		
		int width = this.getCurrentWidth();
		
		//set layout width if constrained...
		if(width > 0)
			width = Math.min(width, this.getCalculatedWidth());
		else
			width = this.getCalculatedWidth();
		
		int padding = ThemeManager.theme().getPadding20();
		
		int margins = ThemeManager.theme().resolvePaddingForModal(width);
		// Margins on both sides are clamped so a narrow width never gives a negative content
		// width.
		int workingWidth = Math.max(0, width - (margins * 2));
		
		// Without a button area, the close button sits at the top right and its height starts the
		// stack. Otherwise the stack starts with one padding.
		if(!_hasButtonArea && _closeButton != null)
		{
            //close button
			int iconSize = ThemeManager.theme().getSmallHitSize();
			this.measureView(_closeButton, width - iconSize, 0, iconSize, iconSize, 1.0);
			
			//take away for the button
			currHeight += iconSize;
		}
        else
			currHeight += padding;
			
		if(_iconView != null)
		{
			int iconSize = ThemeManager.theme().getLargeIconSize(); 
		
			if(setFrames)
				this.measureView(_iconView, (width/ 2) - (iconSize / 2), currHeight, iconSize, iconSize, ThemeManager.theme().getRestOpacity());
		
			currHeight += (iconSize + ThemeManager.theme().getPadding10());
		}
	
		//title label
		_titleLabel.calculateSizeToFit(workingWidth);
		int titleWidth = _titleLabel.getCalculatedWidth();
		int titleHeight = _titleLabel.getCalculatedHeight();
		
		if(setFrames)
			this.measureView(_titleLabel, (width/2) - (titleWidth / 2), currHeight, titleWidth, titleHeight, ThemeManager.theme().getRestOpacity());
	
		currHeight += (titleHeight + ThemeManager.theme().getPadding15());

		//sub title label
		_subLabel.calculateSizeToFit(workingWidth);
		int subTitleWidth = _subLabel.getCalculatedWidth();
		int subTitleHeight = _subLabel.getCalculatedHeight();
		
		if(setFrames)
			this.measureView(_subLabel,  (width/2) - (subTitleWidth / 2), currHeight, subTitleWidth, subTitleHeight, ThemeManager.theme().getRestOpacity());
	
		currHeight += (subTitleHeight + padding);
		
		//grid label
		if(_gridLabel != null)
		{
			_gridLabel.calculateSizeToFit(workingWidth);
			int textWidth = _gridLabel.getCalculatedWidth();
			int textHeight = _gridLabel.getCalculatedHeight();
			
			if(setFrames)
				this.measureView(_gridLabel,  (width/2) - (textWidth / 2), currHeight, textWidth, textHeight, ThemeManager.theme().getRestOpacity());
		
			currHeight += (textHeight + ThemeManager.theme().getPadding10());
		}
		
		//grid
		int gridHeight = 0;
		// The grid shows at most getMaxRows rows and scrolls beyond that. For example, rowHeight
		// 48 and separator 1 give 49 × 5 = 245 for eight members and 49 × 3 = 147 for three.
		if(_dsh.getData().size() > this.getMaxRows())
			gridHeight = ((_gridView.rowHeight + _gridView.rowSeparatorHeight) * this.getMaxRows());
		else
			gridHeight = ((_gridView.rowHeight + _gridView.rowSeparatorHeight)  * _dsh.getData().size());
		
		if(setFrames)
		{
			this.measureView(_gridView, (width/2) - (workingWidth / 2), currHeight, workingWidth, gridHeight, 1.0);
		}
		currHeight += gridHeight + padding;

		//button bar
		if(_hasButtonArea && _buttonArea != null)
		{
			int bottomHeight = _buttonArea.getCalculatedHeight(width);
			if(setFrames)
				measureView(this._buttonArea, 0, currHeight, width, bottomHeight, 1.0);
			
			currHeight += bottomHeight;
		}
		
		return currHeight;
	}
	
	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState)
	{
		//model
		EMMember mem = (EMMember)cell.getData();
		
		// Any state other than CHECKED is stored as false.
		if(newState == CPCheckedState.CHECKED)
			_checkedStates.setValueForKey(mem.getIdentifier(), true);
		else
			_checkedStates.setValueForKey(mem.getIdentifier(), false);
		
		// The confirm button must follow each check change.
		ensureButtonState();//we don't need to redo if highlight state changes!
	}

	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		//model
		EMMember mem = (EMMember)cell.getData();
		
		if(_checkedStates.resolveBoolForKey(mem.getIdentifier()))
			return CPCheckedState.CHECKED;
		else
			return CPCheckedState.NOT_CHECKED;
	}
	
	/**
	 Shows the popup
	 */
	public void show()
	{
		// The popup manager assigns the id through setPopupId. cancel, close and confirm rely on
		// that id.
		CPPopupManager.showContentPopup(EMUtility.getRootView(), 
									null, this, -1, -1, CPPopupPosition.MODAL, null, new ExecutionBlock()
			{
				public void invoke()
				{ }
			});
	}
	
	private void close()
    {
		CPPopupManager.closePopup(this.getPopupId(), false);
    }
	
	@Override
	public void popupFinishedShowing()
	{
		
	}

	@Override
	public void popupClosing()
	{
		
	}

	@Override
	public String setPopupId(String newValue)
	{
		_popupId = newValue;
		return newValue;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}

    @Override
    public void unload()
    {
        super.unload();

		// The grid is unloaded after the base view.
		_gridView.unload();
    }
}
