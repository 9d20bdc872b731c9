package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Callback block: a single invoke.
 */
public interface CustomSortComparisonBlock
{
	int invoke(Object param1, Object param2, ArrayList param3);
}
