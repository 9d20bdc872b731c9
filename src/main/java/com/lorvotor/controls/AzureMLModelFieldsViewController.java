/*
 * Collects the settings for calling an Azure ML web service from a dashboard widget and packages
 * them as an AzureMLDataProcessingTask. Each input of the service's metadata is paired with one of
 * the widget's fields, each global parameter gets a value, and outputs are ticked for inclusion.
 * viewDidLoad builds one grid per section, prefilled from the current task when one exists, and
 * every grid's data source calls toogleButtons after an edit. layoutSubviews shows the grids side
 * by side on wide screens and as numbered tabs on narrow ones, and the _isTabbedView flag decides
 * which buttons toogleButtons shows and enables. viewDidLoad must run before layout or button
 * updates, because both read the grids and buttons it creates.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadata;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadataField;

import java.util.ArrayList;

public class AzureMLModelFieldsViewController extends ViewControllerBase
{

    /**
     * _paramsGrid stays null when the metadata has no global parameters, and every null check on
     * it acts as the switch between the two-section and three-section layouts.
     */
    CPGridView _inputGrid;
    CPGridView _outputGrid;
    CPGridView _paramsGrid;
    CPTabbedView _tabbedView;

    /**
     * These strings are compared against AzureServiceMetadataField.getType() in getModelDataType;
     * integer, number and boolean all map to the same dashboard type.
     */
    public static String FIELD_TYPE_BOOLEAN = "boolean"; //$NON-NLS-1$
    public static String FIELD_TYPE_DATE = "date"; //$NON-NLS-1$
    public static String FIELD_TYPE_DATETIME = "datetime"; //$NON-NLS-1$
    public static String FIELD_TYPE_INTEGER = "integer"; //$NON-NLS-1$
    public static String FIELD_TYPE_NUMBER = "number"; //$NON-NLS-1$
    public static String FIELD_TYPE_STRING = "string"; //$NON-NLS-1$
    public static String FIELD_TYPE_TIME = "time"; //$NON-NLS-1$

    CPLabel _descriptionLabel;
    CPViewBase _separator;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _loadDataButton;
    CPIconLabelButton _previousButton;
    CPIconLabelButton _nextButton;

    /**
     * True while the grids are hosted inside _tabbedView; layoutSubviews changes it only when the
     * width crosses the compact threshold, so the grids are moved between parents once per
     * crossing rather than on every layout pass.
     */
    boolean _isTabbedView;

    AzureServiceMetadata _metadata;
    String _metadataUrl;
    String _pk;

    /**
     * The widget's existing fields; input metadata names are resolved against this list, and the
     * input data source receives it as well.
     */
    ArrayList<Field> _widgetFields;

    /**
     * Receives the finished task when Load Data is pressed.
     */
    ObjectBlock _selectionBlock;
    /**
     * May be null; when present it supplies the initial input matches, parameter values and output
     * selections.
     */
    AzureMLDataProcessingTask _currentTask;

    /**
     * Only stores its arguments; no views exist until viewDidLoad runs.
     */
    public AzureMLModelFieldsViewController(String metadataUrl, String pk,
            AzureServiceMetadata metadata, ArrayList<Field> widgetFields, AzureMLDataProcessingTask currentTask,
            ObjectBlock selectionBlock)
    {
        _metadata = metadata;
        _metadataUrl = metadataUrl;
        _pk = pk;

        _widgetFields = widgetFields;

        _selectionBlock = selectionBlock;

        _currentTask = currentTask;
    }

    /**
     * Text of the wrapped label shown above the separator and the grids.
     */
    protected String getDescriptionLabel()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.azureModelFieldsConfiguration);
    }

    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();

        this.setTitleIcon(EMContentIcons.icons().getAzureMlIcon());
        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningAzure));

        addRightBarButtonItem(ThemeManager
                .theme()
                .createNavBarButton(null, EMIcons.icons().getCloseIcon(),
                        new PointExecutionBlock()
                        {

                            @Override
                            public void invoke(int x, int y)
                            {
                                AzureMLModelFieldsViewController.this.close();
                            }
                        }));

        // The help button is added only outside embedded mode, so the close button is the only nav
        // bar item there.
        if (!SdkUtility.isEmbedded())
        {
            addRightBarButtonItem(ThemeManager
                    .theme()
                    .createNavBarButton(null, EMIcons.icons().getHelpIcon(),
                            new PointExecutionBlock()
                            {

                                @Override
                                public void invoke(int x, int y)
                                {
                                    AzureMLModelFieldsViewController.this.openHelp();
                                }
                            }));
        }

        _descriptionLabel = new CPLabel();
        _descriptionLabel.setText(getDescriptionLabel());
        _descriptionLabel.setTextWrapping(true);

        _descriptionLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        this.getView().addView(_descriptionLabel);

        _separator = new CPViewBase();
        _separator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        this.getView().addView(_separator);

       _inputGrid = this.addFieldsGrid();

        // Each data source's callback re-runs toogleButtons, so an edit in any grid immediately
        // updates which navigation buttons are enabled.
        AzureMLModelFieldsDSH inputDS = new AzureMLModelFieldsDSH(EMLocalizationKeys.input, 1, _widgetFields,
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        AzureMLModelFieldsViewController.this.toogleButtons();
                    }
                });

        ArrayList<AzureMLModelFieldCellInfo> oList = new ArrayList<AzureMLModelFieldCellInfo>();

        int index;
        // Each input metadata field becomes one cell whose matchingField is prefilled through
        // getMatchingField; a null match leaves the input section incomplete.
        for (index = 0; index < _metadata.getInputFields().size(); index++)
        {
            AzureServiceMetadataField field = (AzureServiceMetadataField)_metadata.getInputFields().get(index);
            AzureMLModelFieldCellInfo fieldCell = new AzureMLModelFieldCellInfo(field, EMLocalizationKeys.input);
            fieldCell.matchingField = getMatchingField(field.getName());
            oList.add(fieldCell);
        }

        inputDS.setData(oList);
        _inputGrid.setDataSource(inputDS);

        this.getView().addView(_inputGrid);

        // The parameters grid exists only when the metadata declares global parameters; without it
        // the screen uses two columns and two tabs.
        if (_metadata.getGlobalParameters().size() > 0)
        {
            _paramsGrid = this.addFieldsGrid();

            AzureMLModelFieldsDSH paramsDS = new AzureMLModelFieldsDSH(EMLocalizationKeys.parameters, 2, null,
                    new ExecutionBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            AzureMLModelFieldsViewController.this.toogleButtons();
                        }
                    });

            ArrayList<AzureMLModelFieldCellInfo> pList = new ArrayList<AzureMLModelFieldCellInfo>();

            for (index = 0; index < _metadata.getGlobalParameters().size(); index++)
            {
                AzureServiceMetadataField field = (AzureServiceMetadataField)_metadata.getGlobalParameters().get(index);
                AzureMLModelFieldCellInfo fieldCell = new AzureMLModelFieldCellInfo(field, EMLocalizationKeys.parameters);
                // Prefilled from the current task; null when the task is absent or holds no value
                // under this name, which keeps isParametersDataCompleted false.
                fieldCell.paramValue = getGlobalParameterValue(field.getName());
                pList.add(fieldCell);
            }

            paramsDS.setData(pList);
            _paramsGrid.setDataSource(paramsDS);

            this.getView().addView(_paramsGrid);

        }

        _outputGrid = this.addFieldsGrid();

        // The second argument is 3 when a parameters grid exists and 2 otherwise, the same
        // numbering the tab titles in layoutSubviews use for the output section.
        AzureMLModelFieldsDSH outputDS = new AzureMLModelFieldsDSH(EMLocalizationKeys.output,
                _paramsGrid != null ? 3 : 2, null, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        AzureMLModelFieldsViewController.this.toogleButtons();
                    }
                });

        oList = new ArrayList<AzureMLModelFieldCellInfo>();

        for (index = 0; index < _metadata.getOutputFields().size(); index++)
        {
            AzureServiceMetadataField field = (AzureServiceMetadataField)_metadata.getOutputFields().get(index);
            AzureMLModelFieldCellInfo fieldCell = new AzureMLModelFieldCellInfo(field, EMLocalizationKeys.output);
            // Initial tick state comes from isOutputFieldSelected, whose rule differs depending on
            // whether a current task exists.
            fieldCell.isSelected = isOutputFieldSelected(field.getName());
            oList.add(fieldCell);
        }

        outputDS.setData(oList);
        _outputGrid.setDataSource(outputDS);

        this.getView().addView(_outputGrid);

        _buttonArea = new CPButtonAreaView();
        // Showing or hiding buttons changes the area's height, so the area's size-change
        // notification triggers a fresh layout.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                AzureMLModelFieldsViewController.this.triggerLayout();
            }
        };

        this.getView().addView(_buttonArea);

        // Starts hidden and empty; layoutSubviews fills it with the grids the first time the width
        // is compact.
        _tabbedView = new CPTabbedView();
        _tabbedView.setHeaderColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _tabbedView.headerHeight = ThemeManager.theme().getMediumHitSize();
        _tabbedView.setIsHidden(true);
        _tabbedView.setSeparatorSize(0);
        // The set of visible buttons depends on the current page, so each tab change recomputes
        // it.
        _tabbedView.addTabNavigatedHandler(new IntBlock()
        {
            @Override
            public void invoke(int param)
            {
                AzureMLModelFieldsViewController.this.toogleButtons();
            }
        });
        this.getView().addView(_tabbedView);

        // Previous and Next move the tab index by one; toogleButtons hides Previous on the first
        // page and Next on the last, so these calls stay within the page range.
        _previousButton = _buttonArea.addCenterButton(null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.previous), new PointExecutionBlock()
                {
                    @Override
                    public void invoke(int argument1, int argument2)
                    {
                        AzureMLModelFieldsViewController.this._tabbedView.navigateToItem(
                                AzureMLModelFieldsViewController.this._tabbedView.getCurrentPageIndex() - 1, true);
                    }
                }, CPIconButtonStyle.BORDERED);

        _loadDataButton = _buttonArea.addCenterButton(null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadData), new PointExecutionBlock()
                {
                    @Override
                    public void invoke(int argument1, int argument2)
                    {
                        AzureMLModelFieldsViewController.this.loadData();
                    }
                }, CPIconButtonStyle.ACCENT);

        _nextButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.next),
                new PointExecutionBlock()
                {
                    @Override
                    public void invoke(int argument1, int argument2)
                    {
                        AzureMLModelFieldsViewController.this._tabbedView.navigateToItem(
                                AzureMLModelFieldsViewController.this._tabbedView.getCurrentPageIndex() + 1, true);
                    }
                }, CPIconButtonStyle.BORDERED);

        // At this point _isTabbedView is still false, so only Load Data is visible until a compact
        // layout switches to tabs.
        this.toogleButtons();
    }

    /**
     * Creates and styles a grid without adding it to the view; callers set its data source and add
     * it themselves.
     */
    private CPGridView addFieldsGrid()
    {
        CPGridView grid = new CPGridView();
        grid.headerHeight = 0;
        grid.columnSpacing = ThemeManager.theme().getPadding10();
        grid.rowSpacing = ThemeManager.theme().getPadding5();
        grid.neverUseSideSpacing = true;
        grid.setIsFocusable(false);
        grid.selectionType = CPGridViewSelectionType.CELL;
        grid.setScrollBarVisiblitity(false, true);
        return grid;
    }

    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }

    @Override
    public boolean getHasNavBar()
    {
        return true;
    }

    @Override
    protected boolean getHasTitleIcon()
    {
        return true;
    }

    @Override
    public void layoutSubviews(int w, int h)
    {
        super.layoutSubviews(w, h);

        // The compact threshold is 770 density-scaled units with two sections and 930 with three;
        // for example a width of densify(900) is compact only when the parameters grid exists.
        boolean compact = w < NativeUIUtility.utility().densify(_paramsGrid == null ? 770 : 930);

        CPTheme theme = ThemeManager.theme();

        int sidePadding = compact ? theme.getPadding20() : theme.getPadding40();
        int topPadding = ThemeManager.theme().getPadding20();
        int descriptionLabelMargin = ThemeManager.theme().getPadding10();
        int contentWidth = w - 2 * sidePadding;

        // The button area is pinned to the bottom, and its height is subtracted from every grid
        // height below.
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(w);

        int actualY = h - buttonAreaHeight;
        int actualMarginTop = 0;

        this.getView().measureView(_buttonArea, 0, actualY, w, buttonAreaHeight, 1);

        _descriptionLabel.calculateSizeToFit(contentWidth);
        int labelHeight = _descriptionLabel.getCalculatedHeight();

        this.getView().measureView(_descriptionLabel, sidePadding, actualMarginTop + descriptionLabelMargin,
                contentWidth, labelHeight, ThemeManager.theme().getRestOpacity());

        // The next y position sits below the label with descriptionLabelMargin both above and
        // below it.
        actualY = actualMarginTop + labelHeight + 2 * descriptionLabelMargin;
        actualMarginTop = actualY;

        this.getView().measureView(_separator, sidePadding, actualMarginTop, contentWidth,
                NativeUIUtility.utility().densify(1));

        actualY = actualMarginTop + NativeUIUtility.utility().densify(1);
        actualMarginTop = actualY;

        if (compact == true)
        {
            // Entering tab mode: each grid leaves the root view and hides its section header,
            // because the tab title now names the section, and the tabs are added in the order
            // input, parameters, output.
            if (_isTabbedView != true)
            {
                _isTabbedView = true;

                // Called right after the flag flips so the button set follows tab mode rather than
                // column mode.
                this.toogleButtons();

                this.getView().removeView(_inputGrid);
                _inputGrid.getDataSource().setAlwaysDisplaySectionHeaders(false);
                _tabbedView.addItem(_inputGrid, "1. " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.input)); //$NON-NLS-1$

                this.getView().removeView(_outputGrid);
                _outputGrid.getDataSource().setAlwaysDisplaySectionHeaders(false);

                if (_paramsGrid != null)
                {
                    this.getView().removeView(_paramsGrid);
                    _paramsGrid.getDataSource().setAlwaysDisplaySectionHeaders(false);

                    _tabbedView.addItem(_paramsGrid,
                            "2. " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.parameters)); //$NON-NLS-1$
                    _tabbedView.addItem(_outputGrid, "3. " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.output)); //$NON-NLS-1$
                }
                else
                {
                    _tabbedView.addItem(_outputGrid, "2. " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.output)); //$NON-NLS-1$
                }

                _tabbedView.setIsHidden(false);
            }

            // In tab mode the tabbed view takes the full content width and the height left above
            // the button area, minus topPadding as a bottom gap.
            this.getView().measureView(_tabbedView, sidePadding, actualY, contentWidth,
                    h - buttonAreaHeight - topPadding - actualY);
        }
        else
        {
            // Leaving tab mode: tabs are removed from the highest index down so each remaining
            // index stays valid, then the grids return to the root view with their section headers
            // shown again.
            if (_isTabbedView)
            {
                _isTabbedView = false;

                this.toogleButtons();

                if (_paramsGrid != null)
                {
                    _tabbedView.removeItemAtIndex(2);
                    _tabbedView.removeItemAtIndex(1);
                    _tabbedView.removeItemAtIndex(0);

                    this.getView().addView(_paramsGrid);
                    _paramsGrid.getDataSource().setAlwaysDisplaySectionHeaders(true);
                }
                else
                {
                    _tabbedView.removeItemAtIndex(1);
                    _tabbedView.removeItemAtIndex(0);
                }

                _inputGrid.getDataSource().setAlwaysDisplaySectionHeaders(true);
                _outputGrid.getDataSource().setAlwaysDisplaySectionHeaders(true);

                this.getView().addView(_inputGrid);
                this.getView().addView(_outputGrid);

                _tabbedView.setIsHidden(true);
            }

            int gridsSpacer = ThemeManager.theme().getPadding5();
            int fieldGridsColumnWidth;
            boolean hasParamsGrid = _paramsGrid != null;

            if (hasParamsGrid)
            {
                // Columns share the content width minus the gaps; for example, a contentWidth of
                // 900 and a spacer of 5 give (900 - 10) / 3 = 296 per column with three sections,
                // or (900 - 5) / 2 = 447 with two, with integer division dropping the remainder.
                fieldGridsColumnWidth = (contentWidth - 2 * gridsSpacer) / 3;
            }
            else
            {
                fieldGridsColumnWidth = (contentWidth - gridsSpacer) / 2;
            }

            this.getView().measureView(_inputGrid, sidePadding, actualY, fieldGridsColumnWidth,
                    h - buttonAreaHeight - topPadding - actualY);

            if (hasParamsGrid)
            {
                // The parameters column starts one column plus one gap to the right, and the
                // output column starts two columns plus two gaps to the right.
                this.getView().measureView(_paramsGrid, sidePadding + gridsSpacer + fieldGridsColumnWidth, actualY,
                        fieldGridsColumnWidth, h - buttonAreaHeight - topPadding - actualY);


                this.getView().measureView(_outputGrid, sidePadding + 2 * gridsSpacer + 2 * fieldGridsColumnWidth,
                        actualY, fieldGridsColumnWidth, h - buttonAreaHeight - topPadding - actualY);
            }
            else
            {
                this.getView().measureView(_outputGrid, sidePadding + gridsSpacer + fieldGridsColumnWidth, actualY,
                        fieldGridsColumnWidth, h - buttonAreaHeight - topPadding - actualY);
            }
        }
    }

    /**
     * When the current task already maps this input column, the widget field is looked up under
     * the task's result column name; otherwise it is looked up under the metadata name itself.
     * Returns null when no widget field matches.
     */
    private Field getMatchingField(String name)
    {
        Field field = null;

        if (_currentTask != null)
        {
            DataProcessingInputField processedField = null;

            for (int i = 0; i < _currentTask.getInputFields().size(); i++)
            {
                processedField = _currentTask.getInputFields().get(i);
                if (processedField.getInputColumnName().equals(name))
                {
                    name = processedField.getResultColumnName();
                    break;
                }
            }
        }

        field = DashboardModelUtils.getField(_widgetFields, name);

        return field;
    }

    /**
     * Returns the stored parameter value's toString(), or null when there is no task, no entry
     * under the name, or a null entry.
     */
    private String getGlobalParameterValue(String name)
    {
        String value = null;
        if (_currentTask == null)
        {
            return value;
        }

        if (_currentTask.getParameters().containsKey(name))
        {
            Object val = _currentTask.getParameters().getObjectValue(name);
            if (val != null)
            {
                return val.toString();
            }
        }

        return value;
    }

    /**
     * Without a current task, an output starts ticked only when the widget has no field of the
     * same name; with a task, it starts ticked exactly when the task's output fields list that
     * column name.
     */
    private boolean isOutputFieldSelected(String name)
    {
        boolean isAlreadyIncluded = false;
        if (_currentTask == null)
        {
            Field f = DashboardModelUtils.getField(_widgetFields, name);
            if (f != null)
            {
                isAlreadyIncluded = false;
            }
            else
            {
                isAlreadyIncluded = true;
            }
        }
        else
        {
            DataProcessingOutputField resultField = null;
            for (int i = 0; i < _currentTask.getOutputFields().size(); i++)
            {
                resultField = _currentTask.getOutputFields().get(i);
                if (resultField.getOutputColumnName().equals(name))
                {
                    isAlreadyIncluded = true;
                    break;
                }
            }
        }

        return isAlreadyIncluded;
    }

    /**
     * Complete when every input cell has a matching field; an empty input list counts as complete.
     */
    private boolean isInputDataCompleted()
    {
        ArrayList<AzureMLModelFieldCellInfo> data = _inputGrid.getDataSource().getData();
        for (int i = 0; i < data.size(); i++)
        {

            AzureMLModelFieldCellInfo dataInfo = data.get(i);
            if ((EMLocalizationKeys.input.equals(dataInfo.section)) && dataInfo.matchingField == null)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Complete when no parameters grid exists or every parameter cell has a non-null value; an
     * empty string still counts as filled.
     */
    private boolean isParametersDataCompleted()
    {
        if (_paramsGrid != null)
        {
            ArrayList<AzureMLModelFieldCellInfo> data = _paramsGrid.getDataSource().getData();

            for (int i = 0; i < data.size(); i++)
            {

                AzureMLModelFieldCellInfo dataInfo = data.get(i);
                if ((EMLocalizationKeys.parameters.equals(dataInfo.section)) && dataInfo.paramValue == null)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Requires at least one ticked output, so an empty output list never counts as complete.
     */
    private boolean isOutputDataCompleted()
    {
        ArrayList<AzureMLModelFieldCellInfo> data = _outputGrid.getDataSource().getData();
        for (int i = 0; i < data.size(); i++)
        {

            AzureMLModelFieldCellInfo dataInfo = data.get(i);
            if ((EMLocalizationKeys.output.equals(dataInfo.section)) && dataInfo.isSelected)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Tab mode shows Next only on page 0, Previous plus Next or Load Data on page 1 depending on
     * whether parameters exist, and Previous plus Load Data on page 2. Column mode shows only Load
     * Data. Load Data is enabled only when every section passes its completeness check, which
     * loadData relies on.
     */
    private void toogleButtons()
    {
        if (_isTabbedView == true)
        {
            switch (_tabbedView.getCurrentPageIndex())
            {
                case 0:
                    _loadDataButton.setIsHidden(true);
                    _previousButton.setIsHidden(true);
                    // Evaluates to false, so Next is shown on the first page.
                    _nextButton.setIsHidden(!true);

                    if (this.isInputDataCompleted())
                    {
                        _nextButton.enable();
                    }
                    else
                    {
                        _nextButton.disable();
                    }

                    break;
                case 1:
                    _loadDataButton.setIsHidden(true);
                    _nextButton.setIsHidden(true);
                    _previousButton.setIsHidden(false);
                    _previousButton.enable();

                    // Without parameters, page 1 is the output page and therefore the last one, so
                    // it offers Load Data instead of Next.
                    if (_paramsGrid == null)
                    {
                        _loadDataButton.setIsHidden(false);
                        if (this.isOutputDataCompleted() && this.isInputDataCompleted())
                        {
                            _loadDataButton.enable();
                        }
                        else
                        {
                            _loadDataButton.disable();
                        }
                    }
                    else
                    {
                        _nextButton.setIsHidden(false);
                        if (this.isParametersDataCompleted())
                        {
                            _nextButton.enable();
                        }
                        else
                        {
                            _nextButton.disable();
                        }
                    }
                    break;
                case 2:
                    _loadDataButton.setIsHidden(false);
                    _nextButton.setIsHidden(true);
                    _previousButton.setIsHidden(false);
                    _previousButton.enable();

                    if (this.isOutputDataCompleted() == true && this.isParametersDataCompleted() == true
                            && this.isInputDataCompleted() == true)
                    {
                        _loadDataButton.enable();
                    }
                    else
                    {
                        _loadDataButton.disable();
                    }
                    break;
                default:
                    break;
            }
        }
        else
        {
            _loadDataButton.setIsHidden(false);
            _nextButton.setIsHidden(true);
            _previousButton.setIsHidden(true);
            if (this.isOutputDataCompleted() == true && this.isParametersDataCompleted() == true && this.isInputDataCompleted() == true)
            {
                _loadDataButton.enable();
            }
            else
            {
                _loadDataButton.disable();
            }
        }

        // The number of visible buttons may have changed, so the area recalculates its height and
        // notifies, which triggers layout.
        _buttonArea.calculateAndTriggerSizeChanged();
    }

    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.CLOSE;
    }

    /**
     * integer, number and boolean map to NUMBER; date, time and datetime map to their own types;
     * every other value, including a null type, falls through to STRING1. The later checks call
     * equals on the constant, so a null type is handled there as well.
     */
    public static DashboardDataType getModelDataType(AzureServiceMetadataField metadataField)
    {
        DashboardDataType type;
        if (metadataField.getType() != null
                && (metadataField.getType().equals(AzureMLModelFieldsViewController.FIELD_TYPE_INTEGER)
                        || metadataField.getType().equals(AzureMLModelFieldsViewController.FIELD_TYPE_NUMBER) || metadataField
                        .getType().equals(AzureMLModelFieldsViewController.FIELD_TYPE_BOOLEAN)))
        {
            type = DashboardDataType.NUMBER;
        }
        else if (AzureMLModelFieldsViewController.FIELD_TYPE_DATE.equals(metadataField.getType()))
        {
            type = DashboardDataType.DATE;
        }
        else if (AzureMLModelFieldsViewController.FIELD_TYPE_TIME.equals(metadataField.getType()))
        {
            type = DashboardDataType.TIME;
        }
        else if (AzureMLModelFieldsViewController.FIELD_TYPE_DATETIME.equals(metadataField.getType()))
        {
            type = DashboardDataType.DATE_TIME;
        }
        else
        {
            // All other data types are stored as strings
            type = DashboardDataType.STRING1;
        }
        return type;
    }

    /**
     * Builds a new task rather than editing _currentTask. It reads matchingField from every input
     * cell without a null check, which holds only because Load Data is enabled only after
     * isInputDataCompleted succeeds.
     */
    private void loadData()
    {
        ArrayList<AzureMLModelFieldCellInfo> inputData = _inputGrid.getDataSource().getData();

        AzureMLDataProcessingTask task = new AzureMLDataProcessingTask();
        task.setUrl(_metadata.getExecuteUrl());
        task.setKey(_pk);
        task.setMetadataUrl(_metadataUrl);

        task.setInputAttributeName(_metadata.getInputPropertyName());
        task.setOutputAttributeName(_metadata.getOutputPropertyName());

        task.setUrl(_metadata.getExecuteUrl());

        AzureMLModelFieldCellInfo cellData = null;
        for (int i = 0; i < inputData.size(); i++)
        {
            cellData = inputData.get(i);

            DataProcessingInputField rf = new DataProcessingInputField();
            rf.setInputColumnName(cellData.metadataField.getName());
            rf.setResultColumnName(cellData.matchingField.getFieldName());
            task.getInputFields().add(rf);
        }

        if (_paramsGrid != null)
        {
            ArrayList<AzureMLModelFieldCellInfo> paramsData = _paramsGrid.getDataSource().getData();

            for (int i = 0; i < paramsData.size(); i++)
            {
                cellData = paramsData.get(i);

                DashboardDataType type = AzureMLModelFieldsViewController.getModelDataType(cellData.metadataField);

                if (type == DashboardDataType.NUMBER)
                {
                    task.getParameters().setDoubleValue(cellData.metadataField.getName(), toDoubleValue(cellData.paramValue));
                }
                else
                {
                    task.getParameters().setObjectValue(cellData.metadataField.getName(), cellData.paramValue);
                }
            }
        }

        ArrayList<AzureMLModelFieldCellInfo> outputData = _outputGrid.getDataSource().getData();
        for (int i = 0; i < outputData.size(); i++)
        {
            cellData = outputData.get(i);
            if (cellData.isSelected == true)
            {
                // Only ticked outputs are added, each under its metadata name for both the output
                // and result column, typed by getModelDataType.
                DataProcessingOutputField rf = new DataProcessingOutputField();

                DashboardDataType type = AzureMLModelFieldsViewController.getModelDataType(cellData.metadataField);

                rf.setDataType(type);
                rf.setOutputColumnName(cellData.metadataField.getName());
                rf.setResultColumnName(cellData.metadataField.getName());
                task.getOutputFields().add(rf);
            }
        }

        // Hands the finished task to the caller; this method does not close the controller itself.
        _selectionBlock.invoke(task);
    }

    /**
     * A Number is converted directly; anything else is parsed from its trimmed string form, so "
     * 42 " gives 42.0. Text that Double.parseDouble cannot read throws NumberFormatException, and
     * a null value throws NullPointerException at toString().
     */
    private static double toDoubleValue(Object value)
    {
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        }
        return Double.parseDouble(value.toString().trim());
    }

    /**
     * Resolves the Azure ML model help page for the REVEAL product type and opens it through the
     * platform's URL handler.
     */
    private void openHelp()
    {
        String helpUrl = EMHelpManager.urlFor(EMHelpManager.azureMachineLearningModel, EMProductType.REVEAL);
        NativeUIUtility.utility().openUrl(helpUrl);
    }
}
