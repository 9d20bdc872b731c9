/*
 * Collects the text content of the FetchResult element from a wrapping response so that
 * getInnerXml can return it. Text is appended only while FetchResult is the latest started
 * element, and closing FetchResult stops parsing.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.XmlPushEventHandler;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class DynamicsXmlWrapperEventHandler extends XmlPushEventHandler
{
    protected boolean _fetchResultFound;

    public DynamicsXmlWrapperEventHandler()
    {
        _fetchResultFound = false;
        xmlBuilder =  new StringBuilder();
    }

    StringBuilder xmlBuilder;

    @Override
    public void startElement(String elementName, HashMap attributes)
    {
        // Any start element resets the flag, so text inside nested children of FetchResult is not
        // collected.
        _fetchResultFound = elementName.equals("FetchResult");
    }

   @Override
    public void endElement(String elementName)
   {
       if (elementName.equals("FetchResult"))
       {
           stopped = true;
       }
   }

   @Override
    public void readTextValue(String text)
   {
       if (_fetchResultFound)
       {
           xmlBuilder.append(text);
       }
   }

    public String getInnerXml()
    {
        return NativeDataLayerUtility.getStringFromBuilder(xmlBuilder);
    }

}
