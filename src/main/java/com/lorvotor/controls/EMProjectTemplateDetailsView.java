/*
 * Adds a members section to the template details view. On templateLoaded, the aggregate member ids
 * from the workspace template metadata are resolved once into _members and shown on a picker
 * button; clicking the button lists them. _hasMembers decides whether layout places the label and
 * button below the base details. getIncludedDocTypes builds the template-count doc types from the
 * workspace asset providers on first call and caches them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMProjectTemplateDetailsView extends EMPreviewTemplateDetailsView {

    CPLabel _membersLabel;
    EMMemberPickerButton _membersView;
    ArrayList _includeDocTypes;

    public EMProjectTemplateDetailsView(String contextId, EMTemplateViewInfo templateInfo, ExecutionBoolBlock selection) {
        super(contextId, templateInfo, selection);
        //members
        _membersLabel = createSectionLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.members));
        // The label starts hidden; layoutAdditionalViewDetails shows it only once at least one
        // member has resolved.
        _membersLabel.setIsHidden(true);
        getContentContainer().addView(_membersLabel);
        // The button is shown as icons only, with no drop-down arrow, and clicking it opens the
        // member list.
        _membersView = new EMMemberPickerButton(getContextId(), " ", null, CPTheme.itemGuideStyleSmall);
        _membersView.hideDropDownButton();
        _membersView.noLabelsMode = true;
        _membersView.useIconOverlap = true;
        _membersView.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                membersClicked();
            }
        });
        getContentContainer().addView(_membersView);
    }

    @Override
    public void templateLoaded(String templateId) {
        EMTemplate resolvedTemplate = EMTemplateManager.manager(getContextId()).resolveTemplate(templateId);
        if(resolvedTemplate != null){
            // Members load only while _members is null, so later calls reuse the first list; if
            // the template does not resolve, _members stays null and the next call tries again.
            if(_members == null) {
                _members = new ArrayList();
                if(resolvedTemplate.getMetadata() != null) {
                    // The metadata must be an EMWorkspaceTemplateMetadata, or this cast throws.
                    ArrayList memberIds = ((EMWorkspaceTemplateMetadata) resolvedTemplate.getMetadata()).getAggregateMembers();
                    if(memberIds != null && memberIds.size() > 0) {
                        for(int i = 0; i < memberIds.size(); i++) {
                            // Ids with no resolvable member are skipped; _hasMembers becomes true
                            // only when at least one resolves.
                            EMMember m = EMMemberManager.getMember(getContextId(), (String)memberIds.get(i));
                            if(m != null){
                                _hasMembers = true;
                                _members.add(m);
                            }
                        }
                        _membersView.setMembers(_members);
                    }
                }
            }
        }
        // Members are filled in before the base handling runs for the same template id.
        super.templateLoaded(templateId);
    }

    boolean _hasMembers;
    ArrayList _members;
    void membersClicked()
    {
        EMMember.showMemberList(_members, _membersView, CPPopupPosition.AUTO, -1, -1);
    }

    @Override
    public ArrayList getIncludedDocTypes() {
        //workspace needs to grab current provider list
        if (_includeDocTypes == null) {
            // The list is cached only after the template resolves; until then this returns null
            // and rebuilds on the next call.
            EMTemplate currentTemplate = EMTemplateManager.manager(getContextId()).resolveTemplate(getViewInfo().getTemplateId());
            if (currentTemplate != null) {
                ArrayList configProviders = EMUtility.appInfo(getContextId()).resolveWorkspaceAssetConfigProviders(currentTemplate.getTemplateDocType(), getContextId());
                _includeDocTypes = new ArrayList();
                for (int i=0; i<configProviders.size(); i++) {
                    EMWorkspaceAssetConfigProviderBase assetProvider = (EMWorkspaceAssetConfigProviderBase)configProviders.get(i);
                    EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), assetProvider.getDocType());
                    _includeDocTypes.add(manager.getTemplateCountDocType());
                }
            }
        }
        return _includeDocTypes;
    }

    @Override
    public void toggleEditMode(boolean enabled) {
        super.toggleEditMode(enabled);
        if(enabled) {
            _membersLabel.setIsHidden(true);
        }
        _membersView.setIsHidden(enabled);
    }

    @Override
    protected int layoutAdditionalViewDetails(int currentTop, int width) {
        // The members section is added below the base details. With spacing 10, label height 20
        // and button height 30, currentTop grows by 60.
        currentTop = super.layoutAdditionalViewDetails(currentTop, width);


        //members
        if (_hasMembers) {
            _membersLabel.setIsHidden(false);
            currentTop += _viewSpacing;
            _membersLabel.calculateSizeToFit(width - _viewPadding * 2);
            int height = _membersLabel.getCalculatedHeight();
            // The section label is measured inside the horizontal padding and drawn at the theme's
            // disabled opacity.
            getContentContainer().measureView(_membersLabel, _viewPadding, currentTop, width - _viewPadding * 2, height, getCurrentTheme().getDisabledOpacity());
            currentTop += height;
            _membersView.calculateSizeToFit();
            getContentContainer().measureView(_membersView, NativeUIUtility.utility().densify(7), currentTop, _membersView.getCalculatedWidth(), _membersView.getCalculatedHeight());
            currentTop += _membersView.getCalculatedHeight();
        }
        return currentTop;
    }
}
