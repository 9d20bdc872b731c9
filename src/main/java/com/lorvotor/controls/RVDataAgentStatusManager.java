/*
 * Caches one connectivity status string per agent id and merges concurrent requests for the same
 * agent. Each caller's block is queued under the agent id. Only the first caller starts a request,
 * and its result is delivered to every queued block. Failures and null results are stored as an
 * empty string, so a null from getAgentStatus means no request has finished yet. unload clears the
 * queued blocks and cached statuses and cancels the requests still running.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.HashMap;

public class RVDataAgentStatusManager
{
	public RVDataAgentStatusManager(String contextId)
	{
		_contextId = contextId;
		_callbacks = new HashMap();
		_agentStatus = new HashMap();
		_runningRequests = new HashMap();
	}

	private String _contextId;
	private HashMap /*<string, ArrayList<DoubleStringBlock>>*/ _callbacks;
	private HashMap /*<string, string>*/ _agentStatus;
	private HashMap /*<string, string>*/ _runningRequests; // Map each agent ID to the request that is making the connectivity status request for that agent.

	public String getAgentStatus(String revealAgentRootId)
	{
		if (_agentStatus.containsKey(revealAgentRootId))
			return (String)_agentStatus.get(revealAgentRootId);

		return null;
	}

	class AgentRequestState
	{
		public String agentId;
	}

	public void requestAgentStatus(String revealAgentRootId, DoubleStringBlock completeBlock)
	{
		// The anonymous completion blocks read the agent id through this final holder.
		final AgentRequestState state = new AgentRequestState();
		state.agentId = revealAgentRootId;

		ArrayList callbackArray = (ArrayList)(_callbacks.containsKey(state.agentId) ? _callbacks.get(state.agentId) : null);

		if (callbackArray == null)
		{
			callbackArray = new ArrayList();
			_callbacks.put(state.agentId, callbackArray);
		}

		callbackArray.add(completeBlock);

		// Request already going, we'll be notified
		if (_runningRequests.containsKey(state.agentId))
		{
			return;
		}

		// No pending request -- send one

		Request req = RPAppRequests.getDataAgentStatus(_contextId, state.agentId, new StringBlock()
		{
			public void invoke(String agentStatus)
			{
				// A null status is stored as "", the same value an error produces.
				notifyAgentStatus(state.agentId, (agentStatus == null) ? "" : agentStatus);
			}
		}, new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				notifyAgentStatus(state.agentId, "");
			}
		});
		
		String requestId = SimpleRequestManager.manager(_contextId).executeAndManage(req);
		_runningRequests.put(state.agentId, requestId);
	}

	private void notifyAgentStatus(String agentId, String agentStatus)
	{
		// Our request has completed; so request ID needs to be removed
		_runningRequests.remove(agentId);
		
		_agentStatus.put(agentId, agentStatus);

		// Notify all callbacks

		ArrayList callbackArray = (ArrayList)_callbacks.get(agentId);

		if (callbackArray != null)
		{
			// The list is detached before the loop, so blocks added by callbacks during the loop
			// go into a new list for the next request.
			_callbacks.remove(agentId);

			int callbackCount = callbackArray.size();
			for (int i = 0; i < callbackCount; i++)
			{
				DoubleStringBlock callback = (DoubleStringBlock)callbackArray.get(i);
				callback.invoke(agentId, agentStatus);
			}
		}
	}

	public void unload()
	{
		_callbacks.clear();
		_agentStatus.clear();

		cancelAllRunningRequests();
	}

	private void cancelAllRunningRequests()
	{
		// The keys are copied first because the map is cleared after every request has been
		// cancelled.
		ArrayList allReqs = NativeDictionaryUtility.getKeys(_runningRequests);

		int count = allReqs.size();
		for (int i = 0; i < count; i++)
		{
			String agentId = (String)allReqs.get(i);
			
			String requestId = (String)_runningRequests.get(agentId);
			SimpleRequestManager.manager(_contextId).cancelRequest(requestId);
		}

		_runningRequests.clear();
	}
}
