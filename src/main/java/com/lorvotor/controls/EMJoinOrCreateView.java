/*
 * Join tab that lists public teams and sends join requests. loadData fetches the teams; on success
 * it sorts them alphabetically by Name before setTeams, and on either outcome the progress
 * indicator is hidden. Join requests are queued by team identifier, so isJoiningTeam reports
 * whether a request for a team is in the queue, and unload resets the queue.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMJoinOrCreateView 
	extends EMJoinTeamViewBase 
	implements EMJoinTeamDelegate {
	
	EMQueuedRequestManager _joinTeamRequestQueue = new EMQueuedRequestManager();
	
	public EMJoinOrCreateView(ExecutionBlock doneBlock) {
		super(doneBlock);
	}
	
	protected void loadData() {
		EMTeamManager.getPublicOrgTeams(new ListBlock() {
			public void invoke(ArrayList value) {
				teamsLoaded(value);
			}
		},				
		new CloudErrorBlock() {
			public void invoke(CloudError error) {
				failedToLoadTeams();
			}
		});
	}
	
	protected CPGridViewCellBase createCell(String reusableCellIdentifier) {
		return new EMJoinTeamCell(reusableCellIdentifier, this);
	}
	
	private void teamsLoaded(ArrayList teams) {
		hideProgress();
		
		setTeams(NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), teams, true));
	}
	
	private void failedToLoadTeams() {
		hideProgress();
	}
	
	public void unload() {
		super.unload();
		
		_joinTeamRequestQueue.reset();
	}

	public void requestToJoinTeam(EMTeam team) {
		LorvotorJoinTeamRequest request = new LorvotorJoinTeamRequest(
				team.getIdentifier(), 
				new RequestSuccessBlock() {
					public void invoke(RequestBase request, Object response) {
						joinedTeam(team);
					}
				},
				new RequestErrorBlock() {
					public void invoke(RequestBase request, CloudError error) {
						failedToJoinTeam(team);
					}					
				});
		
		_joinTeamRequestQueue.queue(team.getIdentifier(), request);		
	}
	
	/**
	 * On success the current user, built from the user file, is added locally to the team as a
	 * validated member before the list is redrawn.
	 */
	private void joinedTeam(EMTeam team) {
		EMMember member = new EMMember();
		EMUserFile userFile = EMUserFileManager.getUserFile();
		
		member.setIdentifier(userFile.getIdentifier());
		member.setEmail(userFile.getEmail());
		member.setName(userFile.getDisplayName());
		member.setValidated(true);
		
		team.addMember(member);
		
		updateData();
	}
	
	/**
	 * A failed join changes nothing locally and only redraws.
	 */
	private void failedToJoinTeam(EMTeam team) {
		updateData();	
	}

	public boolean isJoiningTeam(String teamId) {
		return _joinTeamRequestQueue.containsKey(teamId);
	}
	
	protected boolean getIncludeCreateTeamCell() {
		return true;
	}
}
