/*
 * Supplies metadata for the Facebook provider. Its configuration is built from the bundled
 * facebook-hierarchy.json, keyed by the ad account id property and flagged as an XMLA pretender.
 * getParameters returns a fixed list of four string parameters, each with its allowed values and
 * display labels. The list is built on the data layer's task executor and passed to the handler
 * from there.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.Configuration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfigurableMetadataProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class FacebookMarketingApiMetadataProvider extends RestApiConfigurableMetadataProvider {
	
	public FacebookMarketingApiMetadataProvider() {
		// createConfiguration must be static because it runs as an argument to super, before the
		// instance exists.
		super(ProviderKeys.facebookProviderKey, createConfiguration());
	}
	
	private static Configuration createConfiguration() {
		// The resource is loaded and deserialized again on every construction. Nothing here caches
		// it.
		HashMap hierarchyJson = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource("facebook-hierarchy.json"));
		Configuration result = new Configuration(FacebookProviderModel.AD_ACCOUNT_ID_PROPERTY, hierarchyJson);
		result.setIsXmlaPretender(true);
		return result;
	}
	
	public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		
		class GetParametersCaptures {
			public DataLayerPropertyDescriptorListSuccessBlock handler;
		}
		
		final GetParametersCaptures captured = new GetParametersCaptures();
		captured.handler = handler;

		// The parameter list is built inside the executor's async block. errorHandler is handed to
		// the executor to receive any failure there.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {public void invoke() {
			ArrayList<PropertyDescriptor> params = new ArrayList<PropertyDescriptor>();
			{
				PropertyDescriptor p = new PropertyDescriptor();
				// Values are quoted list strings of attribution window codes. There are seven
				// single windows, plus every pairing of one click window with one view window
				// (three clicks by three views, nine pairs), for 16 choices in all.
				p.setName(FacebookProviderModel.ACTION_ATTRIBUTION_WINDOWS_PARAM);
				p.setType(PropertyDescriptorType.STRING1);
				// The descriptor is added to the list before its values are set. This works
				// because the list holds the same object, so the later setValidValues call still
				// shows through the list.
				params.add(p);
				ArrayList<ValueDescriptor> values = new ArrayList<ValueDescriptor>();
				values.add(new ValueDescriptor("['1d_view']", "1-day view"));
				values.add(new ValueDescriptor("['7d_view']", "7-day view"));
				values.add(new ValueDescriptor("['28d_view']", "28-day view"));
				values.add(new ValueDescriptor("['1d_click']", "1-day click"));
				values.add(new ValueDescriptor("['7d_click']", "7-day click"));
				values.add(new ValueDescriptor("['28d_click']", "28-day click"));
				values.add(new ValueDescriptor("['dda']", "dda"));
				values.add(new ValueDescriptor("['1d_click','1d_view']", "1-day click, 1-day view"));
				values.add(new ValueDescriptor("['1d_click','7d_view']", "1-day click, 7-day view"));
				values.add(new ValueDescriptor("['1d_click','28d_view']", "1-day click, 28-day view"));
				values.add(new ValueDescriptor("['7d_click','1d_view']", "7-day click, 1-day view"));
				values.add(new ValueDescriptor("['7d_click','7d_view']", "7-day click, 7-day view"));
				values.add(new ValueDescriptor("['7d_click','28d_view']", "7-day click, 28-day view"));
				values.add(new ValueDescriptor("['28d_click','1d_view']", "28-day click, 1-day view"));
				values.add(new ValueDescriptor("['28d_click','7d_view']", "28-day click, 7-day view"));
				values.add(new ValueDescriptor("['28d_click','28d_view']", "28-day click, 28-day view"));
				p.setValidValues(values);
			}
			{
				PropertyDescriptor p = new PropertyDescriptor();
				p.setName(FacebookProviderModel.ACTION_REPORT_TIME_PARAM);
				p.setType(PropertyDescriptorType.STRING1);
				params.add(p);
				ArrayList<ValueDescriptor> values = new ArrayList<ValueDescriptor>();
				values.add(new ValueDescriptor("impression", "On impression date"));
				values.add(new ValueDescriptor("conversion", "On conversion date"));
				values.add(new ValueDescriptor("mixed", "mixed"));
				p.setValidValues(values);
			}
			{
				PropertyDescriptor p = new PropertyDescriptor();
				// Booleans are offered as the strings "false" and "true", with "No" listed first.
				// The next parameter uses the same pair.
				p.setName(FacebookProviderModel.USE_ACCOUNT_ATTRIBUTION_SETTING_PARAM);
				p.setType(PropertyDescriptorType.STRING1);
				params.add(p);
				ArrayList<ValueDescriptor> values = new ArrayList<ValueDescriptor>();
				values.add(new ValueDescriptor("false", "No"));
				values.add(new ValueDescriptor("true", "Yes"));
				p.setValidValues(values);
			}
			{
				PropertyDescriptor p = new PropertyDescriptor();
				p.setName(FacebookProviderModel.USE_UNIFIED_ATTRIBUTION_SETTING_PARAM);
				p.setType(PropertyDescriptorType.STRING1);
				params.add(p);
				ArrayList<ValueDescriptor> values = new ArrayList<ValueDescriptor>();
				values.add(new ValueDescriptor("false", "No"));
				values.add(new ValueDescriptor("true", "Yes"));
				p.setValidValues(values);
			}
			// The handler receives the four descriptors in the order they were added.
			captured.handler.invoke(params);
		}}, errorHandler);
		
		// A fresh handle is returned that is not tied to the async block. Cancelling it does not
		// stop the parameter list from being delivered.
		return new TaskHandle();
	}
}
