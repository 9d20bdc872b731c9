/*
 * Shows a popup list of fields the user can add to a document type and hands the chosen field to a
 * creation callback. The static show builds the picker, stores the workspace library name, and
 * opens it either anchored to a given view or as a local popup on the root view. The constructor
 * fills a grid with any existing fields followed by template fields from the document type's
 * manager, grouped into sections by picker section title, and may add a button that opens the
 * custom-type library. Clicking a template opens a field editor popup first. Clicking any other
 * row, or picking from the library, calls the callback at once and closes this popup by the id
 * stored through setPopupId.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentFieldAddFieldPicker extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate
{
    /**
     * fields may be null. newFieldTypes goes to the manager for docType, which decides which
     * template fields are supported.
     */
    public EMDocumentFieldAddFieldPicker(String contextId, ArrayList newFieldTypes, String docType, String groupId, EMDocumentFieldViewMode viewMode, ArrayList fieldIdsToIgnore, ArrayList fields, ObjectBlock createFieldBlock)
    {
        super(contextId);
        _groupId = groupId;
        // Height of the strip kept at the bottom for the library button; sizeChanged and
        // getCalculatedHeight both subtract or add it, but only when the button exists.
        _seeMoreAreaHeight = getCurrentTheme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
        _docType = docType;
        _createFieldBlock = createFieldBlock;
        _sizingGuide = CPTheme.itemGuideStyleSmall;
        _viewMode = viewMode;
        _fieldIdsToIgnore = fieldIdsToIgnore;

        EMLinkedDocumentManager man = EMManager.managerForDocType(getContextId(), docType);

        _fields = new ArrayList();
        if(fields != null)
        {
            // Existing fields enter the list before the templates, so within a section they come
            // first.
            ArrayUtility.addToCPReadOnlyList(_fields, fields);
        }
        final ArrayList typesWithSome = man.createListOfSupportedNewFields(newFieldTypes);
        String pickerSectionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.basic);

        for(int i = 0; i < typesWithSome.size(); i++)
        {
            // Each template is marked as cloned for editing and flagged isNewFieldFromPicker, so
            // cellClicked sends it to the field editor instead of returning it. All templates
            // share the localized basic section title, so they group into one section.
            EMDocumentField baseField = (EMDocumentField)typesWithSome.get(i);
            baseField.markFieldAsClonedForEditing(null);
            baseField.isNewFieldFromPicker = true;
            baseField.setPickerSectionTitle(pickerSectionTitle);
            _fields.add(baseField);
        }

        setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

        _gridView = new CPGridView(getContextId());
        _gridView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        // Row height from the small item guide; getCalculatedHeight multiplies it by the number of
        // fields.
        _gridView.rowHeight = getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        // Header height counts toward getCalculatedHeight only when there is more than one
        // section; the footer height counts once per section.
        _gridView.sectionHeaderHeight = getCurrentTheme().getVerySmallHitSize();
        _gridView.sectionFooterHeight = getCurrentTheme().getBorderWidth1();
        addView(_gridView);

        // Single-column data source: rows come from createCell, section footers and headers from
        // the two generators below.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String cellId) {
                return createCell(cellId);
            }
        }));
        _dsh.sectionFooterCellGenerator = new CreateCellBlock() {
            public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path) {
                return createFooterCell();
            }
        };
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
            public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path) {
                return createSectionHeaderCell(path);
            }
        };
        // Rows are grouped by each field's picker section title, and resolveSectionKey gives that
        // title back for the header text.
        _dsh.sectionKey = "PickerSectionTitle";
        _dsh.setData(_fields);
        _gridView.setDataSource(_dsh);

        // The library button appears only outside CREATE_NO_SCHEMA mode, with a group id, and when
        // the workspace for that group resolves as editable.
        if(_viewMode != EMDocumentFieldViewMode.CREATE_NO_SCHEMA &&
                _groupId != null &&
                (EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(contextId, groupId) != null))
        {
            _seeMoreButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
            _seeMoreButton.addClickHandler(new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    seeMoreClicked();
                }
            });

            EMDocumentFieldManager manager = EMDocumentFieldManager.manager(getContextId());
            // The document type's display name is substituted into the localized library label.
            String title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.docTypeLibrary), manager.resolveTypeName(docType, true));
            _seeMoreButton.setText(title);
            addView(_seeMoreButton);
        }
    }

    /**
     * Passed to the field editor when a template row is clicked.
     */
    EMDocumentFieldViewMode _viewMode = EMDocumentFieldViewMode.__DEFAULT;
    final int _seeMoreAreaHeight;
    CPGridView _gridView;
    String _docType;
    ObjectBlock _createFieldBlock;
    String _sizingGuide;
    ArrayList _fields;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPIconLabelButton _seeMoreButton;
    String _groupId;
    ArrayList _fieldIdsToIgnore;
    /**
     * Set by show after construction and read only in handleFieldPicked; when non-empty the editor
     * tells the user the field goes into that library.
     */
    String _workspaceLibraryName;

    /**
     * Footer cells are plain spacers reused under the "sf" id; the background is set only when a
     * new cell is built, since reused ones keep it.
     */
    private CPGridViewCellBase createFooterCell()
    {
        String reuseId = "sf";
        CPGridViewCellBase base = _gridView.dequeueReusableCellWithIdentifier(reuseId);
        if(base == null)
        {
            base = new CPGridViewCellBase(getContextId(), reuseId);
            base.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        }

        return base;
    }

    private CPGridViewCellBase createSectionHeaderCell(CPCellPath path)
    {
        String reuseId = "sectionHeader";
        // The cast relies on the "sectionHeader" reuse id being used only for header cells.
        CPGridViewItemSectionHeaderCell base = (CPGridViewItemSectionHeaderCell)_gridView.dequeueReusableCellWithIdentifier(reuseId);
        if(base == null)
        {
            base = new CPGridViewItemSectionHeaderCell(getContextId(), CPTheme.itemGuideStyleMedium, reuseId, true);
            base.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
            base.getTextLabel().setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
            base.setIgnoreDisabledOpacity(false);
        }

        // The text is set on every call because a reused cell still shows its previous section's
        // title.
        base.getTextLabel().setText(_dsh.resolveSectionKey(path.sectionIndex).toUpperCase());
        return base;
    }

    private void seeMoreClicked()
    {
        // Opens the custom-field library for this document type, leaving out _fieldIdsToIgnore and
        // any rows supportsShowingField rejects; a pick comes back through libraryFieldPicked.
        EMDocumentCustomTypesPickerNavigationItem navItem = new EMDocumentCustomTypesPickerNavigationItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickTaskFieldTitle), DocumentLink.documentTypeCustomField, _docType, _groupId, _fieldIdsToIgnore, EMDocumentCustomTypeProvider.customTypeViewModePickerSupportsEditAndRemove, new BoolForObjectBlock() {
            public boolean invoke(Object object) {
                return supportsShowingField((EMDocumentField)object);
            }
        }, new ObjectBlock() {
            public void invoke(Object optionalArg) {
                libraryFieldPicked((EMDocumentField)optionalArg);
            }
        });
        navItem.show();
    }

    private boolean supportsShowingField(EMDocumentField field)
    {
        // Default fields are hidden from the library list.
        return !field.getIsDefaultField();
    }

    private void libraryFieldPicked(EMDocumentField optionalArg)
    {
        // The callback receives a clone marked for editing rather than the library's own field
        // object; this picker then closes.
        EMDocumentField cf = (EMDocumentField)optionalArg.cloneObject(false);
        cf.markFieldAsClonedForEditing(null);
        fieldPicked(cf);
        closPopup();
    }

    private CPGridViewCellBase createCell(String identifier)
    {
        EMDocumentFieldPickerCell cell = new EMDocumentFieldPickerCell(getContextId(), _sizingGuide, identifier);
        return cell;
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        if(_seeMoreButton != null)
        {
            // Example: height 400, strip 48, button 20 high gives a grid of 352 and a button at y
            // = 352 + 24 - 10 = 366, left-aligned at x 0.
            height -= _seeMoreAreaHeight;

            _seeMoreButton.calculateSizeToFit();
            int hh = _seeMoreButton.getCalculatedHeight();
            int ww = _seeMoreButton.getCalculatedWidth();

            measureView(_seeMoreButton, 0, height + (_seeMoreAreaHeight / 2 - hh / 2), ww, hh, 1.0);
        }
        measureView(_gridView, 0, 0, width, height, 1.0);
    }

    private String _popupId;
    public String setPopupId(String popupId)
    {
        _popupId = popupId;
        // Returns the id it was given.
        return popupId;
    }
    public String getPopupId()
    {
        return _popupId;
    }

    public int getCalculatedHeight()
    {
        // Example: 5 fields of 40 is 200, plus 48 for the button, plus 2 headers of 30, plus 2
        // footers of 1, gives 310.
        int calcH = _fields.size() * _gridView.rowHeight;
        if(_seeMoreButton != null)
        {
            calcH += _seeMoreAreaHeight;
        }
        int sectionCount = _dsh.getNumberOfSectionsInGrid();
        if(sectionCount > 1)
        {
            calcH += _gridView.sectionHeaderHeight * sectionCount;
        }
        calcH += _gridView.sectionFooterHeight * sectionCount;
        return calcH;
    }

    /**
     * Zero means not yet measured; once set, later changes to fields or button text do not change
     * the width.
     */
    int _dialogCalcW;
    public int getCalculatedWidth()
    {
        // Width is the widest of the button text and every field name measured in the body font,
        // plus the 20 padding.
        if(_dialogCalcW == 0)
        {
            int maxW = 0;
            if(_seeMoreButton != null)
            {
                _seeMoreButton.calculateSizeToFit();
                maxW = _seeMoreButton.getCalculatedWidth();
            }
            CPLabel lbl = new CPLabel(getContextId());
            lbl.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
            for(int i = 0; i < _fields.size(); i++)
            {
                EMDocumentField field = (EMDocumentField)_fields.get(i);
                lbl.setText(field.getName());
                lbl.calculateSizeToFit();
                maxW = Math.max(maxW, lbl.getCalculatedWidth());
            }
            _dialogCalcW = maxW + getCurrentTheme().getPadding20();
        }
        return _dialogCalcW;
    }

    private void closPopup()
    {
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
    }

    public void cellClicked(CPGridViewCellBase cell)
    {
        EMDocumentField field = (EMDocumentField)cell.getData();
        // A paywalled field only shows the paywall; nothing is returned and the popup stays open.
        if(field.getIsPaywalled())
        {
            field.showPaywallView();
            return;
        }
        if(field.isNewFieldFromPicker)
        {
            // The flag is cleared before the editor opens, so a later click on the same row takes
            // the else branch and returns the field directly.
            field.isNewFieldFromPicker = false;
            handleFieldPicked(field, _viewMode);
        }
        else
        {
            fieldPicked(field);
            closPopup();
        }
    }

    private void handleFieldPicked(EMDocumentField field, EMDocumentFieldViewMode viewMode)
    {
        // The editor's completion calls fieldPicked; this picker is not closed here. The editor
        // opens as a local popup to the left of this view.
        EMDocumentFieldEditorBase fieldEditor = field.createFieldEditor(viewMode, new ObjectBlock() {
            public void invoke(Object optionalArg) {
                fieldPicked((EMDocumentField)optionalArg);
            }
        });
        if(!CPStringUtility.isNullOrEmpty(_workspaceLibraryName))
        {
            fieldEditor.showInfoLabelInformingFieldWillBePutInLibrary(_workspaceLibraryName);
        }
        CPContentPopupManager popupManager = new CPContentPopupManager(this, null, fieldEditor, -1, -1, null, CPPopupPosition.LEFT, true, null, true);
        CPPopupManager.pushLocalPopup(getContextId(), popupManager, null);
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cellBase)
    {

    }

    private void fieldPicked(EMDocumentField field)
    {
        // With no creation block the pick is dropped.
        ObjectBlock block = _createFieldBlock;
        if(block != null)
        {
            block.invoke(field);
        }
    }

    @Override
    public void popupClosing()
    {
    }

    @Override
    public void cleanupAfterPopupCloses()
    {

    }

    @Override
    public void popupFinishedShowing()
    {

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cellBase)
    {
        // Cells here have no overflow items.
        return null;
    }

    /**
     * Returns the id of the opened popup. callback is called by the wrapper without a check, so it
     * must not be null.
     */
    public static String show(String contextId, CPViewBase forDialog, CPPopupPosition position, ArrayList newFieldTypesToShowForAddMode,
                              final String docType, String groupId, EMDocumentFieldViewMode viewMode, String workspaceLibraryName, ArrayList fieldIdsToIgnore, ArrayList existingFields, final ObjectBlock callback)
    {
        EMDocumentFieldAddFieldPicker fieldPicker = new EMDocumentFieldAddFieldPicker(contextId, newFieldTypesToShowForAddMode, docType,
                groupId, viewMode, fieldIdsToIgnore, existingFields, new ObjectBlock() {
            public void invoke(Object optionalArg) {
                callback.invoke(optionalArg);
            }
        });
        // Assigned before the popup is shown, so it is in place before any row can be clicked.
        fieldPicker._workspaceLibraryName = workspaceLibraryName;
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addField);

        String popupId;
        // With forDialog the picker is anchored to that view; otherwise it is pushed as a local
        // popup over the root view.
        if(forDialog != null)
        {
            popupId = CPPopupManager.showContentPopup(forDialog, forDialog, fieldPicker, -1, -1, position, title, null);
        }
        else
        {
            CPContentPopupManager popupManager = new CPContentPopupManager(EMUtility.rootView(contextId), null, fieldPicker, -1, -1, null, position, true, title, true);
            popupId = CPPopupManager.pushLocalPopup(contextId, popupManager, title);
        }

        return popupId;
    }
}
