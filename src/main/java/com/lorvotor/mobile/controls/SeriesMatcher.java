/*
 * Describes which chart series to match, by name, title, index, or a member path paired with its
 * path type. It converts that description to and from a JsonDictionaryObject. toJsonHelper writes
 * only the criteria that are set, and fromJsonHelper reads back only keys whose items pass a
 * JsonDictionaryValue check, so a round trip leaves the same fields unset. Index uses -1 as its
 * unset marker in both directions.
 */
package com.lorvotor.mobile.controls;

class SeriesMatcher
{
    public SeriesMatcher() { 
        // -1 marks no index: toJsonHelper skips it, and SeriesMatcherHelper.isMatch only compares
        // indexes of 0 or more.
        setIndex(-1);
        
    }
    
    /**
     * Example: name "Sales" and index 2, with everything else unset, give a map with only name as
     * a string value and index as the number 2.0.
     */
    public JsonDictionaryObject toJsonHelper(){
			JsonDictionaryObject map = new JsonDictionaryObject();
			if (this.getName() !=null)
			{
				map.setItem("name", createStringValue(this.getName()));
			}
			if (this.getTitle() !=null)
			{
				map.setItem("title", createStringValue(this.getTitle()));
			}
			// Index 0 is written and only -1 is left out; the int is widened to double because the
			// number value is built from a double.
			if (this.getIndex() !=-1)
			{
				map.setItem("index", createNumberValue((double)this.getIndex()));
			}
			if (this.getMemberPathType() !=null)
			{
				map.setItem("memberPathType", createStringValue(this.getMemberPathType()));
			}
			if (this.getMemberPath() !=null)
			{
				map.setItem("memberPath", createStringValue(this.getMemberPath()));
			}
			return map;
		}

    private static JsonDictionaryValue createStringValue(String value)
    {
        JsonDictionaryValue jsonValue = new JsonDictionaryValue();
        jsonValue.setType(JsonDictionaryValueType.STRING_VALUE);
        jsonValue.setValue(value);
        return jsonValue;
    }

    private static JsonDictionaryValue createNumberValue(double value)
    {
        JsonDictionaryValue jsonValue = new JsonDictionaryValue();
        jsonValue.setType(JsonDictionaryValueType.NUMBER_VALUE);
        jsonValue.setValue(value);
        return jsonValue;
    }
    
    /**
	 * Create a SeriesMatcher from the 
	 * passed in map of properties
	 */
	 public static SeriesMatcher fromJsonHelper(JsonDictionaryObject map)
	{
		// The new matcher starts with index -1, so a map without a usable index leaves the index
		// unset.
		SeriesMatcher obj = new SeriesMatcher();
		
		// Each key is read only if it is present and its item passes the dynamicCast check to
		// JsonDictionaryValue; otherwise that field stays null.
		if (map.containsKey("name") && Caster.dynamicCast(map.getItem("name"), JsonDictionaryValue.class) != null){
			obj.setName((String)Caster.dynamicCast(((JsonDictionaryValue)map.getItem("name")).getValue(), String.class));
		}
		if (map.containsKey("title") && Caster.dynamicCast(map.getItem("title"), JsonDictionaryValue.class) != null){
			obj.setTitle((String)Caster.dynamicCast(((JsonDictionaryValue)map.getItem("title")).getValue(), String.class));
		}
		if (map.containsKey("index") && Caster.dynamicCast(map.getItem("index"), JsonDictionaryValue.class) != null){
			// Only a Double value sets the index, and other value types leave it at -1. The int
			// cast truncates toward zero, so 2.0 gives 2 and 2.9 also gives 2.
			if (((JsonDictionaryValue)map.getItem("index")).getValue() instanceof Double)
			{
				obj.setIndex((int)((double)(Double)(((JsonDictionaryValue)map.getItem("index")).getValue())));
			}
			
		}
		if (map.containsKey("memberPathType") && Caster.dynamicCast(map.getItem("memberPathType"), JsonDictionaryValue.class) != null){
			obj.setMemberPathType((String)Caster.dynamicCast(((JsonDictionaryValue)map.getItem("memberPathType")).getValue(), String.class));
		}
		if (map.containsKey("memberPath") && Caster.dynamicCast(map.getItem("memberPath"), JsonDictionaryValue.class) != null){
			obj.setMemberPath((String)Caster.dynamicCast(((JsonDictionaryValue)map.getItem("memberPath")).getValue(), String.class));
		}
		
		return obj;
		}
    
    private String _name;

    /**
     * Like the other setters in this class, it returns the value just stored.
     */
    public String setName(String value) {
        _name = value;
        return _name;
    }  

    public String getName() {
        return _name;
    }
    
    private String _title;

    public String setTitle(String value) {
        _title = value;
        return _title;
    }  

    public String getTitle() {
        return _title;
    }
    
    private int _index;

    public int setIndex(int value) {
        _index = value;
        return _index;
    }  

    public int getIndex() {
        return _index;
    }
    
    private String _memberPathType;

    public String setMemberPathType(String value) {
        _memberPathType = value;
        return _memberPathType;
    }  

    public String getMemberPathType() {
        return _memberPathType;
    }
    
    private String _memberPath;

    public String setMemberPath(String value) {
        _memberPath = value;
        return _memberPath;
    }  

    public String getMemberPath() {
        return _memberPath;
    }
    
    /**
     * Holds whatever setExternalObject last stored, and is null until then.
     */
    private Object _externalObject = null;
    private boolean mustPassByValue = true;
    
     public Object setExternalObject(Object value) {
        _externalObject = value;
        return _externalObject;
    }
    
    public Object getExternalObject() {
        return _externalObject;
    }
    
    /**
     * Builds a new IgaSeriesMatcher on every call and does not store it in _externalObject.
     */
    Object _createExternal()
    {
        return new IgaSeriesMatcher();
    }
}
