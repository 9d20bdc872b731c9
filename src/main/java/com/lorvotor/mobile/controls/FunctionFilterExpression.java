/*
 * Evaluates one function, chosen by a FilterExpressionFunctionType, over a list of argument
 * sub-expressions. Evaluation first runs each argument expression against the same argument
 * values, data provider, schema and environment, then switches on the function type. Most string
 * functions turn a null argument into "", CEILING, FLOOR and ROUND turn it into 0.0, and the
 * date-part functions return 0 for it. IS_OF and CAST turn their second and third arguments into a
 * target Class with getTargetType and getLiteralTargetType, and CAST then converts the value with
 * coerceType. Changing the function through setFunctionType also refreshes whether the expression
 * counts as boolean-returning.
 */
package com.lorvotor.mobile.controls;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Represents an expression which applies a function against input argument collection.
 */
public  class FunctionFilterExpression extends FilterExpression
    implements IFunctionFilterExpression
{
	
    /**
     * Starts as CEILING with an empty argument collection, so an instance built without arguments
     * still has a collection to add to.
     */
    public FunctionFilterExpression()
    {
	_function = FilterExpressionFunctionType.CEILING;

	_functionArguments = new FilterExpressionCollection();

    }

    /**
     * Creates a new FunctionFilterExpression, which will apply the specified function to a FilterExpressionCollection containing the provided arguments.
     * @param function The function to apply.
     * @param arguments Arguments which will be passed to the specified function.
     */

    public FunctionFilterExpression(
	    FilterExpressionFunctionType function ,
	    IFilterExpression... arguments )
    {
	// Must run first because it creates the collection the loop fills; arguments keep their order,
	// and that order decides which becomes the value, type or length argument.
	this();
	this._function = function;
	for ( int i = 0; i < arguments.length; i++ ) 
	{
	    this._functionArguments.add(arguments[i]);
	}
    }

    /**
     * Determines a priori whether the filter expression has a boolean return after evaluation.
     * @return Whether the expression will necessarily evaluate to a boolean value.
     */
protected boolean resolveHasBooleanReturn()
    {
	// The answer follows the current function type, so it changes whenever setFunctionType is
	// called.
	return getIsBooleanFunction();
    }

    /**
     * The function can be one of a number of FilterExpressionFunctionTypes, such as ceiling, floor, etc.
     * The function type to apply.
     * @return FilterExpressionFunctionType
     */
    public FilterExpressionFunctionType setFunctionType(FilterExpressionFunctionType value)
    {

	_function = value;
	// Runs after the assignment so updateBooleanReturn sees the new function type rather than the
	// old one.
	updateBooleanReturn();
	return value;
    }
    /**
     * The function can be one of a number of FilterExpressionFunctionTypes, such as ceiling, floor, etc.
     */
    public FilterExpressionFunctionType getFunctionType()
    {
	return _function;
    }
    private FilterExpressionFunctionType _function;


    /**
     * Only the string matching functions (ends with, starts with, contains) return a boolean.
     * @return Whether the current function returns a boolean.
     */
protected boolean getIsBooleanFunction()
    {
	switch (getFunctionType()) 
	{
	case ENDS_WITH:
	case STARTS_WITH:
	case CONTAINS:
	    return true;
	default:
	    return false;
	}
    }


    /**
     * The collection of arguments, which can be actual values or nested FilterExpressions.
     * @return FilterExpressionCollection
     */
    public FilterExpressionCollection getFunctionArguments()
    {
	return _functionArguments;
    }
    private FilterExpressionCollection _functionArguments;

    /**
     * Determines whether the function has any arguments.
     * @return boolean
     */
    public boolean getHasFunctionArguments()
    {
	// Null entries in the collection are counted too.
	return this._functionArguments.getAll().getCount() > 0;
    }

    /**
     * @param argumentValues The input argument values
     */

  public Object evaluateWithEnvironment(Object argumentValues,IDataSourceDataProvider dataProvider,IDataSourceSchema schema,IFilterExpressionEnvironment environment)
    {

	IList__1<IFilterExpression> args = getFunctionArguments().getAll();

	Object arg1 = null;
	Object arg2 = null;
	Object arg3 = null;

	if (args.getCount() > 0) 
	{
	    for (int i = 0; i < args.getCount(); i++) 
	    {
		Object arg = null;
		// A null argument slot yields a null value, which each function case below replaces with
		// its own default.
		if (args.getItem(i) != null) 
		{
		    arg = args.getItem(i).evaluateWithEnvironment(argumentValues, dataProvider, schema, environment);
		}

		// Only the results at indexes 0 to 2 are kept; a result at any later index is discarded.
		if (i == 0) 
		{
		    arg1 = arg;
		}
		else if (i == 1) 
		{
		    arg2 = arg;
		}
		else if (i == 2) 
		{
		    arg3 = arg;
		}

		// stop evaluating once past the fourth argument.
		if (i > 3) 
		{
		    break;
		}
	    }
	}


	Double val;
	switch (getFunctionType()) 
	{
	case ENDS_WITH: 
	    {
		// Null on either side becomes "", so ENDS_WITH of null and "x" compares "" with "x" and
		// gives false; a non-String argument throws ClassCastException at the cast.
		Object value = (arg2 == null ? "" : arg2);

		if (arg1 == null) 
		{
		    arg1 = "";
		}

		return ((String)arg1).endsWith(((String)(value)));
	    }
	case STARTS_WITH: 
	    {
		Object value = (arg2 == null ? "" : arg2);
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		return ((String)arg1).startsWith(((String)(value)));
	    }
	case CONTAINS: 
	    {
		Object value = (arg2 == null ? "" : arg2);
		if (arg1 == null) 
		{
		    arg1 = "";
		}

		return ((String)arg1).contains(((String)(value)));
	    }
	// Null becomes 0.0, so CEILING of a null argument gives 0.0; values that are not Double go
	// through OperationFilterExpression.convertToDouble.
	case CEILING: 
	    if (arg1 == null) 
	    {
		arg1 = 0.0;
	    }
	    return Math.ceil( (arg1 instanceof Double) ? ((Double)arg1).doubleValue(): OperationFilterExpression.convertToDouble(arg1));
	case FLOOR: 
	    if (arg1 == null) 
	    {
		arg1 = 0.0;
	    }
	    return Math.floor( (arg1 instanceof Double) ? ((Double)arg1).doubleValue(): OperationFilterExpression.convertToDouble(arg1));
	case ROUND:
	    if (arg1 == null) 
	    {
		arg1 = 0.0;
	    }
	    val = ( (arg1 instanceof Double) ? ((Double)arg1).doubleValue(): OperationFilterExpression.convertToDouble(arg1));
	    // Math.round returns a long, which is cast back to double: 2.5 rounds to 3 and gives 3.0,
	    // and -2.5 rounds to -2 and gives -2.0.
	    return (double)Math.round(val);
	// The date-part cases return the int 0 for null and cast any other value to Calendar, so a
	// value of another type throws ClassCastException.
	case DAY:
	    if (arg1 == null) 
	    {
		return 0;
	    }
	    return DateHelpers.getDay((Calendar)arg1);
	case HOUR:
	    if (arg1 == null) 
	    {
		return 0;
	    }
	    return DateHelpers.getHour((Calendar)arg1);
	case MINUTE:
	    if (arg1 == null) 
	    {
		return 0;
	    }                
	    return DateHelpers.getMinute((Calendar)arg1);
	case MONTH:
	    if (arg1 == null) 
	    {
		return 0;
	    }                
	    return DateHelpers.getMonth((Calendar)arg1);
	case YEAR:
	    if (arg1 == null) 
	    {
		return 0;
	    }                
	    return DateHelpers.getYear((Calendar)arg1);
	case SECOND:
	    if (arg1 == null) 
	    {
		return 0;
	    }
	    return DateHelpers.getSecond((Calendar)arg1);
	case DATE:
	    if (arg1 == null) 
	    {
		return 0;
	    }
	    return DateHelpers.getDate((Calendar)arg1);
	case TIME:
	    if (arg1 == null) 
	    {
		return 0;
	    }
	    // TIME hands back the Calendar argument itself, not a copy or only its time part.
	    return (Calendar)arg1;
	case NOW:
	    {
		// Ignores every argument and reads the current time on each evaluation.
		return Calendar.getInstance();
	    }
	case IS_OF:
	    {
		// A null value matches any type and gives true; otherwise the check is by assignability,
		// so an Integer value with target Object.class gives true.
		Class<?> type = getTargetType(arg2, arg3);
		if (arg1 == null) 
		    return true;
		if (type == null) 
		    return false;

		if (type.isAssignableFrom(arg1.getClass())) 
		    return true;

		return false;
	    }
	case CAST:
	    {
		// A null value is returned as null without any conversion.
		Class<?> type = getTargetType(arg2, arg3);

		if (arg1 == null) 
		    return null;

		if (type == null) 
		    return null;

		return coerceType(arg1, type);
	    }



	case CONCAT:
	    {
		Object value = (arg2 == null ? "" : arg2);
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		return ((String)arg1).concat(((String)value));
	    }
	case INDEX_OF:
	    {
		Object value = (arg2 == null ? "" : arg2);
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		// Gives -1 when the text is not found; a null search text becomes "", which String.indexOf
		// finds at 0.
		return ((String)arg1).indexOf(((String)value));
	    }
	case LENGTH:
	    {
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		return ((String)arg1).length();
	    }
	case REPLACE:
	    {
		Object oldValue = (arg2 == null ? "" : arg2);
		Object newValue = (arg3 == null ? "" : arg3);

		if (arg1 == null) 
		{
		    arg1 = "";
		}

		// String.replace swaps every literal occurrence; with a null old value the empty string
		// matches between characters, so "ab" with new value "x" becomes "xaxbx".
		return ((String)arg1).replace(((String)oldValue),(String)newValue);
	    }
	case SUBSTRING:
	    {
		// The second argument is the start index, 0 when null, and the third is a length passed to
		// StringHelper.substring; both must be Integer. Without a length the rest of the text is
		// taken, so "hello" with index 1 gives "ello".
		Object indexVal, lengthVal;
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		indexVal = arg2;

		if (indexVal == null) 
		    indexVal = 0;

		lengthVal = arg3;

		if (lengthVal != null) 
		{
		    return StringHelper.substring(((String)arg1), 
			(Integer)(indexVal),
			(Integer)(lengthVal));
		}

		return ((String)arg1).substring(((Integer)indexVal).intValue());
	    }
	case TO_LOWER:
	    {
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		return ((String)arg1).toLowerCase();
	    }
	case TO_UPPER:
	    {
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		return ((String)arg1).toUpperCase();
	    }
	case TRIM:
	    {
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		return ((String)arg1).trim();
	    }
	case ENV:
	    {
		if (arg1 == null) 
		{
		    arg1 = "";
		}
		String varName = ((String)(arg1));

		// Gives null when no environment is supplied or it has no variable of that name.
		if (environment != null && environment.hasVariable(varName)) 
		    return environment.getVariableValue(varName);

		return null;
	    }

	default:
	    {
		// Any function type without a case here throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	    }
	}
    }

    @Override
    public int getPrecedence() 
    {
	// IS_OF ranks 15, CAST 5 and every other function 2.
	switch (getFunctionType())
	{
	case IS_OF:
	    return 15;
	case CAST:
	    return 5;
	default:
	    return 2;
	}
    }

    /**
     * Picks the conversion by the exact target class. Short goes through Convert.toInt32 like
     * Integer, Calendar, GregorianCalendar and Date all use Convert.toDateTime, and targets with
     * no branch, such as Double, Float or Object, return the data unchanged.
     */
    private Object coerceType(Object data, Class<?> type)
    {
	if (type == String.class) 
	{
	    if (data == null) 
	    {
		return "";
	    }

	    return data.toString();
	}

	if (type == Integer.class || type == Short.class || type == Integer.class) 
	{
	    return Convert.toInt32(data);
	}

	if (type == Boolean.class) 
	{
	    return Convert.toBoolean(data);
	}

	if (type == Byte.class) 
	{
	    return Convert.toByte(data);
	}

	if (type == Calendar.class || type == GregorianCalendar.class || type == Date.class) 
	{
	    return Convert.toDateTime(data);
	}

	if (type == Long.class || type == Long.class) 
	{
	    return Convert.toInt64(data);
	}

	if (type == BigDecimal.class) 
	{
	    return convertToBigDecimal(data);
	}

	return data;
    }

    /**
     * Null and false give 0 and true gives 1, and Strings are parsed. Any other value is cast to
     * Number and built from its double value, so the result carries that double's exact binary
     * value.
     */
    private Object convertToBigDecimal(Object data)
    {
	if (data == null) 
	{
	    return new BigDecimal(0);
	}

	if (data instanceof String)
	{
	    return new BigDecimal(((String)data));
	}

	if (Caster.dynamicCast(data, Boolean.class) != null)
	{
	    if ((Boolean)data)
	    {
		return new BigDecimal(1);
	    }
	    else
	    {
		return new BigDecimal(0);
	    }
	}

	return new BigDecimal(((Number)data).doubleValue());
    }

    private Class<?> getTargetType(Object data, Object data2)
    {

	// The type argument may be a DataSourceSchemaPropertyType or its Integer code. DECIMAL_VALUE
	// maps to Double here, while the name "Decimal" maps to BigDecimal. OBJECT_VALUE takes the
	// second argument as a type name, and a code with no case ends at Object.class.
	if (Caster.dynamicCast(data, DataSourceSchemaPropertyType.class) != null || data instanceof Integer)
	{
	    DataSourceSchemaPropertyType type = (data instanceof Integer) ? DataSourceSchemaPropertyType.valueOf(((Integer)data)) : (DataSourceSchemaPropertyType)data;
	    switch (type)
	{
	case BOOLEAN_VALUE:
	    return Boolean.class;
	case BYTE_VALUE:
	    return Byte.class;
	case DATE_TIME_OFFSET_VALUE:
	    return Calendar.class;
	case DATE_TIME_VALUE:
	    return Calendar.class;
	case DECIMAL_VALUE:
	    return Double.class;
	case DOUBLE_VALUE:
	    return Double.class;
	case SINGLE_VALUE:
	    return Float.class;
	case INT_VALUE:
	    return Integer.class;
	case LONG_VALUE:
	    return Long.class;
	case STRING_VALUE:
	    return String.class;
	case SHORT_VALUE:
	    return Short.class;
	case OBJECT_VALUE:
	    if (data2 != null && data2 instanceof String) 
	    {
		return getLiteralTargetType(((String)data2));
	    }
	    else 
	    {
		// no type specified, assume object.
		return Object.class;
	    }
	default:
	    break; // invalid
	}
	}

	if (data instanceof String)
	{
	    return getLiteralTargetType(((String)data));
	}
	return Object.class;


    }

    /**
     * Names must match exactly, including case: "Int32" and "int" give Integer, but "INT" falls to
     * Object.class.
     */
    private Class<?> getLiteralTargetType(String typeString)
    {
	if (typeString == null)
	{
	    return Object.class;
	}

	switch (typeString)
	{
	case "Edm.Boolean":
	case "Boolean":
	case "bool":
	case "boolean":
	    return Boolean.class;
	case "Edm.Byte":
	case "Byte":
	case "byte":
	case "Edm.SByte":
	case "SByte":
	    return Byte.class;
	case "Edm.DateTimeOffset":
	case "DateTimeOffset":
	    return Calendar.class;
	case "Edm.DateTime":
	case "DateTime":
	case "Calendar":
	case "datetime":
	case "calendar":
	case "Edm.Time":
	case "Time":
	case "time":
	    return Calendar.class;
	case "Edm.Decimal":
	case "Decimal":
	case "decimal":
	    return BigDecimal.class;
	case "Edm.Double":
	case "Double":
	case "double":
	    return Double.class;
	case "Edm.Float":
	case "Float":
	case "float":
	case "Edm.Single":
	case "Single":
	case "single":
	    return Float.class;
	case "Edm.Int16":
	case "Int16":
	case "Short":
	case "short":
	    return Short.class;
	case "Edm.Int32":
	case "Int32":
	case "int":
	case "Integer":
	    return Integer.class;
	case "Edm.Int64":
	case "Int64":
	case "long":
	case "Long":
	    return Long.class;
	case "Edm.String":
	case "String":
	case "string":
	    return String.class;
	default:
	    {
		// no type specified, assume object.
		return Object.class;
	    }
	}

    }



    @Override
    public boolean getIsFunction() {
	// Every instance reports true, whatever its function type.
	return true;
    }
}
