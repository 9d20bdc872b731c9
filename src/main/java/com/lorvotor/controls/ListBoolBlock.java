package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Callback block: a single invoke.
 */
public interface ListBoolBlock
{
	void invoke(ArrayList param1, boolean param2);
}
