package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.datalayer.DashboardContext;

import java.util.ArrayList;

/**
 * A data spec's bindings together with the dashboard context whose filters and variables give
 * their current values.
 */
public class BindingContext {

	private DashboardContext _context;
	private DataSpecBindings _bindings;

	public DashboardContext setContext(DashboardContext value) {
		return _context = value;
	}

	public DashboardContext getContext() {
		return _context;
	}

	public DataSpecBindings setBindings(DataSpecBindings value) {
		return _bindings = value;
	}

	public DataSpecBindings getBindings() {
		return _bindings;
	}

	public boolean hasBindings() {
		return _bindings != null && _bindings.getBindings() != null && _bindings.getBindings().size() > 0;
	}

	/**
	 * The bindings whose source is a field, in their order; empty when there are none.
	 */
	public ArrayList<Binding> getOnlyFieldBindings() {
		ArrayList<Binding> result = new ArrayList<Binding>();
		if (!hasBindings())
			return result;
		for (Binding binding : _bindings.getBindings()) {
			if (binding.getSource() instanceof FieldBindingSource)
				result.add(binding);
		}
		return result;
	}
}
