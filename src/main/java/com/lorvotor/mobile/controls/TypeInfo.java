/*
 * Runtime description of a type: its Class, its generic arguments and the TypeInfos of its base
 * types. Equality is looser than identity, since equals accepts either an exact match or a match
 * against any ancestor reached through baseTypeInfos, searched depth first.
 */
package com.lorvotor.mobile.controls;

public class TypeInfo
{
	public Class<?> main;

	public TypeInfo[] typeParameters;
	
	public TypeInfo[] baseTypeInfos; 

	public TypeInfo(Class<?> main)
	{
		this.main = main;
	}

	public TypeInfo(Class<?> main, TypeInfo[] typeParameters)
	{
		this.main = main;
		this.typeParameters = typeParameters;
	}
	
	public TypeInfo(Class<?> main, TypeInfo[] typeParameters, TypeInfo[] baseTypeInfos ) 
	{
		this.main = main;
		this.typeParameters = typeParameters;
		this.baseTypeInfos = baseTypeInfos;
	}

	public boolean isMatch(TypeInfo rhs)
	{
		// Classes are compared by reference, so a different Class never matches even when its
		// parameters do.
		if (main != rhs.main)
		{
			return false;
		}

		if (typeParameters == null && rhs.typeParameters != null || typeParameters != null
				&& rhs.typeParameters == null)
		{
			return false; // Only one side has type parameters.
		}

		if (typeParameters == null && rhs.typeParameters == null)
		{
			return true; // Both lack type parameters; this is simple equality.
		}

		if (typeParameters.length != rhs.typeParameters.length)
		{
			return false; // Type parameter counts do not match;
		}

		for (int i = 0; i < typeParameters.length; i++)
		{
			// Parameters are compared with equals, so a parameter can also match through its own
			// base types.
			if (!typeParameters[i].equals(rhs.typeParameters[i]))
			{
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean equals(Object rhs) 
	{
		// Only this side's bases are searched, so a derived TypeInfo equals its base but the base
		// does not equal the derived one.
		TypeInfo ti = (TypeInfo) rhs; 
		if ( isMatch (ti))
		{
			return true;
		}
		
		if (baseTypeInfos != null &&  findMatch(baseTypeInfos, ti ))
		{
			return true;
		}
		
		return false;
	}
	 
	private boolean findMatch( TypeInfo[] baseTypeInfos, TypeInfo targetInfo  )
	{
		if (baseTypeInfos == null)
		{
			return false;
		}
		
		for (int i = 0; i< baseTypeInfos.length; i++)
		{
			if ( baseTypeInfos[i].isMatch(targetInfo ))
			{
				return true;
			}
			// Recursion walks each base's own bases before moving on to the next sibling.
			if (baseTypeInfos[i].baseTypeInfos != null )
			{
				if( findMatch( baseTypeInfos[i].baseTypeInfos, targetInfo ))
				{
					return true;
				}
			}
			
		}
		
		return false;
	}
}
