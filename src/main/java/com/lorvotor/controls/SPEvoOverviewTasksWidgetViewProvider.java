/*
 * Supplies the view for the tasks overview widget. It narrows the document filter to the current
 * user's task group when the parent ids include that user. It sets non-draggable view options,
 * with actions off inside the editor, and builds one tasks provider per group key. The expanded
 * state defaults to the list view type. The empty-state texts fill localized templates with the
 * task document type name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksWidgetViewProvider extends EMOverviewWidgetViewProviderWithDocumentProvider {
    @Override
    protected void appendToFilterWithParentIds(EMFilter filter, ArrayList parentIds, boolean parentIdsHasZone) {
        super.appendToFilterWithParentIds(filter, parentIds, parentIdsHasZone);
        String userId = EMUserFileManager.userId(getContextId());
        // The filter built by the base class is cast to a task filter, and the user id is
        // converted to an assign-to id before it becomes the task group id.
        if (null != userId && parentIds.contains(userId)) {
            ((SPEvoTaskFilter)filter).setTaskGroupId(EMTaskGroupManager.convertMemberIdToAssignToId(userId));
        }
    }

    @Override
    public EMLinkedDocumentProviderViewInfo createViewInfo(EMOverviewWidget widget, String groupKey, boolean hasFocus) {
        SPEvoTasksSupportedViewInfo info = new SPEvoTasksSupportedViewInfo();
        info.shouldShowAllGroupByOptionsEvenIfEmpty = false;
        info.dragDisabled = true;
        info.sectionShouldShowListNameIfMissingName = true;
        // Actions are disabled while the widget is shown inside the editor.
        info.disableActions = getIsInEditor();

        return info;
    }

    @Override
    protected EMLinkedDocumentProvider createProvider(String groupKey, EMLinkedDocumentProviderViewInfo info, boolean shouldLoadUserState) {
        // The group key is used to look up the doc type and is also passed twice to the provider.
        String docType = EMManager.docTypeForDocId(getContextId(), groupKey);
        return new SPEvoTasksProvider(getContextId(), groupKey, docType, groupKey, (SPEvoTasksSupportedViewInfo)info);
    }

    @Override
    protected EMLinkedDocumentProviderUserState createExpandedCustomProviderState(EMOverviewWidgetWithVisualization widget) {
        SPEvoTasksViewUserState userState = new SPEvoTasksViewUserState(getContextId());
        userState.setViewType(SPEvoTasksViewUserState.VIEWTYPE_LIST);

        return userState;
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getSmallEmptyNoTasksIcon();
    }

    @Override
    public String getEmptyStateTitle() {
        String temp = NativeEMLocalizeUtil.localize(EMLocalizationKeys.docsOverviewEmptyStateTitle);
        return CPStringUtility.updateStringWithParams(temp, EMTaskManager.manager(getContextId()).resolveDocumentTypeName(null, true));
    }

    @Override
    public String getEmptyStateMessage() {
        String temp = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDocsMatchingCriteria);
        // Same type name as in the title, lower-cased for use inside the sentence.
        return CPStringUtility.updateStringWithParams(temp, EMTaskManager.manager(getContextId()).resolveDocumentTypeName(null, true).toLowerCase());
    }

    public SPEvoOverviewTasksWidgetViewProvider(String contextId, String overviewId, String visType, EMOverviewWidget widget) {
        super(contextId, overviewId, visType, widget);
    }
}
