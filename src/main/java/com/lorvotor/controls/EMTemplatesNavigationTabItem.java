/*
 * Provides one tab of the templates picker, tied to a single template view info. It builds the
 * tab's navigation sub-items from the capability flags of the linked-document manager for that
 * info's doc type. The add methods append into caller-supplied lists, and each entry is added only
 * when the matching manager flag allows it. The manager is looked up again on every call rather
 * than being stored. Lists, user-file items and available-to-me items are all turned off here, so
 * the list-related hooks return null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplatesNavigationTabItem extends EMPickerNavigationTabItemBase
{
  public EMTemplatesNavigationTabItem(String contextId, EMTemplateViewInfo viewInfo, String suggestedGroupId)
  {
    super(contextId, suggestedGroupId);

    _templateInfo = viewInfo;
  }

  public EMTemplateViewInfo getTemplateViewInfo()
  {
    return _templateInfo;
  }

  @Override
  public String getPath()
  {
    // The path is prefixed with the doc type, so a doc type D gives "D_templates" and tabs for
    // different doc types get distinct paths.
    return _templateInfo.getTemplateDocType() + "_" + pathPart;
  }

  EMLinkedDocumentManager getManager()
  {
    // The manager is looked up on each call, so every flag check reads the manager registered for
    // this doc type at that moment.
    return EMManager.managerForDocType(getContextId(), _templateInfo.getTemplateDocType());
  }

  @Override
  public String getTitle()
  {
    EMLinkedDocumentManager manager = getManager();

    // Unlike the picker's single-info title, this title always uses the plain asset templates
    // string, with no library variant.
    String title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assetTemplates), manager.resolveTemplateTypeName(null, false));
    return title;
  }

  @Override
  public PathIcon getIcon()
  {
    return EMIcons.icons().getTemplatesIcon();
  }

  @Override
  protected boolean getSupportsListUnderWokspaces()
  {
    // templates do not support lists.
    return false;
  }

  @Override
  protected boolean getSupportsItemsFromUserFile()
  {
    // no items from the user file
    return false;
  }

  
  @Override
  protected boolean getSupportsLocationItems()
  {
    return getManager().getTemplateTabSupportsLocation();
  }
  
  @Override 
  protected EMPrimaryNavigationSubitem createAvailableToMeItem(String path)
  {
    // no available to me items for templates.
    return null;
  }
  
  @Override 
  protected ArrayList resolveListIdsForWorkspace(EMWorkspaceBase workspace)
  {
    // list ids unused in templates, as lists are not supported.
    return null;
  }
  
  @Override 
  protected EMPrimaryNavigationViewItem createViewItemForList(EMWorkspaceBase workspace, String path)
  {
    // list item unused in templates, as lists are not supported.
    return null;
  }
  
  
  @Override
  protected String resolveAltNameForUser()
  {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myTemplates);
  }

  @Override
  protected String getLocationPrefixUserStateKey()
  {
    return "t";
  }

  @Override
  protected void addLocationItems(ArrayList items, String path, String subItemPath, boolean itemsUnderWorkspace)
  {
    // add users own
    if (getManager().getTemplateTabShowMyTemplates())
    {
      // The user's own location uses the user id as the location id and is added only when the
      // manager shows my templates.
      items.add(new EMPrimaryNavigationSubitem(getContextId(), EMIcons.icons().getUserIcon(), new EMLocationTemplateNavigationViewItem(getContextId(), EMUserFileManager.userId(getContextId()), _templateInfo), path, subItemPath));
    }

    // add org item
    String orgId = EMUserFile.resolveOrgId(getContextId());
    // The org location needs both manager support and a non-empty org id resolved from the user
    // file.
    if ((getManager().getTemplateTabSupportsOrgLocation()) && (!CPStringUtility.isNullOrEmpty(orgId)))
    {
      items.add(new EMPrimaryNavigationSubitem(getContextId(), EMIcons.icons().getOrganizationIcon(), new EMLocationTemplateNavigationViewItem(getContextId(), orgId, _templateInfo), path, subItemPath));
    }

    // add current location
    if (!CPStringUtility.isNullOrEmpty(getSuggestedGroupId()))
    {
      // The suggested group's doc type is worked out from its id, and that type's manager is used
      // to fetch the document or its info.
      String suggestedGroupDocType = EMManager.docTypeForDocId(getContextId(), getSuggestedGroupId());
      
      EMLinkedDocumentManager groupIdManager = EMManager.managerForDocType(getContextId(), suggestedGroupDocType);
      EMLinkedDocument currentItem = (EMLinkedDocument)groupIdManager.getDocumentOrInfo(getSuggestedGroupId());
      // Only a group that is found and is a project, workspace or user becomes a current-location
      // item.
      if ((currentItem != null) 
        && (DocumentLink.isProject(suggestedGroupDocType) || DocumentLink.isWorkspace(suggestedGroupDocType) || DocumentLink.isUser(suggestedGroupDocType)))
      {
        // if the manager does not support out of org templates, the current item must be in the same org as the user.
        if (getManager().getTemplateTypeSupportsOutOfOrgTemplates() || EMManager.isDocumentInSameOrgAsUser(getContextId(), getSuggestedGroupId()))
        {
          // The same workspace icon is used whether the group is a project, a workspace or a user.
          items.add(new EMPrimaryNavigationSubitem(getContextId(), EMIcons.icons().getWorkspaceIcon(), new EMLocationTemplateNavigationViewItem(getContextId(), getSuggestedGroupId(), _templateInfo), path, subItemPath));
        }
      }
    }
  }

  @Override
  protected void addFilterItems(ArrayList items, String path, String subItemPath)
  {
    // add filter items
    if (getManager().getTemplateTabSupportsFilters())
    {
      // add "created by me" filter. 
      items.add(new EMPrimaryNavigationSubitem(getContextId(), null, new EMCreatedByMeTemplateNavigationViewItem(getContextId(), _templateInfo), path, subItemPath));

      // add "shared with me" filter. 
      ArrayList typesToCheck = new ArrayList();
      // The shared-with filter checks only the template document type, for the current user file's
      // identifier, limited to the view info's viewable doc types.
      typesToCheck.add(DocumentLink.documentTypeTemplate);
      items.add(new EMPrimaryNavigationSubitem(getContextId(), null, new EMTemplateSharedWithNavigationViewItem(getContextId(), EMUserFileManager.getUserFile(getContextId()).getIdentifier(), typesToCheck, false, true, _templateInfo.getViewableDocTypes()), path, subItemPath));
    }
  }
  
  
  @Override
  protected void addTopLevelSubItems(ArrayList items, String topLevelPath)
  {
    // add top level items for templates: all, recent and out of box templates.
    
    // add the "all Templates" item
    if (getManager().getTemplateTabSupportsAllTemplates())
    {
      // If the manager supports all templates, a visible "all" item is added.
      items.add(new EMPrimaryNavigationSubitem(getContextId(), EMIcons.icons().getWorldIcon(), new EMAllTemplateNavigationViewItem(getContextId(), _templateInfo, false), null, topLevelPath));
    }
    else if (getManager().getTemplateTabSupportsSearchTemplates())
    {
      // search-only 'all' item, added as a hidden item.
      EMPrimaryNavigationSubitem item = new EMPrimaryNavigationSubitem(getContextId(), null, new EMAllTemplateNavigationViewItem(getContextId(), _templateInfo, true), null, topLevelPath);
      item.setIsHiddenItem(true);
      
      items.add(item);
    }
    
    // add the recent templates item
    if (getManager().getTemplateSupportsGlobalRecents())
    {
      items.add(new EMPrimaryNavigationSubitem(getContextId(), EMIcons.icons().getClockIcon(), new EMRecentTemplateNavigationViewItem(getContextId(), _templateInfo), null, topLevelPath));
    }

    // add out of box item
    if (getManager().getTemplateTabSupportsOutOfBox())
    {
      // add the out of box header item
      String departmentType = EMUserFileManager.getUserFile(getContextId()).getDepartment();
      EMPrimaryNavigationSubitem outOfBoxItem = new EMPrimaryNavigationSubitem(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotTemplates), null, null, null, topLevelPath);
      outOfBoxItem.setCollapsedIcon(EMIcons.icons().getTemplateExpandedIcon());
      outOfBoxItem.setExpansionIcon(EMIcons.icons().getTemplateCollapsedIcon());
      // The out-of-box header starts collapsed only when the tab supports locations and a
      // suggested group id is present.
      outOfBoxItem.setIsCollapsed((getManager().getTemplateTabSupportsLocation() && !CPStringUtility.isNullOrEmpty(getSuggestedGroupId())));
      
      boolean addedAllDepartmentItem = false;
      ArrayList supportedOutOfBoxDepartments = getManager().getOutOfBoxTemplatesSupportedDepartments();
      // Each supported department becomes a child of the out-of-box header. For example, with
      // supported departments A and B and a user in B, both children are added and the flag
      // becomes true. If the user's department is not in the list, the flag stays false.
      for (int i = 0; i < supportedOutOfBoxDepartments.size(); i++)
      {
        String departmentItem = (String)supportedOutOfBoxDepartments.get(i);
        if ((!addedAllDepartmentItem) && (CPStringUtility.areStringsEqual(departmentItem, departmentType)))
        {
          addedAllDepartmentItem = true;
        }
        
        EMTemplateListNavigationViewItem departmentSelectionViewItem = new EMTemplateListNavigationViewItem(getContextId(), EMTemplateProvider.outOfBoxTemplateFilterType, departmentItem, null, _templateInfo);
        outOfBoxItem.getSubItems().add(new EMPrimaryNavigationSubitem(getContextId(), null, departmentSelectionViewItem, null, topLevelPath));
      }

      // add the top level department item
      if (addedAllDepartmentItem)
      {
        // A featured item for the user's own department is added only on a department match, and
        // it is placed before the out-of-box header.
        items.add(new EMPrimaryNavigationSubitem(getContextId(), EMIcons.icons().getLikeMonoIcon(), new EMTemplateListNavigationViewItem(getContextId(), EMTemplateProvider.featuredTemplateFilterType, departmentType, null, _templateInfo), null, topLevelPath));
      }

      // add the out of box items
      items.add(outOfBoxItem);
    }
  }
  
  EMTemplateViewInfo _templateInfo;
  public static String pathPart = "templates";
}
