/*
 * Keeps a base64 image and its version for each member, stored as a nested JSON object under the
 * member's id. Each set replaces the whole entry for that member, and lookups for unknown ids
 * return 0 or null.
 */
package com.lorvotor.controls;

/*
Global members image cache
*/

class EMMemberImageCache extends BackingStoreObjectBase
{
	public EMMemberImageCache(){}
	public EMMemberImageCache(CPJSONObject jsonObject) { super(jsonObject); }

	public long resolveImageVersionForMemberId(String memberId)
	{
		// With no entry for this member id, the version reported is 0.
		CPJSONObject memberInfo = resolveJSONForKey(memberId);
		if (memberInfo != null)
		{
			return memberInfo.resolveLongForKey(longTermStorageImageVersion);
		}
		return 0;
	}

	public String resolveImageForMemberId(String memberId)
	{
		CPJSONObject memberInfo = resolveJSONForKey(memberId);
		NativeDateUtility.now();
		if (memberInfo != null)
		{
			return memberInfo.resolveStringForKey(longTermStorageImageKey);
		}
		return null;
	}

	public void setImageForMemberId(String memberId, String base64data, long version)
	{
		NativeDateUtility.now();

		// A new object is built each time, so any older image and version for the member are
		// dropped together.
		CPJSONObject memberInfo = new CPJSONObject();
		memberInfo.setValueForKey(longTermStorageImageKey, base64data);
		memberInfo.setValueForKey(longTermStorageImageVersion, version);

		setJSONForKey(memberId, memberInfo);

	}

	static String longTermStorageImageKey = "Image";
	static String longTermStorageImageVersion = "Version";
}
