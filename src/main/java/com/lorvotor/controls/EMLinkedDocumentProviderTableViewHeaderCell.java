/*
 * A sortable header cell for a provider column. It shows the provider's own sort order when the
 * provider's sort key matches this column, and registers its button with the onboarding manager
 * under a key. At most one onboarding key is held at a time: setting a key first drops the
 * previous one, and cleanup drops it too.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentProviderTableViewHeaderCell extends EMSortingGridHeaderCell
{
    /**
     * Set by the column before data is applied; used to resolve the provider in resolveSortOrder.
     */
    public String providerKey;
    String _onboardingKey;
    
    public EMLinkedDocumentProviderTableViewHeaderCell(String sizingGuide, String cellIdentifier)
    {
        super(sizingGuide, cellIdentifier);
    }
    
    public void setOnboardingKey(String key)
    {
        // Dropping the old key first keeps a reused cell from leaving an earlier key pointing at
        // its button; a null key only clears.
        this.unregisterOnboardingKey();
        
        if(key != null)
        {
            _onboardingKey = key;
            EMOnBoardingManager.manager().registerOnboardingViewForKey(_onboardingKey, this.getButton());
        }
    }
    
    protected int resolveSortOrder()
    {
        // The base order stays unless the provider's sort key equals this cell's column key, e.g.
        // sort key "date" on the "date" column takes the provider's order.
        int order = super.resolveSortOrder();
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerKey);
        
        if(provider != null)
        {
            // The data holds the column key string that the column sets.
            String columnKey = (String) this.getData();
            String providerSortKey = provider.getSortKey();
            
            if(providerSortKey != null && providerSortKey.equals(columnKey))
            {
                order = provider.getSortOrderValue();
            }
        }
        
        return order;
    }
    
    private void unregisterOnboardingKey()
    {
        if(_onboardingKey != null)
        {
            EMOnBoardingManager.manager().unregisterOnboardingViewForKey(_onboardingKey);
            _onboardingKey = null;
        }
    }
    
    protected void cleanup()
    {
        super.cleanup();
        // Removing the registration at cleanup stops the manager from holding this cell's button
        // after the cell is cleaned up.
        this.unregisterOnboardingKey();
    }
}
