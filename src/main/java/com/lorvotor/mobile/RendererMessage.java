/*
 * Builds a message for the renderer from a type name and named values, which toJson renders as one
 * JSON object.
 */
package com.lorvotor.mobile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RendererMessage
{
	private HashMap<String, String> _data = new HashMap<String, String>();
	public RendererMessage(){

	}
	private String _type = null;
	public String getType(){
		return _type;
	}
	public void setType(String value){
		_type = value;
	}

	public void setData(String name, String value){
		_data.put(name, value);
	}

	/**
	 * Values are inserted raw, so string values must already carry their quotes. The type is
	 * quoted as given, and the entries after it follow HashMap order, as in {"type":
	 * "ping",\n"size": 3}.
	 */
	public String toJson(){
		ArrayList<String> data = new ArrayList<String>();
		data.add("\"type\": \"" + _type + "\"");
		for(String key : _data.keySet()){
			data.add("\"" + key + "\": " + _data.get(key));
		}
		return "{" + TextUtils.join(",\n", data) + "}";
	}
}
