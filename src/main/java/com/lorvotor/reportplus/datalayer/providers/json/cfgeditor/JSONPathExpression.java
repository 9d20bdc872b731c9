/*
 * Represents a path as a list of segments parsed from a bracketed string, and keeps that list in
 * step with the string. setJSONPath reparses the string into segments, and every method that edits
 * segments directly rebuilds the string through JSONPathBuilder. The comparison methods walk two
 * segment lists position by position; only contains and prefixContaining treat ANY as a wildcard.
 * The derivation methods return new expressions built from a re-parse, a builder, or the list
 * returned by ArrayUtility.copyCPList.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

/**
 * Path made of segments parsed from a string; every segment is a wrapped int index, a String key,
 * or one of the sentinels ANY and PROP.
 */
public class JSONPathExpression
{

	/**
	 * Wildcard segment, produced by the parser from [*]. It is compared by identity, and
	 * segmentContains lets it match any segment except PROP.
	 */
	public static Object ANY = new Object();

	/**
	 * Produced when '~' appears where a '[' is expected. Parsing stops there, so in a parsed path
	 * PROP can only be the last segment.
	 */
	public static Object PROP = new Object();

	/**
	 * The source string. It is replaced by builder output whenever segments are edited directly.
	 */
	private String _jsonPath;

	/**
	 * A malformed path throws a RuntimeException from the parser.
	 */
	public static JSONPathExpression parse(String path)
	{
		JSONPathExpression e = new JSONPathExpression();
		e.setJSONPath(path);
		return e;
	}

	public String setJSONPath(String value)
	{
		this._jsonPath = value;
		createComponentsFromPathStr();
		return value;
	}

	public String getJSONPath()
	{
		return this._jsonPath;
	}

	/**
	 * Counts equal leading segments, with no wildcard matching. For example, ['a', 1, ANY] against
	 * ['a', 1, 2] stops at the third pair and returns 2.
	 */
	public int commonPathLength(JSONPathExpression o)
	{
		int min = Math.min(_segments.size(), o._segments.size());
		int ret = 0;
		for (int k = 0; k < min; k++)
		{
			Object a = _segments.get(k);
			Object b = o._segments.get(k);
			// Numeric segments compare by their int value through unwrapInt, and a number never
			// matches a non-number.
			if (NativeDataLayerUtility.isNumber(a))
			{
				if (!NativeDataLayerUtility.isNumber(b))
				{
					break;
				}

				int ia = NativeDataLayerUtility.unwrapInt((Number)a);
				int ib = NativeDataLayerUtility.unwrapInt((Number)b);
				if (ia != ib)
				{
					break;

				}

				ret++;
			}
			else if (a instanceof String)
			{
				if (!a.equals(b))
				{
					break;
				}

				ret++;
			}
			else if (a != b)
			{
				break;
			}
			else
			{
				ret++;
			}
		}

		return ret;
	}


	public int getDepth()
	{
		return _segments.size();
	}

	/**
	 * Returns the 0-based index of the last ANY, or -1 if there is none. For example, [ANY, 'a',
	 * ANY, 3] gives 2.
	 */
	public int getLastAnyDepth()
	{
		for (int i = _segments.size() - 1; i >= 0; i--)
		{
			Object seg = _segments.get(i);
			if (seg.equals(ANY))
			{
				return i;
			}

		}

		return -1;
	}

	/**
	 * Null for the root path, which has no segments.
	 */
	public Object getLastSegment()
	{
		if (_segments.size() == 0)
		{
			return null;
		}

		return _segments.get(_segments.size() - 1);
	}

	public int getSegmentsCount()
	{
		return this._segments.size();
	}

	public boolean getIsRoot()
	{
		return this._segments.size() == 0;
	}

	public Object segment(int index)
	{
		return this._segments.get(index);
	}

	public JSONPathExpression pathBySelectingAllIndexes(int maxDepth)
	{
		JSONPathBuilder b = JSONPathBuilder.root();

		for (int i = 0; i < _segments.size(); i++)
		{
			Object seg = _segments.get(i);
			// i is 0-based, so maxDepth 1 turns only the first two numeric positions into ANY. For
			// example, [0, 'a', 5] with maxDepth 1 becomes [ANY, 'a', 5].
			if (i <= maxDepth && NativeDataLayerUtility.isNumber(seg))
			{
				b.any();
				continue;
			}

			b.child(seg);
		}

		return JSONPathExpression.parse(b.getPath());
	}

	/**
	 * depth 0 yields the root path. A depth above the segment count makes ArrayList.get throw.
	 */
	public JSONPathExpression pathTruncatedAtDepth(int depth)
	{
		JSONPathBuilder b = JSONPathBuilder.root();

		for (int i = 0; i < depth; i++)
		{
			b.child(_segments.get(i));
		}

		return JSONPathExpression.parse(b.getPath());
	}

	/**
	 * Uses equals, so an ANY in the prefix matches only ANY, never a concrete index. An empty
	 * prefix always matches.
	 */
	public boolean hasPrefix(JSONPathExpression prefix)
	{
		if (_segments.size() < prefix._segments.size())
		{
			return false;
		}

		for (int i = 0; i < prefix._segments.size(); i++)
		{
			if (!_segments.get(i).equals(prefix._segments.get(i)))
			{
				return false;
			}

		}

		return true;
	}

	/**
	 * Lengths must match, and wildcards work only on this side. [ANY, 'a'] contains [3, 'a'], but
	 * [3, 'a'] does not contain [ANY, 'a'].
	 */
	public boolean contains(JSONPathExpression path)
	{
		if (_segments.size() != path._segments.size())
		{
			return false;
		}

		for (int i = 0; i < _segments.size(); i++)
		{
			Object s1 = _segments.get(i);
			Object s2 = path._segments.get(i);
			if (!segmentContains(s1, s2))
			{
				return false;

			}

		}

		return true;
	}

	/**
	 * A wildcard matches any segment except PROP, including another wildcard. Other segments must
	 * be equal.
	 */
	private static boolean segmentContains(Object s1, Object s2)
	{
		if (s1 == ANY)
		{
			return s2 != PROP;
		}
		else
		{
			return s1.equals(s2);
		}

	}

	/**
	 * Parsed segments, rebuilt from _jsonPath by setJSONPath. Each element is an int wrapped by
	 * NativeDataLayerUtility.wrapInt, a String, ANY or PROP.
	 */
	private ArrayList _segments;

	/**
	 * depth is 1-based, so depth 1 replaces the first segment and depth 0 throws. Re-parsing the
	 * string gives the result its own segment list, leaving this path unchanged.
	 */
	public JSONPathExpression pathByReplacingSegmentWithAny(int depth)
	{
		JSONPathExpression npath = JSONPathExpression.parse(this.getJSONPath());

		npath._segments.set(depth - 1, ANY);

		npath.createPathStrFromComponents();

		return npath;
	}

	private void createComponentsFromPathStr()
	{
		this._segments = new ArrayList();

		// 0 => expect '['
		// 1 => expect digit, '\'' or '*'
		// 2 => waiting for digit
		// 3 => waiting for ' (end of str component)
		// 31 => escaped character inside a str component
		// 4 => expect ] (end of path comp)
		// 5 => expect ] after '*'

		int state = 0;
		// Index of the '[' that opened the current segment. It is used to cut out the segment text
		// when ']' arrives, and in error messages.
		int sq = -1;

		// The loop starts at index 1, so the first character of the path is never examined. For
		// characters ['a'][2][*] after it, the segments become 'a', 2 and ANY.
		for (int i = 1; i < _jsonPath.length(); i++)
		{
			char c = NativeStringUtility.charAt(_jsonPath, i);
			if (state == 0)
			{
				if (c == '~')
				{
					_segments.add(PROP);
					return;
				}
				else if (c == '[')
				{
					sq = i;
					state = 1;
				}
				else
				{
					throw new RuntimeException("Unexpected character at " + i + " '" + c + "'");
				}
			}
			else if (state == 1)
			{
				if (c >= 48/*'0'*/ && c <= 57/*'9'*/)
				{
					state = 2;
				}
				else if (c == 39/*'\''*/)
				{
					state = 3;
				}
				else if (c == '*')
				{
					state = 5;
				}
				else
				{
					throw new RuntimeException("Unexpected char " + c + " inside [] at " + sq);
				}
			}
			else if (state == 2)
			{
				if (c == ']')
				{
					// Text between '[' and ']'. convertToInt is called with -1 as its fallback
					// value.
					String val = NativeStringUtility.substringToIndex(_jsonPath, sq + 1, i);
					_segments.add(NativeDataLayerUtility.wrapInt(NativeStringUtility.convertToInt(val, -1)));
					state = 0;
				}
				else if (c < 48/*'0'*/ || c > 57/*'9'*/)
				{
					throw new RuntimeException("Expected digits or ] at " + i);
				}
			}
			else if (state == 3)
			{
				if (c == 39/*'\''*/)
				{
					state = 4;
				}
				else if (c == 92/*'\\'*/)
				{
					state = 31;
				}
			}
			else if (state == 31)
			{
				if (c == 39/*'\''*/ || c == 92/*'\\'*/)
				{
					state = 3;
				}
				else
				{
					throw new RuntimeException("Invalid escape sequence \\" + c);
				}
			}
			else if (state == 4)
			{
				if (c == ']')
				{
					// sq + 2 skips the "['" and i - 1 drops the closing quote. For example,
					// ['a\'b'] yields a\'b, which the next two lines turn into a'b.
					String val = NativeStringUtility.substringToIndex(_jsonPath, sq + 2, i - 1);
					val = val.replace("\\\\", "\\");
					val = val.replace("\\'", "\'");
					_segments.add(val);
					state = 0;
				}
				else
				{
					throw new RuntimeException("expected ] at position " + i + " but found " + c);
				}
			}
			else if (state == 5)
			{
				if (c == ']')
				{
					_segments.add(ANY);
					state = 0;
				}
				else
				{
					throw new RuntimeException("expected ] at position " + i + " but found " + c);
				}
			}
		}
	}

	/**
	 * Regenerates _jsonPath after a method has changed _segments directly, so toString and
	 * getJSONPath reflect the edit.
	 */
	private void createPathStrFromComponents()
	{
		JSONPathBuilder b = JSONPathBuilder.root();
		for (int i = 0; i < _segments.size(); i++)
		{
			Object s = _segments.get(i);

			b.child(s);
		}

		_jsonPath = b.getPath();
	}

	/**
	 * Returns null unless val is a String or an Integer. depth is 1-based, as in
	 * pathByReplacingSegmentWithAny.
	 */
	public JSONPathExpression pathByReplacingSegmentWithValue(int depth, Object val)
	{
		if (!(val instanceof String) && !(val instanceof Integer))
		{
			return null;
		}

		JSONPathExpression npath = JSONPathExpression.parse(this.getJSONPath());

		npath._segments.set(depth - 1, val);

		npath.createPathStrFromComponents();

		return npath;
	}

	public JSONPathExpression prefixContaining(JSONPathExpression childPath)
	{
		// Starts at -1 and is raised once more after the loop, so it ends equal to the number of
		// matching leading segments. For example, this [ANY, 'x'] against [2, 'y'] matches once
		// and gives a prefix of depth 1, [ANY].
		int commonPathLength = -1;
		int minCount = Math.min(_segments.size(), childPath._segments.size());

		for (int i = 0; i < minCount; i++)
		{
			Object currentSegment = segment(i);
			Object childPathSegment = childPath.segment(i);

			// This path's segment is passed first, so wildcards here match concrete segments of
			// childPath, but not the other way round.
			if (!segmentContains(currentSegment, childPathSegment))
			{
				break;
			}

			commonPathLength++;
		}

		commonPathLength++;

		return pathTruncatedAtDepth(commonPathLength);

	}

	/**
	 * Segments are not compared; the first n are simply taken from replacementPrefix. For example,
	 * ['a', 1, 'b'] with replacement ['x', ANY] gives ['x', ANY, 'b']. A replacement longer than
	 * this path is returned whole.
	 */
	public JSONPathExpression pathByReplacingPrefix(JSONPathExpression replacementPrefix)
	{
		JSONPathExpression p = new JSONPathExpression();
		p._segments = new ArrayList();
		for (int i = 0; i < replacementPrefix.getSegmentsCount(); i++)

		{
			p._segments.add(replacementPrefix._segments.get(i));
		}

		for (int i = replacementPrefix.getSegmentsCount(); i < this.getSegmentsCount(); i++)

		{
			p._segments.add(this._segments.get(i));
		}

		p.createPathStrFromComponents();
		return p;
	}

	/**
	 * Returns null unless val is a String or an Integer. Otherwise val is appended as a new last
	 * segment.
	 */
	public JSONPathExpression pathByAddingSegmentWithValue(Object val)
	{
		if (!(val instanceof String) && !(val instanceof Integer))
		{
			return null;
		}

		JSONPathExpression npath = new JSONPathExpression();
		npath._segments = ArrayUtility.copyCPList(_segments);

		npath._segments.add(val);

		npath.createPathStrFromComponents();

		return npath;
	}

	public JSONPathExpression pathByAddingSegmentWithAny()
	{
		JSONPathExpression npath = new JSONPathExpression();
		npath._segments = ArrayUtility.copyCPList(_segments);

		npath._segments.add(ANY);

		npath.createPathStrFromComponents();

		return npath;
	}

	public JSONPathExpression pathByAddingSegmentWithProp()
	{
		JSONPathExpression npath = new JSONPathExpression();
		npath._segments = ArrayUtility.copyCPList(_segments);

		npath._segments.add(PROP);

		npath.createPathStrFromComponents();

		return npath;
	}

	@Override
	public String toString()
	{
		return this._jsonPath;
	}

	/**
	 * Every segment before the last becomes ANY, including the first. For example, ['a', 0, 'b']
	 * gives [ANY, ANY, 'b'], and an empty path stays the root.
	 */
	public JSONPathExpression pathByReplacingMiddleSegmentsWithAny()
	{
		JSONPathBuilder builder = JSONPathBuilder.root();
		for (int i = 0; i < _segments.size() - 1; i++)

		{
			builder.any();
		}

		if (_segments.size() > 0)
		{
			builder.child(getLastSegment());
		}

		return JSONPathExpression.parse(builder.getPath());
	}

}
