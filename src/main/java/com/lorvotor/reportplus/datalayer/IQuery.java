/*
 * A generated query that exposes the dataset fields its result carries.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import java.util.ArrayList;

public interface IQuery
{
	ArrayList<DatasetField> getResultFields();
}
