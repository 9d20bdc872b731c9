/*
 * Hosts a browser view that loads the URL from the widget's DIY settings and exchanges JSON
 * messages with the page. When the page reports "ready", the widget's data table is serialized to
 * JSON, either as plain values or as formatted cell objects, and sent back. When it reports
 * "openURL", the URL is handed to the browser. The last payload sent is kept for getJsonData.
 * reloadData loads the page, and sizeChanged keeps the browser filling the view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;
import java.util.Calendar;

public class JSExtensionVisualization extends BaseVisualization {
    /**
     * Assumes the widget's visualization settings are DIY settings; the cast fails for any other
     * kind.
     */
    public DIYVisualizationSettings getSettings() {
        return (DIYVisualizationSettings)widgetWrapper.widget.getVisualizationSettings();
    }



    @Override
    protected void reloadData() {
        super.reloadData();
        // The page is loaded only when a URL is configured; otherwise nothing is loaded.
        if (getSettings().getUrl() !=  null) { 
            _browser.loadUrl (getSettings().getUrl());
        }
        
    }

    public JSExtensionVisualization() {
        this(new CPJSExtensionBrowser());
    }

    /**
     * Any browser subclass can be supplied; its messageReceived block is pointed at this
     * visualization's handler before the browser is added as a child view.
     */
    public JSExtensionVisualization(CPJSExtensionBrowserBase browser) {
        _browser = browser;
        _browser.messageReceived = new ObjectBlock() {
        public void invoke(Object val) {
            messageReceived(val);
        } };
        addView(_browser); 
        
        
    }

    private CPJSExtensionBrowserBase _browser;
    /**
     * Each message is a JSON string with a "message" key. "ready" is answered with the widget
     * data, "openURL" passes the "URL" value to the browser, and "runAction" is accepted with no
     * effect; other values are ignored.
     */
    private void messageReceived(Object msgObj) {
        String content = (String)msgObj;
        CPJSONObject json = CPJSONObject.createFromString(content);
        String val = json.resolveStringForKey("message");

        
        if (val.equals("ready")) {
            boolean addFormatting = json.containsKey("formatting") ? json.resolveBoolForKey("formatting") : false; //formatting is off unless the key is present

            // Without data, an empty table tagged with the widget id is serialized, so the page
            // still gets a reply.
            String data = jsonStringFromTabularData(widgetWrapper.getData() == null ? new DataTableResult(widgetWrapper.widget.getId(), DataTableResultHelper.createEmptyDataTable(), null) : widgetWrapper.getData(), addFormatting);
            
            _browser.sendData(data);
        } else if (val.equals("openURL")) {
            String url = json.resolveStringForKey("URL");
            _browser.openUrl(url);
            
        } else if (val.equals("runAction")) {
        }
    }

    

    
    
    @Override
    public void sizeChanged(int width, int height){
        super.sizeChanged(width, height);
        // The browser always fills the whole visualization.
        measureView(_browser, 0,0,width,height);
    }

    private CPJSONObject _jsonData;

    /**
     * Produces {"metadata":{"columns":[{name,type}]},"data":[rows]}. Without formatting, each row
     * is an array of plain values: numbers for Double, ISO 8601 strings for Calendar, and anything
     * else passed through NativeNullableUtility.wrapNull. With formatting, each cell is an object
     * with formattedValue, an optional backgroundColor from conditional formatting, and a value
     * key that is left out for null cells.
     */
    private String jsonStringFromTabularData(IDataTableResult data, boolean addFormatting) {
        CPJSONObject parent = new CPJSONObject();
        
        
        CPJSONObject metadata = new CPJSONObject();
        
        ArrayList columnsJSON = new ArrayList();
        for (int r = 0; r < (DataTableResultHelper.getColumnCount(data)); r++) {
            TableColumn column = DataTableResultHelper.getColumnAtIndex(data, r);
            CPJSONObject colJSON = new CPJSONObject();
            
            colJSON.setValueForKey("name", column.getName());
            colJSON.setValueForKey("type", column.getType().getValue());

            columnsJSON.add(colJSON.getJSONObject());
        }
        metadata.setValueForKey("columns", columnsJSON);
        parent.setJSONForKey("metadata", metadata);
        
        
        
        ArrayList dataJSON = new ArrayList();
        for (int row = 0; row < (DataTableResultHelper.getRowCount(data)); row++) {
            ArrayList rowJSON = new ArrayList();
            for (int column = 0; column < (DataTableResultHelper.getColumnCount(data)); column++) {
                Object cellRaw = DataTableResultHelper.getCellValue(data, row, column);
                
                CPJSONObject cellParent = new CPJSONObject();

                if (addFormatting) {
                    cellParent.setValueForKey("formattedValue", DataTableResultHelper.getCellFormattedValue(data, row, column));
                    
                    ConditionalFormattingBand cf = DataTableResultHelper.getConditionalFormattingBand (data, row, column);
                    
                    if (cf != null) {
                        String colorText = convertDashboardBandColorType(cf.getColor());
                        cellParent.setValueForKey("backgroundColor", colorText);
                    }
                    
                    rowJSON.add(cellParent.getJSONObject());
                }
                if (cellRaw instanceof Double) {
                    double val = (double)cellRaw;
                        
                    if (addFormatting) {
                        cellParent.setValueForKey("value", val);
                    } else {
                    	rowJSON.add(val);
                    }
                } else if(cellRaw instanceof Calendar){
                    String date = DateUtility.convertDateToISO8601((Calendar)cellRaw);
                    
                    if (addFormatting) {
                        cellParent.setValueForKey("value", date);
                    } else {
                    	rowJSON.add(date);
                    }
                }else if (addFormatting) {
                    if (cellRaw != null) {
                        cellParent.setValueForKey("value", cellRaw);
                    }
                } else {
                	rowJSON.add(NativeNullableUtility.wrapNull(cellRaw));
                }
            }
            dataJSON.add(rowJSON); 
        }
        parent.setValueForKey("data", dataJSON);
        
        // Kept so that getJsonData returns the last payload sent to the page.
        _jsonData = parent;
        
        return parent.convertToString();
        
    }
    
    /**
     * Maps band colors to theme colors: BLUE and GREEN share the high color, RED and GRAY the low
     * color, YELLOW the middle color and NONE the theme's none color. WHITE becomes opaque white
     * and anything else becomes 0, and the result is then formatted as an RGB hex string.
     */
    private String convertDashboardBandColorType(DashboardBandColorType color){
    	int rgbcolor;
    	DashboardTheme theme = getTheme();
    	
    	 switch (color) {
         case BLUE:
           rgbcolor = theme.getCFHiColor();
           break;         
         case GRAY:
        	 rgbcolor = theme.getCFLowColor();
            break;
         case GREEN:
        	 rgbcolor = theme.getCFHiColor();
            break;
         case NONE:
        	 rgbcolor = theme.getCFNoneColor();
            break;
         case RED:
        	 rgbcolor = theme.getCFLowColor();
            break;
         case WHITE:
        	 rgbcolor = ColorUtility.createColor(255,255,255,255);
            break;
         case YELLOW:
        	 rgbcolor = theme.getCFMidColor();
            break;
         default:
        	 rgbcolor = 0;
            break;
        }
    	
    	return ColorUtility.convertColorIntToRGBHexString(rgbcolor);
	}

    /**
     * Null until the page has sent its first "ready" message.
     */
    public CPJSONObject getJsonData() {
        return _jsonData;
    }


    
}
