/*
 * Carries descriptive metadata for a field: a label, a description, hidden and partially hidden
 * flags, and an optional formatting spec. It is copied field by field and read from and written to
 * a JSON-style HashMap under matching keys, and Field holds one as its Metadata entry.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class FieldMetadata implements IDashboardModelObject {

	private String _label;
	public String setLabel(String value) {
		_label = value;
		return value;
	}
	public String getLabel() {
		return _label;
	}

	private String _description;
	public String setDescription(String value) {
		_description = value;
		return value;
	}
	public String getDescription() {
		return _description;
	}

	private boolean _isHidden;
	public boolean setIsHidden(boolean value) {
		_isHidden = value;
		return value;
	}
	public boolean getIsHidden() {
		return _isHidden;
	}

	private boolean _isPartiallyHidden;
	public boolean setIsPartiallyHidden(boolean value) {
		_isPartiallyHidden = value;
		return value;
	}
	public boolean getIsPartiallyHidden() {
		return _isPartiallyHidden;
	}

	private FormattingSpec _formatting;
	public FormattingSpec setFormatting(FormattingSpec value) {
		_formatting = value;
		return value;
	}
	public FormattingSpec getFormatting() {
		return _formatting;
	}

	/**
	 * Strings and formatting start null, and both flags start false.
	 */
	public FieldMetadata() {
	}

	public FieldMetadata(FieldMetadata obj) {
		this.setLabel(obj.getLabel());
		this.setDescription(obj.getDescription());
		this.setIsHidden(obj.getIsHidden());
		this.setIsPartiallyHidden(obj.getIsPartiallyHidden());
		// The formatting spec is passed through CloneUtils.cloneObject instead of being assigned,
		// unlike the strings and flags.
		this.setFormatting((FormattingSpec)CloneUtils.cloneObject(obj.getFormatting()));
	}

	public FieldMetadata(HashMap obj) {
		this.setLabel(JsonUtility.loadString(obj, "Label"));
		this.setDescription(JsonUtility.loadString(obj, "Description"));
		this.setIsHidden(JsonUtility.loadBool(obj, "IsHidden"));
		this.setIsPartiallyHidden(JsonUtility.loadBool(obj, "IsPartiallyHidden"));
		// Formatting is only read when the key exists; otherwise it stays null.
		// FormattingSpec.fromJson receives the entry after it passes through
		// NativeDataLayerUtility.getJsonObject.
		if (JsonUtility.containsKey(obj, "Formatting")) {
			this.setFormatting(FormattingSpec.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("Formatting"))));
		}
	}

	public Object clone() {
		return new FieldMetadata(this);
	}

	public HashMap toJson() {
		HashMap obj = new HashMap();

		JsonUtility.saveObject(obj, "Label", this.getLabel());
		JsonUtility.saveObject(obj, "Description", this.getDescription());
		JsonUtility.saveBool(obj, "IsHidden", this.getIsHidden());
		JsonUtility.saveBool(obj, "IsPartiallyHidden", this.getIsPartiallyHidden());
		// The formatting spec is written through saveJsonObject under the key the HashMap
		// constructor checks for.
		JsonUtility.saveJsonObject(obj, "Formatting", this.getFormatting());

		return obj;
	}

	public static FieldMetadata fromJson(HashMap obj) {
		return new FieldMetadata(obj);
	}
}
