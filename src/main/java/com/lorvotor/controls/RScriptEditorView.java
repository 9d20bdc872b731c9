/*
 * Hosts a browser-based code editor page and keeps a script string in step with it through JSON
 * messages. The constructor picks the page by language, loads it, adds the browser and installs
 * the message handler. A "ready" message makes the view send the current script as "code", and an
 * "updated" message replaces the stored script, so getUpdatedScript returns the editor's latest
 * text.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class RScriptEditorView extends CPViewBase
{
	String _script;
	CPJSExtensionBrowser _browser;
	

	public RScriptEditorView(String dataSourceLanguage, String script)
	{
		_script = script;
		_browser = new CPJSExtensionBrowser();
		// Only a non-null language other than the R constant selects the python page; a null
		// language falls back to the r page.
		String ext = dataSourceLanguage != null && !dataSourceLanguage.equals(RPEditorScriptSettingsProvider.language_R) ? "python" : "r"; 
		_browser.loadUrl("https://downloads.example/reportplus/reveal/codemirror/" + ext + "_editor.html");
		addView(_browser);
		loadScript();
	}
	
	private void loadScript()
	{
		_browser.messageReceived = new ObjectBlock()
		{
			public void invoke(Object arg1)
			{
				CPJSONObject jsonContentData = CPJSONObject.createFromString((String)arg1);
				String jsonMessage = jsonContentData.resolveStringForKey("message");

				if (jsonMessage.equals("ready"))
				{
					//send the script to the editor
					CPJSONObject scriptJson = new CPJSONObject();
					// A null script is sent as an empty string, so the editor always receives a
					// "code" string.
					scriptJson.setValueForKey("code", _script == null ? "" : _script);
			    	_browser.sendData(scriptJson.convertToString());
				}
				else if (jsonMessage.equals("updated"))
				{
					//the editor reports the changed script
					_script = jsonContentData.resolveStringForKey("code");
				}		
			}
		};
	}
	
	public void sizeChanged(int width, int height)
    {
		super.sizeChanged(width, height);
		measureView(_browser, 0, 0, width, height);
    }
	
	public String getUpdatedScript()
	{
		return _script;
	}
}
