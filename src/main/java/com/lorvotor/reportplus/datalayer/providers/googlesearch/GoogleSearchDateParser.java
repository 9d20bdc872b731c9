/*
 * Parses year-month-day date strings into date values for incoming data. As its own factory,
 * create returns a fresh parser, and the parameters map has no effect.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

import com.lorvotor.reportplus.datalayer.engine.NativeDateTimeParser;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class GoogleSearchDateParser implements ValueConverter, IConfigurationObjectFactory
{
    
    public GoogleSearchDateParser()
    {
        
    }
        
    /**
     * The parameters are accepted only to match the factory's signature. Construction is the same
     * as the no-argument constructor.
     */
    public GoogleSearchDateParser(HashMap parameters)
    {        
        this();   
    }
    
    
    @Override
    public Object convert(Object value)
    {         
        return _dateParser.parseDate((String)value);
    }
    
    
  
    @Override
    public Object create(HashMap parameters)
    {
        return new GoogleSearchDateParser(parameters);
    }
    
    /**
     * Each instance has its own parser, built with the same year-month-day pattern used for dates
     * in the request body.
     */
    private NativeDateTimeParser _dateParser  = new NativeDateTimeParser(null, "yyyy-MM-dd", null);

    
}
