/*
 * Parameter dialog for applying a project template. addParameterViews picks one of three modes
 * from the insert info: a new org workspace with a privacy cell, a new workspace in the user file
 * with no extra cell, or a project in a workspace shown in a read-only location cell. A date cell,
 * always present, opens a month picker. verifyValues rejects a restricted-parent mismatch, and
 * collectParameters writes the chosen values back into the insert info.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMProjectTemplateSetParametersView extends EMTemplateSetParametersViewBase {

    EMTeamSettingsPrivacyCell _privacyCell;
    /**
     * At most one of the two mode flags is set; when both are false the dialog adds a project to
     * _selectedWorkspaceId.
     */
    boolean _addingToOrg;
    boolean _addingToUserFile;

    CPGridViewItemDropDownCell _workspaceLocationCell;
    String _selectedWorkspaceId;

    CPDateTime _currentDate;
    CPGridViewItemDropDownCell _dateCell;
    boolean _includeWeekends;

    public EMProjectTemplateSetParametersView(String contextId, String templateId, EMProjectTemplateInsertInfo insertInfo, ObjectBlock committed) {
        super(contextId, templateId, insertInfo, committed);
    }

    @Override
    protected void addParameterViews() {
        _selectedWorkspaceId = getInsertInfo().getInsertDocId();
        // Workspace mode (no target id, insertAsProject false) becomes user-file mode when there
        // is no org id and org mode otherwise.
        if (CPStringUtility.isNullOrEmpty(getInsertInfo().getInsertDocId()) && ((EMProjectTemplateInsertInfo)getInsertInfo()).insertAsProject == false) {
            if (CPStringUtility.isNullOrEmpty(EMUserFile.resolveOrgId(getContextId()))) {
                _addingToUserFile = true;
            }
            else {
                _addingToOrg = true;
            }
        }


        EMTemplate resolvedTemplate = EMTemplateManager.manager(getContextId()).resolveTemplate(getTemplateId());
        if (_addingToOrg) {
            _privacyCell = new EMTeamSettingsPrivacyCell(getContextId(), CPTheme.itemGuideStyleLarge, null, null);
            _privacyCell.setCustomLeftEdgePadding(getCurrentTheme().getPadding15());
            getContentContainer().addView(_privacyCell);
        }
        else if (!_addingToUserFile) {
            _workspaceLocationCell = new CPGridViewItemDropDownCell(getContextId(), CPTheme.itemGuideStyleLarge, "workspaceCell");
            _workspaceLocationCell.setCustomLeftEdgePadding(getCurrentTheme().getPadding15());
            String currentPath = null;
            // A given target id supplies the shown workspace name; otherwise the id and name come
            // from the template's parent path. The disabled cell cannot change either.
            if (!CPStringUtility.isNullOrEmpty(_selectedWorkspaceId)) {
                currentPath = EMTeamManager.resolveTeamOrTeamInfo(getContextId(), _selectedWorkspaceId).getName();
            }
            else {
                _selectedWorkspaceId = resolvedTemplate.getParentWorkspaceIdFromPath();
                currentPath = resolvedTemplate.getParentWorkspaceName();
            }
            _workspaceLocationCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace));
            _workspaceLocationCell.setButtonText(currentPath);
            _workspaceLocationCell.setRightButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
            _workspaceLocationCell.setIsEditable(false);
            _workspaceLocationCell.setIgnoreDisabledOpacity(true);
            _workspaceLocationCell.disable();
            getContentContainer().addView(_workspaceLocationCell);
        }

        // The title key defaults to startDate and is replaced by the schedule type when template
        // parameters exist; with none, _includeWeekends stays false and weekends are disabled.
        String dateTitle = EMLocalizationKeys.startDate;
        if (resolvedTemplate.getTemplateParameters() != null) {
            dateTitle = resolvedTemplate.getTemplateParameters().getScheduleType();
            _includeWeekends = !resolvedTemplate.getTemplateParameters().getExcludeWeekends();
        }
        _currentDate = CPDateTime.now();

        //date view always
        //date
        _dateCell = new CPGridViewItemDropDownCell(getContextId(), CPTheme.itemGuideStyleLarge, "dateCell");
        _dateCell.setCustomLeftEdgePadding(getCurrentTheme().getPadding15());
        _dateCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(dateTitle));
        _dateCell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateTaskStartDate));
        _dateCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                dateClicked();
            }
        });
        getContentContainer().addView(_dateCell);

        updateDateDisplay();
    }

    @Override
    protected boolean canCommit() {
        // Project mode can commit only once a workspace id is known; the two workspace modes need
        // none.
        return super.canCommit() && (_addingToOrg || _addingToUserFile || !CPStringUtility.isNullOrEmpty(_selectedWorkspaceId));
    }

    void updateDateDisplay() {
        _dateCell.setButtonText(_currentDate.getDisplayDate(false));
    }

    String _datePopupId;
    void dateClicked() {
        CPCompactMonthView monthView = new CPCompactMonthView(getContextId());
        monthView.selectDate(_currentDate);
        // Saturday and Sunday become unselectable when the template excludes weekends.
        if (!_includeWeekends) {
            ArrayList disableDays = new ArrayList();
            disableDays.add(CPDateTime.saturday);
            disableDays.add(CPDateTime.sunday);
            monthView.setDisabledDays(disableDays);
        }
        monthView.setDateSelected(new CPDateTimeBlock() {
            @Override
            public void invoke(CPDateTime date) {
                dateSelected(date);
            }
        });
        monthView.calculateSizeToFit();

        // The popup id is kept so dateSelected can close this popup once a day is picked.
        _datePopupId = CPPopupManager.showContentPopup(_dateCell.getRightButton(), _dateCell.getRightButton(), monthView, monthView.getCalculatedWidth(), monthView.getCalculatedHeight(), CPPopupPosition.RIGHT, null, null);
    }

    void dateSelected(CPDateTime date) {
        _currentDate = date;
        updateDateDisplay();
        CPPopupManager.manager(getContextId()).closePopup(_datePopupId, true);
    }

    @Override
    protected boolean verifyValues() {
        EMTemplate resolvedTemplate = EMTemplateManager.manager(getContextId()).resolveTemplate(getTemplateId());
        // A template restricted to workspace A rejects any other selection, including none, with
        // an alert naming A when it resolves, and returns false before base checks.
        if (!CPStringUtility.isNullOrEmpty(resolvedTemplate.getRestrictedParentId()) && !CPStringUtility.areStringsEqual(_selectedWorkspaceId, resolvedTemplate.getRestrictedParentId())) {
            EMTeam restrictedParent = EMTeamManager.resolveTeamOrTeamInfo(getContextId(), resolvedTemplate.getRestrictedParentId());
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cannotApplyTemplateToWorkspace);
            if (restrictedParent != null) {
                message = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cannotApplyTemplateToWorkspaceName), restrictedParent.getName());
            }

            CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cannotApplyTemplate), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            return false;
        }
        return super.verifyValues();
    }

    @Override
    protected void collectParameters() {
        super.collectParameters();
        // The date is normalised to midnight UTC before conversion to seconds, so the stored start
        // date carries no time of day.
        _currentDate = CPDateTime.cloneAsMidnightUTC(_currentDate);
        ((EMProjectTemplateInsertInfo)getInsertInfo()).date = CPDateTime.convertToTimeInSeconds(_currentDate);
        ((EMProjectTemplateInsertInfo)getInsertInfo()).name = getNameView().getName();
        ((EMProjectTemplateInsertInfo)getInsertInfo()).description = getNameView().getDescription();
        //get settings
        if (_addingToOrg) {
            ((EMProjectTemplateInsertInfo)getInsertInfo()).hidden = (CPStringUtility.areStringsEqual(EMTeam.privateTeam, _privacyCell.getPrivacyValue()));

        }
        else if(!_addingToUserFile) {
            //get location
            ((EMProjectTemplateInsertInfo)getInsertInfo()).setInsertDocId(_selectedWorkspaceId);
        }
    }

    @Override
    protected int layoutParameterViews(int top, int width, int sizeHeight) {
        // Height: padding10, the privacy or location cell when present, the date cell, then
        // padding10 again.
        top += getCurrentTheme().getPadding10();
        if (_addingToOrg) {
            getContentContainer().measureView(_privacyCell, 0, top, width, _privacyCell.getSizingGuide().getHeight(), 1.0);
            top += _privacyCell.getSizingGuide().getHeight();
        }
        else if (!_addingToUserFile) {
            getContentContainer().measureView(_workspaceLocationCell, 0, top, width, _workspaceLocationCell.getSizingGuide().getHeight(), 1.0);
            top += _workspaceLocationCell.getSizingGuide().getHeight();
        }

        getContentContainer().measureView(_dateCell, 0, top, width, _dateCell.getSizingGuide().getHeight(), 1.0);
        top += _dateCell.getSizingGuide().getHeight();
        return top + getCurrentTheme().getPadding10();
    }

    @Override
    public int getCalculatedHeight() {
        // A fixed densified 430 is used in every mode, whichever cells were added.
        return NativeUIUtility.utility().densify(430);
    }
}
