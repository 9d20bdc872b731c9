/*
 * Theme choices for base controls, with three named values.
 */
package com.lorvotor.mobile;

public enum BaseControlTheme
{
	DEFAULT,
	DENALI_LIGHT,
	MATERIAL_LIGHT
}
