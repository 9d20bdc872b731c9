/*
 * Serializes an array of JSON items by writing each element's own toJsonHelper output between
 * brackets, with the indent raised inside them.
 */
package com.lorvotor.mobile.controls;

/**
 * an array of json items
 */
class JsonDictionaryArray extends JsonDictionaryItem
{
    private JsonDictionaryItem[] _items;

    public JsonDictionaryItem[] setItems(JsonDictionaryItem[] value)
    {
        this._items = value;
		return value;
    }

    public JsonDictionaryItem[] getItems()
    {
        return this._items;
    }

    @Override
    public void toJsonHelper(JsonWriter sb)
    {
        sb.write("[");
        sb.newLine();
        sb.increaseIndent();
        if (this.getItems() != null)
        {
            for (int i = 0; i < this.getItems().length; i++)
            {
                if (i > 0)
                {
                    // A comma comes before every element except the first, so no trailing comma is
                    // written. A null slot is written as the literal null, and a null or empty
                    // array still writes both brackets.
                    sb.writeLine(",");
                }
                JsonDictionaryItem item = this.getItems()[i];
                if (item == null)
                {
                    sb.write("null");
                }
                else
                {
                    item.toJsonHelper(sb);
                }
            }
        }
        sb.newLine();
        sb.decreaseIndent();
        sb.write("]");
    }
}
