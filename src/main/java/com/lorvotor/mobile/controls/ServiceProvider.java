package com.lorvotor.mobile.controls;

/**
 * The base class that internally keeps a collection of Render Engine trait services. 
 */
class ServiceProvider
{
    /**
     * Maps each service id string to the service object added under it.
     */
    private Dictionary _dict = new Dictionary();

    /**
     * Initializes a new instance of the ServiceProvider class. 
     */
    public ServiceProvider()
    {
    }

    /**
     * Adds a Render Engine trait implementation service.
     * @param id
     * @param service
     */
    public void addService(String id, Object service)
    {
        _dict.setItem(id, service);
    }

    /**
     * Retrieves a Render Engine trait implementation service.
     * @param id
     * @return
     */
    public Object getService(String id)
    {
        // Returns whatever the dictionary holds for this id.
        return _dict.getItem(id);
    }
}
