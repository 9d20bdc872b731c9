/*
 * A node list that serializes itself to a raw ArrayList.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public interface IJSONTreeNodeList
{
	ArrayList toJsonList();
}
