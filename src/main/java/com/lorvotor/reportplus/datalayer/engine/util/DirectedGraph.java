/*
 * Holds a directed graph of string nodes and orders the nodes by dependency. addNode registers
 * nodes, and addEdge keeps one target list per source node. analyzeDependencies treats each edge
 * as "source depends on target" and repeatedly takes out nodes whose targets are all placed, so
 * targets come before their sources in the sorted output.
 */
package com.lorvotor.reportplus.datalayer.engine.util;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectedGraph
{

	private ArrayList<String> nodes = new ArrayList<String>();
	private HashMap edges = new HashMap();
	
	public void addNode(String node)
	{
		nodes.add(node);
	}
	
	public void addEdge(String fromNode, String toNode)
	{
		ArrayList<String> fromNodeEdges = edges.containsKey(fromNode) ? (ArrayList<String>)edges.get(fromNode) : null;
		
		if (fromNodeEdges == null)
		{
			fromNodeEdges = new ArrayList<String>();
			edges.put(fromNode, fromNodeEdges);
		}
	
		fromNodeEdges.add(toNode);
	}
	
	public ArrayList<String> getDirectlyConnectedNodes(String fromNode)
	{
		return this.edges.containsKey(fromNode) ? (ArrayList<String>)this.edges.get(fromNode) : null;
	}
	
	/**
	 * Appends to the caller's lists rather than clearing them. Returns false when a round frees no
	 * node, leaving the unplaced nodes in unconnectedNodes. With one edge A to B, round one places
	 * B and strikes it from A's list, then round two places A, giving [B, A].
	 */
	public boolean analyzeDependencies(ArrayList<String> sortedNodes, ArrayList<String> unconnectedNodes)
	{
		for (String node : nodes)
			unconnectedNodes.add(node);
		
		HashMap dependencies = new HashMap();
		
		for (String node : nodes)
		{
			ArrayList<String> nodeList = getDirectlyConnectedNodes(node);
			
			if (nodeList == null)
				continue;
			
			// Copies each edge list so the removals below leave the graph's own edges untouched.
			ArrayList<String> newList = new ArrayList<String>();
			
			for (String x : nodeList)
				newList.add(x);
			
			dependencies.put(node, newList);
		}
		
		while (unconnectedNodes.size() > 0)
		{
			ArrayList<String> freeNodes = new ArrayList<String>();
			
			for (String node : unconnectedNodes)
			{
				ArrayList<String> nodeDeps = dependencies.containsKey(node) ? (ArrayList<String>)dependencies.get(node) : null;
				
				if (nodeDeps == null || nodeDeps.size() == 0)
				{
					freeNodes.add(node);
					sortedNodes.add(node);
				}
			}
			
			// no node without pending dependencies: the graph has a cycle
			if (freeNodes.size() == 0)
				return false;
				
			for (String freeNode : freeNodes)
			{
				for (String enodenode : nodes)
				{
					ArrayList<String> enodeEdges = dependencies.containsKey(enodenode) ? (ArrayList<String>)dependencies.get(enodenode) : null;
					
					// The remove loop drops every copy of a duplicated edge. An edge to a node
					// never passed to addNode is never removed, so its source never becomes free.
					if (enodeEdges != null)
						while (enodeEdges.remove(freeNode));
						
					unconnectedNodes.remove(freeNode);
				}
			}
		}
		
		return true;
	}
}
