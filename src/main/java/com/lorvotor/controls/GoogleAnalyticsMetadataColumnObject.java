/*
 * Holds descriptive metadata for one column, keyed by an id name given at construction. Every
 * other attribute starts null or false and is filled in through setters, or copied in bulk from
 * another instance with copyFrom.
 */
package com.lorvotor.controls;

/**
 * @hidden()
 */
public class GoogleAnalyticsMetadataColumnObject
{
      /**
      * @prop
      * API Version in which the column was added.
      */
      private String _addedInApiVersion;
    /**
     * The version is held as text exactly as given.
     */
    public String setAddedInApiVersion(String value)
      {
          _addedInApiVersion = value;
          return value;
      }

      public String getAddedInApiVersion()
      {
          return _addedInApiVersion;
      }

      /**
       * This stays false until it is set or copied in.
       */
      private boolean _allowedInSegements;
	public boolean setAllowedInSegements(boolean value)
      {
          _allowedInSegements = value;
          return value;
      }

      public boolean getAllowedInSegements()
      {
          return _allowedInSegements;
      }

      private String _columnDataType;
    public String setColumnDataType(String value)
      {
          _columnDataType = value;
          return value;
      }

      public String getColumnDataType()
      {
          return _columnDataType;
      }

      private String _columnType;
	public String setColumnType(String value)
      {
          _columnType = value;
          return value;
      }

      public String getColumnType()
      {
          return _columnType;
      }

      private String _description;
	public String setDescription(String value)
      {
          _description = value;
          return value;
      }

      public String getDescription()
      {
          return _description;
      }

      private String _group;
	public String setGroup(String value)
      {
          _group = value;
          return value;
      }

      public String getGroup()
      {
          return _group;
      }

      /**
      * The internal, unfriendly ID name.
      */
      private String _idName;
    /**
     * The id name is set by the constructor. copyFrom leaves it untouched.
     */
    public String setIdName(String value)
      {
          _idName = value;
          return value;
      }

      public String getIdName()
      {
          return _idName;
      }

      /**
       * The value is held as text exactly as given, and this class never interprets it.
       */
      private String _replacedBy;
	public String setReplacedBy(String value)
      {
          _replacedBy = value;
          return value;
      }

      public String getReplacedBy()
      {
          return _replacedBy;
      }

      private String _status;
	public String setStatus(String value)
      {
          _status = value;
          return value;
      }

      public String getStatus()
      {
          return _status;
      }

      private String _uiName;
	public String setUiName(String value)
      {
          _uiName = value;
          return value;
      }

      public String getUiName()
      {
          return _uiName;
      }

	/**
	 * Only the id name is set here. Strings stay null and the boolean stays false until they are
	 * assigned.
	 */
	public GoogleAnalyticsMetadataColumnObject( String idName )
	{
		this.setIdName(idName);
	}

      /**
       * Copies every attribute except the id name, so the target keeps its own identity. For
       * example, copying column "a" into a column built with "b" leaves id "b" with the other
       * values of "a". A null argument throws NullPointerException on the first getter call.
       */
      public void copyFrom( GoogleAnalyticsMetadataColumnObject metadata )
      {
          this.setAddedInApiVersion(metadata.getAddedInApiVersion());
          this.setAllowedInSegements(metadata.getAllowedInSegements());
          this.setColumnDataType(metadata.getColumnDataType());
          this.setColumnType(metadata.getColumnType());
          this.setDescription(metadata.getDescription());
          this.setGroup(metadata.getGroup());
          this.setReplacedBy(metadata.getReplacedBy());
          this.setStatus(metadata.getStatus());
          this.setUiName(metadata.getUiName());      
      }
}
