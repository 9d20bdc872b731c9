/*
 * Holds one fixed description of a list the rich text editor can offer: its name, the trigger
 * strings, its type, and three callback blocks for getting the list and each item's text and id.
 * All six values are set once by the constructor through private setters and are only read
 * afterwards, so an instance does not change after it is built.
 */
package com.lorvotor.controls;

public class CPRichTextEditorListInfo
{
	private String _name;
    private StringListCallbackBlock _getList;
    private StringForObjectBlock _getItemText;
    private StringForObjectBlock _getItemId;
    private CPRichTextEditorListType _type;
    /**
     * The array passed in is stored as is and returned by getTriggers, so changes a caller makes
     * to it show through here.
     */
    private String[] _triggers;
	
	public CPRichTextEditorListInfo(final String name, final String[] triggers, final CPRichTextEditorListType type, final StringListCallbackBlock getListBlock, final StringForObjectBlock getItemTextBlock, final StringForObjectBlock getItemIdBlock) {
		this.setName(name);
		this.setTriggers(triggers);
		this.setType(type);
		this.setGetList(getListBlock);
		this.setGetItemText(getItemTextBlock);
		this.setGetItemId(getItemIdBlock);
	}
	
	private String setName(final String value) {
		return this._name = value;
	}
	
	public String getName() {
		return this._name;
	}
	
	private StringListCallbackBlock setGetList(final StringListCallbackBlock value) {
		return this._getList = value;
	}
	
	public StringListCallbackBlock getGetList() {
		return this._getList;
	}
	
	private StringForObjectBlock setGetItemText(final StringForObjectBlock value) {
		return this._getItemText = value;
	}
	
	public StringForObjectBlock getGetItemText() {
		return this._getItemText;
	}
	
	private StringForObjectBlock setGetItemId(final StringForObjectBlock value) {
		return this._getItemId = value;
	}
	
	public StringForObjectBlock getGetItemId() {
		return this._getItemId;
	}
	
	private CPRichTextEditorListType setType(final CPRichTextEditorListType value) {
		return this._type = value;
	}
	
	public CPRichTextEditorListType getType() {
		return this._type;
	}
	
	private String[] setTriggers(final String[] value) {
		return this._triggers = value;
	}
	
	public String[] getTriggers() {
		return this._triggers;
	}
}
