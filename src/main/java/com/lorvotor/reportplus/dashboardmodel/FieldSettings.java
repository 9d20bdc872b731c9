/*
 * Abstract base for field settings; fromJson chooses the subclass from the map's _type entry.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public abstract class FieldSettings implements IJSONSerializable {

	protected FieldSettings() {
	}

	protected FieldSettings(FieldSettings obj) {
	}

	protected FieldSettings(HashMap obj) {
	}

	public static FieldSettings fromJson(HashMap obj) {
		String typeName = ((String)(obj.get("_type")));
		// Any type name other than DateTimeFieldSettingsType returns null.
		if (typeName.equals("DateTimeFieldSettingsType")) {
			return new DateTimeFieldSettings(obj);
		}

		return null;
	}

	public abstract HashMap toJson();
}
