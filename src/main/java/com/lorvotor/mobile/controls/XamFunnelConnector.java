/*
 * Wires a funnel chart model, a view and a new controller to one shared service provider that
 * holds four message channels and the model. reconnectView swaps in another view on the same
 * provider, and disconnectView detaches only the view, leaving the controller and the model
 * connected.
 */
package com.lorvotor.mobile.controls;

class XamFunnelConnector
{

	private XamFunnelView _view;

	public XamFunnelView getView()
	{
		return this._view;
	}


	private XamFunnelController _controller;

	public XamFunnelController getController()
	{
		return this._controller;
	}


	private XamFunnelChart _model;


	public XamFunnelConnector(final XamFunnelView funnelView, final XamFunnelChart model)
	{
		{
			ServiceProvider sp = new ServiceProvider();
			sp.addService("ConfigurationMessages", new MessageChannel());
			sp.addService("RenderingMessages", new MessageChannel());
			sp.addService("InteractionMessages", new MessageChannel());
			sp.addService("ModelUpdateMessages", new MessageChannel());
			// The scaling ratio is taken from the model before any part receives the provider.
			funnelView.initializeScalingRatio(model);
			XamFunnelController fc = new XamFunnelController();
			fc.funnelView = funnelView;
			fc.setServiceProvider(sp);
			funnelView.setServiceProvider(sp);
			this._controller = fc;
			this._view = funnelView;
			model.setServiceProvider(sp);
			this._model = model;
			sp.addService("Model", this._model);
		}
	}

	public void reconnectView(XamFunnelView funnelView)
	{
		this._view = funnelView;
		funnelView.initializeScalingRatio(this._model);
		this._controller.funnelView = funnelView;

		ServiceProvider sp = this._controller.getServiceProvider();
		// The same provider is cleared and then set again rather than left in place, so the
		// controller's provider assignment runs anew with the new view attached.
		this._controller.setServiceProvider(null);
		this._controller.setServiceProvider(sp);
		this._view.setServiceProvider(sp);
	}

	public void disconnectView()
	{
		if (this._view != null)
		{
			this._view.setServiceProvider(null);
		}
	}

	public void onResize()
	{
	}


}
