/*
 * Holds a process-wide registry, created on first use, that maps channel names to SyncLink
 * objects. getLink returns the link already registered for a name, or creates one, tags it with
 * the name and registers it. releaseLink drops a link from the registry once no charts remain on
 * it.
 */
package com.lorvotor.mobile.controls;

class SyncLinkManager  
{
    private static SyncLinkManager _instance;
    
    public static SyncLinkManager instance()
    {
        if (_instance == null)
        {
            _instance = new SyncLinkManager();
        }
        return _instance;
    }

    private Dictionary__2<String, SyncLink> _links = new Dictionary__2<String, SyncLink>(new TypeInfo(String.class), new TypeInfo(SyncLink.class));

    public int getLinkCount()
    {
        return _links.getCount();
    }

    private SyncLinkManager()
    {
    }

    public SyncLink getLink(String name)
    {
    	GetLinkState state = new GetLinkState(); 
    	state.name = name;
    	state.link = null;

        // The anonymous object stands in for an out parameter. tryGetValue writes through
        // ByRefParam, and the result is copied into the state holder, which the inner class can
        // assign where a local variable could not be.
        if (new Object() { public boolean invoke() { 
        	ByRefParam<SyncLink> prm = new ByRefParam<SyncLink>(state.link);
        	boolean ret = _links.tryGetValue(state.name, prm); 
        	state.link = prm.value; 
        	return ret; }}.invoke())
        {
            return state.link;
        }
        else
        {
            // On first request for a name, the new link gets that name as its channel and is
            // stored under it, so later calls with the same name share this link.
            state.link = new SyncLink();
            state.link.setSyncChannel(state.name);
            _links.add(state.name, state.link);
            return state.link;
        }

    }

    public void releaseLink(SyncLink link)
    {
        // A link is removed only when it has no charts, has a channel, and that channel is still
        // registered; a link with charts attached stays registered.
        if (link.getCharts().getCount() == 0 && link.getSyncChannel() != null &&
            _links.containsKey(link.getSyncChannel()))
        {
            _links.removeKey(link.getSyncChannel());
        }
    }
    
    class GetLinkState
    {
    	public SyncLink link;
    	public String name;
    }
}
