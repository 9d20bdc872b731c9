/*
 * Turns a name into a regular expression and tests strings against it. resolvePattern accepts the
 * /.../, Regex(...) and RegExp(...) forms, or a wildcard name using *, # or ?. Any other name
 * gives null, which isPattern reports as false.
 */
package com.lorvotor.mobile.controls;

class Matcher 
{
	protected RegExp _exp;
	
	public Matcher( String pattern )
	{
		String s = resolvePattern( pattern );
		_exp = new RegExp( s );
	}
	
	public boolean match( String s )
	{
		return _exp.test( s );
	}
	
	public static boolean isPattern(String name)
    {
        String pattern = resolvePattern(name);

        return pattern != null;
    }

    public static String resolvePattern(String name)
    {
        if (name == null)
        {
            return null;
        }

        // Each delimited branch passes the index just past the opening delimiter and name.length()
        // minus both delimiters; for example "/ab/" gives 1 and 2.
        if (name.startsWith( "/" ) && name.endsWith( "/" ))
        {
            return StringHelper.substring(name, 1, name.length() - 2);
         }
        else if (name.startsWith("Regex(") && name.endsWith(")"))
        {
            return StringHelper.substring(name, 6, name.length() - 7);
        }
        else if (name.startsWith("RegExp(") && name.endsWith(")"))
        {
            return StringHelper.substring(name, 7, name.length() - 8);
        }
        else if (name.contains( "*" ) || name.contains( "#" ) || name.contains( "?" ))
        {
            // Dots are escaped first so that the dots which * and ? introduce stay wildcards; for
            // example "a*.txt" becomes "^a.*\.txt$".
            name = name.replace( ".", "\\." );
            name = name.replace( "*", ".*" );
            // # matches one or more digits, and ? matches one or more characters of any kind.
            name = name.replace( "#", "\\d+" );
            name = name.replace( "?", ".+" );

            //escape open and close brackets
            name = name.replace( "[", "\\[" );
            name = name.replace( "]", "\\]" );

            name = StringHelper.add(StringHelper.add("^", name), "$");

            return name;
        }
        else
        {
            return null;
        }
    }
}
