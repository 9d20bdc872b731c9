/*
 * An abstract step in a browsing flow that lets the user walk a data source's metadata hierarchy
 * and pick one item, then hands the result to a completion callback. Loading the subviews builds a
 * header, a grid and a Continue button, then fetches items through a metadata client. Clicking a
 * grid cell either selects the item, at the last level, or pushes a subclass-built controller for
 * the item's children, passing along the same data source, editing flag and callback. A selection
 * enables Continue; pressing it checks for duplicates, lets the subclass copy properties and wraps
 * the item for the callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

public abstract class RPDataSourceHierPropSelectorViewController extends RPViewControllerBase implements CPGridViewCellSetupDelegate {

    public RPDataSourceHierPropSelectorViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted) {
        // Uses single-level off, first level not selected and no parent, so loadData takes the
        // branch that starts from the data source's root.
        this(dataSource, isEditing, onCompleted, false, false, null);
    }

    /**
     * The two flags decide the loadData branch, the cell type in createCell and what a click does.
     * When singleLevelSelection is false and firstLevelSelected is true, parent must be non-null,
     * because loadData dereferences it.
     */
    public RPDataSourceHierPropSelectorViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted, boolean singleLevelSelection, boolean firstLevelSelected, MetadataItem parent) {
        _dataSource = dataSource;
        _isEditing = isEditing;
        _onCompleted = onCompleted;
        _singleLevel = singleLevelSelection;
        _firstLevelSelected = firstLevelSelected;
        _parentItem = parent;
        _metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(_dataSource);
    }

    /**
     * Holds the label that is substituted into error messages; each load sets only one of the two
     * fields, and the anonymous callbacks capture it as a final local.
     */
    class LoadDataState {
        public String accountName;
        public String email;
    }

    protected BaseDataSource _dataSource;

    protected boolean _isEditing;

    protected ObjectBlock _onCompleted;

    private boolean _singleLevel;

    private boolean _firstLevelSelected;

    private MetadataItem _parentItem;

    protected BaseDataSource getDataSource() {
        return _dataSource;
    }

    protected MetadataItem getParentItem() {
        return _parentItem;
    }

    protected abstract String getLocalizedHeaderText();

    protected abstract String getLocalizedSubtitleText();

    protected abstract PathIcon getCellIcon();

    private MetadataItem _selectedMetadataItem;

    /**
     * Continue is enabled exactly while a non-null item is stored, which is what lets
     * doneButtonPressed use the selection. _doneButton must already exist, so this is only usable
     * after loadSubviews.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem selectedMetadataItem) {
        _selectedMetadataItem = selectedMetadataItem;
        if (_selectedMetadataItem == null) {
            disableDone();
        }
        else {
            enableDone();
        }

        return _selectedMetadataItem;
    }

    public MetadataItem getSelectedMetadataItem(){
        return _selectedMetadataItem;
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // The title reflects whether an existing data source is being edited or a new one created.
        setTitle(NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.newDataSource));
        setTitleIcon(EMIcons.icons().getWidgetIcon());

        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close();
            }
        }));
    }

    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        // Header at the top at its fitted height, button area pinned to the bottom, and the grid
        // fills the gap, inset by contentPadding on each side. For example, with height 800, a
        // header of 60 and a button area of 100, the grid sits at y 60 with height 640.
        int contentPadding = ThemeManager.theme().resolvePaddingForModalGridContent(width);

        int calculatedY = 0;

        _navigationHeader.calculateSizeToFit(width);
        int calculatedHeightMeasure = _navigationHeader.getCalculatedHeight();
        getView().measureView(_navigationHeader, 0, calculatedY, width, calculatedHeightMeasure, 1.0);
        calculatedY += calculatedHeightMeasure;

        calculatedHeightMeasure = _buttonArea.getCalculatedHeight(width);
        getView().measureView(_grid, contentPadding, calculatedY, width - (contentPadding * 2), height - calculatedY - calculatedHeightMeasure, 1.0);
        getView().measureView(_buttonArea, 0, height - calculatedHeightMeasure, width, calculatedHeightMeasure, 1.0);
    }

    CPModalHeaderLabel _navigationHeader;

    CPGridView _grid;

    CPButtonAreaView _buttonArea;

    CPIconLabelButton _doneButton;

    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    @Override
    public void loadSubviews() {
        super.loadSubviews();

        PointExecutionBlock navigateBackBlock = new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                backClicked();
            }
        };
        _navigationHeader = new CPModalHeaderLabel("header", getLocalizedHeaderText(), "", navigateBackBlock, null);

        _navigationHeader.setShowSeparator(true);
        getView().addView(_navigationHeader);

        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false, true);
        getView().addView(_grid);

        _buttonArea = new CPButtonAreaView();
        // When the button area changes size, layout runs again so the grid height is recomputed
        // from the new button area height.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerLayout();
            }
        };
        getView().addView(_buttonArea);

        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
               doneButtonPressed();
            }
        }, CPIconButtonStyle.ACCENT);

        // Stays disabled until setSelectedMetadataItem receives a non-null item.
        _doneButton.disable();

        // Registers backClicked as the header's back action when this controller is not the only
        // one on the navigation stack.
        if (getNavigationController().getViewControllers().size() > 1) {
            _navigationHeader.setBackPressedAction(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    backClicked();
                }
            });
        }

        // The helper must exist before loadData, because setData writes into it.
        _dsh = getDSH();
        loadData();
    }

    /**
     * Builds a single-column helper with this controller as the cell setup delegate; new cells
     * come from createCell.
     */
    public CPGridViewSingleFieldMultiColumnDataSourceHelper getDSH() {
        return new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reuseIdentifier) {
                return createCell(reuseIdentifier);
            }
        }));
    }

    public void enableDone() {
        _doneButton.enable();
        triggerLayout();
    }

    public void disableDone() {
        _doneButton.disable();
        triggerLayout();
    }

    /**
     * When a duplicate is found, the alert from isDuplicatedDataSource is the only outcome and the
     * callback is not invoked. Otherwise the selected item's properties are copied into both this
     * controller's data source and the item's own data source. Relies on a selection existing,
     * which Continue being enabled implies.
     */
    public void doneButtonPressed() {
        if (!isDuplicatedDataSource(_dataSource)) {
            MetadataBrowserItem item = new MetadataBrowserItem();
            item.setDataSource(_dataSource);
            copyProperties(getSelectedMetadataItem(), _dataSource);
            copyProperties(getSelectedMetadataItem(), getSelectedMetadataItem().getDataSource());
            item.setDataSourceItemMetadata(new DataSourceItemMetadata(getSelectedMetadataItem()));
            _onCompleted.invoke(item);
        }
    }

    protected abstract void copyProperties(MetadataItem metadataItem, BaseDataSource dataSource);

    /**
     * In embedded mode the lookup is skipped and the result is always false. Otherwise a match
     * from the storage manager produces an error alert, with "{0}" replaced by the duplicate's
     * description, and true is returned.
     */
    protected boolean isDuplicatedDataSource(BaseDataSource dataSource) {
        BaseDataSource duplicated = null;
        // NOTE: Embedded should not check for duplied datasource!
        if (!SdkUtility.isEmbedded()) {
            duplicated = RPDataSourceStorageManager.getDuplicatedDataSource(dataSource, _isEditing);
        }
        if (duplicated != null) {
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicatedDataSourceMessage);
            message = NativeStringUtility.replace(message,"{0}", duplicated.getDescription());
            CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                    message , null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            return true;
        }
        return false;
    }

    /**
     * Shows progress, and each success or failure path hides it again through setData or
     * loadDataFailed. Every failure alert, once confirmed, pops this controller without animation.
     */
    private void loadData() {
        final LoadDataState state = new LoadDataState();
        ProgressHelper.showProgress(getView());
        // Example: _singleLevel false with _firstLevelSelected true lists the parent's children
        // under the parent's own data source, labelled with its display name. If _singleLevel is
        // true, the root branch runs even when _firstLevelSelected is true.
        if(!_singleLevel && _firstLevelSelected){
            state.accountName = _parentItem.getDisplayName();
            _metadataClient.getChildren(_parentItem.getDataSource(), _parentItem, new ObjectBlock() {
                @Override
                public void invoke(Object param) {
                    _items = (ArrayList)param;
                    setData(_items, state.accountName);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object param) {
                    loadDataFailed(getDataErrorHeader(), NativeStringUtility.replace(getDataErrorMessage(), "%@", state.accountName), new ObjectBlock() {
                        @Override
                        public void invoke(Object param) {
                            getNavigationController().popViewController(false);
                        }
                    });
                }
            });
        }
        else {
            // For the root branch the label is the data source's "AccountId" property, cast to
            // String.
            state.email = (String)getDataSource().getProperties().getObjectValue("AccountId");
            // Two requests in sequence: fetch the root item, then its children. A failure at
            // either step shows the same account error.
            _metadataClient.getRoot(getDataSource(), new ObjectBlock(){
                public void invoke(Object o) {
                    final MetadataItem item = (MetadataItem)o;

                    _metadataClient.getChildren(_dataSource, item, new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                            _items = (ArrayList)value;
                            setData(_items, state.email);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                            loadDataFailed(getAccountErrorHeader(), NativeStringUtility.replace(getAccountErrorMessage(), "%@", state.email), new ObjectBlock() {
                                @Override
                                public void invoke(Object param) {
                                    getNavigationController().popViewController(false);
                                }
                            });
                        }
                    });
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object value) {
                    loadDataFailed(getAccountErrorHeader(), NativeStringUtility.replace(getAccountErrorMessage(), "%@", state.email), new ObjectBlock() {
                        @Override
                        public void invoke(Object param) {
                            getNavigationController().popViewController(false);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected boolean getHideCustomBackButton() {
        return true;
    }

    @Override
    protected boolean getHasTitleIcon() {
        return true;
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        return true;
    }

    @Override
    protected CPViewBase getInitialFocusElement() {
        return _grid;
    }

    /**
     * Label of the single button on load-failure alerts.
     */
    protected String getErrorButtonMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.navigateBack);
    }

    protected abstract String getDataErrorHeader();
    protected abstract String getDataErrorMessage();
    protected abstract String getAccountErrorHeader();
    protected abstract String getAccountErrorMessage();
    protected abstract String getLocalizedNoElementsAlertTitle();
    protected abstract String getLocalizedNoElementsAlertMessage();

    /**
     * Hides progress before the alert; onOK runs when the user confirms.
     */
    private void loadDataFailed(String header, String message, ObjectBlock onOK) {
        ProgressHelper.hideProgress(getView(), false);
        CPPopupManager.alertRich(getView(), header, message, null, getErrorButtonMessage(), null, onOK);
    }

    /**
     * With an empty list and _firstLevelSelected false, a "no elements" alert offers to navigate
     * back. With an empty list in the other case, _firstLevelSelected is true, so both ternaries
     * pick the data error texts. In every case the grid is still given the items below.
     */
    private void setData(ArrayList items, String accountName) {
        ProgressHelper.hideProgress(getView(), false);
        if(items.size() == 0 && !_firstLevelSelected) {
            CPPopupManager.alert(getView(), getLocalizedNoElementsAlertTitle(), getLocalizedNoElementsAlertMessage(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.navigateBack), null, new ObjectBlock() {
                        @Override
                        public void invoke(Object param) {
                            getNavigationController().popViewController(false);
                        }
                    });
        } else if(items.size() == 0) {
            loadDataFailed(_firstLevelSelected ? getDataErrorHeader() : getAccountErrorHeader()
                    , NativeStringUtility.replace( _firstLevelSelected ? getDataErrorMessage() : getAccountErrorMessage(), "%@", accountName), new ObjectBlock() {
                        @Override
                        public void invoke(Object param) {
                            getNavigationController().popViewController(false);
                        }
                    });
        }

        // The old data is invalidated before the new list is set, and the grid is re-attached and
        // refreshed.
        _dsh.invalidateData();
        _dsh.setData(items);
        _grid.setDataSource(_dsh);
        _grid.updateData(true);
    }

    /**
     * The last level, single-level or already past the first, uses radio-button cells for
     * choosing. Otherwise chevron cells get their icon here, at creation.
     */
    private CPGridViewCellBase createCell(String reuseIdentifier) {
        if (_singleLevel || _firstLevelSelected) {
            return new RPGridViewRadioButtonCell(reuseIdentifier);
        } else {
            RPItemIconCellWithChevronCell cell = new RPItemIconCellWithChevronCell(reuseIdentifier);
            cell.setIcon(getCellIcon());
            return cell;
        }
    }

    /**
     * Called from cellClicked with firstLevelSelected true and the clicked item as parent, so the
     * next controller lists that item's children with radio cells.
     */
    protected abstract ViewController createNextViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted, boolean firstLevelSelected, MetadataItem parent);

    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem)cell.getData();
        // The choice between selecting and navigating matches the one in createCell, so radio
        // cells select and chevron cells navigate.
        if (_singleLevel || _firstLevelSelected) {
            // Last level: select the item instead of navigating deeper
            setSelectedMetadataItem(item);
        }
        else {
            getNavigationController().pushViewController(createNextViewController(_dataSource, _isEditing, _onCompleted, true, item), true);
        }
    }

    /**
     * Only radio cells are filled here; chevron cells already received their icon in createCell.
     */
    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        MetadataItem item = (MetadataItem)cell.getData();
        if (cell instanceof RPGridViewRadioButtonCell) {
            RPGridViewRadioButtonCell radioCell = (RPGridViewRadioButtonCell)cell;
            radioCell.getTextLabel().setText(item.getDisplayName());
            radioCell.setIcon(getCellIcon());
        }
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }

    /**
     * Created once in the constructor from the data source and used by every loadData request.
     */
    private IMetadataProviderNativeClient _metadataClient;

    /**
     * Holds the most recently loaded list, set on each successful children fetch.
     */
    ArrayList _items;
}
