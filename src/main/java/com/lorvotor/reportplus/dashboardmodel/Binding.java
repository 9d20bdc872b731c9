/*
 * Holds one link from a BindingSource, through an operator, to a BindingTarget, and converts it to
 * and from a HashMap JSON form. Source and target are polymorphic: each is read through its own
 * fromJson factory, which picks a subclass by the "_type" key, and each is written back through
 * saveJsonObject. The copy constructor clones source and target, and clone goes through it.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class Binding 
	
	implements IDashboardModelObject
{
		private BindingSource _source;
		/**
		 * Each setter returns the value it just stored, so a call can be used as an expression.
		 */
		public BindingSource setSource(BindingSource value) {
			return _source = value;
		}
		
		public BindingSource getSource() {return _source; }
			
		private DashboardGlobalFilterBindingOperatorType _operator;
		public DashboardGlobalFilterBindingOperatorType setOperator(DashboardGlobalFilterBindingOperatorType value) {
			return _operator = value;
		}
		
		public DashboardGlobalFilterBindingOperatorType getOperator() {return _operator; }
			
		private BindingTarget _target;
		public BindingTarget setTarget(BindingTarget value) {
			return _target = value;
		}
		
		public BindingTarget getTarget() {return _target; }
			
		
		
		public Binding ()
		{
			// A new binding defaults to EQUALS; source and target stay null until set.
			this.setOperator(DashboardGlobalFilterBindingOperatorType.EQUALS);
		}
		
		public Binding (Binding other)
		{
			// Source and target are cloned through CloneUtils so the copy does not share them with
			// other; the operator is copied as is.
			this.setSource((BindingSource)CloneUtils.cloneObject(other.getSource()));
			this.setOperator(other.getOperator());
			this.setTarget((BindingTarget)CloneUtils.cloneObject(other.getTarget()));
		}
		
		public Binding (HashMap obj)
		{
			// Source and Target are read only when their keys exist, so a map missing either
			// leaves that field null, while Operator is always read.
			if (JsonUtility.containsKey(obj, "Source"))
			{
				this.setSource(BindingSource.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("Source"))));
			}
			
			this.setOperator(DashboardEnumDeserialization.readGlobalFilterBindingOperatorType(JsonUtility.<String>loadString(obj, "Operator")));
			
			if (JsonUtility.containsKey(obj, "Target"))
			{
				this.setTarget(BindingTarget.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("Target"))));
			}
		}
		
		public Object clone ()
		{
			return new Binding(this);
		}
		
		@Override
		public HashMap toJson()
		{
			HashMap obj = new HashMap();
			
			JsonUtility.saveJsonObject(obj, "Source", this.getSource());
			// The operator is stored in the serialized string form that the HashMap constructor
			// reads back.
			JsonUtility.saveObject(obj, "Operator", DashboardEnumSerialization.writeGlobalFilterBindingOperatorType(this.getOperator()));
			JsonUtility.saveJsonObject(obj, "Target", this.getTarget());
			
			return obj;
		}
		
		public static Binding fromJson(HashMap obj)
		{
			return new Binding(obj);
		}
	}
