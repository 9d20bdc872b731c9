/*
 * A tree node that serializes itself to a raw HashMap.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public interface IJSONTreeNode
{
	HashMap toJson();
}
