/*
 * Per-item user state for a linked document provider, stored under the key "ovw_state". Its own
 * property key combines the widget's prefix with the item's key. It registers a single view type,
 * under that key plus "_props", whose specs are built on demand by the specs delegate. The
 * delegate receives the document id, document type, editor flag and view info.
 */
package com.lorvotor.controls;

class EMOverviewWidgetDocumentProviderState extends EMLinkedDocumentProviderUserState 
{
    boolean _isInEditor;
    String _key;
    String _visType;
    EMOverviewWidgetViewTypesSpecsDelegate _specsDelegate;

    public EMOverviewWidgetDocumentProviderState(String contextId, EMOverviewWidget widget, boolean isInEditor, EMOverviewVisualizationItem item, EMOverviewWidgetViewTypesSpecsDelegate specsDelegate) {
        super(contextId);
        _isInEditor = isInEditor;
        _key = widget.getUserStatePrefix() + item.getUserStateKey();
        _visType = item.getVisType();
        _specsDelegate = specsDelegate;
    }

    @Override
    protected void ensureState(EMLinkedDocumentProviderUserState state) {
        super.ensureState(state);
        EMOverviewWidgetDocumentProviderState s = (EMOverviewWidgetDocumentProviderState)state;
        _key = s._key;
        _visType = s._visType;
        _specsDelegate = s._specsDelegate;
    }

    protected EMOverviewWidgetDocumentProviderState(String contextId, boolean isInEditor, String visType, String key, EMOverviewWidgetViewTypesSpecsDelegate specsDelegate) {
        super(contextId);
        _isInEditor = isInEditor;
        _key = key;
        _visType = visType;
        _specsDelegate = specsDelegate;
    }

    /**
     * Leaves the key, type and delegate unset. Callers fill in whatever they need (see
     * createNewBackingStoreObject).
     */
    public EMOverviewWidgetDocumentProviderState(String contextId, CPJSONObject obj) {
        super(contextId, obj);
    }

    @Override
    public String getUserStateKey() {
        return "ovw_state";
    }

    private String getProviderStateKey() {
        return _key + "_props";
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) {
        // Only the key and type are copied over. The delegate and the editor flag keep their
        // default values.
        EMOverviewWidgetDocumentProviderState item = new EMOverviewWidgetDocumentProviderState(getContextId(), obj);
        item._key = _key;
        item._visType = _visType;
        return item;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // Creates a copy of this state's settings with a new identifier.
        EMOverviewWidgetDocumentProviderState msg = new EMOverviewWidgetDocumentProviderState(getContextId(), _isInEditor, _visType, _key, _specsDelegate);
        msg.setIdentifier(id);
        return msg;
    }

    @Override
    protected void registerSupportedFields() {
        // not implemented.
    }

    @Override
    protected void registerSupportedViewTypes() {
        // register the type specs for this specific overview item.
        registerViewType(getProviderStateKey(), _visType, new ObjectExecutionBlock() {
            @Override
            public Object invoke() 
            {
                EMLinkedDocumentProviderViewTypeSpecs spec = createSpecs();
                return spec;
            }
        });
    }

    private EMLinkedDocumentProviderViewTypeSpecs createSpecs() {
        // With no delegate, the spec factory returns null.
        return _specsDelegate != null ? _specsDelegate.createViewTypeSpecs(getDocId(), getDocType(), _isInEditor, getViewInfo()) : null;
    }
}
