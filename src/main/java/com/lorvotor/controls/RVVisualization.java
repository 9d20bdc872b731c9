/*
 * Holds a visualization's title, id and type, all set once through the constructor; the setters
 * are private, so callers can only read them.
 */
package com.lorvotor.controls;

public class RVVisualization  {
    
    public RVVisualization(String title, String id, String type)
    {
        super();
       setTitle(title);
        setId(id);
        setVisualizationType(type);
    }
    
    private String _title;
    
    /**
     * Returns the value it assigns; the other setters follow the same pattern.
     */
    private String setTitle(String value)
    {
        return _title = value;
    }
    
    public String getTitle()
    {
        return _title;
    }
    
    private String _id;
    
    private String setId(String value)
    {
        return _id = value;
    }
    
    public String getId()
    {
        return _id;
    }
    
    private String _visualizationType;
    private String setVisualizationType(String value)
    {
        return _visualizationType = value;
    }
    public String getVisualizationType()
    {
        return _visualizationType;
    }
    
}
