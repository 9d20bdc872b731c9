package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callback block: a single invoke.
 */
public interface DictionaryListStringBlock
{
	void invoke(HashMap param1, ArrayList param2, String param3);
}
