/*
 * Base for template creation views backed by a linked-document provider. Subclasses supply the
 * view, the provider and optionally a filter. The filter and provider are created lazily on first
 * request, and the provider is registered under a key with its update callback routed to
 * updateUINeeded. unload unregisters the provider and clears the key, so a later getProviderKey
 * registers a fresh one.
 */
package com.lorvotor.controls;

public abstract class EMTemplateCreateProviderView extends EMTemplateCreateView {

	String _providerKey;
    EMFilter _filter;
	
	public EMTemplateCreateProviderView(String contextId, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo templateInfo, ObjectBlock completeBlock, CloudErrorBlock errorBlock) {
		super( contextId,  insertInfo,  templateInfo,  completeBlock,  errorBlock);
	}

	@Override
	protected CPViewBase createTemplateView() {
		return createTemplateProviderView();
	}

    private void ensureProvider(){
    	if(_providerKey == null){
    		EMLinkedDocumentProvider provider = createProvider();
    		
    		// The filter is resolved first and may be null, since resolveFilter returns null
    		// unless overridden.
    		provider.setFilter(getFilter());
    		
    		_providerKey = EMLinkedDocumentProvider.registerProvider(provider);
    		
    		ExecutionBlock updateUIBlock =new ExecutionBlock()
    		{
    			 public void invoke()
    			 {
    				 updateUINeeded();	                        	
    			 }
    		 };
    		 // Only the first callback is supplied; the second argument is null.
    		 provider.registerCallbacks(updateUIBlock, null);     
    	}
    }
    public EMFilter getFilter()
    {
        ensureFilter();
        return _filter;    
    }
    public String getProviderKey()
    {
        ensureProvider();
        return _providerKey;    
    }
    private void ensureFilter()
    {
        if( null == _filter )
            _filter = resolveFilter();
    }
    protected void updateUINeeded() {
    
		
	}

	@Override
	protected void detailsChanged(boolean showDetails){
		super.detailsChanged(showDetails);
		
		if (showDetails)
			((EMLinkedDocumentProviderViewTypeBase)getTemplateView()).refresh(false);
	}

	public void unload(){
		super.unload();
		
		if(_providerKey != null)
		{
			 EMLinkedDocumentProvider.unregister(_providerKey);
			 _providerKey = null;
		}
	}

    /**
     * Default of no filter; subclasses override this to restrict the provider.
     */
    protected EMFilter resolveFilter() {
    	return null;
    }
    protected abstract EMLinkedDocumentProviderViewTypeBase createTemplateProviderView();
    protected abstract EMLinkedDocumentProvider createProvider();
    
}
