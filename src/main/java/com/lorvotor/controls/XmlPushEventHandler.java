/*
 * Callback base for a push-style XML parser: subclasses receive element starts, ends and text, and
 * stopParsing sets a flag that shouldStopParsing reports.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class XmlPushEventHandler
{
	protected boolean stopped = false;
	
	public abstract void startElement(String name, HashMap atts);
	public abstract void endElement(String name);
	public abstract void readTextValue(String value);
	public void parserFinished() { }

    public boolean shouldStopParsing()
    {
        return stopped;
    }
    
    public void stopParsing()
    {
    	stopped = true;
    }

}
