/*
 * Builds the editor for a calculated field's formula. It has a formula text box, a fields panel
 * and a functions panel. Choosing a field or function splices text into the formula at the saved
 * selection. Typing waits on timers, then calls RPCalcFieldEditorUtility to validate and shows the
 * result in an error label. A null post section, or use of the Field constructor, selects
 * pre-calculated mode, which lists schema fields; otherwise a grid shows the visualization data
 * spec's columns grouped by location. The confirm button resolves the formula against fieldList()
 * and passes either a Field or the updated data spec to the callback block. sizeChanged lays the
 * panels out side by side or in tabs, depending on width.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.EditorExpressionInfo;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the keyboard delegate of its own text box, handing back itself as the view to resize,
 * and as the cell setup delegate of the post-calc grid, where a clicked cell inserts a bracketed
 * column reference into the formula.
 */
public class RPCalcFieldEditorView extends CPViewBase
	implements CPTextViewKeyboardDelegate, CPGridViewCellSetupDelegate
{
	//region Mediator 

	RPCalcFieldFieldsView _fieldsView;
	RPCalcFieldFunctionsView _functionsView;
	CPMultilineTextView _textbox;
	/**
	 * True while the fields and functions panels live inside _tabbedView instead of
	 * _fieldFunctionsContainer; sizeChanged moves the views only when this flag disagrees with the
	 * current width.
	 */
	boolean _isTabbedView;
	CPTabbedView _tabbedView;
	CPView _fieldFunctionsContainer;
	CPGridViewItemCell _functionsLabel;
	CPGridViewItemCell _fieldsLabel;
	CPViewBase _vertSep;
	CPLabel _errorLabel;
	ProgressDisplayView _loadingIndicator;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _updateButton;
	CPEditableTitle _editTitle;
	RPCalcFieldTextboxContainer _textboxContainer;
	InteractiveLabel _serverSideAggregationsBanner;
	//endregion

	//region Data

	boolean _isValidating = false;
	/**
	 * Non-null only when the first constructor edits an existing column; expressionInfoRetrieved
	 * then updates this column instead of creating a new one.
	 */
	BaseColumnSpec _editColumnSpec;
	/**
	 * Entries are cast to RPEditorTabularFieldWrapper in cleanPreCalcSchema, titleChanged and
	 * addPostCalculatedFieldClicked, and to RPEditorFieldWrapper in removeDateAggregations.
	 */
	ArrayList _fieldsSchema; // array of field wrappers
	/**
	 * When true the fields panel is _fieldsView over the schema; when false it is _gridView over
	 * _postFields, and _postSection must be non-null.
	 */
	boolean _isPrecalculated;
	public boolean isEdit;
	VisualizationEditorSectionInfo _postSection;
	ArrayList<String> _availableFunctions;
	/**
	 * When true, the server-side aggregation banner stays hidden even if a function list is given.
	 */
	boolean _showOnlyEnabledFunctions;
	VisualizationDataSpec _vizDataSpec;
	WidgetEditorDelegate _editorDelegate;
	String _editName;
	/**
	 * Placeholder column located in the post section. adjustPostFields keeps it in _postFields
	 * only while that section has no real column, and fieldList and addPostCalculatedFieldClicked
	 * skip it by reference.
	 */
	BaseColumnSpec _dummySpec;
	/**
	 * Rows of the post-calc grid; built by postFields() and then changed by createPostField, the
	 * remove action and adjustPostFields.
	 */
	ArrayList _postFields;
	String _confirmButtonText;
	/**
	 * Receives the new Field in pre-calculated mode when no column is edited, and _vizDataSpec in
	 * every other case.
	 */
	ObjectBlock _fieldCreatedBlock;
	Field _editField;
	String _xmlaPopupId;
	/**
	 * Delays validation after each text change; its tick with value 1.0 starts validation and
	 * stops it.
	 */
	CPTimer _parseTimer;
	CPTimer _loadingTimer;
	CPView _serverSideAggregationsBannerContainer;
	//endregion

	//region CalcFieldEditorDesktop

	public RPCalcFieldEditorView(BaseColumnSpec editColumnSpec,
								ArrayList fieldsSchema,
								ArrayList<String> availableFunctions,
								boolean showOnlyEnabledFunctions,
								VisualizationDataSpec vizDataSpec,
								VisualizationEditorSectionInfo postSection,
								ObjectBlock block,
								WidgetEditorDelegate editorDelegate)
	{
		// editColumnSpec (optional) is the column being edited
		_editColumnSpec = editColumnSpec;

		_fieldsSchema = fieldsSchema;
		// A null post section is what makes this editor pre-calculated; the second constructor
		// always sets pre-calculated.
		_isPrecalculated = postSection == null;
		isEdit = _editColumnSpec != null;
		_postSection = postSection;
		_availableFunctions = availableFunctions;
		_showOnlyEnabledFunctions = showOnlyEnabledFunctions;
		_vizDataSpec = vizDataSpec;


		_editorDelegate = editorDelegate;

		if (isEdit)
		{
			_editName = _editColumnSpec.getIdentifier();
			// Removes the edited column's entry from the schema list passed in (same reference,
			// not a copy), so the fields offered and used for resolution no longer include it.
			cleanPreCalcSchema(_editColumnSpec.getIdentifier());
		}


		if (!(_isPrecalculated))
		{
			// we should never display this column. its only here so we can keep the datasource helpers
			// satisfied without having to add the entire post calc field section.
			_dummySpec = new MeasureColumnSpec();
			// Placing the dummy in the post section lets the grid group it under that section, so
			// the section header and its add button appear even when no real column is there yet.
			_dummySpec.setLocation(_postSection.getSectionId());
			_postFields = postFields();
			// Must run before setupScreen, which hands _postFields to the grid helper and uses it
			// through fieldList() to convert an edited expression.
			adjustPostFields();
		}

		_fieldCreatedBlock = block;

		setupScreen();
	}

	public RPCalcFieldEditorView(Field field,
								ArrayList fieldsSchema,
								ArrayList<String> availableFunctions,
								boolean showOnlyEnabledFunctions,
								VisualizationDataSpec vizDataSpec,
								WidgetEditorDelegate editorDelegate, ObjectBlock block)

	{
		_editField = field;
		isEdit = _editField != null;
		_isPrecalculated = true;
		// Fields with a date aggregation are dropped, and because a new list is returned, the
		// cleanPreCalcSchema call below changes only this copy and not the caller's list.
		_fieldsSchema = removeDateAggregations(fieldsSchema);
		_vizDataSpec = vizDataSpec;
		_availableFunctions = availableFunctions;
		_showOnlyEnabledFunctions = showOnlyEnabledFunctions;
		_editorDelegate = editorDelegate;

		if (isEdit)
		{
			_editName = _editField.getFieldName();
			// The schema entry is matched against the field's label, while _editName keeps the
			// field name for the duplicate check in titleChanged.
			cleanPreCalcSchema(_editField.getFieldLabel());
		}

		_fieldCreatedBlock = block;

		setupScreen();

	}

	private ArrayList postFields()
	{
		return RPCalcFieldEditorView.postFields(_vizDataSpec, _editColumnSpec, _postSection);
	}

	/**
	 * Collects the grid rows. Each column outside the value sections is added once per identifier,
	 * the first occurrence winning; columns in the post section are added without deduplication,
	 * except the one being edited. Example: "Region" in rows and again in labels gives one row,
	 * and two post-section columns with the same identifier give two rows.
	 */
	private static ArrayList postFields(VisualizationDataSpec vizDataSpec, BaseColumnSpec editColumnSpec, VisualizationEditorSectionInfo postSection)
	{
		ArrayList fields = new ArrayList();
		ArrayList allColumns = vizDataSpec.getAllColumns();
		HashMap map = new HashMap();
		for (int i = 0; i < allColumns.size(); i++)
		{
			BaseColumnSpec colSpec = (BaseColumnSpec)allColumns.get(i);
			if (!isValuesSection(colSpec.getLocation()) && !map.containsKey(colSpec.getIdentifier()))
			{
				fields.add(colSpec);
				map.put(colSpec.getIdentifier(), "");
			}
			else if (colSpec.getLocation().equals(postSection.getSectionId()))
			{
				if (editColumnSpec == null || !colSpec.getIdentifier().equals(editColumnSpec.getIdentifier()))
				{
					fields.add(colSpec);
				}
			}
		}
		return fields;
	}

	public String getItemSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}

	/**
	 * Keeps only wrappers whose date aggregation is null, in their original order; an empty input
	 * gives an empty list.
	 */
	private static ArrayList removeDateAggregations(ArrayList fields)
	{
		ArrayList newFields = new ArrayList();
		int cnt = fields.size();
		for (int i = 0; i < cnt; i++)
		{
			RPEditorFieldWrapper rpef = (RPEditorFieldWrapper)fields.get(i);
			if (rpef.getDateAggregation() == null)
			{
				newFields.add(rpef);
			}
		}
		return newFields;
	}

	/**
	 * Called last in both constructors because it reads the mode flags, _postFields,
	 * _availableFunctions and, when editing, fieldList() to fill the text box.
	 */
	void setupScreen()
	{
		_parseTimer = new CPTimer();
		_loadingTimer = new CPTimer();
		_editTitle = new CPEditableTitle(
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldName),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldName),
			new ObjectBlock() {	public void invoke(Object o) { titleChanged((String)o); }},
			EMIcons.icons().getEditIcon(),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameField),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
			EMIcons.icons().getDoneColorlessIcon()
		);
		_editTitle.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		addView(_editTitle);

		_textboxContainer = new RPCalcFieldTextboxContainer();
		addView(_textboxContainer);
		_textbox = new CPMultilineTextView();
		_textbox.setIsFocusable(false);
		_textbox.setKeyboardDelegate(this);
		_textbox.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
		_textbox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterFormula));
		_textbox.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
		_textbox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_textbox.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_textbox.setClipToBounds(true);
		_textbox.setTextBoxPadding(ThemeManager.theme().getPadding20());
		_textbox.turnOffAutoCapitalization();
		CPTextViewManager.register(_textbox, "calcField");
		// Every caret or selection move goes to formulaSelectionChanged, which records the range
		// that fieldFunctionSelected later replaces.
		_textbox.registerSelectionChanged(new RangeBlock() {
			public void invoke(CPRange range)
			{
				RPCalcFieldEditorView.this.formulaSelectionChanged(range.location, range.length);
			}
		});
		_textbox.registerTextChanged(new ExecutionBlock()
		{
			public void invoke()
			{
				RPCalcFieldEditorView.this.formualaTextChanged();
			}
		});
		_textbox.registerEnterKeyPressed(new ExecutionBlock() {
			public void invoke() {
				//We catch this but intentionally do nothing here as we don't want to allow new line inputs for expressions
			}
		});

		_textbox.registerLostFocus(new ExecutionBlock() {
			public void invoke() {
				textBoxLostFocus();
			}
		});
		_textbox.registerGotFocus(new ExecutionBlock() {
			public void invoke() {
				textBoxGotFocus();
			}
		});
		_textboxContainer.addView(_textbox);
		_textboxContainer.childElement = _textbox;
		_errorLabel = new CPLabel();
		_errorLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_errorLabel.setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
		_errorLabel.setTextWrapping(true);
		addView(_errorLabel);

		_serverSideAggregationsBannerContainer = new CPView();
		_serverSideAggregationsBannerContainer.setBackgroundColor(ThemeManager.theme().getInfoBackgroundColor().getNative());
		addView(_serverSideAggregationsBannerContainer);

		_serverSideAggregationsBanner = createServerSideAggregationsBanner();
		_serverSideAggregationsBannerContainer.addView(_serverSideAggregationsBanner);
		// The banner shows only when a non-empty function list is given and
		// _showOnlyEnabledFunctions is false.
		_serverSideAggregationsBannerContainer.setIsHidden( _availableFunctions == null || _availableFunctions.size() == 0 || _showOnlyEnabledFunctions);


		_loadingIndicator = new ProgressDisplayView(true, "", null);
		_loadingIndicator.setIsHidden(true);
		addView(_loadingIndicator);
		_fieldFunctionsContainer = new CPView();
		_fieldFunctionsContainer.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

		_fieldFunctionsContainer.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		_fieldFunctionsContainer.setClipToBounds(true);



		_fieldFunctionsContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_fieldFunctionsContainer);
		_vertSep = new CPViewBase();
		_vertSep.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_fieldFunctionsContainer.addView(_vertSep);


		// Pre-calculated mode shows a searchable fields view with a label cell; post-calc mode
		// builds a sectioned grid over _postFields instead.
		if (_isPrecalculated)
		{
			_fieldsView = new RPCalcFieldFieldsView(getItemSizingGuide(), _fieldsSchema, new ObjectBlock() {
				public void invoke(Object o){RPCalcFieldEditorView.this.fieldFunctionSelected((String)o);}});
			_fieldFunctionsContainer.addView(_fieldsView);
			_fieldsLabel = new CPGridViewItemCell(getItemSizingGuide(), "fieldLabel");
			_fieldsLabel.setFont(ThemeManager.theme().getMediumFont());
			_fieldsLabel.disable();
			_fieldsLabel.setCornerRadius(0);
			_fieldsLabel.setIgnoreDisabledOpacity(true);

			_fieldFunctionsContainer.addView(_fieldsLabel);

		}
		else
		{
			// If we aren't precalc we'll need to build up using a datasourcehelper
			_gridView = new CPGridView();
			_gridView.headerHeight = 0;
			_gridView.rowSeparatorHeight = 0;
			_gridView.rowSpacing = NativeUIUtility.utility().densify(1);
			_gridView.rowHeight = _gridView.sectionHeaderHeight = ThemeManager.theme().getSmallHitSize();

			_fieldFunctionsContainer.addView(_gridView);
			// The helper groups _postFields by their "Location" value into sections, builds row
			// cells with createPostCalcFieldCell and headers with createSectionHeaderCell.
			_postDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
				new CPGridViewColumnDefinition(this,

					new CreateNewCellBlock() {
						public CPGridViewCellBase invoke(String identifier)
						{
							return RPCalcFieldEditorView.this.createPostCalcFieldCell(identifier);
						}
					}));
			_postDsh.setAlwaysDisplaySectionHeaders(true);

			_postDsh.sectionKey = "Location";
			// NONE keeps sections in the order their locations first appear in the data.
			_postDsh.sectionSortType = CPSectionSortType.NONE;

			_postDsh.sectionHeaderCellGenerator = new CreateCellBlock() {
				public CPGridViewCellBase invoke(CPGridView gv, CPCellPath path)
				{
					return RPCalcFieldEditorView.this.createSectionHeaderCell(gv, path.sectionIndex);
				}
			};

			_postDsh.setData(_postFields);
			_gridView.setDataSource(_postDsh);
		}
		_functionsView = new RPCalcFieldFunctionsView(getItemSizingGuide(), _availableFunctions,
			_showOnlyEnabledFunctions, new ObjectBlock(){ public void invoke(Object o) { RPCalcFieldEditorView.this.fieldFunctionSelected((String)o); }});
		_fieldFunctionsContainer.addView(_functionsView);

		_functionsLabel = new CPGridViewItemCell(getItemSizingGuide(), "functionLabel");
		_functionsLabel.setFont(ThemeManager.theme().getMediumFont());
		_functionsLabel.disable();
		_functionsLabel.setCornerRadius(0);
		_functionsLabel.setIgnoreDisabledOpacity(true);
		_fieldFunctionsContainer.addView(_functionsLabel);



		_tabbedView = new CPTabbedView();
		_tabbedView.setHeaderColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_tabbedView.headerHeight =ThemeManager.theme().getLargeHitSize();
		_tabbedView.addTabNavigatedHandler(new IntBlock() {
			public void invoke(int i)
			{
				RPCalcFieldEditorView.this.tabSelectionChanged(i);
			}
		});
		addView(_tabbedView);


		if (isEdit)
		{
			// A Field being edited takes priority over a column spec; the stored expression is
			// turned back into editor form using the same field list that confirm uses.
			String expression = null;
			if (_editField != null)
			{
				expression = _editField.getExpression();
			}
			else if (_editColumnSpec != null)
			{
				expression = _editColumnSpec.getExpression();
			}

			if (expression != null)
			{
				String formula = RPCalcFieldEditorUtility.getEditorExpression(expression, fieldList());
				_textbox.setText(formula);
			}

			if (_editField != null)
			{
				_editTitle.setTitle(_editField.getFieldLabel());
				_confirmButtonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateField);
			}
			else if (_editColumnSpec != null)
			{
				// Column names come from the data spec, so the title is locked when a column is
				// edited; only a new or edited Field gets an editable name.
				_editTitle.canEdit(false);
				_editTitle.setTitle(_editColumnSpec.getDisplayCaption());
				_confirmButtonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateFunction);
			}
		}
		else
		{
			_confirmButtonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createField);
		}
		_buttonArea = new CPButtonAreaView();
		addView(_buttonArea);
		// The button text is applied in sizeChanged from _confirmButtonText; pressing it logs an
		// analytics event and then starts createCalculatedField.
		_updateButton = _buttonArea.addCenterButton(null, "", new PointExecutionBlock() {
			public void invoke(int x, int y) {
				EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelCalculatedField);
				RPCalcFieldEditorView.this.createCalculatedField();
			}},CPIconButtonStyle.ACCENT);
	}

	/**
	 * Builds the info banner whose localized trigger text opens the server-side aggregation
	 * dialog; the trigger is drawn without underline and in the accent color.
	 */
	private InteractiveLabel createServerSideAggregationsBanner() {
		InteractiveLabel banner = new InteractiveLabel();
		ArrayList trigger = new ArrayList();
		InteractionTrigger interactionTrigger = new InteractionTrigger(NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationRestrictedFunctionsBannerTrigger),
				new ExecutionBlock() {
					@Override
					public void invoke() {
						showServerSideAggregationDialog();
					}
				});
		interactionTrigger.underline = false;
		trigger.add(interactionTrigger);
		banner.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationRestrictedFunctionsBannerMessage), trigger);
		banner.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFontName(), ThemeManager.theme().getBoldFontName());
		banner.setColors(ThemeManager.theme().getInfoBackgroundColor().getForeground().getColor(), ThemeManager.theme().getAccentColorTextOnly().getColor());
		banner.setTextWrapping(true);
		banner.setLabelTextAlignment(3);
		return banner;
	}

	private void showServerSideAggregationDialog()
	{
		// The delegate shows the dialog; the block runs only if the user turns server-side
		// aggregation off, and then lifts the function restriction.
		_editorDelegate.showServerSideAggregationDialog(this, true, new ExecutionBlock() {
			@Override
			public void invoke() {
				updateWithServerSideAggregationTurnedOff();
			}
		});
	}

	/**
	 * Nulling the list removes the restriction both in the functions view and in later calls to
	 * getEditorExpressionInfo, which receive _availableFunctions; triggerSizeChanged relays out
	 * without the banner.
	 */
	private void updateWithServerSideAggregationTurnedOff() {
		_availableFunctions = null;
		_serverSideAggregationsBannerContainer.setIsHidden(true);
		_functionsView.updateWithAvailableFunctions(null);
		this.triggerSizeChanged();


	}

	public void textBoxLostFocus()
	{
		_textboxContainer.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
	}

	public void textBoxGotFocus()
	{
		_textboxContainer.setBorderColor(ThemeManager.theme().getForegroundColor().getNative());
	}




	/**
	 * Keeps the dummy present exactly while the post section has no real column. Example: adding
	 * the first measure removes the dummy, and removing the last one puts it back; a duplicate
	 * dummy is never added.
	 */
	void adjustPostFields()
	{
		boolean sectionPopulated = false;
		for (int i = 0; i < _postFields.size(); i++)
		{
			BaseColumnSpec s = (BaseColumnSpec)_postFields.get(i);
			if (s.getLocation().equals(_postSection.getSectionId()) && s != _dummySpec)
			{
				sectionPopulated = true;
				break;
			}
		}

		if (sectionPopulated)
		{
			_postFields.remove(_dummySpec);
		}
		else
		{
			if (!_postFields.contains(_dummySpec))
			{
				_postFields.add(_dummySpec);
			}
		}
	}


	//region Precalc Specific

	void cleanPreCalcSchema(String name)
	{
		for (int i = 0; i < _fieldsSchema.size(); i++)
		{
			RPEditorTabularFieldWrapper tfn = (RPEditorTabularFieldWrapper)_fieldsSchema.get(i);

			if (tfn.getName().equals(name))
			{
				_fieldsSchema.remove(i);
				break;
			}
		}
	}
		//endregion

	//region Postcalc Specific
	//region Grid Tracking

	CPGridView _gridView;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _postDsh;

	//endregion
	CPGridViewCellBase createPostCalcFieldCell(String identifier)
	{

		// Each row cell reports overflow clicks to postFieldOverflowClicked; the XMLA flag is
		// passed to the cell.
		return new RPCalcFieldEditorPostFieldCell(new ObjectBlock() { public void  invoke(Object cell){postFieldOverflowClicked((RPCalcFieldEditorPostFieldCell)cell);}}, _postSection.getIsXmla());
	}

	/**
	 * Mutable holder captured by the popup blocks, so the nested aggregation block can reach both
	 * the column and the cell that opened it.
	 */
	class OverflowState
	{
		public CPPopupListViewCellBase selectedCell;
		public BaseColumnSpec colSpec;
	}
	/**
	 * Builds the overflow menu for a grid row: "change aggregation" only for non-calculated
	 * columns outside XMLA sections, then a spacer when that item exists, and always "remove".
	 */
	void postFieldOverflowClicked(RPCalcFieldEditorPostFieldCell cell)
	{
		final OverflowState state = new OverflowState();

		state.colSpec = (BaseColumnSpec)cell.getData();
		ArrayList items = new ArrayList();

		if (!state.colSpec.getIsCalculated() && !_postSection.getIsXmla())
		{

			CPPopupListDrillItem editAgg = new CPPopupListDrillItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeAggregation)
				, EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeAggregation), null, new CancellableObjectBlock()
			{
				public boolean invoke(Object sender) {
					// The drill cell is saved so that choosing an aggregation can close the popup
					// it belongs to.
					state.selectedCell = (CPPopupListViewCellBase)sender;
					CancellableObjectBlock block = new CancellableObjectBlock() {
						public boolean invoke(Object input) {

							RPCalcFieldEditorView.this.aggregationUpdated(state.colSpec, (String)input);
							CPPopupManager.closePopup(state.selectedCell.popup.getPopupId(), true);
							return true;
						}
					};

					CPPopupManager.showList(state.selectedCell, RPCalcFieldEditorView.this.
							getAggregationPopupItems(block, state.colSpec.getType(), state.colSpec.getAggregation(), true), CPPopupPosition.RIGHT, null);
					return false;
				}
			});
			editAgg.returnCellInCallback = true;

			items.add(editAgg);
		}
		if (items.size() > 0)
		{
			items.add(new CPPopupListItemSpacer());
		}

		items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(),
			 NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new CancellableObjectBlock()
			{public boolean invoke(Object sender){
				// Removal updates the data spec and the grid list together, then adjustPostFields
				// restores the dummy if the section became empty, before the helper and grid
				// refresh.
				RPCalcFieldEditorView.this._vizDataSpec.removeColumn(state.colSpec.getLocation(), state.colSpec.getIdentifier());

				RPCalcFieldEditorView.this._postFields.remove(state.colSpec);

				RPCalcFieldEditorView.this.adjustPostFields();
				RPCalcFieldEditorView.this._postDsh.invalidateData();
				RPCalcFieldEditorView.this._gridView.updateData(true);
				return true;
				}}));



		CPPopupManager.showList(cell.getOverFlowButton(), cell.getOverFlowButton(),  items, CPPopupPosition.RIGHT, null, null);

	}

	/**
	 * Numeric columns get nine choices in the order SUM, AVG, COUNT_ROWS, COUNT_NON_EMPTY,
	 * COUNT_DISTINCT, MIN, MAX, ST_DEV, VARIANCE; every other type gets only the three count
	 * choices.
	 */
	private ArrayList getAggregationPopupItems(CancellableObjectBlock block, DashboardDataType type, DashboardAggregationType currentAgg, boolean hasSelection)
	{
		ArrayList items = new ArrayList();
		if (type == DashboardDataType.NUMBER)
		{
			items.add(createAggregationPopupItem(DashboardAggregationType.SUM, currentAgg, block, hasSelection));
			items.add(createAggregationPopupItem(DashboardAggregationType.AVG, currentAgg, block, hasSelection));
		}

		items.add(createAggregationPopupItem(DashboardAggregationType.COUNT_ROWS, currentAgg, block, hasSelection));
		items.add(createAggregationPopupItem(DashboardAggregationType.COUNT_NON_EMPTY, currentAgg, block, hasSelection));
		items.add(createAggregationPopupItem(DashboardAggregationType.COUNT_DISTINCT, currentAgg, block, hasSelection));



		if (type == DashboardDataType.NUMBER)
		{
			items.add(createAggregationPopupItem(DashboardAggregationType.MIN, currentAgg, block, hasSelection));
			items.add(createAggregationPopupItem(DashboardAggregationType.MAX, currentAgg, block, hasSelection));
			items.add(createAggregationPopupItem(DashboardAggregationType.ST_DEV, currentAgg, block, hasSelection));
			items.add(createAggregationPopupItem(DashboardAggregationType.VARIANCE, currentAgg, block, hasSelection));

		}

		return items;
	}
	/**
	 * The serialized aggregation name is both the localization key and the value given to the
	 * block, which reads it back with readAggregationType. With a selection, the item matching
	 * currentAgg is marked as chosen.
	 */
	private CPPopupListItem createAggregationPopupItem(DashboardAggregationType agg, DashboardAggregationType currentAgg,  CancellableObjectBlock block, boolean hasSelection )
	{
		if (hasSelection)
		{
			return new CPPopupListItem(null, 0,
				NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(agg)),
				currentAgg == agg, DashboardEnumSerialization.writeAggregationType(agg), block);
		}

		return new CPPopupListItem(null, 0,
			 NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(agg)),
			 DashboardEnumSerialization.writeAggregationType(agg), block);
	}

	/**
	 * The column is changed in place, so the grid only needs redrawing; the row list itself is
	 * unchanged.
	 */
	private void aggregationUpdated(BaseColumnSpec sender, String agg)
	{

		sender.setAggregation(DashboardEnumDeserialization.readAggregationType(agg));

		_gridView.updateData(true);
	}



	/**
	 * A new header cell is configured once, then every call sets its text and plus-button
	 * visibility from the section key; the plus button shows only for value sections, so rows and
	 * label sections offer no add action.
	 */
	private CPGridViewItemCell createSectionHeaderCell(CPGridView gv, int secInd)
	{
		final SectionHeaderState state = new SectionHeaderState();
		state.cell = (CPGridViewItemCell)gv.dequeueReusableCellWithIdentifier("calcFieldSectionCell");
		if (state.cell == null)
		{
			state.cell = new CPGridViewItemCell(getItemSizingGuide(), "postfieldHeader");
			state.cell.overflowClickedAction = new ObjectBlock() {public void invoke(Object sender){addPostCalculatedFieldClicked(state.cell);}};
			state.cell.setOverflowIcon(EMIcons.icons().getPlusIcon());
			state.cell.setFont(ThemeManager.theme().getMediumFont());
			state.cell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
			state.cell.setCornerRadius(0);
			state.cell.setIgnoreDisabledOpacity(true);
			state.cell.disable();
		}
		String key = _postDsh.resolveSectionKey(secInd);


		state.cell.setOverflowVisiblity(isValuesSection(key));
		state.cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(key));
		state.cell.layoutCell();


		return state.cell;
	}

	/**
	 * Any location other than the rows and label sections counts as a values section. Example:
	 * rowsSection gives false; any other section id, including the post section, gives true.
	 */
	public static boolean isValuesSection(String location)
	{
		return !(location.equals(VisualizationDataSpec.rowsSection) || location.equals(VisualizationDataSpec.labelSection));
	}

	class SectionHeaderState
	{
		public CPGridViewItemCell cell;
	}

	/**
	 * For XMLA sections it opens a schema popup limited to measures or to dimensions and excluding
	 * current rows. Otherwise it lists each schema field not yet used in a values section, each
	 * drilling into an aggregation list.
	 */
	void addPostCalculatedFieldClicked(CPGridViewItemCell cell)
	{

		ArrayList items = new ArrayList();

		if (_postSection.getIsXmla())
		{
			RPEditorXmlaSchemaView xmlaSchemaView = new RPEditorXmlaSchemaView(_editorDelegate, false);
			// Numeric aggregation allowed means measures only; otherwise dimensions only, since
			// the two flags are set as opposites.
			xmlaSchemaView.setShowOnlyDimensions(!_postSection.getNumericAggregationAllowed());
			xmlaSchemaView.setShowOnlyMeasures(_postSection.getNumericAggregationAllowed());
			xmlaSchemaView.setExcludeFields(_postFields);
			xmlaSchemaView.widgetProxy = _editorDelegate.getWidgetProxy();
			xmlaSchemaView.setWidget(_editorDelegate.getWidgetProxy());
			xmlaSchemaView.schemaUpdated(null);
			xmlaSchemaView.onSelectedElementBlock = new ObjectBlock() {
				public void invoke(Object field) {
					RPCalcFieldEditorView.this.createPostField((RPEditorFieldWrapper)field, null);
					CPPopupManager.closePopup(_xmlaPopupId, false);
				}
			};
			_xmlaPopupId = CPPopupManager.showContentPopup(cell.getOverFlowButton(), cell.getOverFlowButton(),
														   xmlaSchemaView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.RIGHT, null, null);
			return;
		}

		for (int i = 0; i < _fieldsSchema.size(); i++)
		{
			RPEditorTabularFieldWrapper f = (RPEditorTabularFieldWrapper)_fieldsSchema.get(i);

			// only the first post field with the same identifier decides
			boolean found = false;
			for (int c = 0; c < _postFields.size(); c++)
			{
				BaseColumnSpec col = (BaseColumnSpec)_postFields.get(c);
				if (col != _dummySpec && col.getIdentifier().equals(f.getName()))
				{
					// A field is hidden from the list only if its first matching row is in a
					// values section; a field used only in rows or labels is still offered.
					found = RPCalcFieldEditorView.isValuesSection(col.getLocation());
					break;
				}
			}
			if (!found)
			{
				String label = f.getLabel();
				String secondaryLabel = f.getIsCalculated() ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.calculatedField) : null;
				// The date icon and color are the default; only STRING1 and NUMBER replace them,
				// so any other type also shows as a date.
				PathIcon icon = EMIcons.icons().getDateIcon();
				int color = ThemeManager.theme().getDateTypeColor().getColor();

				if (f.getType() == DashboardDataType.STRING1)
				{
					icon = EMIcons.icons().getStringIcon();
					color = ThemeManager.theme().getTextTypeColor().getColor();

				}
				else if (f.getType() == DashboardDataType.NUMBER)
				{
					icon = EMIcons.icons().getNumericIcon();
					color = ThemeManager.theme().getNumericTypeColor().getColor();

				}

				CPPopupListDrillItem drillItem = createDrillItem(icon, label, secondaryLabel, f);
				drillItem.returnCellInCallback = true;

				items.add(drillItem);
			}
		}

		CPPopupManager.showList(cell.getOverFlowButton(), cell.getOverFlowButton(),  items, CPPopupPosition.RIGHT, null, null);
	}

	class DisplayAggregationsState
	{
		public RPEditorTabularFieldWrapper field;
		public CPPopupListViewCell popupItem;
	}
	/**
	 * Drilling into the item opens the aggregation choices for that field instead of adding it at
	 * once.
	 */
	private CPPopupListDrillItem createDrillItem(PathIcon icon, String label, String subLabel, RPEditorTabularFieldWrapper field)
	{
		final DrillItemState state = new DrillItemState();
		state.field = field;

		return new CPPopupListDrillItem(null, icon, 0, label, subLabel, false, null, new CancellableObjectBlock() {
			public boolean invoke(Object sender) {
				RPCalcFieldEditorView.this.addPostCalcFieldDisplayAggregations(state.field, (CPPopupListViewCell)sender);
				return false;
			}
		});
	}
	class DrillItemState
	{
		public RPEditorTabularFieldWrapper field;
	}
	/**
	 * No item is marked as chosen because hasSelection is false; AUTO is passed only as the
	 * current value and has no item of its own.
	 */
	private void addPostCalcFieldDisplayAggregations(RPEditorTabularFieldWrapper field, CPPopupListViewCell sender)
	{
		final 	DisplayAggregationsState state = new DisplayAggregationsState();

		state.field = field;
		state.popupItem = sender;

		ArrayList aggregationItems = getAggregationPopupItems(new CancellableObjectBlock() {
			public boolean invoke(Object aggregation)
			{
				RPCalcFieldEditorView.this.createPostField(state.field, (String)aggregation);
				CPPopupManager.closePopup(state.popupItem.popup.getPopupId(), true);
				return true;
			}
		},  state.field.getType(), DashboardAggregationType.AUTO, false);
		CPPopupManager.showList(state.popupItem, aggregationItems, CPPopupPosition.RIGHT, null);
	}
	/**
	 * Wraps a schema field as a new column of the post section and appends it to both the data
	 * spec and the grid. XMLA sections accept only measure wrappers; anything else returns without
	 * change.
	 */
	private void createPostField(RPEditorFieldWrapper field, String aggregationType)
	{


		Field f = new Field();
		f.setFieldName(field.getName());
		f.setFieldLabel(field.getLabel());
		f.setFieldType(field.getType());

		MeasureColumnSpec msCol;

		if (!_postSection.getIsXmla())
		{

			SummarizationValueField sumField = DashboardModelUtils.createSummarizationValueField(f);
			// A null aggregation, as from the XMLA path, keeps whatever
			// createSummarizationValueField set by default.
			if (aggregationType != null)
			{
				sumField.setAggregationType(DashboardEnumDeserialization.readAggregationType(aggregationType));
			}

			msCol = new MeasureColumnSpec(_postSection.getSectionId(), f, sumField);
		}
		else
		{
			if (field instanceof RPEditorXMLAMeasureFieldWrapper)
			{
				msCol = new MeasureColumnSpec(_postSection.getSectionId(), ((RPEditorXMLAMeasureFieldWrapper)field).getXmlaMeasure());
			}
			else
			{
				return;
			}

		}

		_vizDataSpec.addColumn(_postSection.getSectionId(), msCol);
		_postFields.add(msCol);

		adjustPostFields();
		_postDsh.invalidateData();
		_gridView.updateData(true);
	}


		//endregion
	//endregion

	//region Selection Changed

	int _selectionStartIndex;
	int _selectionLength;
	/**
	 * When the caret sits strictly inside the text with no selection, it widens the selection to
	 * the whole [..] or {..} token around it, so the next insertion replaces that token. Example:
	 * in "SUM([Sales])" with the caret at 7, the backward scan finds "[" at 4, the forward scan
	 * finds "]" at 10, and 4..10 with length 7 is selected.
	 */
	void formulaSelectionChanged(int selStart, int selLength)
	{
		_selectionStartIndex = selStart;
		_selectionLength = selLength;

		String text = _textbox.getText();
		if (_selectionLength == 0)
		{
			if (_selectionStartIndex != text.length() && _selectionStartIndex != 0)
			{

				boolean bracketSearch = false;
				boolean curlySearch = false;
				int length = text.length();
				int startInd = -1;
				int lastInd = selStart - 1;
				// The backward scan stops at the nearest bracket; a closing "]" or "}" found first
				// means the caret is outside any token, and nothing is widened.
				while (lastInd >= 0)
				{
					if (length > lastInd + 1)
					{
						String str = NativeStringUtility.substring(text, lastInd, 1);


						if (str.equals("["))
						{
							bracketSearch = true;
							startInd = lastInd;
							break;
						}
						else if (str.equals("{"))
						{
							curlySearch = true;
							startInd = lastInd;
							break;
						}
						else if (str.equals("]") || str.equals("}"))
						{
							startInd = -1;
							break;
						}

					}
					else
					{
						_selectionStartIndex = length;
						_selectionLength = 0;
					}

					lastInd--;

				}

				// The forward scan looks only for the closer that matches the opener found; a "}"
				// does not end a "[" token.
				if (curlySearch || bracketSearch)
				{
					int endInd = -1;
					lastInd = selStart;



					while (lastInd < text.length())
					{
						String str = NativeStringUtility.substring(text, lastInd,1);
						if (bracketSearch && str.equals("]") || curlySearch && str.equals("}"))
						{
							endInd = lastInd;
							break;
						}
						lastInd++;
					}

					if (startInd != -1 && endInd != -1)
					{
						_selectionStartIndex = startInd;
						_selectionLength = endInd - startInd + 1;
						_textbox.selectText(_selectionStartIndex, _selectionLength);
					}
				}
			}
		}
	}
	//endregion

	//region Actions
	void fieldFunctionSelected(String s)
	{
		String text = _textbox.getText();
		String startString = NativeStringUtility.substring(text, 0, _selectionStartIndex);
		int charsRemaining = text.length() - (_selectionStartIndex + _selectionLength);
		startString += s;
		startString += NativeStringUtility.substring(text, _selectionStartIndex + _selectionLength, charsRemaining);
		_textbox.setText(startString);
		selectNextBracketRegion();

	}
	/**
	 * Searches the whole text from its start, not from the caret, so the first {..} placeholder is
	 * selected. Example: "X{a}" selects index 1 with length 3. Without a full pair the caret moves
	 * to the end.
	 */
	void selectNextBracketRegion()
	{
		String text = _textbox.getText();

		int nextCurly = NativeStringUtility.indexOf(text, "{");
		int nextCurlyEnd = NativeStringUtility.indexOf(text, "}");

		if (nextCurly == -1 || nextCurlyEnd == -1)
		{
			String s = _textbox.getText();
			_selectionStartIndex = (s != null ? s.length()-1 : 0);
			_selectionLength = 0;
			_textbox.moveCaretToTheEnd();
		}

		else
		{

			// If the first "}" comes before the first "{", the closer is searched again after the
			// "{"; if none is found, no selection is made.
			if (nextCurly > nextCurlyEnd)
			{
				nextCurlyEnd = NativeStringUtility.indexOf(text, "}", nextCurly);
			}

			if (nextCurlyEnd != -1)
			{
				_textbox.selectText(nextCurly, nextCurlyEnd - nextCurly + 1);
			}
		}

	}
	/**
	 * An empty name only shows the title tooltip. Otherwise a definition of the field itself is
	 * built so the resolver can handle it, the expression is resolved against fieldList(), and the
	 * result or error is handed on.
	 */
	void createCalculatedField()
	{
		if ((_editTitle.getTitle() == null) || _editTitle.getTitle().equals(""))
		{

			_editTitle.displayTooltip();
		}
		else
		{

			Field postCalcFieldDefinition = _editField;

			if (_editColumnSpec != null)
			{
				postCalcFieldDefinition = new Field();
				postCalcFieldDefinition.setIsCalculated(_editColumnSpec.getIsCalculated());
				postCalcFieldDefinition.setFieldLabel(_editColumnSpec.getLabel());
				postCalcFieldDefinition.setUserCaption(_editColumnSpec.getUserCaption());
				postCalcFieldDefinition.setFieldType(_editColumnSpec.getDisplayType());

				// A plain value column is named by its aggregation label and treated as a number,
				// matching the name fieldList gives the same column; XMLA post columns use their
				// label and all others use their identifier.
				if (isValuesSection(_editColumnSpec.getLocation()) && !_editColumnSpec.getIsCalculated() && (_postSection == null || !_postSection.getIsXmla()))
				{

					postCalcFieldDefinition.setFieldName(FilterUtility.getAggregationLabel(_editColumnSpec.getIdentifier(), _editColumnSpec.getAggregation(), false));
					postCalcFieldDefinition.setFieldType(DashboardDataType.NUMBER);
				}
				else if (!_isPrecalculated && _postSection.getIsXmla())
				{
					postCalcFieldDefinition.setFieldName(_editColumnSpec.getLabel());
				}
				else
				{
					postCalcFieldDefinition.setFieldName(_editColumnSpec.getIdentifier());
				}
			}
			final Field postCalcField = postCalcFieldDefinition;

			ArrayList fieldList = fieldList();

			RPCalcFieldEditorUtility.getEditorExpressionInfo(_textbox.getText(), false, postCalcField, fieldList, new ArrayList(),
				_availableFunctions, new DataLayerObjectSuccessBlock() {

					public void invoke(Object obj) {

						EditorExpressionInfo info = (EditorExpressionInfo)obj;
						// Post-calc results must be numeric; any other result type is reported
						// through the same error path as a resolve failure.
						if (!_isPrecalculated && info.getResultType() != DashboardDataType.NUMBER)
						{
							ReportPlusError error = new ReportPlusError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.expressionMustBeNumber));
							validationCompleted(error);


						}
						else
						{
							expressionInfoRetrieved(info.getResultType(), info.getInternalExpression());
						}
					}
				},
				new DataLayerErrorBlock() {
					public void invoke(ReportPlusError error) {
						validationCompleted(error);
					}
				});
		}

	}
	private ArrayList fieldList()
	{
		return fieldList(_isPrecalculated, _fieldsSchema,  _postFields, _postSection, _dummySpec, isSimulatedXmla());
	}

	/**
	 * The list passed as postFields fills the schema slot, used only when pre-calculated; in
	 * post-calc mode the rows are rebuilt from the data spec, and with no dummy the null check
	 * keeps every row.
	 */
	public static ArrayList fieldList(boolean _isPrecalculated, BaseColumnSpec _editColumnSpec, ArrayList postFields, VisualizationEditorSectionInfo _postSection, boolean isSimulatedXmla, VisualizationDataSpec _vizDataSpec)
	{
		return fieldList(_isPrecalculated, postFields, !_isPrecalculated ? RPCalcFieldEditorView.postFields(_vizDataSpec, _editColumnSpec, _postSection) : null, _postSection, null, isSimulatedXmla);
	}
	/**
	 * Pre-calculated mode delegates to RPEditorTabularFieldWrapper.fieldList. Otherwise each row
	 * except the dummy becomes a Field: plain value columns outside XMLA get aggregation labels
	 * for name and label and type NUMBER, real XMLA columns use getName, and all others use the
	 * identifier.
	 */
	private static ArrayList fieldList(boolean _isPrecalculated, ArrayList _fieldsSchema,  ArrayList _postFields, VisualizationEditorSectionInfo _postSection, BaseColumnSpec _dummySpec, boolean isSimulatedXmla)
	{
		if (_isPrecalculated)
		{
			return RPEditorTabularFieldWrapper.fieldList(_fieldsSchema);
		}

		ArrayList fieldList = new ArrayList();
		for (int i = 0; i < _postFields.size(); i++)
		{
			BaseColumnSpec spec = (BaseColumnSpec)_postFields.get(i);
			if (spec != _dummySpec)
			{
				Field f = new Field();
				f.setIsCalculated(spec.getIsCalculated());
				f.setFieldLabel(spec.getLabel());
				f.setUserCaption(spec.getUserCaption());
				f.setExpression(spec.getExpression());
				f.setFieldType(spec.getDisplayType());
				if (isValuesSection(spec.getLocation()) && !spec.getIsCalculated() && !_postSection.getIsXmla())
				{
					f.setFieldName(FilterUtility.getAggregationLabel(spec.getIdentifier(), spec.getAggregation(), false));
					f.setFieldLabel(FilterUtility.getAggregationLabel(spec.getLabel(), spec.getAggregation(), false));
					f.setFieldType(DashboardDataType.NUMBER);
				}

				else if (_postSection.getIsXmla() && !isSimulatedXmla)
				{
					f.setFieldName(spec.getName());
				}
				else
				{
					f.setFieldName(spec.getIdentifier());
				}
				fieldList.add(f);

			}
		}
		return fieldList;
	}

	/**
	 * For an edited column it stores the resolved expression and type on it, and in post-calc mode
	 * on every same-identifier column of the post section too, then passes the spec on. Otherwise
	 * it builds a hidden calculated Field and either passes it on directly or adds it to the post
	 * section first.
	 */
	void expressionInfoRetrieved(DashboardDataType resultType, String internalExpression)
	{
		if (_editColumnSpec != null)
		{
			_editColumnSpec.setExpression(internalExpression);
			_editColumnSpec.setType(resultType);

			if (!_isPrecalculated)
			{
				ArrayList colSpecs = _vizDataSpec.getAllColumns();
				for (int i = 0; i < colSpecs.size(); i++)
				{
					BaseColumnSpec spec = (BaseColumnSpec)colSpecs.get(i);
					if (spec.getLocation().equals(_postSection.getSectionId()) && spec.getIdentifier().equals(_editColumnSpec.getIdentifier()))
					{
						spec.setExpression(internalExpression);
						spec.setType(resultType);
					}
				}
			}

			if (_fieldCreatedBlock != null)
			{
				_fieldCreatedBlock.invoke( _vizDataSpec );
			}
		}
		else
		{
			Field f = new Field();

			// A new field is named after its title; an edited Field keeps its original name and
			// only its label follows the title.
			f.setFieldName((!isEdit) ? _editTitle.getTitle() : _editField.getFieldName());
			f.setFieldLabel(_editTitle.getTitle());
			f.setExpression(internalExpression);
			f.setFieldType(resultType);
			f.setIsCalculated(true);
			f.setIsHidden(true);


			if (_isPrecalculated)
			{
				_fieldCreatedBlock.invoke(f);
			}
			else
			{
				MeasureColumnSpec col;
				if (!_postSection.getIsXmla())
				{
					SummarizationValueField sumField = DashboardModelUtils.createSummarizationValueField(f);
					sumField.setIsCalculated(true);
					sumField.setExpression(internalExpression);
					// In a section that holds one visible column, the existing ones are hidden
					// before the new column is added, so only the new one stays visible.
					if (_postSection.getMaxSize() == 1)
					{
						postCalcMarkOtherFieldsAsHidden();
					}
					col = new MeasureColumnSpec(_postSection.getSectionId(), f, sumField);
				}
				else
				{
					if (_postSection.getMaxSize() == 1)
					{
						postCalcMarkOtherFieldsAsHidden();
					}
					// The XMLA measure takes the title as both caption and unique name, with the
					// resolved expression.
					XmlaMeasure xmlaMeasure = new XmlaMeasure();
					xmlaMeasure.setIsCalculated(true);
					xmlaMeasure.setCaption(f.getFieldLabel());

					xmlaMeasure.setExpression(f.getExpression());
					xmlaMeasure.setUniqueName(f.getFieldName());
					xmlaMeasure.setUserCaption(f.getFieldLabel());
					col = new MeasureColumnSpec(_postSection.getSectionId(), xmlaMeasure);

				}
				_vizDataSpec.addColumn(_postSection.getSectionId(), col);

				_fieldCreatedBlock.invoke(_vizDataSpec);
			}

		}
	}

	private boolean isSimulatedXmla() {
		// Requires a delegate; the widget proxy is then assumed present.
		return _editorDelegate != null && _editorDelegate.getWidgetProxy().isSimulatedXmlaWidget();
	}

	void postCalcMarkOtherFieldsAsHidden()
	{
		ArrayList allColumns = _vizDataSpec.getAllColumns();
		for (int i = 0; i < allColumns.size(); i++) {
			BaseColumnSpec col = (BaseColumnSpec)allColumns.get(i);
			if (col.getLocation().equals(_postSection.getSectionId())) {
				col.setIsHidden(true);
			}
		}
	}
	/**
	 * Strips line breaks, then starts the parse timer. When it finishes it marks validation, shows
	 * the "validating" text in the accent color, and starts a second 0.5s timer so the spinner
	 * appears only if validation is still running.
	 */
	void formualaTextChanged()
	{
		final TextChangedState state = new TextChangedState();

		state.text = _textbox.getText();
		boolean didReplace = false;
		// "\r\n" is removed before "\n"; in the other order a lone "\r" would remain.
		if (NativeStringUtility.contains(state.text, "\r\n"))
		{
			state.text = NativeStringUtility.replace(state.text, "\r\n", "");
			didReplace = true;
		}

		if (NativeStringUtility.contains(state.text, "\n"))
		{
			state.text = NativeStringUtility.replace(state.text, "\n", "");
			didReplace = true;
		}

		// The text box is rewritten only when a line break was removed, and the caret then goes to
		// the end.
		if (didReplace)
		{
			_textbox.setText(state.text);
			_textbox.moveCaretToTheEnd();
		}
		_parseTimer.start(.5, false, new AnimationTickBlock() {
			public void invoke(double value){
				if (value == 1.0)
				{
					_isValidating = true;
					_errorLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.validating));
					_errorLabel.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
					_loadingTimer.start(0.5, false, new AnimationTickBlock() {
						@Override
						public void invoke(double value) {
							if (value == 1.0) {
								if (_isValidating) {
									_loadingIndicator.start();
								}
								refreshScreen();
							}
						}
					});
					RPCalcFieldEditorUtility.validateExpression(state.text, new ObjectBlock() {
						public void invoke(Object err){
							validationCompleted(err);
						}});
					_parseTimer.stop();




				}
			}
		});
		refreshScreen();
	}

	class TextChangedState
	{
		public String text;
	}
	/**
	 * Called by both validateExpression and the confirm path. A null error clears the label, so
	 * layout hides the row; an error restores the error color, which the accent "validating" text
	 * replaced.
	 */
	void validationCompleted(Object errorObj)
	{
		_isValidating = false;
		_loadingIndicator.stop();
		_loadingTimer.stop();
		if (errorObj == null)
		{
			_errorLabel.setText("");
		}
		else
		{
			ReportPlusError error = (ReportPlusError)errorObj;
			_errorLabel.setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
			_errorLabel.setText(error.getErrorMessage());
		}
		refreshScreen();
	}
	void filterSearchBarValueChanged(Object sender)
	{
		_fieldsView.filterFields((String)sender);
	}

	void functionSearchBarValueChanged(Object sender)
	{
		_functionsView.filterFunctions((String)sender);
	}

	/**
	 * Rejects a name equal, ignoring case, to any schema field name or any column identifier in
	 * the data spec. Example: "sales" clashes with "Sales". An edited item's unchanged name is
	 * accepted, and the early return skips relayout.
	 */
	void titleChanged(String title)
	{
		if (title != null)
		{

			if (isEdit && title.equals(_editName)){return;}
			this.triggerSizeChanged();
			for (int i = 0; i < _fieldsSchema.size(); i++)
			{
				RPEditorTabularFieldWrapper f = (RPEditorTabularFieldWrapper)_fieldsSchema.get(i);
				if (f.getName().toLowerCase().equals(title.toLowerCase()))
				{
					displayNameError();
					return;
				}
			}
			ArrayList allCols = _vizDataSpec.getAllColumns();

			for (int i = 0; i < allCols.size(); i++)
			{
				BaseColumnSpec col = (BaseColumnSpec)allCols.get(i);
				if (col.getIdentifier().toLowerCase().equals(title.toLowerCase()))
				{
					displayNameError();
					return;
				}
			}
		}




	}

	void displayNameError()
	{
		// The same block handles both answers, so any dismissal clears the title and forces the
		// user to type a new name.
		ObjectBlock block = new ObjectBlock() {
			@Override
			public void invoke(Object o) {
				_editTitle.setTitle("");
				triggerSizeChanged();
			}
		};
		CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldNameInUse)
			, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldNameInUseSubText)
			, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, ThemeManager.theme().getErrorColor().getNative()
			, null, block, block);

	}
	void tabSelectionChanged(int index)
	{

	}

	//endregion


	//region Structure
	void refreshScreen()
	{
		if (super.getCurrentWidth() > 0 && super.getCurrentHeight() > 0)
		{
			sizeChanged(super.getCurrentWidth(), super.getCurrentHeight());
		}
	}
	public void unload()
	{
		super.unload();
		// Undoes the "calcField" registration made in setupScreen.
		CPTextViewManager.unregisterTextView(_textbox);
	}
	/**
	 * Stacks the title, formula box, optional status row and optional banner from the top, puts
	 * the button area at the bottom, and fills the rest with the panels. Narrow means width minus
	 * 250 panel and 1 divider density units leaves at most 250, as with 500 of 501 total.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width,  height);
		int divWidth = NativeUIUtility.utility().densify(1);
		int panelWidth = NativeUIUtility.utility().densify(250);
		boolean isNarrow = width - panelWidth - divWidth <= NativeUIUtility.utility().densify(250);
		// Landscape or small areas move the window for the keyboard; tall layouts resize it
		// instead.
		if (width > height || ThemeManager.theme().isSmallArea(width))
		{
			_textbox.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);
		}
		else
		{
			_textbox.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
		}

		int outerPadding = isNarrow ? 0 : ThemeManager.theme().getDisplayAreaPadding();
		int padding = ThemeManager.theme().getPadding20();


		_updateButton.setText(_confirmButtonText);

		int buttonHeight = _buttonArea.getCalculatedHeight(width);
		measureView(_buttonArea, 0, height - buttonHeight, width, buttonHeight );

		int editTitlePadding = ThemeManager.theme().getPadding10();
		int currentHeight = editTitlePadding;
		int heightMin = ThemeManager.theme().getLargeHitSize();


		int _editTitlePadding = ThemeManager.theme().getPadding10();
		_editTitle.setPadding(_editTitlePadding);

		int editTitleWidth = width - 2* outerPadding + _editTitlePadding;
		int editTitleHeight =  _editTitle.calculateSize(editTitleWidth);

		measureView(_editTitle, Math.max(0,outerPadding - _editTitlePadding),  currentHeight,_editTitle.getCalculatedWidth(),  editTitleHeight);

		currentHeight += editTitleHeight + ThemeManager.theme().getPadding10();

		_textbox.calculateSizeToFit(width - outerPadding * 2);
		int textHeight = _textbox.getCalculatedHeight();
		heightMin = Math.max(textHeight, ThemeManager.theme().getLargeHitSize());
		// The text box is centered in a container at least one large hit size tall. Example: text
		// 30 and minimum 44 give height 44 and offset 7.
		_textboxContainer.measureView(_textbox, 0, (heightMin-textHeight)/2, width - outerPadding * 2, textHeight);
		measureView(_textboxContainer, outerPadding, currentHeight, width - (2 * outerPadding), heightMin);

		currentHeight += heightMin;

		// An empty label hides both the message and the spinner and takes no space.
		if (_errorLabel.getTextValue() == null || _errorLabel.getTextValue().equals(""))
		{
			_errorLabel.setIsHidden(true);
			_loadingIndicator.setIsHidden(true);
		}
		else
		{

			currentHeight += ThemeManager.theme().getPadding5();

			_errorLabel.setIsHidden(false);
			_errorLabel.calculateSizeToFit(width - 2 * outerPadding);
			heightMin = _errorLabel.getCalculatedHeight();
			// While validating, a square indicator as tall as the label sits left of it, and the
			// label shrinks by that size plus padding.
			if (_isValidating)
			{
				_loadingIndicator.setIsHidden(false);
				int indicatorPadding = ThemeManager.theme().getPadding5();
				measureView(_loadingIndicator, outerPadding,currentHeight , heightMin, heightMin);
				measureView(_errorLabel, outerPadding + heightMin + indicatorPadding, currentHeight, width - heightMin - indicatorPadding - (2 * outerPadding), heightMin);
			}
			else
			{
				_loadingIndicator.setIsHidden(true);
				measureView(_errorLabel, outerPadding, currentHeight, width - 2 * outerPadding, heightMin);
			}


			currentHeight += heightMin + ThemeManager.theme().getPadding5();
		}
		if (_serverSideAggregationsBannerContainer.getIsHidden())
		{
			currentHeight += ThemeManager.theme().getPadding15();
		}
		else
		{
			int padding15 = ThemeManager.theme().getPadding15();
			int heightPadding = ThemeManager.theme().getPadding5();


			_serverSideAggregationsBanner.calculateSizeToFit(width - 2 * outerPadding - 2* padding15);
			heightMin = Math.max(_serverSideAggregationsBanner.getCalculatedHeight() + heightPadding, ThemeManager.theme().getSmallHitSize());
			currentHeight += heightPadding;
			measureView(_serverSideAggregationsBannerContainer, outerPadding, currentHeight, width - 2 * outerPadding, heightMin);
			_serverSideAggregationsBannerContainer.measureView(_serverSideAggregationsBanner, padding15, (heightMin - _serverSideAggregationsBanner.getCalculatedHeight())/2, width - 2 * outerPadding - 2* padding15, _serverSideAggregationsBanner.getCalculatedHeight() );
			currentHeight += heightMin + heightPadding;
		}

		// From here height is the space left for the panels between the stacked rows and the
		// buttons.
		height = height - currentHeight - buttonHeight;

		 int lblSize =  height - outerPadding;
		if (!isNarrow)
		{
			// Leaving tabs removes tab 0 twice: the first call drops the fields tab, and the
			// functions tab then moves to index 0.
			if (_isTabbedView)
			{
				_isTabbedView = false;
				_tabbedView.removeItemAtIndex(0);
				if (_isPrecalculated)
				{
					_fieldFunctionsContainer.addView(_fieldsView);
					_fieldsLabel.setIsHidden(false);
				}
				else
				{
					_fieldFunctionsContainer.addView(_gridView);
					_postDsh.invalidateData();
					_gridView.updateData(true);
				}

				_tabbedView.removeItemAtIndex(0);
				_fieldFunctionsContainer.addView(_functionsView);
				_tabbedView.setIsHidden(true);
				_fieldFunctionsContainer.setIsHidden(false);
				_functionsLabel.setIsHidden(false);

			}

			_functionsLabel.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.functions));
			_functionsLabel.calculateSizeToFit();
			int lblHeight = _functionsLabel.getCalculatedHeight();
			measureView(_fieldFunctionsContainer, outerPadding, currentHeight, width - (2 * outerPadding), lblSize);

			_fieldFunctionsContainer.measureView(_vertSep, panelWidth, 0, divWidth, lblSize);

			if (_isPrecalculated)
			{
				_fieldsLabel.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields));
				_fieldFunctionsContainer.measureView(_fieldsLabel, 0, 0, panelWidth, lblHeight);



				_fieldFunctionsContainer.measureView(_fieldsView, 0, lblHeight, panelWidth, lblSize - lblHeight);
			}
			else
			{
				_fieldFunctionsContainer.measureView(_gridView, 0, 0, panelWidth, lblSize);

				// Adds bottom inset based on the grid's content. Example: content 300, lblSize
				// 400, row 40 and no screen inset give 300 - 80 = 220; content 120 gives 40, below
				// 80, so the inset is 0.
				int actualSize = Math.min(lblSize, _gridView.actualContentHeight);
				int minHeight = (_gridView.rowHeight * 2);
				int inset = actualSize - minHeight - NativeUIUtility.utility().getScreenBottomInset();
				if (inset < minHeight)
				{
					inset = 0;
				}
				_gridView.setInsets(0,0, inset, 0);
			}
			_fieldFunctionsContainer.measureView(_functionsLabel, panelWidth + divWidth, 0, width - panelWidth - divWidth, lblHeight);
			_fieldFunctionsContainer.measureView(_functionsView, panelWidth + divWidth, lblHeight, width - panelWidth - divWidth, lblSize - lblHeight);
		}
		else
		{
			// Entering narrow mode moves the fields view or grid into the first tab and functions
			// into the second, and hides the side-by-side container and its label.
			if (!_isTabbedView)
			{
				_isTabbedView = true;
				if (_isPrecalculated)
				{
					_fieldFunctionsContainer.removeView(_fieldsView);
					_fieldsLabel.setIsHidden(true);
					_tabbedView.addItem(_fieldsView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields));
				}
				else
				{
					_fieldFunctionsContainer.removeView(_gridView);

					_tabbedView.addItem(_gridView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields));
					_postDsh.invalidateData();
					_gridView.updateData(true);
				}

				_fieldFunctionsContainer.removeView(_functionsView);
				_tabbedView.addItem(_functionsView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.functions));
				_tabbedView.setIsHidden(false);
				_fieldFunctionsContainer.setIsHidden(true);
				_functionsLabel.setIsHidden(true);


			}
			measureView(_tabbedView, 0, currentHeight, width, height);
		}
	}
	//endregion

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{

	}

	/**
	 * Inserts "[caption]" at the selection. Plain number or text value columns outside XMLA use
	 * the caption wrapped by their aggregation label, matching the names built in fieldList.
	 */
	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		BaseColumnSpec spec = (BaseColumnSpec)cell.getData();
		String ident = spec.getDisplayCaption();

		if (RPCalcFieldEditorView.isValuesSection(spec.getLocation()) && !spec.getIsCalculated() && !_postSection.getIsXmla() && (spec.getType() == DashboardDataType.NUMBER || spec.getType() == DashboardDataType.STRING1))
		{
			ident = FilterUtility.getAggregationLabel(ident, spec.getAggregation(), false);
		}

		ident = "[" + ident + "]";
		fieldFunctionSelected(ident);
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}

	/**
	 * Returns the whole editor, so the keyboard resizes or moves it as set in sizeChanged.
	 */
	public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textField)
	{
		return this;

	}


}
