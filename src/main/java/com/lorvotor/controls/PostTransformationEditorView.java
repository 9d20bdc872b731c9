/*
 * Lets the user edit a post transformation as JSON in an embedded browser editor. The constructor
 * loads the editor page and installs a message handler. When the page sends "ready", the handler
 * sends it the transformation serialized as indented JSON. Each "updated" message stores the
 * page's current text. getUpdatedTransformation parses the last stored text into a new
 * PostTransformation.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.HashMap;

public class PostTransformationEditorView extends CPViewBase {
    String _jsonText;
    PostTransformation _transformation;
    CPJSExtensionBrowser _browser;

    public PostTransformationEditorView(PostTransformation transformation){
        super();

        _transformation = transformation;
        _browser = new CPJSExtensionBrowser();
        // Loads the JSON editor page; everything after this depends on messages that page posts
        // back.
        _browser.loadUrl("https://downloads.example/reportplus/reveal/codemirror/json_editor.html");
        addView(_browser);
        loadTransformation();
    }

    private void loadTransformation(){
        _browser.messageReceived = new ObjectBlock() { public void invoke(Object obj) {
            CPJSONObject msg = CPJSONObject.createFromString((String)obj);
            String key = msg.resolveStringForKey("message");

            if(key.equals("ready")){
                // Serialization errors go to an empty block and are dropped. A null result is sent
                // as an empty code string.
                String json = NativeDataLayerUtility.serializeToJson(((IDashboardModelObject)_transformation).toJson(), true, new DataLayerErrorBlock(){ public void invoke(ReportPlusError e){ 
                    }} ); //TODO: need to handle errors!

                CPJSONObject data = new CPJSONObject();
                data.setValueForKey("code", json == null ? "" : json);
                _browser.sendData(data.convertToString());
            }
            else if(key.equals("updated")){
                // Only the latest text is kept; nothing is parsed until getUpdatedTransformation
                // is called.
                _jsonText = msg.resolveStringForKey("code");
            }
        }};
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // The browser fills the whole view.
        measureView(_browser, 0, 0, width, height);
    }

    public PostTransformation getUpdatedTransformation(){
        String json = _jsonText;

        // Returns null when the editor never reported an update. An untouched transformation
        // therefore yields null, not the original.
        if(StringHelper.isNullOrEmpty(json))
            return null;

        // Parse errors go to an empty block and are dropped; a null map makes the method return
        // null.
        HashMap map = NativeDataLayerUtility.deserializeFromJson(json, new DataLayerErrorBlock(){ public void invoke(ReportPlusError e){ 
            }} ); //TODO: need to handle errors!

        if(map == null)
            return null;
        
        PostTransformation transformation = PostTransformation.fromJson(map);
        return transformation;
    }

    private void titleChanged(String title){
        
    }

    
}
