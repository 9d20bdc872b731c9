/*
 * Builds and keeps the tree of XMLA schema fields (dimensions, hierarchies, levels, sets, measure
 * groups and display folders) that an editor shows as a flat, indented list. schemaLoaded runs
 * first and only once: it splits the flat field wrappers into dimensions and measures, groups
 * measures by measure group, and registers every element by unique name. Expanding a node fills
 * its children lazily. Measure groups and folders are filled at once from the cached maps, while
 * dimensions and hierarchies are fetched through the editor service, whose callbacks are posted
 * back to the main thread. getDimensionsData and getMeasuresData then flatten the expanded tree
 * through the recursive addData, keeping open folders and applying filters. Search results come
 * back as maps keyed by unique name, which are fed back in as filterByElementNames.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionElementListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the state of one loaded schema; the lookup maps keep growing after schemaLoaded because
 * createWrappers registers every element reached by expanding a node.
 */
public class RPEditorXmlaSchema {

    /**
     * True once schemaLoaded has run, even when the schema produced an empty dimension list,
     * because only that method assigns _dimensions.
     */
    public boolean isLoaded() {
        return _dimensions != null;
    }

    /**
     * Only the first call takes effect; later calls return at once and keep the earlier state.
     * Fields of type NUMBER become measures and all others become top-level dimensions, and a null
     * data source leaves _provider null.
     */
    public void schemaLoaded(ArrayList fields, BaseDataSource ds) {
        if (_dimensions != null) {
            return;
        }

        _provider = ds == null ? null : ds.getProvider();
        _dsUIMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(_provider);
        _dimensions = setInitialExpansionData(filterFields(fields, DashboardDataType.NUMBER, false));
        _measures = filterFields(fields, DashboardDataType.NUMBER, true);
        // Must follow the _measures assignment, because getMeasureGroups reads _measures and fills
        // _byMeasureGroup, which later expansion and getMeasuresData depend on.
        _measureGroups = getMeasureGroups();

        // Registers the top-level elements so getDimensionElement and getMeasure can resolve them
        // by unique name before anything is expanded.
        xmlaElementsAdded(fields);
    }

    public boolean isAnalysisServices() {
        // False when no data source was given, since _provider is then null.
        return _provider != null && (_provider.equals(ProviderKeys.azureAnalysisServicesKey) || _provider.equals(ProviderKeys.sSASProviderKey));
    }

    /**
     * Returns a new flat list in display order. initFolders holds the unique names of nodes whose
     * loaded children are inlined after them, a null filterByElementNames turns name filtering
     * off, and filter is the search text that lets a childless dimension node stay visible.
     */
    public ArrayList getDimensionsData(HashMap initFolders, String filter, HashMap filterByElementNames, boolean manageHierarchies, boolean dateDimensionsOnly, boolean dateHierarchiesOnly) {
        ArrayList ret = new ArrayList();
        addData(ret, _dimensions, initFolders, filter, filterByElementNames, manageHierarchies, dateDimensionsOnly, dateHierarchiesOnly);
        return ret;
    }

    /**
     * Resolves the ancestors of an element as a list of element objects and display-folder
     * strings, without the element itself. For example, a level of hierarchy H (folder "Geo") in
     * dimension D yields [D, "Geo", H]. When the ancestors are already registered, successHandler
     * runs synchronously on the caller's thread; otherwise the path comes from the editor service
     * and is delivered on the main thread.
     */
    public void getDimensionElementPath(BaseDataSource ds, BaseDataSourceItem dsItem, XmlaDimensionElement element, ObjectBlock successHandler, ObjectBlock errorHandler) {
        final class _state {

            public XmlaDimensionElement element;
            public ObjectBlock handler;
        }
        ;
        _state state = new _state();
        state.element = element;
        state.handler = successHandler;

        // Only a level carries a hierarchy unique name; for any other element type, the dimension
        // alone is enough for the local path.
        String hierarchyUniqueName = state.element instanceof XmlaHierarchyLevel ? ((XmlaHierarchyLevel) state.element).getHierarchyUniqueName() : null;
        XmlaDimensionElement dimensionElement = getDimensionElement(state.element.getDimensionUniqueName());
        XmlaDimensionElement hierarchyElement = hierarchyUniqueName != null ? getDimensionElement(hierarchyUniqueName) : null;

        // The local path is used only if the dimension is registered and, for a level, its
        // hierarchy is registered too; any missing ancestor sends the request to the service.
        if (dimensionElement != null && (hierarchyElement != null || hierarchyUniqueName == null)) {
            ArrayList path = new ArrayList();
            path.add(dimensionElement);
            if (hierarchyElement != null) {
                path.add(hierarchyElement);
            }

            successHandler.invoke(completeElementPath(path, state.element));
        } else {
            // The service returns the bare ancestors, so the same completion step adds display
            // folders, making both branches produce paths of the same shape.
            internalGetDimensionElementPath(ds, dsItem, state.element, new ObjectBlock() {

                public void invoke(Object path) {
                    state.handler.invoke(completeElementPath((ArrayList) path, state.element));
                }
            }, errorHandler);
        }
    }

    /**
     * Builds a path of strings: the raw measure group name, then the display folder, each skipped
     * when null or empty, and calls successHandler synchronously. For example, group "Sales" with
     * no folder gives ["Sales"]. A measure with no group contributes no group entry here, unlike
     * getMeasureGroupName, which substitutes a localized name.
     */
    public void getMeasurePath(XmlaMeasure measure, ObjectBlock successHandler, ObjectBlock errorHandler) {
        String measureGroupName = measure.getMeasureGroupName();
        String displayFolder = measure.getDisplayFolder();

        ArrayList path = new ArrayList();
        if (measureGroupName != null && measureGroupName.length() > 0) {
            path.add(measureGroupName);
        }

        if (displayFolder != null && displayFolder.length() > 0) {
            path.add(displayFolder);
        }
        successHandler.invoke(path);
    }

    /**
     * Copies the path, putting each hierarchy's or set's non-empty display folder just before that
     * element, then appends the target's own folder if it is a hierarchy or set. The target
     * element itself is never added.
     */
    private static ArrayList completeElementPath(ArrayList path, XmlaDimensionElement element) {
        ArrayList completePath = new ArrayList();

        int len = path.size();
        for (int i = 0; i < len; i++) {
            XmlaDimensionElement pathElement = (XmlaDimensionElement) path.get(i);
            if (pathElement instanceof XmlaHierarchy) {
                String displayFolder = ((XmlaHierarchy) pathElement).getDisplayFolder();
                if (displayFolder != null && displayFolder.length() > 0) {
                    completePath.add(displayFolder);
                }
            } else if (pathElement instanceof XmlaSet) {
                String displayFolder = ((XmlaSet) pathElement).getDisplayFolder();
                if (displayFolder != null && displayFolder.length() > 0) {
                    completePath.add(displayFolder);
                }
            }

            completePath.add(pathElement);
        }

        if (element instanceof XmlaHierarchy) {
            String displayFolder = ((XmlaHierarchy) element).getDisplayFolder();
            if (displayFolder != null && displayFolder.length() > 0) {
                completePath.add(displayFolder);
            }
        } else if (element instanceof XmlaSet) {
            String displayFolder = ((XmlaSet) element).getDisplayFolder();
            if (displayFolder != null && displayFolder.length() > 0) {
                completePath.add(displayFolder);
            }
        }

        return completePath;
    }

    /**
     * Appends the visible wrappers of src to dst, depth first, and returns how many it appended,
     * descendants included. A node listed in initFolders with loaded children is followed by its
     * children. Example: filterByElementNames {D, H}, D open with children [H, folder F], where
     * nothing in F matches. D and H are added, F is added and then removed, so the child count is
     * 1, D stays, and the result is 2.
     */
    private int addData(ArrayList dst, ArrayList src, HashMap initFolders, String filter, HashMap filterByElementNames, boolean manageHierarchies, boolean dateDimensionsOnly, boolean dateHierarchiesOnly) {
        int count = 0;
        int len = src != null ? src.size() : 0;

        for (int i = 0; i < len; i++) {
            RPEditorFieldWrapper field = (RPEditorFieldWrapper) src.get(i);

            // Wrappers that are not XMLA wrappers are skipped and not counted.
            if (!(field instanceof IRPEditorXMLAFieldWrapper)) {
                continue;
            }

            IRPEditorXMLAFieldWrapper xmlField = (IRPEditorXMLAFieldWrapper) field;

            boolean isFolder = xmlField instanceof RPEditorXMLAFolderWrapper;

            // Folders bypass the name filter here; they are dropped below only if nothing inside
            // them survives.
            if (!isFolder && filterByElementNames != null && !NativeDictionaryUtility.containsKey(filterByElementNames, xmlField.getUniqueName())) {
                continue;
            } else if (dateDimensionsOnly && xmlField.getIsDimension() && !xmlField.getIsDate()) {
                continue;
            } else if (dateHierarchiesOnly && xmlField.getIsHierarchy() && !xmlField.getIsDate()) {
                continue;
            }

            dst.add(field);
            count++;

            boolean remove = false;
            // A node is opened only when its children are already loaded; a node listed in
            // initFolders with null children is shown closed.
            if (NativeDictionaryUtility.containsKey(initFolders, xmlField.getUniqueName()) && xmlField.getChildren() != null) {
                int childCount = addData(dst, xmlField.getChildren(), initFolders, filter, filterByElementNames, manageHierarchies, dateDimensionsOnly, dateHierarchiesOnly);
                // With a child count of 0, nothing was appended after this node, so it is still
                // the last entry of dst, which the removal below relies on.
                if (childCount == 0) {
                    // an element with no matching children is kept only if it matches the search term itself
                    if (isFolder || !dimensionElementMatchesSearchTerm(xmlField, filter)) {
                        remove = true;
                    }
                } else {
                    count += childCount;
                }
            } else if (filterByElementNames != null && isFolder) {
                RPEditorXMLAFolderWrapper folder = (RPEditorXMLAFolderWrapper) xmlField;
                expandFolder(folder, manageHierarchies);
                if (addData(new ArrayList(), xmlField.getChildren(), initFolders, filter, filterByElementNames, manageHierarchies, dateDimensionsOnly, dateHierarchiesOnly) == 0) {
                    remove = true;
                }
            }

            if (remove) {
                // Removes the entry just added for this node; this is correct only because no
                // descendants follow it in dst.
                dst.remove(dst.size() - 1);
                count--;
            }
        }

        return count;
    }

    /**
     * A null or empty filter matches everything. Only dimension wrappers are compared, by label
     * and case-insensitively, because matchesSearchTerm lowercases the label while this method
     * lowercases the filter. Every other wrapper kind counts as a match.
     */
    private boolean dimensionElementMatchesSearchTerm(IRPEditorXMLAFieldWrapper xmlField, String filter) {
        if (filter == null || filter.length() == 0) {
            return true;
        }

        if (xmlField instanceof RPEditorXMLADimensionFieldWrapper) {
            String label = ((RPEditorXMLADimensionFieldWrapper) xmlField).getLabel();
            return matchesSearchTerm(label, StringHelper.toLowerCaseInvariant(filter));
        }

        return true;
    }

    public boolean getDisableXmlaMeasuresDefaultGroup() {
        // True when the provider check on _provider passes or the provider's UI metadata sets the
        // flag; missing metadata counts as false.
        return GoogleAdsProviderModel.isGoogleAds(_provider) || (_dsUIMetadata != null && _dsUIMetadata.getDisableXmlaMeasuresDefaultGroup());
    }

    /**
     * In the default mode, the top level lists the alphabetically sorted measure-group nodes. When
     * the default group is disabled, no group node is shown: the contents of the first group in
     * _measureGroups become the top level, measures without a folder first and then folder nodes.
     * Other groups are not listed in that mode. No search text is passed, so only
     * filterByElementNames (for example, the map from searchMeasures) narrows the list.
     */
    public ArrayList getMeasuresData(HashMap initFolders, HashMap filterByElementNames) {
        ArrayList ret = new ArrayList();

        if (getDisableXmlaMeasuresDefaultGroup()) {
            ArrayList measureGroups;
            // With no measures at all, there is no group to take the contents from, so the result
            // is empty.
            if (_measureGroups.size() > 0) {
                IRPEditorXMLAFieldWrapper defaultMeasureGroup = (IRPEditorXMLAFieldWrapper) _measureGroups.get(0);
                // A null folder path asks for the group's root-level measures plus one folder
                // wrapper for each distinct display folder, at the same indentation as the group
                // (0).
                measureGroups = getElementsInMeasureGroup(((RPEditorXMLAMeasureGroupWrapper) defaultMeasureGroup).getGroupName(), null, defaultMeasureGroup.getIndentation());
                // The folder wrappers are rebuilt on each call, so open folders are loaded again.
                for (int i = 0; i < measureGroups.size(); i++) {
                    Object item = measureGroups.get(i);
                    if (item instanceof RPEditorXMLAFolderWrapper && NativeDictionaryUtility.containsKey(initFolders, ((IRPEditorXMLAFieldWrapper) item).getUniqueName())) {
                        expandFolder((RPEditorXMLAFolderWrapper) item, false);
                    }
                }
            } else {
                measureGroups = new ArrayList();
            }
            addData(ret, measureGroups, initFolders, null, filterByElementNames, false, false, false);
        } else {
            addData(ret, _measureGroups, initFolders, null, filterByElementNames, false, false, false);
        }
        return ret;
    }

    /**
     * Registers dimension elements and measures by unique name; a later wrapper with the same
     * unique name replaces the earlier entry, and other wrapper kinds are ignored.
     */
    public void xmlaElementsAdded(ArrayList wrappers) {
        int len = wrappers.size();
        for (int i = 0; i < len; i++) {
            Object wrapper = wrappers.get(i);
            if (wrapper instanceof RPEditorXMLADimensionFieldWrapper) {
                RPEditorXMLADimensionFieldWrapper w = (RPEditorXMLADimensionFieldWrapper) wrapper;
                _xmlaElements.put(w.getXmlaElement().getUniqueName(), w.getXmlaElement());
            } else if (wrapper instanceof RPEditorXMLAMeasureFieldWrapper) {
                RPEditorXMLAMeasureFieldWrapper w = (RPEditorXMLAMeasureFieldWrapper) wrapper;
                _xmlaMeasures.put(w.getXmlaMeasure().getUniqueName(), w.getXmlaMeasure());
            }
        }
    }

    /**
     * Fills the children of one node, chosen by wrapper type. Dimension wrappers are loaded
     * asynchronously, and their children are replaced each time this runs. Folders and measure
     * groups are filled from the caches, and successHandler runs before this method returns. Any
     * other wrapper type gets a "not implemented" error synchronously.
     */
    public void expandElement(BaseDataSource ds, BaseDataSourceItem dsItem, RPEditorFieldWrapper fieldWrapper, boolean manageHierarchies, boolean expandSets, ExecutionBlock successHandler, ObjectBlock errorHandler) {
        final class _state {

            public RPEditorXMLADimensionFieldWrapper xf;
            public XmlaDimensionElement xe;
            public boolean manageHierarchies;
            public ExecutionBlock successHandler;
        }
        ;
        _state state = new _state();
        state.manageHierarchies = manageHierarchies;
        state.successHandler = successHandler;

        if (fieldWrapper instanceof RPEditorXMLADimensionFieldWrapper) {
            state.xf = (RPEditorXMLADimensionFieldWrapper) fieldWrapper;
            state.xe = state.xf.getXmlaElement();

            expandDimensionElement(ds, dsItem, state.xe, state.manageHierarchies, expandSets, new ObjectBlock() {

                public void invoke(Object children) {
                    // A dimension's children (hierarchies, then sets when requested) are grouped
                    // into display-folder nodes, while a hierarchy's levels become plain wrappers
                    // one indentation level deeper.
                    if (state.xe instanceof XmlaDimension) {
                        ArrayList xmlaFields = loadFolders((XmlaDimension) state.xe, (ArrayList) children, state.xf.getIndentation() + 1, state.manageHierarchies);
                        state.xf.setChildren(processChildren(xmlaFields, state.xf));
                    } else {
                        state.xf.setChildren(processChildren(createWrappers((ArrayList) children, state.xf.getIndentation() + 1), state.xf));
                    }

                    state.successHandler.invoke();
                }
            }, errorHandler);

        } else if (fieldWrapper instanceof RPEditorXMLAFolderWrapper) {
            RPEditorXMLAFolderWrapper folderWrapper = (RPEditorXMLAFolderWrapper) fieldWrapper;
            // Does nothing when the folder's children are already loaded.
            expandFolder(folderWrapper, state.manageHierarchies);
            state.successHandler.invoke();
        } else if (fieldWrapper instanceof RPEditorXMLAMeasureGroupWrapper) {
            RPEditorXMLAMeasureGroupWrapper mgWrapper = (RPEditorXMLAMeasureGroupWrapper) fieldWrapper;
            // Measure-group children are rebuilt on every expansion: measures without a folder,
            // then folder nodes.
            ArrayList measures = getElementsInMeasureGroup(mgWrapper.getGroupName(), null, mgWrapper.getIndentation() + 1);
            mgWrapper.setChildren(processChildren(measures, mgWrapper));
            // If the expanded wrapper is a different object from the _measureGroups entry with the
            // same unique name, that entry gets the same children, so getMeasuresData, which walks
            // _measureGroups, shows the expansion.
            updateMainMeasureGroup(mgWrapper);

            state.successHandler.invoke();
        } else {
            errorHandler.invoke(new ReportPlusError("not implemented"));
        }
    }

    /**
     * Points each child at its parent and returns the same list; a null list is passed through
     * unchanged.
     */
    private static ArrayList processChildren(ArrayList children, IRPEditorXMLAFieldWrapper parent) {
        if (children == null) {
            return children;
        }

        int len = children.size();
        for (int i = 0; i < len; i++) {
            ((IRPEditorXMLAFieldWrapper) children.get(i)).setParentWrapper(parent);
        }

        return children;
    }

    /**
     * Loads a folder's children once. A measures folder lists only the measures whose display
     * folder equals the folder name exactly. A dimension folder takes the elements that
     * loadFolders stored for its dimension. Either way, the children end up non-null, so later
     * calls return early and addData can count them.
     */
    private void expandFolder(RPEditorXMLAFolderWrapper folderWrapper, boolean manageHierarchies) {
        if (folderWrapper.getChildren() != null) {
            return;
        }

        if (folderWrapper.getIsMeasuresFolder()) {
            String measureGroup = folderWrapper.getContainerUniqueName();
            String displayFolder = folderWrapper.getFolderName();
            // With a non-null folder path, getElementsInMeasureGroup creates no sub-folder
            // wrappers, so measures folders have one level only.
            ArrayList measures = getElementsInMeasureGroup(measureGroup, displayFolder, folderWrapper.getIndentation() + 1);
            folderWrapper.setChildren(processChildren(measures, folderWrapper));
        } else {
            String dimenUniqueName = folderWrapper.getContainerUniqueName();
            String displayFolder = folderWrapper.getFolderName();

            // _dimensionFolders maps a dimension's unique name to a map from folder name to
            // elements; it is filled only when that dimension was expanded through loadFolders.
            HashMap allFolders = NativeDictionaryUtility.containsKey(_dimensionFolders, dimenUniqueName) ? (HashMap) _dimensionFolders.get(dimenUniqueName) : null;
            ArrayList dimensions = null;
            if (allFolders != null) {
                dimensions = NativeDictionaryUtility.containsKey(allFolders, displayFolder) ? (ArrayList) allFolders.get(displayFolder) : null;
                if (dimensions != null) {
                    ArrayList wrappers = createWrappers(dimensions, folderWrapper.getIndentation() + 1);
                    folderWrapper.setChildren(processChildren(wrappers, folderWrapper));
                }
            }
        }

        // An unknown dimension or folder still ends with an empty list, so the folder counts as
        // loaded and empty.
        if (folderWrapper.getChildren() == null) {
            folderWrapper.setChildren(new ArrayList());
        }
    }

    private void updateMainMeasureGroup(RPEditorXMLAMeasureGroupWrapper mgWrapper) {
        int len = _measureGroups.size();
        for (int i = 0; i < len; i++) {
            RPEditorXMLAMeasureGroupWrapper testMGWrapper = (RPEditorXMLAMeasureGroupWrapper) _measureGroups.get(i);
            if (mgWrapper.getUniqueName().equals(testMGWrapper.getUniqueName())) {
                if (mgWrapper != testMGWrapper) {
                    ArrayList mainChildren = mgWrapper.getChildren();
                    testMGWrapper.setChildren(mainChildren);
                }
                break;
            }
        }
    }

    /**
     * Returns a map meant for filterByElementNames in getMeasuresData: each measure whose label
     * contains the text, keyed by unique name, plus a "measureGroup:" key for its group. For
     * example, "sales" matching label "Net Sales" adds the measure's unique name and
     * "measureGroup:" plus its group name. The filter must be non-null and is lowercased with the
     * default locale.
     */
    public HashMap searchMeasures(String filter) {
        filter = filter.toLowerCase();
        ArrayList measures = new ArrayList();
        int len = _measures.size();

        HashMap measureGroupNames = new HashMap();
        for (int i = 0; i < len; i++) {
            RPEditorXMLAMeasureFieldWrapper field = (RPEditorXMLAMeasureFieldWrapper) _measures.get(i);
            String label = field.getLabel();
            if (matchesSearchTerm(label, filter)) {
                measureGroupNames.put(field.getUniqueName(), field.getUniqueName());

                // Measures without a group use the localized fallback, the same name
                // getMeasureGroups gave their group node.
                String measureGroupName = getMeasureGroupName(field.getXmlaMeasure());
                measureGroupNames.put("measureGroup:" + measureGroupName, measureGroupName);
            }
        }

        return measureGroupNames;
    }

    /**
     * Always ends with successHandler(filter, map of unique names), including on a service error,
     * which yields an empty map. Providers that use local search get a synchronous substring match
     * over the top-level dimensions only; other providers ask the service, and its callback
     * arrives on the main thread.
     */
    public void searchDimensions(BaseDataSource ds, BaseDataSourceItem dsItem, boolean manageHierarchies, boolean expandSets, String filter, DoubleObjectBlock successHandler) {
        final class _state {

            public DoubleObjectBlock successHandler;
            public String filter;
        }
        ;
        _state state = new _state();
        state.filter = filter;
        state.successHandler = successHandler;

        // The provider is taken from ds, not from _provider, so ds must be non-null here, and the
        // metadata is used without a null check.
        DatasourceUIMetadata dsUIMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(ds.getProvider());

        if (dsUIMetadata.useLocalDimensionSearch()) {
            HashMap filterByElementNames = new HashMap();

            String filterKey = StringHelper.toLowerCaseInvariant(state.filter);
            for (int i = 0; i < _dimensions.size(); i++) {
                RPEditorFieldWrapper field = (RPEditorFieldWrapper) _dimensions.get(i);
                String fieldName = StringHelper.toLowerCaseInvariant(field.getName());
                String fieldLabel = StringHelper.toLowerCaseInvariant(field.getLabel());

                // Matches on either the name or the label, both lowercased invariantly. For
                // example, "geo" matches a field labelled "Geography".
                if (NativeStringUtility.contains(fieldName, filterKey) || NativeStringUtility.contains(fieldLabel, filterKey)) {
                    // The cast requires each matching entry of _dimensions to be a dimension
                    // wrapper.
                    XmlaDimensionElement element = ((RPEditorXMLADimensionFieldWrapper) field).getXmlaElement();
                    // Only the keys matter, since addData tests membership with containsKey; the
                    // element's dimension is added as well, so the dimension node passes the name
                    // filter.
                    filterByElementNames.put(element.getUniqueName(), "");
                    if (element.getDimensionUniqueName() != null) {
                        filterByElementNames.put(element.getDimensionUniqueName(), "");
                    }
                }
            }

            state.successHandler.invoke(state.filter, filterByElementNames);
        } else {
            searchDimensionElements(ds, dsItem, manageHierarchies, expandSets, state.filter, new ObjectBlock() {

                public void invoke(Object filtered) {
                    state.successHandler.invoke(state.filter, filtered);
                }
            }, new ObjectBlock() {

                public void invoke(Object filtered) {
                    state.successHandler.invoke(state.filter, new HashMap());
                }
            });
        }
    }

    /**
     * Lowercases only the field name, so callers must pass an already lowercased search term.
     */
    private static boolean matchesSearchTerm(String fieldName, String searchTerm) {
        return NativeStringUtility.contains(fieldName.toLowerCase(), searchTerm);
    }

    /**
     * Creates one wrapper per element at the given indentation, marks it expandable according to
     * canExpand, and registers the elements so later path lookups can find them locally.
     */
    private ArrayList createWrappers(ArrayList elements, int indentation) {
        ArrayList wrappers = new ArrayList();
        int len = elements.size();
        for (int i = 0; i < len; i++) {
            XmlaDimensionElement element = (XmlaDimensionElement) elements.get(i);
            RPEditorXMLADimensionFieldWrapper wrapper = new RPEditorXMLADimensionFieldWrapper(element, _provider);

            wrapper.setCanExpand(canExpand(element));
            wrapper.setIndentation(indentation);
            wrappers.add(wrapper);
        }

        xmlaElementsAdded(wrappers);

        return wrappers;
    }

    /**
     * Groups a dimension's hierarchies and sets by display folder. All sets go into the localized
     * sets folder, a hierarchy folder of null or "\\" means the root, and only the text before the
     * first ";" is used. Elements in the root folder get wrappers now, followed by one folder
     * wrapper per other folder. The folder map is stored in _dimensionFolders so expandFolder can
     * build those children later.
     */
    private ArrayList loadFolders(XmlaDimension xmlaDimension, ArrayList elements, int indentation, boolean managedHierarchies) {
        ArrayList ret = new ArrayList();
        int len = elements.size();

        HashMap folders = new HashMap();
        String moreFields = NativeEMLocalizeUtil.localize(EMLocalizationKeys.xmlaMoreFields);
        String sets = NativeEMLocalizeUtil.localize(EMLocalizationKeys.xmlaSets);

        boolean hasFolders = false;
        boolean hasUserDefinedHierarchy = false;
        for (int i = 0; i < len; i++) {
            XmlaDimensionElement element = (XmlaDimensionElement) elements.get(i);
            XmlaHierarchy hh = element instanceof XmlaHierarchy ? (XmlaHierarchy) element : null;
            String displayFolderName = hh != null ? hh.getDisplayFolder() : sets;
            // A set also counts toward hasFolders, because its folder name is the localized sets
            // label whenever that label is non-empty.
            if (displayFolderName != null && displayFolderName.length() > 0 && !displayFolderName.equals("\\")) {
                hasFolders = true;
            }

            if (hh != null && DashboardModelUtils.isUserDefinedHierarchy(hh)) {
                hasUserDefinedHierarchy = true;
            }
        }

        // With "more fields" enabled, root-level hierarchies that are not user-defined move into
        // that folder, leaving user-defined ones at the root. Example: attribute A at the root,
        // user-defined U at the root, and attribute T in "Time;Calendar" give root [U] followed by
        // folders "Time" and "More fields".
        boolean useMoreFields = !DatasourceUIMetadata.getInstance().getMetadataForProvider(_provider).getDisableXmlaEditorMoreFieldsFolder() && (hasUserDefinedHierarchy || hasFolders);

        for (int i = 0; i < len; i++) {
            XmlaDimensionElement element = (XmlaDimensionElement) elements.get(i);
            XmlaHierarchy hh = element instanceof XmlaHierarchy ? (XmlaHierarchy) element : null;
            String displayFolderName = hh != null ? hh.getDisplayFolder() : sets;

            if (displayFolderName == null || displayFolderName.equals("\\")) {
                displayFolderName = "";
            } else if (displayFolderName.length() > 0) {
                int pos = NativeStringUtility.indexOf(displayFolderName, ";");

                if (pos >= 0) {
                    displayFolderName = NativeStringUtility.substring(displayFolderName, 0, pos);
                }
            }

            if (useMoreFields && hh != null && !DashboardModelUtils.isUserDefinedHierarchy(hh) && displayFolderName.length() == 0) {
                displayFolderName = moreFields;
            }

            // folders maps each folder name to its elements in input order, while ret keeps each
            // distinct name once for sorting.
            ArrayList folder = NativeDictionaryUtility.containsKey(folders, displayFolderName) ? (ArrayList) folders.get(displayFolderName) : null;
            if (folder == null) {
                folder = new ArrayList();
                folders.put(displayFolderName, folder);
            }
            folder.add(element);

            if (!ret.contains(displayFolderName)) {
                ret.add(displayFolderName);
            }
        }

        // Folder names are sorted alphabetically; the "" root key is sorted with them but skipped
        // below.
        ret = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), ret, true);
        // the "more fields" folder always goes last
        if (ret.contains(moreFields)) {
            ret.remove(moreFields);
            ret.add(moreFields);
        }

        // Replaced every time the dimension is expanded, so folder contents follow the latest
        // service result.
        _dimensionFolders.put(xmlaDimension.getUniqueName(), folders);
        ArrayList folder = NativeDictionaryUtility.containsKey(folders, "") ? (ArrayList) folders.get("") : null;
        // Only root elements get wrappers here; elements inside folders get theirs when the folder
        // is expanded.
        ArrayList rootFields = (folder != null && folder.size() > 0) ? createWrappers(folder, indentation) : new ArrayList();

        len = ret.size();
        for (int i = 0; i < len; i++) {
            String folderName = (String) ret.get(i);
            // The "" key holds the root elements, which are already in rootFields, so it gets no
            // folder wrapper.
            if (folderName.equals("")) {
                continue;
            }

            RPEditorXMLAFolderWrapper folderWrapper = new RPEditorXMLAFolderWrapper(false, xmlaDimension.getUniqueName(), folderName, _provider);

            folderWrapper.setCanExpand(true);
            folderWrapper.setIndentation(indentation);
            rootFields.add(folderWrapper);
        }

        return rootFields;
    }

    /**
     * Measures with a null or empty group name fall under one localized group name.
     */
    private static String getMeasureGroupName(XmlaMeasure field) {
        String measureGroupName = field.getMeasureGroupName();
        if (measureGroupName == null || measureGroupName.length() == 0) {
            measureGroupName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.xmlaMeasureValues);
        }

        return measureGroupName;
    }

    /**
     * Reads _measures, adds each measure wrapper to _byMeasureGroup under its group name in input
     * order, and returns one expandable group wrapper per distinct name, sorted alphabetically at
     * indentation 0. It appends to _byMeasureGroup, and schemaLoaded calls it once.
     */
    private ArrayList getMeasureGroups() {
        ArrayList groups = new ArrayList();
        int len = _measures.size();

        for (int i = 0; i < len; i++) {
            RPEditorXMLAMeasureFieldWrapper wrapper = (RPEditorXMLAMeasureFieldWrapper) _measures.get(i);
            String measureGroupName = getMeasureGroupName(wrapper.getXmlaMeasure());

            if (!groups.contains(measureGroupName)) {
                groups.add(measureGroupName);
            }

            ArrayList byGroup = NativeDictionaryUtility.containsKey(_byMeasureGroup, measureGroupName) ? (ArrayList) _byMeasureGroup.get(measureGroupName) : null;
            if (byGroup == null) {
                byGroup = new ArrayList();
                _byMeasureGroup.put(measureGroupName, byGroup);
            }
            byGroup.add(wrapper);
        }

        groups = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), groups, true);

        ArrayList ret = new ArrayList();
        len = groups.size();

        for (int i = 0; i < len; i++) {
            RPEditorXMLAMeasureGroupWrapper wrapper = new RPEditorXMLAMeasureGroupWrapper((String) groups.get(i), _provider);

            wrapper.setCanExpand(true);
            wrapper.setIndentation(0);
            ret.add(wrapper);
        }

        return ret;
    }

    /**
     * Lists the wrappers of one measure group. With a null folderPath, it returns measures without
     * a folder sorted by label, then one folder wrapper per distinct folder, sorted. Otherwise, it
     * returns only measures whose folder equals folderPath, sorted by label. Example: Amt(""),
     * Qty(""), Cost("Costs"), Tax("Costs") give [Amt, Qty, folder Costs] for null, and [Cost, Tax]
     * for "Costs". An unknown group returns an empty list.
     */
    private ArrayList getElementsInMeasureGroup(String group, String folderPath, int indentation) {
        ArrayList measures = NativeDictionaryUtility.containsKey(_byMeasureGroup, group) ? (ArrayList) _byMeasureGroup.get(group) : null;

        if (measures == null) {
            return new ArrayList();
        }

        boolean addWithoutFolders = folderPath == null;

        ArrayList startMeasures = new ArrayList();
        ArrayList folders = new ArrayList();

        int len = measures.size();

        for (int i = 0; i < len; i++) {
            RPEditorXMLAMeasureFieldWrapper wrapper = (RPEditorXMLAMeasureFieldWrapper) measures.get(i);
            String mFolderPath = wrapper.getXmlaMeasure().getDisplayFolder();
            // "\\" counts as no folder, the same as null.
            if (mFolderPath == null || mFolderPath.equals("\\")) {
                mFolderPath = "";
            }

            if (addWithoutFolders) {
                if (mFolderPath.length() == 0) {
                    startMeasures.add(wrapper);
                    // The cached measure wrappers themselves are re-indented, so the most recent
                    // listing sets their indentation.
                    wrapper.setIndentation(indentation);
                } else if (!folders.contains(mFolderPath)) {
                    folders.add(mFolderPath);
                }
            } else if (mFolderPath.equals(folderPath)) {
                startMeasures.add(wrapper);
                wrapper.setIndentation(indentation);
            }
        }

        folders = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), folders, true);
        startMeasures = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Label"), startMeasures, true);

        ArrayList allWrappers = new ArrayList();
        UIUtility.addRange(startMeasures, allWrappers);

        len = folders.size();
        for (int i = 0; i < len; i++) {
            String folderLabel = (String) folders.get(i);

            RPEditorXMLAFolderWrapper folderWrapper = new RPEditorXMLAFolderWrapper(true, group, folderLabel, _provider);

            folderWrapper.setCanExpand(true);
            folderWrapper.setIndentation(indentation);
            allWrappers.add(folderWrapper);
        }

        return allWrappers;
    }

    /**
     * Dimensions can always be expanded and user-defined hierarchies can be expanded to their
     * levels; other hierarchies, sets and levels are leaves.
     */
    private static boolean canExpand(XmlaDimensionElement element) {
        if (element instanceof XmlaDimension) {
            return true;
        }

        if (element instanceof XmlaHierarchy) {
            return DashboardModelUtils.isUserDefinedHierarchy((XmlaHierarchy) element);
        }

        return false;
    }

    public XmlaDimensionElement getDimensionElement(String uniqueName) {
        // Returns null for a unique name that has not been registered yet, for example an element
        // below a dimension that was never expanded.
        return NativeDictionaryUtility.containsKey(_xmlaElements, uniqueName) ? (XmlaDimensionElement) _xmlaElements.get(uniqueName) : null;
    }

    public XmlaMeasure getMeasure(String uniqueName) {
        // Returns null for a unique name that has not been registered.
        return NativeDictionaryUtility.containsKey(_xmlaMeasures, uniqueName) ? (XmlaMeasure) _xmlaMeasures.get(uniqueName) : null;
    }

    /**
     * Obtained lazily by ensureEditorService before each service call.
     */
    private IEditorSupportService _editorService;
    /**
     * Top-level dimension wrappers; null until schemaLoaded, which is what isLoaded tests.
     */
    private ArrayList _dimensions;
    private ArrayList _measures;
    private ArrayList _measureGroups;
    /**
     * Unique name to dimension element, filled by xmlaElementsAdded from schemaLoaded and
     * createWrappers.
     */
    private HashMap _xmlaElements = new HashMap();
    private HashMap _xmlaMeasures = new HashMap();
    /**
     * Dimension unique name to a map from folder name to elements, written by loadFolders and read
     * by expandFolder.
     */
    private HashMap _dimensionFolders = new HashMap();
    /**
     * Group name (or the localized fallback) to that group's measure wrappers, filled once by
     * getMeasureGroups.
     */
    private HashMap _byMeasureGroup = new HashMap();
    private String _provider;

    private DatasourceUIMetadata _dsUIMetadata;

    /**
     * Marks every top-level dimension wrapper as expandable and every measure wrapper as a leaf,
     * both at indentation 0, and returns the same list.
     */
    private ArrayList setInitialExpansionData(ArrayList wrappers) {
        int len = wrappers.size();
        for (int i = 0; i < wrappers.size(); i++) {
            RPEditorFieldWrapper wrapper = (RPEditorFieldWrapper) wrappers.get(i);
            if (wrapper instanceof RPEditorXMLADimensionFieldWrapper) {
                RPEditorXMLADimensionFieldWrapper dimensionWrapper = (RPEditorXMLADimensionFieldWrapper) wrapper;
                dimensionWrapper.setCanExpand(true);
                dimensionWrapper.setIndentation(0);
            } else if (wrapper instanceof RPEditorXMLAMeasureFieldWrapper) {
                RPEditorXMLAMeasureFieldWrapper measureWrapper = (RPEditorXMLAMeasureFieldWrapper) wrapper;
                measureWrapper.setCanExpand(false);
                measureWrapper.setIndentation(0);
            }
        }

        return wrappers;
    }

    /**
     * With measures true, keeps only wrappers of the given type; with false, keeps all others. So
     * the two calls in schemaLoaded split the fields without overlap, for example NUMBER to
     * measures and text to dimensions.
     */
    private static ArrayList filterFields(ArrayList wrappers, DashboardDataType type, boolean measures) {
        ArrayList f = new ArrayList();
        int len = wrappers.size();
        for (int i = 0; i < len; i++) {
            RPEditorFieldWrapper wrapper = (RPEditorFieldWrapper) wrappers.get(i);
            boolean canAdd = true;
            DashboardDataType wt = wrapper.getType();

            if (measures ? wt != type : wt == type) {
                canAdd = false;
            }

            if (canAdd) {
                f.add(wrapper);
            }
        }
        return f;
    }

    /**
     * A level already typed DATE keeps that type; any other level takes the hierarchy's type, so
     * the levels of a date hierarchy become date levels. The level objects are changed in place.
     */
    private static void fixDimensionTypeForLevel(XmlaHierarchyLevel level, DashboardXmlaDimensionEnumType defaultType) {
        if (level.getDimensionType() != DashboardXmlaDimensionEnumType.DATE) {
            level.setDimensionType(defaultType);
        }
    }

    /**
     * For a dimension, it fetches the hierarchies and, when expandSets is set, appends the sets
     * after them. For a hierarchy, it fetches the levels. Service results and errors are posted to
     * the main thread, but an unsupported element type gets its error synchronously on the
     * caller's thread.
     */
    private void expandDimensionElement(BaseDataSource ds, BaseDataSourceItem dsItem, XmlaDimensionElement element, boolean manageHierarchies, boolean expandSets, final ObjectBlock successHandler, final ObjectBlock errorHandler) {
        final class _state {

            public Object o;
            public ReportPlusError e;
            public boolean showSets;
            public ArrayList result;
            public XmlaDimensionElement element;
            public BaseDataSource ds;
            public BaseDataSourceItem dsItem;
            public ObjectBlock successHandler;
            public ObjectBlock errorHandler;
            public ObjectBlock wrappedSuccessHandler;
            public DataLayerErrorBlock wrappedErrorHandler;
        }
        ;
        _state state = new _state();
        state.ds = ds;
        state.dsItem = dsItem;
        state.element = element;
        state.showSets = expandSets;
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;

        ensureEditorService();

        // Keeps the result in state so the block posted to the main thread can read it after this
        // callback returns.
        state.wrappedSuccessHandler = new ObjectBlock() {

            public void invoke(Object result) {
                state.o = result;
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {
                        state.successHandler.invoke(state.o);
                    }
                });
            }
        };

        state.wrappedErrorHandler = new DataLayerErrorBlock() {

            public void invoke(ReportPlusError error) {
                state.e = error;
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {
                        state.errorHandler.invoke(state.e);
                    }
                });
            }
        };

        if (state.element instanceof XmlaDimension) {
            _editorService.getHierarchies(DataLayerContextManager.context(), null, state.ds, state.dsItem, state.element.getUniqueName(), new DataLayerXmlaHierarchyListSuccessBlock() {

                public void invoke(ArrayList result) {
                    state.result = hierarchiesToList(result);

                    if (state.showSets) {
                        // The sets request starts only after the hierarchies arrive; a failure in
                        // either request goes to the same posted error handler.
                        _editorService.getSets(DataLayerContextManager.context(), null, state.ds, state.dsItem, state.element.getUniqueName(), new DataLayerXmlaSetListSuccessBlock() {

                            public void invoke(ArrayList sets) {
                                addSetsToList(state.result, sets);
                                state.wrappedSuccessHandler.invoke(state.result);
                            }
                        }, state.wrappedErrorHandler);
                    } else {
                        state.wrappedSuccessHandler.invoke(state.result);
                    }
                }
            }, state.wrappedErrorHandler);

        } else if (state.element instanceof XmlaHierarchy) {
            _editorService.getHierarchyLevels(DataLayerContextManager.context(), null, state.ds, state.dsItem, state.element.getUniqueName(), new DataLayerXmlaLevelListSuccessBlock() {

                public void invoke(ArrayList result) {
                    // Levels take the hierarchy's dimension type unless they are already DATE.
                    state.wrappedSuccessHandler.invoke(levelsToList(result, state.element.getDimensionType()));
                }
            }, state.wrappedErrorHandler);
        } else {
            state.errorHandler.invoke(new ReportPlusError("not supported"));
        }
    }

    /**
     * Delegates the search to the editor service and posts both the result and any error to the
     * main thread.
     */
    private void searchDimensionElements(BaseDataSource ds, BaseDataSourceItem dsItem, boolean manageHierarchies, boolean expandSets, String filter, final ObjectBlock successHandler, final ObjectBlock errorHandler) {
        final class _state {

            public ReportPlusError e;
            public Object o;
            public ObjectBlock successHandler;
            public ObjectBlock errorHandler;
            public ObjectBlock wrappedSuccessHandler;
        }
        ;
        _state state = new _state();
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;

        ensureEditorService();

        state.wrappedSuccessHandler = new ObjectBlock() {

            public void invoke(Object result) {
                state.o = result;
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {
                        state.successHandler.invoke(state.o);
                    }
                });
            }
        };

        DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock() {

            public void invoke(ReportPlusError error) {
                state.e = error;
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {
                        state.errorHandler.invoke(state.e);
                    }
                });
            }
        };

        _editorService.searchDimensionElements(DataLayerContextManager.context(), null, ds, dsItem, manageHierarchies, expandSets, filter, new DataLayerObjectSuccessBlock() {

            public void invoke(Object result) {
                state.wrappedSuccessHandler.invoke(result);
            }
        }, wrappedErrorHandler);
    }

    /**
     * The service is obtained once and reused by every later request.
     */
    private void ensureEditorService() {
        if (_editorService == null) {
            _editorService = DataLayerContextManager.editorService();
        }
    }

    /**
     * Asks the service for the ancestors of an element and posts the copied list, or the error, to
     * the main thread.
     */
    private void internalGetDimensionElementPath(BaseDataSource ds, BaseDataSourceItem dsItem, XmlaDimensionElement element, final ObjectBlock successHandler, final ObjectBlock errorHandler) {
        final class _state {

            public Object o;
            public ReportPlusError e;
            public ObjectBlock handler;
            public ObjectBlock errorHandler;
            public ObjectBlock wrappedSuccessHandler;
        }
        ;
        _state state = new _state();
        state.handler = successHandler;
        state.errorHandler = errorHandler;

        ensureEditorService();

        state.wrappedSuccessHandler = new ObjectBlock() {

            public void invoke(Object result) {
                state.o = result;
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {
                        state.handler.invoke(state.o);
                    }
                });
            }
        };

        DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock() {

            public void invoke(ReportPlusError error) {
                state.e = error;
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

                    public void invoke() {
                        state.errorHandler.invoke(state.e);
                    }
                });
            }
        };

        _editorService.getDimensionElementPath(DataLayerContextManager.context(), null, ds, dsItem, element, new DataLayerXmlaDimensionElementListSuccessBlock() {

            public void invoke(ArrayList elements) {
                ArrayList path = new ArrayList();
                int len = elements.size();
                // Each entry is cast to a dimension element, so a result of any other type fails
                // here with ClassCastException.
                for (int i = 0; i < len; i++) {
                    path.add((XmlaDimensionElement) elements.get(i));
                }

                state.wrappedSuccessHandler.invoke(path);
            }
        }, wrappedErrorHandler);
    }

    /**
     * Copies the service result into a new list, casting each entry to a hierarchy.
     */
    private ArrayList hierarchiesToList(ArrayList source) {
        ArrayList ret = new ArrayList();
        int len = source.size();
        for (int i = 0; i < len; i++) {
            ret.add((XmlaHierarchy) source.get(i));
        }

        return ret;
    }

    /**
     * Appends the sets to dst in place, after the hierarchies already there.
     */
    private void addSetsToList(ArrayList dst, ArrayList source) {
        int len = source.size();
        for (int i = 0; i < len; i++) {
            dst.add((XmlaSet) source.get(i));
        }
    }

    /**
     * Adjusts each level's dimension type, then copies the levels into a new list in the same
     * order.
     */
    private ArrayList levelsToList(ArrayList source, DashboardXmlaDimensionEnumType defaultDimensionType) {
        ArrayList ret = new ArrayList();
        int len = source.size();
        for (int i = 0; i < len; i++) {
            fixDimensionTypeForLevel((XmlaHierarchyLevel) source.get(i), defaultDimensionType);
            ret.add((XmlaHierarchyLevel) source.get(i));
        }

        return ret;
    }
}
