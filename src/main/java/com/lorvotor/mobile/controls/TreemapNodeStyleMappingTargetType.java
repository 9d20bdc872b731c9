package com.lorvotor.mobile.controls;

/**
 * Which treemap nodes a style mapping applies to: CHILD limits it to nodes without children; no
 * target type applies it to every node.
 */
public enum TreemapNodeStyleMappingTargetType {
	CHILD(0);

	private int _value;

	TreemapNodeStyleMappingTargetType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapNodeStyleMappingTargetType valueOf(int value) {
		switch (value) {
			case 0:
				return CHILD;
			default:
				return null;
		}
	}

}
