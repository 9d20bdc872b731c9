package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a widget within a layout slot
 */

public class Widget extends BaseWidget implements IDashboardModelObject {
    //region Id

    private String _id;

    /**
     * Unique id of the widget
     */
    public String setId(String value) {return _id = value;}
    public String getId() {
        return _id;
    }
    //endregion

    //region RowSpan
    private int _rowSpan;

    /**
     * How many rows the layout slot spans
     */

    public int setRowSpan(int value) {return _rowSpan = value;}
    public int getRowSpan() {
        return _rowSpan;
    }
    //endregion

    //region ColumnSpan
    private int _columnSpan;

    /**
     * How many columns the layout slot spans
     */

    public int setColumnSpan(int value) {return _columnSpan = value;}
    public int getColumnSpan() {
        return _columnSpan;
    }
    //endregion

    //region IsTitleVisible
    private boolean _isTitleVisible;

    /**
     * Whether the widget title is visible
     */

    public boolean setIsTitleVisible(boolean value) {
        return _isTitleVisible = value;
    }

    /**
     * Whether the widget title is visible
     */
    public boolean getIsTitleVisible() {
        return _isTitleVisible;
    }
    //endregion

    //region Title
    private String _title;

    /**
     * The title of the widget (used with the header)
     */

    public String setTitle(String value) {return _title = value;}
    public String getTitle() {
        return _title;
    }
    //endregion

    //region Description
    private String _description;

    /**
     * The description of the widget (used with the header)
     */

    public String setDescription(String value) {return _description = value;}
    public String getDescription() {
        return _description;
    }
    //endregion

    //region DataSpec
    private DataSpec _dataSpec;

    /**
     * The data spec of the data behind the widget
     */

    public DataSpec setDataSpec(DataSpec value) {return _dataSpec = value;}
    public DataSpec getDataSpec() {
        return _dataSpec;
    }
    //endregion

    //region VisualizationSettings
    private VisualizationSettings _visualizationSettings;

    /**
     * Specific visualization settings for the widget
     */
    public VisualizationSettings setVisualizationSettings(VisualizationSettings value) {return _visualizationSettings = value;}
    public VisualizationSettings getVisualizationSettings() {
        return _visualizationSettings;
    }
    //endregion

    //region VisualizationDataSpec
    private VisualizationDataSpec _visualizationDataSpec;

    /**
     * The data binding properties specifying the shape of the visualization
     */
    public VisualizationDataSpec setVisualizationDataSpec(VisualizationDataSpec value) {return _visualizationDataSpec = value;}
    public VisualizationDataSpec getVisualizationDataSpec() {
        return _visualizationDataSpec;
    }
    //endregion

    //region ActionsModel
    private ActionsModel _actionsModel;

    /**
     * The action model describing what this widget can do
     */

    public ActionsModel setActionsModel(ActionsModel value) {return _actionsModel = value;}
    public ActionsModel getActionsModel() {
        return _actionsModel;
    }
    //endregion

    //region MetadataId
    private String _metadataId;

    /**
     * The metadata id
     */

    public String setMetadataId(String value) {return _metadataId = value;}
    public String getMetadataId() {
        return _metadataId;
    }

    private boolean _isExternalReference;

    /**
     * Set on a widget built from an external widget document; such a widget is saved back as an
     * ExternalWidget placeholder. Not stored in the JSON.
     */
    public boolean setIsExternalReference(boolean value) {return _isExternalReference = value;}
    public boolean getIsExternalReference() {
        return _isExternalReference;
    }
    //endregion

    /**
     * The data spec binding whose source is the named parameter, or null.
     */
    public Binding getBindingByParameterName(String parameterName) {
        DataSpecBindings bindings = getDataSpec() == null ? null : getDataSpec().getBindings();
        if (bindings == null || bindings.getBindings() == null) {
            return null;
        }
        for (Binding binding : bindings.getBindings()) {
            if (binding.getSource() instanceof ParameterBindingSource && parameterName.equals(((ParameterBindingSource) binding.getSource()).getParameterName())) {
                return binding;
            }
        }
        return null;
    }

    private VisualizationAI _visualizationAI;
    public VisualizationAI setVisualizationAI(VisualizationAI value) {return _visualizationAI = value;}
    public VisualizationAI getVisualizationAI() {return _visualizationAI;}

    //region CustomBackgroundColor
    private String _customBackgroundColor;

    /**
     * The custom background color for the widget
     */

    public String setCustomBackgroundColor(String value) {return _customBackgroundColor = value;}
    public String getCustomBackgroundColor() {
        return _customBackgroundColor;
    }
    //endregion

    //region PostTransformations
    private ArrayList<PostTransformation> _postTransformations;
    /**
     * The collection of post transformations applied to this widget
     */

    public ArrayList<PostTransformation> setPostTransformations(ArrayList<PostTransformation> value) {return _postTransformations = value;}
    public ArrayList<PostTransformation> getPostTransformations() {
        return _postTransformations;
    }
    //endregion

    public Widget()
    {
        // Start with an empty list
        setPostTransformations(new ArrayList<PostTransformation>());
    }

    /**
     * Copy constructor. Strings and numbers are assigned directly. The four nested model objects
     * go through CloneUtils.cloneObject instead of being assigned by reference.
     */
    public Widget(Widget widget)
    {
        setId(widget.getId());
        setRowSpan(widget.getRowSpan());
        setColumnSpan(widget.getColumnSpan());
        setIsTitleVisible(widget.getIsTitleVisible());
        setTitle(widget.getTitle());
        setDescription(widget.getDescription());

        setDataSpec((DataSpec)CloneUtils.cloneObject(widget.getDataSpec()));
        setVisualizationSettings((VisualizationSettings)CloneUtils.cloneObject(widget.getVisualizationSettings()));
        setVisualizationDataSpec((VisualizationDataSpec)CloneUtils.cloneObject(widget.getVisualizationDataSpec()));
        setActionsModel((ActionsModel)CloneUtils.cloneObject(widget.getActionsModel()));

        setMetadataId(widget.getMetadataId());
        setCustomBackgroundColor(widget.getCustomBackgroundColor());
        setIsExternalReference(widget.getIsExternalReference());
        setVisualizationAI((VisualizationAI)CloneUtils.cloneObject(widget.getVisualizationAI()));
        // The copy gets a new ArrayList filled by CloneListUtils, not the source widget's list
        // object.
        setPostTransformations(CloneListUtils.cloneList(widget.getPostTransformations(), new ArrayList<PostTransformation>()));
    }

    /**
     * Creates an instance of Widget from the specified JSON map
     */

    public Widget(HashMap jsonMap)
    {
        setId(JsonUtility.loadString(jsonMap, "Id"));
        setRowSpan(JsonUtility.loadInt(jsonMap, "RowSpan"));
        setColumnSpan(JsonUtility.loadInt(jsonMap, "ColumnSpan"));
        setIsTitleVisible(JsonUtility.loadBool(jsonMap, "IsTitleVisible"));
        setTitle(JsonUtility.loadString(jsonMap, "Title"));
        setDescription(JsonUtility.loadString(jsonMap, "Description"));

        // Each nested object is parsed only when its key is present. Otherwise the field keeps its
        // default of null.
        if (JsonUtility.containsKey(jsonMap, "DataSpec"))
        {
            setDataSpec(DataSpec.fromJson(NativeDataLayerUtility.getJsonObject(jsonMap.get("DataSpec"))));
        }
        if (JsonUtility.containsKey(jsonMap, "VisualizationSettings"))
        {
            // Even with the key present, this can store null, because
            // VisualizationSettings.fromJson returns null for an unknown "_type".
            setVisualizationSettings(VisualizationSettings.fromJson(NativeDataLayerUtility.getJsonObject(jsonMap.get("VisualizationSettings"))));
        }
        if (JsonUtility.containsKey(jsonMap, "VisualizationDataSpec"))
        {
            setVisualizationDataSpec(VisualizationDataSpec.fromJson(NativeDataLayerUtility.getJsonObject(jsonMap.get("VisualizationDataSpec"))));
        }
        if (JsonUtility.containsKey(jsonMap, "ActionsModel"))
        {
            setActionsModel(new ActionsModel(NativeDataLayerUtility.getJsonObject(jsonMap.get("ActionsModel"))));
        }

        setMetadataId(JsonUtility.loadString(jsonMap, "MetadataId"));
        if (JsonUtility.containsKey(jsonMap, "VisualizationAI"))
            setVisualizationAI(new VisualizationAI(NativeDataLayerUtility.getJsonObject(jsonMap.get("VisualizationAI"))));
        setCustomBackgroundColor(JsonUtility.loadString(jsonMap, "CustomBackgroundColor"));

        // Start with an empty list; entries are added while parsing
        setPostTransformations(new ArrayList<PostTransformation>());

        // With no "PostTransformations" key the list stays empty rather than null.
        if (JsonUtility.containsKey(jsonMap, "PostTransformations"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonMap, "PostTransformations");
            int count = list.size();
            for (int i = 0; i < count; i++) {
                PostTransformation postTransformation = PostTransformation.fromJson(NativeDataLayerUtility.getJsonObject(list.get(i)));
                // Entries that PostTransformation.fromJson turns into null are dropped. The list
                // can then be shorter than the JSON array, and indexes no longer line up.
                if (postTransformation != null) {
                    getPostTransformations().add(postTransformation);
                }
            }
        }
    }

    /**
     * Creates a clone of this object.
     */
    @Override
    public Object clone() {
        // Cloning uses the copy constructor, so it has the same deep and shallow split as that
        // constructor.
        return new Widget(this);
    }

    /**
     * Returns the JSON representation of this instance
     */

    @Override
    public HashMap toJson() {
        // Keys match the names the JSON constructor reads, so a saved map loads back into an
        // equivalent widget. No "_type" entry is written for Widget itself.
        HashMap jsonMap = new HashMap();

        JsonUtility.saveObject(jsonMap, "Id", getId());
        JsonUtility.saveInt(jsonMap, "RowSpan", getRowSpan());
        JsonUtility.saveInt(jsonMap, "ColumnSpan", getColumnSpan());
        JsonUtility.saveBool(jsonMap, "IsTitleVisible", getIsTitleVisible());
        JsonUtility.saveObject(jsonMap, "Title", getTitle());
        JsonUtility.saveObject(jsonMap, "Description", getDescription());
        JsonUtility.saveJsonObject(jsonMap, "DataSpec", getDataSpec());
        JsonUtility.saveJsonObject(jsonMap, "VisualizationSettings", getVisualizationSettings());
        JsonUtility.saveJsonObject(jsonMap, "VisualizationDataSpec", getVisualizationDataSpec());
        JsonUtility.saveJsonObject(jsonMap, "ActionsModel", getActionsModel());
        JsonUtility.saveObject(jsonMap, "MetadataId", getMetadataId());
        JsonUtility.saveObject(jsonMap, "CustomBackgroundColor", getCustomBackgroundColor());
        JsonUtility.saveContainer(jsonMap, "PostTransformations", getPostTransformations());
        JsonUtility.saveJsonObject(jsonMap, "VisualizationAI", getVisualizationAI());

        return jsonMap;
    }

    /**
     * Creates an instance from the specified JSON map
     */

    public static Widget fromJson(HashMap jsonMap) {
        return new Widget(jsonMap);
    }

    /**
     * Gets the QuickFilter with the specified id of this widget
     */
    public QuickFilter getQuickFilter(String id) {
        // Quick filters are looked up only on tabular data specs. Any other spec kind, or no spec,
        // gives null.
        if(getDataSpec() != null && getDataSpec() instanceof TabularDataSpec)
            return ((TabularDataSpec)getDataSpec()).getQuickFilter(id);
        return null;
    }

    /**
     * Gets the XmlaDimensionElement filter with the specified id of this widget
     */
    public XmlaDimensionElement getXmlaQuickFilter(String id) {
        // Only XMLA data specs are searched, in Filters first and then in DataFilters. Any other
        // spec kind gives null.
        if(getDataSpec() != null && getDataSpec() instanceof XmlaDataSpec)
            return ((XmlaDataSpec)getDataSpec()).getXmlaQuickFilter(id);
        return null;
    }

    /**
     * Returns a reference to the typed XmlaDataSpec of this instance
     */
    public XmlaDataSpec getXmlaDataSpec() {
        // instanceof is false for null, so this also returns null when there is no data spec.
        return getDataSpec() instanceof XmlaDataSpec ? (XmlaDataSpec)getDataSpec() : null;
    }
}
