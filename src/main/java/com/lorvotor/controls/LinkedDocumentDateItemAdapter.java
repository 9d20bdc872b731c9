/*
 * Maps a linked document's configured start, end and color field keys onto the document's schema
 * fields. It reads and writes dates whether a key resolves to a plain date field or to one side of
 * a date-range field. setDocType and setDateField must run before the date and manager methods,
 * because every lookup uses the stored keys. Reads go through getDateValue and writes through
 * setFieldValue, which reports whether anything changed. When the start and end keys are equal,
 * the adapter treats them as one field, and getMinMaxDate and setDate pick a side of a range by
 * comparing that key with the range's from and to keys.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;

class LinkedDocumentDateItemAdapter
{
    public LinkedDocumentDateItemAdapter(String contextId)
    {
        _contextId = contextId;
    }

    /**
     * Context id passed unchanged to EMManager when getManager resolves the manager for the
     * document type.
     */
    protected String _contextId;

    private String _docType;

    public String getDocType()
    {
        return _docType;
    }
    /**
     * Schema key for the start date; it equals _endField when the document keeps a single date
     * (see getIsSingleDateField).
     */
    private String _startField;

    public String getStartDateField()
    {
        return _startField;
    }
    private String _endField;

    public String getEndDateField()
    {
        return _endField;
    }
    /**
     * Key of a drop-down field whose current item getColorItem resolves.
     */
    private String _colorField;

    public String getColorField()
    {
        return _colorField;
    }

    public EMLinkedDocumentManager getManager()
    {
        return EMManager.managerForDocType(_contextId, _docType);
    }

    /**
     * True when both keys are the same string, so start and end read and write the same schema
     * field.
     */
    public boolean getIsSingleDateField()
    {
        return CPStringUtility.areStringsEqual(_startField, _endField);
    }

    /**
     * Returns a bound only for a single-key setup on a range field. The start bound is the range's
     * from date when the key is the range's to key, and the end bound is the to date when the key
     * is the from key. Any other combination, a missing schema or a non-range field gives null.
     */
    public Calendar getMinMaxDate(EMLinkedDocument task, boolean isStartDate)
    {
        if (getIsSingleDateField())
        {
            EMDocumentSchema schema = task.getSchema();
            if (schema != null)
            {
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(getStartDateField());
                EMDocumentDateRangeField singleControlField = Caster.dynamicCast(field, EMDocumentDateRangeField.class);
                if (singleControlField != null)
                {
                    CPDateTime date = null;

                    if (isStartDate && singleControlField.hasFromDate(task) && CPStringUtility.areStringsEqual(getStartDateField(), singleControlField.getToKey()))
                    {
                        date = singleControlField.getFromDate(task);
                    }
                    else if ((!isStartDate && singleControlField.hasToDate(task) && CPStringUtility.areStringsEqual(getEndDateField(), singleControlField.getFromKey())))
                    {
                        date = singleControlField.getToDate(task);
                    }
                    else
                    {
                        date = null;
                    }

                    if (date != null)
                    {
                        // The stored date is made timezone-neutral in UTC before it is converted,
                        // so the caller receives a local Calendar.
                        Calendar utcDate = date.getRawDate();

                        utcDate = GanttDateUtilities.adjustTimezoneNeutralUTCDate(utcDate);

                        return GanttDateUtilities.convertUtcToLocal(utcDate);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both arguments are in seconds, and zero or less means unset. The start falls back to the
     * completion time, so start 0 with completion 86400 yields the instant at 86400 seconds.
     */
    protected Calendar getStartDate(long startDate, long completionDate)
    {
        Calendar utcDate = NativeDateUtility.convertTimeInSecondsToUTCDate(startDate > 0 ? startDate : completionDate);

        utcDate = GanttDateUtilities.adjustTimezoneNeutralUTCDate(utcDate);

        return utcDate;
    }

    /**
     * Mirrors getStartDate: the completion time is used unless it is zero or less, in which case
     * the start time is used.
     */
    protected Calendar getEndDate(long startDate, long completionDate)
    {
        Calendar utcDate = NativeDateUtility.convertTimeInSecondsToUTCDate(completionDate > 0 ? completionDate : startDate);

        // the end is one day past the completion date
        utcDate = NativeDateUtility.addToUTCDate(utcDate, 0, 0, 1, 0, 0, 0);

        utcDate = GanttDateUtilities.adjustTimezoneNeutralUTCDate(utcDate);

        return utcDate;
    }

    public void setDocType(String value)
    {
        _docType = value;
    }

    /**
     * Writes both values through setFieldValue without setDate's range logic. With a single key
     * both writes hit the same field, so endDate, written second, is what remains.
     */
    public void setDateExact(EMLinkedDocument task, CPDateTime startDate, CPDateTime endDate)
    {
        setFieldValue(task, _startField, startDate);
        setFieldValue(task, _endField, endDate);
    }

    public void setDate(EMLinkedDocument task, Calendar startDate, Calendar completionDate)
    {
        // The schema is dereferenced without a check, so the task must have one.
        EMDocumentSchema schema = task.getSchema();
        boolean isSingleDateField = getIsSingleDateField();

        EMDocumentField startField = schema.getFieldThatSupportsFieldKey(_startField);
        EMDocumentField endField = isSingleDateField ? startField : schema.getFieldThatSupportsFieldKey(_endField);
        EMDocumentDateRangeField dateRange = Caster.dynamicCast(startField, EMDocumentDateRangeField.class);
        // The range path runs only when the start field is a date range and the end key resolves
        // to the very same field object. Otherwise only the start date is written, and only to a
        // plain date field.
        if (dateRange != null && startField == endField)
        {
            boolean hasFromDate = dateRange.hasFromDate(task);
            boolean hasToDate = dateRange.hasToDate(task);
            // comp is zero when the two dates are equal; any difference forces both sides of the
            // range to be written.
            int comp = GanttDateUtilities.compareUtcDates(startDate, completionDate);

            // With a single key, setFrom and setTo pick the side the key names. With two keys, the
            // from side is written only if it is already set, and the to side is written if it is
            // set or if the range has no from date.
            boolean setFrom = (isSingleDateField && CPStringUtility.areStringsEqual(_startField, dateRange.getFromKey()))
                    || (!isSingleDateField && hasFromDate)
                    || comp != 0;

            boolean setTo = (isSingleDateField && CPStringUtility.areStringsEqual(_endField, dateRange.getToKey()))
                    || (!isSingleDateField && (hasToDate || !hasFromDate))
                    || comp != 0;

            if (setFrom)
            {
                // Equal dates on a range that already has a from date collapse to a to-only value.
                // For example, with two keys, both sides set and start equal to completion,
                // setFrom and setTo are both true, so the from date is cleared and the to date
                // gets the completion.
                if ((comp == 0 && hasFromDate && setTo))
                {
                    dateRange.setFromDate(task, null);
                }
                else
                {
                    CPDateTime fromDate = CPDateTime.createFromDateTime(startDate, true, true);
                    dateRange.setFromDate(task, fromDate);
                }
            }

            if (setTo)
            {
                CPDateTime toDate = CPDateTime.createFromDateTime(completionDate, true, true);
                dateRange.setToDate(task, toDate);
            }
        }
        else
        {
            // The completion date is not used on this path.
            EMDocumentDateField dateField = Caster.dynamicCast(startField, EMDocumentDateField.class);
            if (dateField != null)
            {
                CPDateTime calendar = CPDateTime.createFromDateTime(startDate, true, true);
                setFieldValue(task, _startField, calendar);
            }
        }
    }

    /**
     * Both fields are cleared before the results are combined, so the end field is cleared even
     * when the start one changed. The result is true when either write changed something.
     */
    public boolean clearDate(EMLinkedDocument task)
    {
        EMDocumentSchema schema = task.getSchema();
        boolean firstResult = setFieldValue(task, _startField, null);
        boolean secondResult = setFieldValue(task, _endField, null);
        return firstResult ? true: secondResult;
    }

    public void setColorField(String colorField)
    {
        _colorField = colorField;
    }

    public void setDateField(String startField, String endField)
    {
        _startField = startField;
        _endField = endField;
    }

    /**
     * Resolves the drop-down item whose id is the field's current value on the document. It
     * returns null if the document is not an EMLinkedDocument, has no schema, or the color key
     * does not resolve to a drop-down field.
     */
    public EMDocumentDropDownFieldItem getColorItem(LinkedDocument linkedDocument)
    {
        EMLinkedDocument linkedTask = Caster.dynamicCast(linkedDocument, EMLinkedDocument.class);
        if (linkedTask != null)
        {
            EMDocumentSchema schema = linkedTask.getSchema();
            if (schema != null)
            {
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(_colorField);
                if (field != null)
                {
                    EMDocumentDropDownField ddField = Caster.dynamicCast(field, EMDocumentDropDownField.class);
                    if (ddField != null)
                    {
                        EMDocumentDropDownFieldItem item = ddField.resolveItemById(ddField.getCurrentValue(linkedTask));
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns 0 when the field has no date, the same value getStartDate and getEndDate treat as
     * unset.
     */
    private long getDateLong(LinkedDocument document, String dateField)
    {
        CPDateTime dateTime = getDateValue(document, dateField);
        if (dateTime == null)
        {

            return 0;
        }
        else
        {

            return dateTime.getTimeInSeconds();
        }
    }

    /**
     * On a range field the key picks the side: the from key reads the from date, and any other key
     * reads the to date. A plain date field is read directly; every other miss returns null.
     */
    private CPDateTime getDateValue(LinkedDocument document, String dateField)
    {
        EMLinkedDocument task = Caster.dynamicCast(document, EMLinkedDocument.class);

        if (task != null)
        {
            EMDocumentSchema schema = task.getSchema();
            if (schema != null)
            {
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(dateField);
                if (field != null)
                {
                    EMDocumentDateRangeField singleControlField = Caster.dynamicCast(field, EMDocumentDateRangeField.class);
                    if (singleControlField != null)
                    {
                        if (CPStringUtility.areStringsEqual(singleControlField.getFromKey(), dateField))
                        {
                            CPDateTime date = singleControlField.getFromDate(task);
                            return date;
                        }
                        else
                        {
                            CPDateTime date = singleControlField.getToDate(task);
                            return date;
                        }
                    }
                    else
                    {
                        EMDocumentDateField controlField = Caster.dynamicCast(field, EMDocumentDateField.class);
                        if (controlField != null)
                        {
                            CPDateTime date = controlField.getDate(task);
                            return date;
                        }
                    }
                }
            }
        }

        return null;
    }

    public long getStartDateLong(LinkedDocument task)
    {
        return getDateLong(task, getStartDateField());
    }

    public CPDateTime getStartDateValue(LinkedDocument task)
    {
        return getDateValue(task, getStartDateField());
    }

    public long getEndDateLong(LinkedDocument task)
    {
        return getDateLong(task, getEndDateField());
    }

    public CPDateTime getEndDateValue(LinkedDocument task)
    {
        return getDateValue(task, getEndDateField());
    }

    /**
     * A plain date field is tried before a date range, and any other field type counts as having
     * no date. The schema must be non-null.
     */
    private boolean hasDate(EMLinkedDocument task, String dateField)
    {
        EMDocumentSchema schema = task.getSchema();
        EMDocumentField field = schema.getFieldThatSupportsFieldKey(dateField);
        EMDocumentDateField singleDateControlField = Caster.dynamicCast(field, EMDocumentDateField.class);
        if (singleDateControlField != null)
        {
            return singleDateControlField.hasDate(task);
        }
        EMDocumentDateRangeField singleControlField = Caster.dynamicCast(field, EMDocumentDateRangeField.class);
        if (singleControlField != null)
        {
            return singleControlField.hasDate(task, dateField);
        }
        return false;
    }

    public boolean hasDate(EMLinkedDocument task)
    {
        // The end key is checked only when it differs from the start key, since with a single key
        // both checks would read the same field.
        return hasDate(task, _startField) || (!getIsSingleDateField() && hasDate(task, _endField));
    }

    public boolean hasStartDate(EMLinkedDocument task)
    {
        return hasDate(task, _startField);
    }

    public boolean hasEndDate(EMLinkedDocument task)
    {
        return hasDate(task, _endField);
    }

    /**
     * Checks only that the start key, or failing that a distinct end key, resolves to some schema
     * field; the field's type is not checked.
     */
    public boolean isSupported(EMLinkedDocument task)
    {
        EMDocumentSchema schema = task.getSchema();
        if (schema == null)
        {
            return false;
        }

        EMDocumentField singleDateControlField = schema.getFieldThatSupportsFieldKey(_startField);
        if (singleDateControlField == null && !getIsSingleDateField())
        {
            singleDateControlField = schema.getFieldThatSupportsFieldKey(_endField);
        }

        if (singleDateControlField == null)
        {
            return false;
        }

        return true;
    }

    /**
     * Returns whether the field changed. Clearing a field that has no date, or writing a value
     * whose compareDate with the stored one is zero, leaves the field untouched and returns false.
     * A key that resolves to neither a plain date field nor a date-range field also returns false.
     * The schema must be non-null.
     */
    private boolean setFieldValue(EMLinkedDocument task, String dateField, CPDateTime value)
    {
        EMDocumentSchema schema = task.getSchema();
        EMDocumentField field = schema.getFieldThatSupportsFieldKey(dateField);
        EMDocumentDateField singleDateControlField = Caster.dynamicCast(field, EMDocumentDateField.class);
        if (singleDateControlField != null)
        {
            if (value == null && !singleDateControlField.hasDate(task))
            {
                return false;
            }
            if (value != null && singleDateControlField.hasDate(task) && value.compareDate(singleDateControlField.getDate(task)) == 0)
            {
                return false;
            }
            singleDateControlField.setDate(task, value);
            return true;
        }
        EMDocumentDateRangeField singleControlField = Caster.dynamicCast(field, EMDocumentDateRangeField.class);
        if (singleControlField != null)
        {
            if (value == null && !singleControlField.hasDate(task, dateField))
            {
                return false;
            }
            if (value != null && singleControlField.hasDate(task, dateField) && value.compareDate(singleControlField.getDate(task, dateField)) == 0)
            {
                return false;
            }
            singleControlField.setDate(task, dateField, value);
            return true;
        }

        return false;
    }
}
