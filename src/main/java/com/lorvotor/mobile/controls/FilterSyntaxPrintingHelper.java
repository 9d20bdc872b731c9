/*
 * Turns filter syntax nodes back into text. Operator token types map to lowercase keywords,
 * identifiers to their value's string, and literals to their source form, with single quotes
 * doubled inside string literals.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxPrintingHelper {

    public static String operatorToString(FilterSyntaxTokenType op)
{
switch (op)
{
case AND_TOKEN:
{
return "and";
}
case OR_TOKEN:
{
return "or";
}
case EQ_TOKEN:
{
return "eq";
}
case NE_TOKEN:
{
return "ne";
}
case LT_TOKEN:
{
return "lt";
}
case LE_TOKEN:
{
return "le";
}
case GT_TOKEN:
{
return "gt";
}
case GE_TOKEN:
{
return "ge";
}
case ADD_TOKEN:
{
return "add";
}
case SUB_TOKEN:
{
return "sub";
}
case MUL_TOKEN:
{
return "mul";
}
case DIV_TOKEN:
{
return "div";
}
case MOD_TOKEN:
{
return "mod";
}
case NOT_TOKEN:
{
return "not";
}
default:
{
break;
}

}
// Any token type not listed above, HAS_TOKEN for example, falls through to the UNKNOWN marker.
return "UNKNOWN";
}

    public static String identifierToString(FilterSyntaxIdentifierExpressionSyntax id)
{
if (id.getValue() != null)
{
return id.getValue().toString();
}

// A null identifier value prints as an empty string rather than the text null.
return "";
}

    public static String primitiveValueToString(FilterSyntaxPrimitiveValueExpressionSyntax value)
{
switch (value.getValueType())
{
case STRING_LITERAL:
{
// Example: the value it's becomes 'it''s, wrapped in single quotes with the inner quote doubled.
return StringHelper.add(StringHelper.add("'", value.getValue().toString().replace("'", "''")), "'");
}
case INTEGER_LITERAL:
{
if (value.getValue() != null)
{
return value.getValue().toString();
}

return "";
}
case FLOATING_POINT_LITERAL:
{
if (value.getValue() != null)
{
return value.getValue().toString();
}

return "";
}
case NOT_ANUMBER:
{
return "NaN";
}
case INFINITY:
{
return "Infinity";
}
default:
{
break;
}

}
// Literal kinds without a case, such as DATE_TIME_LITERAL, produce UNKNOWN.
return "UNKNOWN";
}
}
