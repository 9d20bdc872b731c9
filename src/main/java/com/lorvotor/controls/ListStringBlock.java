package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Callback block: a single invoke.
 */
public interface ListStringBlock
{
	void invoke(ArrayList param1, String param2);
}
