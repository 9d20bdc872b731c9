package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Func__1;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.TypeInfo;

/**  
* Object that can create model entries and enumerate them on a XPlatModelLayer.  
*/
class XPlatModelController {
    /**
     * Optional check that decides whether a recycled model that was last used in one layer
     * may be reused in another layer. When not set, any recycled model of the requested type is reused.
     */
    public Func__3<IXPlatModelLayer, IXPlatModelLayer, Boolean> canRecycleModel;

    /**
     * Maps a model class to a creator. ensureModel can only build types registered here, and the
     * map is static, so every controller shares it.
     */
    public static XPlatDictionary$2<Class<?>, Func__1<Object>> modelFactory;

    static {
        modelFactory = new XPlatDictionary$2<Class<?>, Func__1<Object>>(new TypeInfo(Class.class), new TypeInfo(Func__1.class, new TypeInfo[] {
        }));
        modelFactory.setItem(XPlatBorderModel.class, new Func__1<Object>() { public Object invoke() {
            return new XPlatBorderModel();
        }});
        modelFactory.setItem(XPlatTextModel.class, new Func__1<Object>() { public Object invoke() {
            return new XPlatTextModel();
        }});
        modelFactory.setItem(XPlatDrawingModel.class, new Func__1<Object>() { public Object invoke() {
            return new XPlatDrawingModel();
        }});
    }

    private void log(String message, Object ...args) {
    }

    /**
     * Models parked by removeModel, listed per concrete class. Stays null until the first removal.
     */
    private XPlatDictionary$2<Class<?>, XPlatList<XPlatModelBase>> _recycledModels;
    /**
     * Returns the model already stored under key, role and type in the layer. Otherwise it reuses
     * a recycled model, and only creates a new one when none can be reused. Key and role are set,
     * and the model is added to the layer, only on the reuse or create path.
     */
    public XPlatModelBase ensureModel(XPlatVisualModel model, String key, String role, XPlatModelLayer layer, Class<?> modelType) {
        XPlatModelBase result = model.getModel(key, role, modelType, layer);
        if (result == null) {
            result = this.getRecycledModel(model, modelType, layer);
            if (result == null) {
                // Reached only when no model can be reused; modelType must be registered in
                // modelFactory.
                Object f = modelFactory.getItem(modelType).invoke();
                result = (XPlatModelBase)f;
            }
            result.setModelKey(key);
            result.setModelRole(role);
            model.addModel(result, layer);
        }
        return result;
    }

    public XPlatBorderModel ensureBorderModel(XPlatVisualModel model, String key, String role, XPlatModelLayer layer) {
        return (XPlatBorderModel)this.ensureModel(model, key, role, layer, XPlatBorderModel.class);
    }

    /**
     * The text is applied on every call, so an existing model found by ensureModel is updated too.
     */
    public XPlatTextModel ensureTextModel(XPlatVisualModel model, String key, String role, XPlatModelLayer layer, String text) {

        XPlatTextModel result = (XPlatTextModel)this.ensureModel(model, key, role, layer, XPlatTextModel.class);
        result.setText(text);
        return result;
    }

    /**
     * Takes the most recently recycled model of the type, skipping those whose last layer the
     * canRecycleModel check rejects. The model is taken off the hidden layer and reset before it
     * is returned. Returns null when no model is usable.
     */
    protected XPlatModelBase getRecycledModel(XPlatVisualModel model, Class<?> modelType, IXPlatModelLayer layer) {
        XPlatList<XPlatModelBase> arr = null;

        if (this._recycledModels != null && this._recycledModels.containsKey(modelType)) {
            arr = this._recycledModels.getItem(modelType);
            if (arr.getCount() > 0) {

                XPlatModelBase result = null;
                int r = arr.getCount() - 1;
                Func__3<IXPlatModelLayer, IXPlatModelLayer, Boolean> check = this.canRecycleModel;
                while (r >= 0) {
                    result = arr.getItem(r);

                    // The check runs only when the layers differ; a model last used in the
                    // requested layer is always accepted.
                    if (check != null && result.getCurrentLayer() != layer) {
                        // the current model was working in a different mode, so check the mode compatibility as well
                        if (!check.invoke(result.getCurrentLayer(), layer)) {
                            r--;
                            continue;
                        }
                    }

                    arr.removeAt(r);
                    // A pooled key equal to the one removeModel stored in the hidden layer; it
                    // goes back to the pool once the removal is done.
                    XPlatModelKey recycled = XPlatModelKey.getOrCreate(result.getModelKey(), result.getModelRole(), result.getClass());
                    model.getHiddenLayer().removeModel(recycled, result);
                    XPlatModelKey.cache(recycled);
                    result.reset();
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Position is kept as given. Only the size is clamped and truncated, e.g. width 10.7 becomes
     * 10 and -3 becomes 0.
     */
    public void positionModel(XPlatModelBase model, double x, double y, double width, double height) {
        model.setX(x);
        model.setY(y);

        // round down size so that the models don't become bigger than requested
        model.setWidth((int)Math.floor(Math.max(width, 0)));
        model.setHeight((int)Math.floor(Math.max(height, 0)));
    }

    /**
     * Moves the item from its current layer to the hidden layer, marks it RECYCLED and queues it
     * for reuse by getRecycledModel.
     */
    public void removeModel(XPlatVisualModel model, XPlatModelBase item) {
        IXPlatModelLayer current = item.getCurrentLayer();
        // if a model has a null 'CurrentModelLayer' this means someone else reset it.
        // it is most likely still in the current layer
        if (current == null)
            return;

        XPlatModelKey recycled = XPlatModelKey.getOrCreate(item.getModelKey(), item.getModelRole(), item.getClass());
        current.removeModel(recycled);
        boolean added = model.getHiddenLayer().addModel(recycled, item);
        item.setState(XPlatModelState.RECYCLED);

        // add the model to recycle list, so that it can be reused later.
        if (this._recycledModels == null) {
            // given we want to be very fast - create our own collection
            this._recycledModels = new XPlatDictionary$2<Class<?>, XPlatList<XPlatModelBase>>(new TypeInfo(Class.class), new TypeInfo(XPlatList.class, new TypeInfo[] {
            }));
        }
        // Pooled by concrete class, which matches the type key ensureModel passes for the types
        // the factory builds.
        Class<?> t = item.getClass();
        if (!this._recycledModels.containsKey(t))
            this._recycledModels.setItem(t, new XPlatList<XPlatModelBase>(new TypeInfo(XPlatModelBase.class)));
        this._recycledModels.getItem(t).add(item);

        // key has been added in the hidden layer, it will be kept until the model is reused from there & the removed from it
        // if we didn't manage to add it (i.e. we already had the same key in the hidden layer with this model in it), we wo't cleanup
        // the key from our pool as it may/may not have the same reference inside the hidden layer. it will get removed from there, 
        // so we shouldn't be returning the model to the pool, because it might be checked out twice
        if (added)
            XPlatModelKey.cache(recycled);
    }
}
