package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Callback block: a single invoke.
 */
public interface ListObjectBlock
{
	void invoke(ArrayList param1, Object param2);
}
