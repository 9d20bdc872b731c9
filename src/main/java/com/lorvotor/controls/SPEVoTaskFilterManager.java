/*
 * Manages task-filter documents through one shared manager and supplies the task-filter pieces the
 * inherited document manager asks for: document type, collection key, icons, cards, navigation
 * items, search filters and query builders. The static helpers all call manager(), which builds
 * the instance lazily, so setManager swaps the instance every helper uses. Observers register a
 * delegate, and notifyDocumentReceived later hands it each received filter. Creating a filter runs
 * through displayNewDocumentDialog. It opens the quick filter view, and a returned filter goes to
 * taskFilterCreated, which names it uniquely among the parent's filters when it has no name and
 * then adds it under the parent.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEVoTaskFilterManager extends EMLinkedDocumentManager {
  public SPEVoTaskFilterManager() { }

  public SPEVoTaskFilterManager(String contextId) { super(contextId); }


  // ---------------------------------------------------------------------------

  @Override
  public String getDocumentType() {
    return DocumentLink.documentTypeTasksFilter;
  }

  @Override
  protected String getGoogleAnalyticsCategory() {
    return EMGoogleAnalyticsConstants.categoryTasksFilters;
  }

  @Override
  public String getCollectionKey() {
    return DocumentLink.taskFilterCollectionKey;
  }

  @Override
  public String localizedDocumentNameForDocument(LinkedDocument document) {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
  }

  // ---------------------------------------------------------------------------

  private static SPEVoTaskFilterManager _manager;

  /**
   * Builds the instance on the first call and returns that same object afterwards, until
   * setManager replaces it.
   */
  public static SPEVoTaskFilterManager manager() {
    if (_manager == null) {
      _manager = new SPEVoTaskFilterManager();
    }
    return _manager;
  }

  /**
   * Replaces the instance behind every static helper. Passing null makes the next manager() call
   * build a fresh default manager.
   */
  public static void setManager(SPEVoTaskFilterManager manager) {
    _manager = manager;
  }

  // ---------------------------------------------------------------------------

  public static String registerForNotifications(String id, EMTaskFilterDelegate delegate) {
    // Returns the id that unregisterNotifications needs later. The delegate is what
    // notifyDocumentReceived later casts to EMTaskFilterDelegate.
    return manager().registerCallback(id, delegate);
  }

  public static void unregisterNotifications(String id, String callbackId) {
    manager().unregisterCallback(id, callbackId);
  }

  // ---------------------------------------------------------------------------

  public static SPEvoTaskFilter resolveTaskFilter(String documentId) {
    // The cast assumes the id names a task filter; any other document type would throw
    // ClassCastException here.
    return (SPEvoTaskFilter) manager().resolveDocumentById(documentId);    
  }

  public static void del(String taskFilterId) {
    manager().deleteDocument(taskFilterId, null, null, null);
  }

  public static void refreshTasksFilter(String documentId) {
    manager().refreshDocument(documentId);
  }

  public static void addTasksFilter(SPEvoTaskFilter filter, String parentId, String parentDocType,
      StringBlock successBlock, CloudErrorBlock errorBlock) {
    manager().addDocument(filter, parentId, parentDocType, successBlock, errorBlock);
  }

  public static void updateTasksFilter(SPEvoTaskFilter filter, String filterId, ExecutionBlock successBlock) {
    // Passes true as the third argument and no error block, so the caller only gets a success
    // callback.
    manager().updateDocument(filter, filterId, true, successBlock, null);
  }

  // ---------------------------------------------------------------------------

  protected void notifyDocumentReceived(LinkedDocument doc, boolean changed, Object callback) {
    // The callback is the delegate stored by registerForNotifications, so every registration must
    // pass an EMTaskFilterDelegate.
    EMTaskFilterDelegate delegate = (EMTaskFilterDelegate) callback;
    delegate.taskFilterReceived((SPEvoTaskFilter) doc);
  }

  // ---------------------------------------------------------------------------

  @Override
  public PathIcon resolveIconForDocumentId(String documentId) {
    // Every id gets the same system task-filter icon.
    return EMIcons.icons().getSystemTaskFilterIcon();
  }

  @Override
  public String getNavigationPathPart() {
    return navigationPath;
  }

  /**
   * A mutable static, read on each getNavigationPathPart call, so reassigning it changes the path
   * for all later calls.
   */
  public static String navigationPath = "tasks";

  protected String getAlternateUserIdPath() {
    return SPEvoMyAssignedTasksNavigationItem.navPath;
  }

  // ---------------------------------------------------------------------------

  @Override
  public LinkedDocument createDocument(CPJSONObject data) {
    return new SPEvoTaskFilter(data);
  }

  @Override
  public EMDocumentCard createCard(String docId) {
    return new SPEvoTaskFilterCard(docId, getDocumentType());
  }

  @Override
  public EMDocumentCard restoreCard(CPJSONObject documentData) {
    return new SPEvoTaskFilterCard(documentData);
  }

  @Override
  public boolean isSupportedParentLink(DocumentLink link) {
    // Only workspace-base documents may act as parents of a task filter.
    return DocumentLink.isWorkspaceBase(link.getDocumentType());
  }

  // ---------------------------------------------------------------------------

  @Override
  public String getSearchCategory() {
    return SPEvoApplicationInfo.searchCategory_Tasks;
  }

  @Override
  public ArrayList resolveFullSearchTypeFilter() {
    ArrayList list = new ArrayList();

    new ArrayList();

    EMFullSearchTypeFilter componentTypeFilter;

    // Offers a single search type entry with the localized plural label, keyed to the task-filter
    // document type.
    componentTypeFilter = EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskFilters), DocumentLink.documentTypeTasksFilter, null, null, false,
        400);

    list.add(componentTypeFilter);

    return list;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions) {
    // Builds an AND filter on the name containing the search text, for example searchText "bug"
    // matches names containing "bug". It then appends any additional filters from the options,
    // builds a task-filter query from them and adds links from the same options.
    ArrayList filters = new ArrayList();

    String searchText = (String) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);

    EMFilterItemName filter = new EMFilterItemName(DocumentLink.documentTypeTasksFilter);

    filter.setLogicalOperator(EMFilter.logicalOperator_AND);
    filter.setValue(searchText);
    filter.setOperator(EMFilter.filterOperator_Contains);

    filters.add(filter);

    if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters)) {

      ArrayList receivedFilters = (ArrayList) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);

      // Received filters go after the name filter, so the name condition is always the first item.
      ArrayUtility.addToCPReadOnlyList(filters, receivedFilters);
    }

    LinkedDocumentFilterQueryBuilder builder;

    builder = EMFilter.buildQueryForItems(DocumentLink.documentTypeTasksFilter, filters);

    // Runs after the query is built, so the link options apply to the finished builder.
    addLinksToBuilder(builder, searchOptions);

    return builder;
  }

  @Override
  public LinkedDocumentFilterQueryBuilder createQueryBuilder() {
    return new TasksFilterFilterQueryBuilder();
  }

  // ---------------------------------------------------------------------------

  @Override
  public EMPrimaryNavigationViewItem createViewItem(String documentId, String docType) {
    return new SPEvoTaskFilterNavigationViewItem(documentId, docType);
  }

  // ---------------------------------------------------------------------------

  @Override
  protected void displayNewDocumentDialog(CPViewBase paramsView, final String parentDocId, boolean allowTeamSelection, StringBlock documentCreated, CloudErrorBlock success) {
    // The base dialog runs first. parentDocId is final so the anonymous callback below can use it.
    super.displayNewDocumentDialog(paramsView, parentDocId, allowTeamSelection, documentCreated, success);

    // The callback gets the created filter, or null when the view is cancelled.
    SPEvoTaskQuickFilterView.show(parentDocId, null, null, new ObjectBlock() {
      public void invoke(Object arg) {
        taskFilterCreated((SPEvoTaskFilter) arg, parentDocId);
      }
    });
  }

  /**
   * Null means the quick filter view was cancelled. A filter without a name is given a default
   * name; every filter is then added.
   */
  private void taskFilterCreated(SPEvoTaskFilter filter, String parentDocId) {
    // cancelled
    if (filter == null) {
      return;
    }

    // Stays null unless the parent is found locally and its type is read from it.
    String parentDocType = null;

    // Only unnamed filters get a generated name. If the parent cannot be found locally, the filter
    // stays unnamed.
    if (filter.getName() == null) {
      String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);

      EMWorkspaceBase parent;

      parent = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(parentDocId);

      if (parent != null) {
        // --------------------------------------------------------------------
        parentDocType = parent.getDocType();

        // Gathers the names of filters already in the parent's collection so that the generated
        // name avoids them.
        ArrayList collectionIds = manager().getCollectionIdsForGroup(parent);

        HashMap nameMap = new HashMap();

        for (int i = 0; i < collectionIds.size(); i++) {
          String collectionId = (String) collectionIds.get(i);

          SPEvoTaskFilter item = (SPEvoTaskFilter) manager().getDocumentOrInfo(collectionId);

          if (item != null) {
            // The map works as a set of taken names; the stored value is never read.
            nameMap.put(item.getName(), "");
          }
        }

        // Numbering starts at 1 and takes the first free slot. With the localized word "Filter"
        // and existing "Filter 1" and "Filter 2", the loop tests 1 and 2 and picks "Filter 3".
        // With only "Filter 2" taken, it picks "Filter 1". The loop ends because the map holds a
        // finite number of names.
        int nameIndex = 1;

        while (true) {
          String testName = name + " " + nameIndex;

          if (NativeDictionaryUtility.containsKey(nameMap, testName)) {
            nameIndex += 1;
          } else {
            filter.setName(testName);
            break;
          }
        }
      }
    }

    // Used when the parent is not available locally, or the filter came named: the type is
    // derived from the id alone.
    if (parentDocType == null) {
      parentDocType = EMManager.docTypeForDocId(parentDocId);
    }

    // Both blocks are empty, so the add result and any error are ignored here.
    addTasksFilter(filter, parentDocId, parentDocType, new StringBlock() {
      public void invoke(String arg) {
      }
    }, new CloudErrorBlock() {
      public void invoke(CloudError error) {
      }
    });
  }

  // ---------------------------------------------------------------------------

  @Override
  public String resolveDocumentTypeName(String documentId, boolean plural) {
    // The plural flag only chooses between the plural and singular localized labels.
    return NativeEMLocalizeUtil.localize(plural ? EMLocalizationKeys.taskFilters : EMLocalizationKeys.taskFilter);
  }

  @Override
  protected boolean getSupportsUserState() {
    return true;
  }

  @Override
  public boolean getSupportsLocalCacheSearch() {
    return true;
  }

  @Override
  public String getOpenDocumentPath() {
    // Opening a task filter goes through the quick view path.
    return "openQuickView";
  }

  @Override
  public boolean canBeShared(String documentId) {
    // Task filters are never shareable, whatever the id.
    return false;
  }

  @Override
  public boolean getSupportsDocTypeInUserFile() {
    return true;
  }
}
