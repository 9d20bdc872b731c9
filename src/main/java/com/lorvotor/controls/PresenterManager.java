/*
 * Lazily creates a presenter and caches it on each model. getPresenter calls the subclass's
 * createPresenter only when the model has no presenter yet. It stores the result on the model, so
 * later calls return that same instance.
 */
package com.lorvotor.controls;

import java.util.HashMap;

abstract class PresenterManager  {
    protected HashMap _drawingDictionary;

    /**
     * Creates a new instance of the PresenterManager class
     */
    public PresenterManager() {
        _drawingDictionary = new HashMap();
    }
    
    public IXPlatModelPresenter getPresenter(XPlatModelBase model) {
        if (model.getPresenter() == null) {
            IXPlatModelPresenter presenter = createPresenter(model);
            model.setPresenter(presenter);
        }
        
        return model.getPresenter();
    }
    
    protected abstract IXPlatModelPresenter createPresenter(XPlatModelBase model);
}
