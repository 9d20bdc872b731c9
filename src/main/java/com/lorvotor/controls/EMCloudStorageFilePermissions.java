/*
 * A popup dialog that lets the user pick one permission option for a cloud file, or for a file
 * being pinned, and optionally store that option as their default. The constructor only stores
 * inputs or reports an error; show opens the popup and then ensureFile loads what is needed before
 * setUp builds the views. For an existing file the chain is: check or create the file, confirm it
 * exists, fetch its current permissions, then setUp. Grid cells call back through the delegate
 * methods, which read and change _selectedPermissionKey, and ensureButtonState enables the set
 * button once something differs. unload cancels pending requests and fires the cancel block unless
 * the dialog closed successfully.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * One instance serves as the popup delegate, the cell setup delegate for the grid and the
 * checked-state delegate for every option cell.
 */
public class EMCloudStorageFilePermissions extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate
{
    CPIconLabelButton _button;
    CPButtonAreaView _buttonArea;
    CPLabel _choosePermissionsLabel;
    /**
     * Set when permissions were handed to the finished block or the update succeeded; cancel reads
     * it to decide whether the cancel block fires.
     */
    boolean _closedSuccesful;
    CPViewBase _container;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    Request _getPermissionsRequest;
    /**
     * _gridHeight and _gridWidth are set in sizeChanged and cap the size used when measuring rows;
     * both are zero before the first layout.
     */
    int _gridHeight;
    int _gridWidth;
    CPGridViewValueCell _infoCell;
    boolean _isRememberChoice;
    /**
     * Key the dialog opened with; ensureButtonState compares the selection against it.
     */
    String _originalKey;
    /**
     * Holds the user's stored default when it matched the starting key, otherwise an empty string.
     */
    String _originalRememberChoice;
    CPGridView _permissionsGrid;
    private String _popupId;
    CPCheckBox _rememberChoiceCheckbox;
    CPScrollView _scrollView;
    /**
     * Key of the single highlighted option; isCellChecked draws the accent border on the cell with
     * this key.
     */
    String _selectedPermissionKey;
    /**
     * Equals the selected key while the remember checkbox is on and is empty while it is off; this
     * is the value written as the user default.
     */
    String _selectedRememberChoice;
    Request _updatePermissionRequest;
    
    boolean _hasError;
    /**
     * While true, sizeChanged skips layout because the child views have not been created yet.
     */
    boolean _isLoading;
    boolean _hasMemberUpdates;
    CloudFile _file;
    EMFileMembersPermissions _permissions;
    boolean _isPinningFile;
    /**
     * In edit mode ensureButtonState always treats the dialog as changed.
     */
    boolean _isEdit;
    DoubleObjectBlock _updateMembersBlock;
    ObjectBlock _finishedBlock;
    ExecutionBlock _cancelBlock;

    public EMCloudStorageFilePermissions(CloudFile file, EMFileMembersPermissions permissions, boolean isPinningFile, boolean isEdit, DoubleObjectBlock updateMembersBlock, ObjectBlock finishedBlock, ExecutionBlock cancelBlock)
    {
        // Only the owner may change permissions of an existing file
        if (!isPinningFile && !EMUserFile.isMyFile(file))
        {
            // Leaves every other field at its default; show then does nothing because it checks
            // this flag first.
            _hasError = true;
            CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), null, null);
        }
        else
        {
            // Blocks layout until setUp has created the views.
            _isLoading = true;
            _hasMemberUpdates = false;
            _file = file;
            _permissions = permissions;
            _isPinningFile = isPinningFile;
            _isEdit = isEdit;
            _updateMembersBlock = updateMembersBlock;
            _finishedBlock = finishedBlock;
            _cancelBlock = cancelBlock;
        }
    }
    
    /**
     * Runs once the permissions are known, either directly for pinning or after the fetch, and
     * creates every child view.
     */
    private void setUp(CloudFile file, EMFileMembersPermissions permissions)
    {
        _file = file;
        _permissions = permissions;
        _hasMemberUpdates = false;
        if (_permissions == null)
        {
            _permissions = new EMFileMembersPermissions();
        }
        // Key resolution order: the key in permissions, else the user default when pinning or
        // editing, else the app default; e.g. empty key, pinning and an empty user default give
        // the app default.
        if (CPStringUtility.isNullOrEmpty(_permissions.getPermissionsKey()) && (_isPinningFile || _isEdit))
        {
            _originalKey = getUserStateDefaultFilePermissions();
        }
        else
        {
            _originalKey = _permissions.getPermissionsKey();
        }
        if (CPStringUtility.isNullOrEmpty(_originalKey))
        {
            _originalKey = EMCloudFileManager.getAppDefaultFilePermissions();
        }
        // Selection starts equal to the original key, so no key change is detected on open.
        _selectedPermissionKey = _originalKey;
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _scrollView = new CPScrollView();
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setScrollbarsAlwaysVisible(false, true);
        addView(_scrollView);
        _container = new CPViewBase();
        _scrollView.addView(_container);
        _infoCell = new CPGridViewValueCell(getSizingGuide(), "");
        _infoCell.setBackgroundColor(ThemeManager.theme().getInfoBackgroundColor().getNative());
        _infoCell.getTextLabel().setTextColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());
        CPOverflowLabel textLabel = _infoCell.getTextLabel();
        // Without a file the pinning warning is shown; with a file the file's type is inserted
        // into the warning text.
        String localize = _file == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinPermissionsWarningInfo) : CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.permissionsWarningInfo), _file, true);
        textLabel.setText(localize);
        _infoCell.getTextLabel().setTextWrapping(true);
        _infoCell.getTextLabel().setTextClipping(false);
        _infoCell.setSupportsInteractionOpacity(false);
        _infoCell.setDisableBackgroundHighlights(true);
        _infoCell.setCursor(CPCursors.DEFAULT);
        _infoCell.setCustomLeftEdgePadding(ThemeManager.theme().getPadding25());
        _infoCell.setCustomRightEdgePadding(ThemeManager.theme().getPadding25());
        _container.addView(_infoCell);
        _choosePermissionsLabel = new CPLabel();
        _choosePermissionsLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseYourPermissions));
        _choosePermissionsLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _container.addView(_choosePermissionsLabel);
        _permissionsGrid = new CPGridView();
        _permissionsGrid.headerHeight = 0;
        _permissionsGrid.columnSpacing = ThemeManager.theme().getPadding30();
        _permissionsGrid.setScrollBarVisiblitity(false, false);
        _permissionsGrid.setScrollbarsAlwaysVisible(false, false);
        // The single column definition creates each cell through createCell, with this instance as
        // the cell setup delegate.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String str) {
                return EMCloudStorageFilePermissions.this.createCell(str);
            }
        }));
        // Row heights are measured at column 0 of the requested row.
        CPGridViewRowHeightBlock rowHeightBlock = new CPGridViewRowHeightBlock() {
            public int invoke(int row, int section) {
                return EMCloudStorageFilePermissions.this.calculateRowHeight(row, section, 0);
            }
        };
        _dsh.rowHeightListener = rowHeightBlock;

        // Each permission entry gets this block so member edits made inside the list reach
        // updateMembers.
        DoubleObjectBlock inv = new DoubleObjectBlock() {
            public void invoke(Object object, Object callback) {
                EMCloudStorageFilePermissions.this.updateMembers((EMFileMembersPermissions) object, (ObjectBlock) callback);
            }
        };
        _dsh.setData(EMCloudFileManager.manager().getFilePermissionsList(_file,
                _permissions,
                _isPinningFile,
                getPopupId(),
                inv));
        _permissionsGrid.setDataSource(_dsh);
        _container.addView(_permissionsGrid);
        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);
        _rememberChoiceCheckbox = new CPCheckBox(_buttonArea.getButtonSizingGuideName());
        _rememberChoiceCheckbox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.rememberMyChoice));
        // The click flips _isRememberChoice rather than reading the checkbox, and
        // updateRememberChoice then sets the checkbox to match.
        _rememberChoiceCheckbox.addClickHandler(new PointExecutionBlock() {
            public void invoke(int i, int i2) {
                boolean z = !EMCloudStorageFilePermissions.this._isRememberChoice;
                EMCloudStorageFilePermissions.this.updateRememberChoice(z);
            }
        });
        _buttonArea.addRightButton(_rememberChoiceCheckbox);
        _button = _buttonArea.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.setPermission), new PointExecutionBlock() {
            public void invoke(int i, int i2) {
                EMCloudStorageFilePermissions.this.updatePermissions();
            }
        }, CPIconButtonStyle.ACCENT);
        // Example: starting key and user default both equal "A", so _originalRememberChoice is "A"
        // and updateRememberChoice(true) sets _selectedRememberChoice to "A"; the two match, so no
        // remember change is detected on open.
        if (CPStringUtility.areStringsEqual(_originalKey, getUserStateDefaultFilePermissions()))
        {
            _originalRememberChoice = getUserStateDefaultFilePermissions();
            updateRememberChoice(true);
        }
        else
        {
            _originalRememberChoice = "";
            updateRememberChoice(false);
        }
        // Layout is unlocked only after all views exist; triggerSizeChanged then lays them out
        // with the populated grid.
        _isLoading = false;
        ProgressHelper.hideProgress(this, false);
        triggerSizeChanged();
    }
    
    private void ensureFile(final CloudFile file, final EMFileMembersPermissions permissions)
    {
        // A pinned file has no cloud file yet, so setUp runs at once with a null file and no
        // request.
        if (_isPinningFile)
        {
            setUp(null, permissions);
        }
        else
        {
            _isLoading = true;
            ProgressHelper.showProgress(this);
            EMCloudFileManager.manager().checkCloudFileExists((GenericCloudFile) file, new ObjectBlock() {
                public void invoke(Object object) {
                    // A null result means the file is absent, so it is created first and the
                    // created file continues the chain.
                    if (object == null) {
                        EMCloudFileManager.upsertCloudFile(file, null, false, new ObjectBlock() {
                            public void invoke(Object object) {
                                EMCloudStorageFilePermissions.this.ensureFileExists((CloudFile) object);
                            }
                        }, new ObjectBlock() {
                            public void invoke(Object object) {
                                EMCloudStorageFilePermissions.this.error(file);
                            }
                        });
                    } else {
                        EMCloudStorageFilePermissions.this.ensureFileExists((CloudFile) object);
                    }
                }
            }, new ObjectBlock() {
                // A failed check still proceeds with the file as passed in.
                public void invoke(Object object) {
                    EMCloudStorageFilePermissions.this.ensureFileExists(file);
                }
            });
        }
    }
    
    /**
     * On success the permissions are fetched; on failure close(true) closes the popup without
     * calling the finished block.
     */
    private void ensureFileExists(final CloudFile file)
    {

        EMCloudFileManager.manager().getFileExists(file, new ExecutionBlock() {
            public void invoke() {
                EMCloudStorageFilePermissions.this.getFilePermissions(file);
            }
        }, new ExecutionBlock() {
            public void invoke() {
                EMCloudStorageFilePermissions.this.close(true);
            }
        }, false, false);
    }
    
    private void getFilePermissions(final CloudFile file)
    {
        // Success feeds the fetched permissions into setUp; failure goes through error, which
        // closes the popup.
        getFilePermissions(file.getIdentifier(), new ObjectBlock() {
            public void invoke(Object object) {
                EMCloudStorageFilePermissions.this.setUp(file, (EMFileMembersPermissions) object);
            }
        }, new ExecutionBlock() {
            public void invoke() {
                EMCloudStorageFilePermissions.this.error(file);
            }
        });
    }
    
    public void getFilePermissions(String fileId, final ObjectBlock successBlock, final ExecutionBlock failureBlock)
    {
        // The request is kept in a field so cancel can abort it when the view unloads.
        _getPermissionsRequest = new LorvotorGetPermissionsRequest(fileId, new RequestSuccessBlock() {
            public void invoke(RequestBase requestBase, Object object) {
                EMCloudStorageFilePermissions.this.getFilePermissionSuccess((EMShareFileInfo) object, successBlock, failureBlock);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase requestBase, CloudError cloudError) {
                if (failureBlock != null) {
                    failureBlock.invoke();
                }
            }
        });
        _getPermissionsRequest.execute();
    }
    
    private void getFilePermissionSuccess(EMShareFileInfo data, ObjectBlock successBlock, ExecutionBlock failureBlock)
    {
        // Only the permission type is copied into a new permissions object; a response without
        // permission takes the same failure path as a request error.
        if (data.getHasPermission())
        {
            EMFileMembersPermissions permissions = new EMFileMembersPermissions();
            permissions.setPermissionsKey(data.getPermissionsType());
            if (successBlock != null)
            {
                successBlock.invoke(permissions);
            }
        }
        else if (failureBlock != null)
        {
            failureBlock.invoke();
        }
    }
    
    private void error(final CloudFile file)
    {
        // close(true) is passed as the completion, so after the error is handled the popup closes
        // without calling the finished block.
        EMCloudFileManager.manager().handleFileRequestErrors(file, null, null, new ExecutionBlock() {
            public void invoke() {
                EMCloudStorageFilePermissions.this.close(true);
            }
        }, false);
    }
    
    private String getSizingGuide()
    {
        return CPTheme.itemGuideStyleMedium;
    }
    
    private String getUserStateDefaultFilePermissions()
    {
        return EMUserFileManager.getUserFile().getUserState().getDefaultFilePermissions();
    }
    
    private void updatePermissions()
    {
        // Disabled first so repeated clicks cannot send a second update while one is running.
        _button.disable();
        // The default is written when the checkbox is on, or when the original remembered key
        // equals the selection; in the second case with the checkbox off, _selectedRememberChoice
        // is empty, so the stored default becomes empty.
        if (_isRememberChoice || (CPStringUtility.isNullOrEmpty(_originalRememberChoice) ? 0 : _originalRememberChoice.equals(_selectedPermissionKey) ? 1 : 0) != 0)
        {
            EMUserFileManager.getUserFile().getUserState().setDefaultFilePermissions(_selectedRememberChoice);
        }
        _permissions.setPermissionsKey(_selectedPermissionKey);
        _permissions.setPopupId(getPopupId());
        // With no file there is nothing to send; the permissions go straight to the finished block
        // and close is not called here.
        if (_finishedBlock != null && _file == null)
        {
            _closedSuccesful = true;
            _finishedBlock.invoke(_permissions);
        }
        else if (_file != null)
        {
            ProgressHelper.showProgress(this);
            // On success close(false) runs, which calls the finished block and closes the popup.
            _updatePermissionRequest = EMCloudFileManager.manager().updateFilePermissions(_file, _selectedPermissionKey, new StringBlock() {
                public void invoke(String str) {
                    EMCloudStorageFilePermissions.this.close(false);
                }
            });
            // A null request means nothing is sent.
            if (_updatePermissionRequest != null)
            {
                _updatePermissionRequest.execute();
            }
        }
    }
    
    /**
     * A member edit counts as a change by itself; it is forwarded to the outer block, or else the
     * callback completes at once with null.
     */
    private void updateMembers(EMFileMembersPermissions permissions, ObjectBlock callback)
    {
        _permissions = permissions;
        _hasMemberUpdates = true;
        ensureButtonState();
        if (_updateMembersBlock != null)
        {
            _updateMembersBlock.invoke(_permissions, callback);
        }
        else if (callback != null)
        {
            callback.invoke(null);
        }
    }
    
    private void updateRememberChoice(boolean on)
    {
        _isRememberChoice = on;
        if (_isRememberChoice)
        {
            _rememberChoiceCheckbox.setChecked(CPCheckedState.CHECKED);
        }
        else
        {
            _rememberChoiceCheckbox.setChecked(CPCheckedState.NOT_CHECKED);
        }
        // Set from the current selection, so callers must update _selectedPermissionKey before
        // calling this.
        _selectedRememberChoice =  _isRememberChoice ? _selectedPermissionKey : "";
        ensureButtonState();
    }
    
    /**
     * The checkbox is checked only when the selection equals both the original remembered key and
     * the current user default; e.g. with both "B", choosing "A" unchecks it and choosing "B"
     * again checks it.
     */
    private void ensureRememberChoice()
    {
        if (CPStringUtility.isNullOrEmpty(_originalRememberChoice) && CPStringUtility.isNullOrEmpty(getUserStateDefaultFilePermissions()))
        {
            updateRememberChoice(false);
        }
        else if (!_originalRememberChoice.equals(_selectedPermissionKey) || !getUserStateDefaultFilePermissions().equals(_selectedPermissionKey))
        {
            updateRememberChoice(false);
        }
        else
        {
            updateRememberChoice(true);
        }
    }
    
    private void ensureButtonState()
    {
        // A key change counts only when both keys are non-empty and differ.
        boolean hasPermissionsKeyChange = (CPStringUtility.isNullOrEmpty(_permissions.getPermissionsKey()) || CPStringUtility.isNullOrEmpty(_selectedPermissionKey) || _permissions.getPermissionsKey().equals(_selectedPermissionKey)) ? false : true;
        // Example: original "A" and selected "B" make this true, while a selection back to "A"
        // makes it false.
        boolean hasOriginalKeyChange = (CPStringUtility.isNullOrEmpty(_originalKey) || CPStringUtility.isNullOrEmpty(_selectedPermissionKey) || _originalKey.equals(_selectedPermissionKey)) ? false : true;
        boolean hasRememberChoiceChange = !CPStringUtility.areStringsEqual(_originalRememberChoice, _selectedRememberChoice);
        // _isEdit alone counts as a change, so the button stays enabled in edit mode.
        boolean hasChanges = _isEdit || _hasMemberUpdates || hasPermissionsKeyChange || hasOriginalKeyChange || hasRememberChoiceChange;
        if (!hasChanges)
        {
            if (!_button.isDisabled())
            {
                _button.disable();
            }
        }
        else if (_selectedPermissionKey != null && _button.isDisabled())
        {
            _button.enable();
        }
    }
    
    /**
     * Horizontal layout uses the tallest option, read across columns of row 0 in section 1.
     * Vertical layout adds the height of each row in section 1. Missing data gives 0.
     */
    private int calculateMaxGridHeight(boolean isHorizontal)
    {
        if (_dsh == null || _dsh.getData() == null)
        {
            return 0;
        }
        int maxControlHeight = 0;
        // The data count serves as the column index in horizontal layout, where each option has
        // its own column, and as the row index in vertical layout.
        for (int i = 0; i < _dsh.getData().size(); i++)
        {
            if (isHorizontal)
            {
                maxControlHeight = Math.max(maxControlHeight, calculateRowHeight(0, 1, i));
            }
            else
            {
                maxControlHeight += calculateRowHeight(i, 1, 0);
            }
        }
        return maxControlHeight;
    }
    
    private CPGridViewCellBase createCell(String key)
    {
        // The key is used as the cell's content description.
        EMCloudStorageFilePermissionsCell cell = new EMCloudStorageFilePermissionsCell(getSizingGuide(), key);
        cell.setContentDescription(key);
        return cell;
    }
    
    private int calculateRowHeight(int row, int section, int columnIndex)
    {
        // A throwaway cell is given the same data, setup and checked state as the real cell,
        // because a checked cell can measure to a different height.
        EMCloudStorageFilePermissionsCell cell = new EMCloudStorageFilePermissionsCell(getSizingGuide(), "x");
        cell.setData(_dsh.resolveDataObjectForRow(new CPCellPath(row, section, columnIndex)));
        cellDataSet(cell);
        CPCheckedState checkBoxHeight = isCellChecked(cell);
        // Width and height are capped by the grid size set in sizeChanged; before the first layout
        // both caps are zero.
        int controlWidth = Math.min(getCurrentWidth(), _gridWidth);
        int controlHeight = Math.min(getCurrentHeight(), _gridHeight);
        return cell.calculatePreferredHeight(controlWidth, controlHeight, _dsh.numberOfColumns, checkBoxHeight == CPCheckedState.CHECKED);
    }
    
    public void cellDataSet(CPGridViewCellBase baseCell)
    {
        EMCloudStorageFilePermissionsCell cell = (EMCloudStorageFilePermissionsCell) baseCell;
        cell.setCheckedStateDelegate(this);
        CPCheckedState checked = isCellChecked(cell);
        EMFilePermissionData data = (EMFilePermissionData) cell.getData();
        // The cell's content and its checked flag are copied from the data object together.
        cell.setData(data.getKey(), data.getIcon(), data.getTitle(), data.getSubTitle(), data.getHint(), data.getAction(), data.getActionTitle(), checked == CPCheckedState.CHECKED);
    }
    
    /**
     * The state argument is not read: clicking any cell selects its key, and clicking the already
     * selected key only refreshes the grid.
     */
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state)
    {
        boolean keyChanged = true;
        EMFilePermissionData data = (EMFilePermissionData) cell.getData();
        if (CPStringUtility.areStringsEqual(_selectedPermissionKey, data.getKey()))
        {
            keyChanged = false;
        }
        _selectedPermissionKey = data.getKey();
        if (keyChanged)
        {
            ensureRememberChoice();
            ensureButtonState();
        }
        // The refresh runs isCellChecked on every cell again, so the border moves from the old
        // cell to the new one.
        _permissionsGrid.updateData(true);
    }
    
    /**
     * Besides returning the state, this applies the border, the checked flag and the enabled state
     * to the cell.
     */
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        EMFilePermissionData data = (EMFilePermissionData) cell.getData();
        if (supportsPublicFileSharing(data))
        {
            EMCloudStorageFilePermissionsCell fpc = (EMCloudStorageFilePermissionsCell) cell;
            fpc.enableCell();
            if (data.getKey().equals(_selectedPermissionKey))
            {
                cell.setBorderWidth(ThemeManager.theme().getBorderWidth2());
                cell.setBorderColor(ThemeManager.theme().getAccentColor().getNative());
                fpc.setIsChecked(true);
                return CPCheckedState.CHECKED;
            }
            cell.setBorderWidth(0);
            fpc.setIsChecked(false);
            return CPCheckedState.NOT_CHECKED;
        }
        // An option that fails supportsPublicFileSharing is disabled and never shown as checked.
        cell.setBorderWidth(0);
        EMCloudStorageFilePermissionsCell fpc = (EMCloudStorageFilePermissionsCell) cell;
        fpc.setIsChecked(false);
        fpc.disableCell();
        return CPCheckedState.NOT_CHECKED;
    }
    
    private boolean supportsPublicFileSharing(EMFilePermissionData data)
    {
        // Options other than the public key are always allowed; the public key is allowed when the
        // organization supports public sharing.
        if (EMOrgManager.getSupportsPublicFileSharing() || !data.getKey().equals(EMCloudFileManager.PUBLIC_KEY))
        {
            return true;
        }
        // Otherwise it is allowed only while it is the current selection, so a file already set to
        // public still shows that option enabled and checked.
        return _selectedPermissionKey.equals(EMCloudFileManager.PUBLIC_KEY);
    }
    
    public void sizeChanged(int width, int height)
    {
        // The views are created in setUp, so layout is skipped while loading.
        super.sizeChanged(width, height);
        if (!_isLoading)
        {
            int margin = ThemeManager.theme().getPadding20();
            // Content width is inset by the column spacing on each side, and the info cell is
            // centered in it.
            int cpw = width - (_permissionsGrid.columnSpacing * 2);
            int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
            // The button area is pinned to the bottom, outside the scroll view; everything above
            // it scrolls.
            measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1.0d);
            int infoHeight = height - buttonAreaHeight;
            _infoCell.calculateSizeToFit();
            int infoCellHeight = _infoCell.calculateCellHeight(cpw) + ThemeManager.theme().getPadding25();
            _container.measureView(_infoCell, (width - cpw) / 2, margin, cpw, infoCellHeight, 1.0d);
            int currentTop = (margin + infoCellHeight) + margin;
            _choosePermissionsLabel.calculateSizeToFit();
            int choosePermissionsHeight = _choosePermissionsLabel.getCalculatedHeight();
            int choosePermissionsWidth = _choosePermissionsLabel.getCalculatedWidth();
            _container.measureView(_choosePermissionsLabel, _permissionsGrid.columnSpacing, currentTop, choosePermissionsWidth, choosePermissionsHeight, ThemeManager.theme().getRestOpacity());
            int currentTop2 = (currentTop + choosePermissionsHeight) + margin;
            if (!(_dsh == null || _dsh.getData() == null || _dsh.getData().size() <= 0))
            {
                _gridWidth = width;
                // Space left for a vertical grid; e.g. height 600 and button area 80 give
                // infoHeight 520, and with margin 20, an info cell of 100 and a label of 24,
                // currentTop2 is 184 and the grid gets 520 - 184 - 20 = 316.
                _gridHeight = (infoHeight - currentTop2) - margin;
                // Options go side by side only on a medium-large or large width, and only when the
                // height is at least half the dialog's calculated height.
                boolean horizontal = (ThemeManager.theme().isMediumLargeArea(width) || ThemeManager.theme().isLargeArea(width)) && height >= getCalculatedHeight() / 2;
                if (horizontal)
                {
                    // One column per option, with the grid exactly as tall as the tallest option.
                    _dsh.numberOfColumns = _dsh.getData().size();
                    _permissionsGrid.rowSeparatorHeight = 0;
                    _gridHeight = calculateMaxGridHeight(true);
                }
                else
                {
                    _dsh.numberOfColumns = 1;
                    _permissionsGrid.rowSeparatorHeight = ThemeManager.theme().getPadding10();
                    // The grid fills at least the remaining space and grows past it when its rows
                    // are taller; the scroll content size below makes room for that.
                    _gridHeight = Math.max(calculateMaxGridHeight(false), _gridHeight);
                }
                _container.measureView(_permissionsGrid, 0, currentTop2, _gridWidth, _gridHeight, 1.0d);
                currentTop2 += _gridHeight + margin;
            }
            measureView(_scrollView, 0, 0, width, infoHeight, 1.0d);
            // Content is at least the visible height, so a short layout still fills the scroll
            // view.
            _scrollView.setContentSize(width, Math.max(infoHeight, currentTop2));
        }
    }
    
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getMediumDialogWidth();
    }
    
    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getMediumDialogHeight();
    }
    
    public void show(CPViewBase targetView)
    {
        if (!_hasError)
        {
            // Without a target the dialog is modal on the root view; otherwise it pops up above
            // the target.
            if (targetView == null)
            {
                setPopupId(CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), this, CloudFileUtility.resolveFilePermissionsTitle(_file), EMIcons.icons().getLockIcon(), true));
            }
            else
            {
                setPopupId(CPPopupManager.showContentPopup(targetView, targetView, this, -1, -1, CPPopupPosition.ABOVE, null, false, null));
            }
            // The popup id is already stored here, so every later close call can find the popup
            // while the data loads.
            ensureFile(_file, _permissions);
        }
    }
    
    private void close(boolean hasError)
    {
        ProgressHelper.hideProgress(this, false);
        // hasError true skips the finished block, but the popup closes in both cases.
        _closedSuccesful = !hasError;
        if (_finishedBlock != null && !hasError)
        {
            _finishedBlock.invoke(_permissions);
        }
        CPPopupManager.closePopup(getPopupId(), false);
    }
    
    public String setPopupId(String value)
    {
    	// Returns the value so the id can be stored and used in one expression.
    	_popupId = value;
		return value;
    }

    public String getPopupId() {
    	return _popupId;
    }
    
    public void cleanupAfterPopupCloses()
    {
    }
    
    public void cellClicked(CPGridViewCellBase cell)
    {
    }
    
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }
    
    public void popupClosing()
    {
    }
    
    public void popupFinishedShowing()
    {
    }
    
    private void cancel()
    {
        ProgressHelper.hideProgress(this, false);
        // The cancel block fires only when the dialog did not close successfully, e.g. when it is
        // dismissed before the update finishes.
        if (!_closedSuccesful && _cancelBlock != null)
        {
            _cancelBlock.invoke();
        }
        if (_getPermissionsRequest != null)
        {
            _getPermissionsRequest.cancel();
            _getPermissionsRequest = null;
        }
        if (_updatePermissionRequest != null)
        {
            _updatePermissionRequest.cancel();
            _updatePermissionRequest = null;
        }
    }
    
    public void unload()
    {
        super.unload();
        // super.unload runs first, then pending requests are cancelled and cleared.
        cancel();
    }
}
