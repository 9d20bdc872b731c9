package com.lorvotor.controls;

import java.util.Calendar;

/**
 * Callback block: a single invoke.
 */
public interface DateBlock
{
	void invoke(Calendar param);
}
