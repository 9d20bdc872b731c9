/*
 * Content types for a session, each with a fixed integer code that equals its declaration order.
 */
package com.lorvotor.controls;

public enum SessionContentType 
{
   JSON(0),
   XML(1),
   SOAP_XML(2),
   URLENCODE_FORM(3),
   AMAZON_JSON(4),
   MULTIPART_FORM_DATA(5),
   NONE(6),
   OCTET_STREAM(7);

   public int getValue() {
      return this._value;
   }

   /**
    * Maps codes 0 to 7 back to constants and returns null for any other value; this overload sits
    * beside the built-in valueOf(String).
    */
   public static SessionContentType valueOf(int intValue) {
      switch(intValue) {
         case 0:
            return JSON;
         case 1:
            return XML;
         case 2:
            return SOAP_XML;
         case 3:
            return URLENCODE_FORM;
         case 4:
            return AMAZON_JSON;
         case 5:
            return MULTIPART_FORM_DATA;
         case 6:
            return NONE;
         case 7:
            return OCTET_STREAM;
         default:
            return null;
      }
   }

   private int _value;

   SessionContentType(int Value) {
      this._value = Value;
   }
}
