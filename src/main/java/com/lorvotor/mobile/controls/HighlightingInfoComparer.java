/*
 * Defines equality and hashing for HighlightingInfo so instances can act as keys: two infos match
 * when their marker flag, start index, end index and series are the same.
 */
package com.lorvotor.mobile.controls;

class HighlightingInfoComparer implements IEqualityComparer__1<HighlightingInfo> {

	public TypeInfo getTypeInfo() {
		TypeInfo inf1 = new TypeInfo(IEqualityComparer__1.class, new TypeInfo[]{new TypeInfo(HighlightingInfo.class)});
		TypeInfo inf = new TypeInfo(HighlightingInfoComparer.class);
		inf.baseTypeInfos = new TypeInfo[1];
		inf.baseTypeInfos[0] = inf1;

		inf.typeParameters = new TypeInfo[0];

		return inf;
	}

	public boolean equals(HighlightingInfo x, HighlightingInfo y) {
		if (x == null && y == null)
		{
			return true;
		}
		if (x == null && y != null)
		{
			return false;
		}
		if (x != null && y == null)
		{
			return false;
		}

		return
			
			x.getIsMarker() == y.getIsMarker() &&


			x.getStartIndex() == y.getStartIndex() &&


			x.getEndIndex() == y.getEndIndex() &&

			x.getSeries() == y.getSeries();
	}

	/**
	 * Hashes the same four fields that equals compares, so infos that match get equal hashes; a
	 * null obj throws NullPointerException. For a non-marker with indices 2 and 5 and no series:
	 * 713, 22105, 685260, then 21243060.
	 */
	public int getHashCode(HighlightingInfo obj) {
		int hash = 23;
		hash = hash * 31 + ((obj.getIsMarker())?1:0);
		hash = hash * 31 + obj.getStartIndex();
		hash = hash * 31 + obj.getEndIndex();
		hash = hash * 31 + ((obj.getSeries() != null) ? obj.getSeries().hashCode() : 0);
		return hash;
	}
}
