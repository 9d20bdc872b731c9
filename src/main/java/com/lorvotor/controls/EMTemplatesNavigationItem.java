/*
 * Builds a modal template picker that has one tab per template view info. When the user previews a
 * template, it resolves a template view through the manager for the selected tab's doc type. The
 * constructor creates the tabs from the list and passes the same sub-item path to each one. It
 * then applies that path as the selected sub-item when the path is present. The title and search
 * support come from the manager of the first template info. When the last path part moves off the
 * all-templates filter, the header search is cleared.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplatesNavigationItem extends EMModalNavigationItemBase
{
  public EMTemplatesNavigationItem(String contextId, EMTemplateInsertInfo insertInfoData, ArrayList templateInfos, String subItemPath)
  {
    super(contextId);

    _templateInfos = templateInfos;
    _insertInfo = insertInfoData;

    // Each template view info becomes its own tab, and the sub-item path is passed as that tab's
    // suggested group id.
    ArrayList tabs = new ArrayList();
    for (int i = 0; i < templateInfos.size(); i++)
    {
      EMTemplateViewInfo viewInfo = (EMTemplateViewInfo)_templateInfos.get(i);
      tabs.add(new EMTemplatesNavigationTabItem(getContextId(), viewInfo, subItemPath));

    }

    setTabs(tabs);

    // A null or empty path leaves the base item's own sub-item selection untouched.
    if (!CPStringUtility.isNullOrEmpty(subItemPath))
    {
      setSubItemPath(subItemPath);
    }
  }

  @Override
  protected void itemClickedForPreview(Object item)
  {
    super.itemClickedForPreview(item);

    String docId = null;

    // Any item that is not a data card must be an EMLinkedDocument, or this cast fails.
    if (item instanceof EMDataCard)
    {
      docId = ((EMDataCard)item).getDocumentIdentifier();

    }
    else
    {
      docId = ((EMLinkedDocument)item).getIdentifier();

    }

    EMTemplatesNavigationTabItem tab = (EMTemplatesNavigationTabItem)getSelectedTab();
    if (tab != null)
    {
      // The new view info takes the previewed doc id, plus the doc type and itemCreated of the
      // selected tab's view info.
      EMTemplateViewInfo newTemplateViewInfo = new EMTemplateViewInfo(getContextId(), docId, tab.getTemplateViewInfo().getTemplateDocType(), false, null, tab.getTemplateViewInfo().itemCreated);

      EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), tab.getTemplateViewInfo().getTemplateDocType());
      // The resolved view is shown at once, and this whole picker closes when the resolve block is
      // invoked.
      manager.resolveTemplateView(_insertInfo, newTemplateViewInfo, new ObjectBlock()
        {
      
        @Override
        public void invoke(Object obj)
        {
          EMTemplatesNavigationItem.this.close();
        }
      }, null).show();
    }
  }

  @Override
  public String getPrimaryTitle()
  {
    // Two or more infos get the generic templates title. With one info, the manager's type name is
    // put into the asset templates string, or into the library variant if the manager's template
    // type is a library. Null is returned when there is no manager.
    if (_templateInfos.size() > 1)
    {
      return NativeEMLocalizeUtil.localize(EMLocalizationKeys.templates);
    }
    else
    {
      EMTemplateViewInfo templateInfo = (EMTemplateViewInfo)_templateInfos.get(0);
      EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), templateInfo.getTemplateDocType());
      if (manager != null)
      {
        String title = EMLocalizationKeys.assetTemplates;
        if (manager.getTemplateTypeIsLibrary())
        {
          title = EMLocalizationKeys.assetTemplatesLibrary;
        }
        return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(title), manager.resolveTemplateTypeName(null, false));
      }
    }

    return null;
  }

  @Override
  protected boolean getSupportsSelection()
  {
    return false;
  }

  @Override
  public boolean getSupportsPreviewAndSelect()
  {
    return true;
  }

  @Override
  public PathIcon getIcon()
  {
    return EMIcons.icons().getTemplatesIcon();
  }

  @Override
  protected boolean getUseLevel2DisplayAreaHeader()
  {
    return true;
  }

  @Override
  protected boolean getSupportsReloading()
  {
    return true;
  }

  @Override
  protected boolean getLevel2DisplayAreaHeaderSupportsSearch()
  {
    // Search is offered only when the first info's manager supports either all-templates or
    // search-templates.
    if (_templateInfos != null && _templateInfos.size() > 0)
    {
      EMTemplateViewInfo templateInfo = (EMTemplateViewInfo)_templateInfos.get(0);
      EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), templateInfo.getTemplateDocType());
      if (manager != null)
      {
        return (manager.getTemplateTabSupportsAllTemplates() || manager.getTemplateTabSupportsSearchTemplates());
      }
    }

    return false;
  }

  @Override
  protected String getLevel2DisplayAreaSearchPeformedPath()
  {
    // Search results live under the all-templates filter path, which is the same value
    // lastPathUpdated compares against.
    return EMTemplateProvider.allTemplateFilterType;
  }

  @Override
  protected String getLevel2DisplayAreaHeaderTitle()
  {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.templatesPickerHeader);
  }

  @Override
  public String getNavigationPath()
  {
    return navPath;
  }

  @Override
  protected EscapeKeyCloseMode getEscapeKeyMode()
  {
    // escape closes this item rather than navigating back.
    return EscapeKeyCloseMode.CLOSE;
  }

  @Override
  protected void lastPathUpdated(ArrayList path)
  {
    super.lastPathUpdated(path);

    // Moving to any other path part clears the search text, so an old query is not carried into a
    // different list.
    if (!CPStringUtility.areStringsEqual(EMTemplateProvider.allTemplateFilterType, this.getLastPathPart()))
    {
      this.getCustomLevel2DisplayAreaHeader().clearSearch();
    }
  }

  public int getOverrideLevel3NavWidth()
  {
    // The level-3 navigation width is set to the theme's level-1 width.
    return ThemeManager.theme().getLevel1Width();
  }

  ArrayList _templateInfos;
  EMTemplateInsertInfo _insertInfo;

  public static String navPath = "templatesViewer";
}
