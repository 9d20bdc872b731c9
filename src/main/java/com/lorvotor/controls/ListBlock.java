package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Callback block: a single invoke.
 */
public interface ListBlock
{
	void invoke(ArrayList param);
}
