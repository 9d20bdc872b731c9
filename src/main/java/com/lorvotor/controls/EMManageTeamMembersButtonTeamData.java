package com.lorvotor.controls;

/**
 * Private class for teams data
 */
class EMManageTeamMembersButtonTeamData {
	/**
	 * Keyed by groupId and memberCount. index3 stays -1 for a two-member team.
	 */
	public String groupId;
	public int memberCount;
	public int index1;
	public int index2;
	public int index3;
}
