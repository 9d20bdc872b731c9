/*
 * Chooses how deep a hierarchical REST request must go, using the ordered level names and the
 * per-level identity field names read from configuration. process asks maxLevel for the deepest
 * level any requested field belongs to and adds that level as the level URL parameter. For
 * pivot-table source requests, maxLevel also runs validateFieldsAndLevel. That check reports an
 * error and yields -1 when non-aggregatable measures are requested without the level's identity
 * field.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestParameterHierarchy extends RestApiRequestParameter implements RestApiRequestParameterFactory {
	/**
	 * Ordered level names; a field's level position is its index here, and maxLevel keeps the
	 * largest index found.
	 */
	private ArrayList<String> _levels;
	private ArrayList<String> setLevels(ArrayList<String> value) {
		return _levels = value;
	}

	private ArrayList<String> getLevels() {
		return _levels;
	}

	/**
	 * Maps a level name to the field that identifies one tuple at that level, copied key by key
	 * from the dedupFieldNames object.
	 */
	private HashMap _levelDeduplicationFieldName;
	private HashMap setLevelDeduplicationFieldName(HashMap value) {
		return _levelDeduplicationFieldName = value;
	}

	private HashMap getLevelDeduplicationFieldName() {
		return _levelDeduplicationFieldName;
	}

	/**
	 * Leaves both fields null; restApiRequestParameter does not read them.
	 */
	public RequestParameterHierarchy() {
	}

	public RequestParameterHierarchy(HashMap configuration) {
		super(configuration);
		this.setLevels(JsonUtility.loadStringList(configuration, "levels"));
		this.setLevelDeduplicationFieldName(new HashMap());
		HashMap dedupFieldNames = (HashMap)JsonUtility.loadObject(configuration, "dedupFieldNames");
		for (String key : NativeDataLayerUtility.getJsonKeysList(dedupFieldNames)) {
			this.getLevelDeduplicationFieldName().put(key, dedupFieldNames.get(key));
		}

	}

	public boolean process(BuildUrlContext context, DataLayerErrorBlock errorBlock) {
		ArrayList<String> fieldsToFetch = context.getNamesOfFieldsToFetch();
		RestApiConfiguration config = context.getConfiguration();
		NativeTypedDictionary parameters = context.getDataSourceItem().getParameters();
		boolean isPivotTableSourceRequest = parameters.getBoolValue("pivotTableSourceDataRequest", false);
		int maxLevel = this.maxLevel(fieldsToFetch, config, isPivotTableSourceRequest, errorBlock);
		// Level 0 adds no parameter, and -1 signals a failed validation.
		if (maxLevel > 0) {
			context.getUrlParameterValues().put("level", this.getLevels().get(maxLevel));
		}

		// False only after validation has reported its error through errorBlock.
		return maxLevel >= 0;
	}

	/**
	 * Example: with levels [country, city, store] and fields at city and country, the result is 1.
	 * Fields with no level or an unknown level are skipped, so the result is 0 when none match.
	 * Each name must resolve to a configured field, because the lookup result is dereferenced.
	 */
	public int maxLevel(ArrayList<String> names, RestApiConfiguration configuration, boolean isPivotTableSourceRequest, DataLayerErrorBlock errorBlock) {
		int retVal = 0;
		for (String name : names) {
			RestApiProviderField field = configuration.field(name);
			String levelName = field.getLevel();
			if (levelName == null) {
				continue;
			}

			int index = this.getLevels().indexOf(levelName);
			if (index < 0) {
				continue;
			}

			if (index <= retVal) {
				continue;
			}

			retVal = index;
		}

		if (retVal > 0) {
			String levelName = this.getLevels().get(retVal);
			if (isPivotTableSourceRequest) {
				if (!this.validateFieldsAndLevel(names, levelName, configuration, errorBlock)) {
					retVal = -1;
				}

			}

		}

		return retVal;
	}

	private boolean validateFieldsAndLevel(ArrayList<String> names, String levelName, RestApiConfiguration configuration, DataLayerErrorBlock errorBlock) {
		String identityFieldName = (String)(this.getLevelDeduplicationFieldName().get(levelName));
		// When the identity field is among the requested names, the check passes at once.
		int index = names.indexOf(identityFieldName);
		if (index < 0) {
			boolean canAggregate = true;
			for (String name : names) {
				RestApiProviderField column = configuration.field(name);
				if (column.getIsMeasure() && !column.getAggregatable()) {
					canAggregate = false;
					break;
				}

			}

			if (canAggregate) {
				return true;
			}

			int levelIndex = this.getLevels().indexOf(levelName);
			String dedupFields = "";
			// Lists the identity fields of this level and of every later one. Example: at city,
			// with store as the later level, it builds 'cityId', 'storeId' and picks the _Many
			// text. At the last level only one name is listed and the _One text is used.
			for (int i = levelIndex; i < this.getLevels().size(); i++) {
				String levelNameForDeduplication = this.getLevels().get(i);
				String idFieldName = (String)(this.getLevelDeduplicationFieldName().get(levelNameForDeduplication));
				dedupFields = dedupFields + "'" + idFieldName + "'";
				if (i < this.getLevels().size() - 1) {
					dedupFields = dedupFields + ", ";
				}

			}

			String localizationKey = levelIndex < this.getLevels().size() - 1 ? "ToShowTheseDimensionsOtherIsRequiredPart2_Many" : "ToShowTheseDimensionsOtherIsRequiredPart2_One";
			String formatPart2 = NativeDataLayerLocalizeUtil.localize(localizationKey);
			String textPart2 = NativeStringUtility.replace(formatPart2, "%@", dedupFields);
			String textPart1 = NativeDataLayerLocalizeUtil.localize("ToShowTheseDimensionsOtherIsRequiredPart1");
			// The second text fills the %@ placeholder of the first.
			String finalText = NativeStringUtility.replace(textPart1, "%@", textPart2);
			ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.AGGREGATION_OF_NON_AGGREGATABLE_MEASURE, finalText, null);
			// Same lookup as identityFieldName above, attached to the error as additional info for
			// whoever receives it.
			identityFieldName = (String)(this.getLevelDeduplicationFieldName().get(this.getLevels().get(levelIndex)));
			error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_TUPLE_IDENTITY_FIELD_NAME, identityFieldName);
			errorBlock.invoke(error);
			return false;
		}

		return true;
	}

	public RestApiRequestParameter restApiRequestParameter(HashMap configuration) {
		return new RequestParameterHierarchy(configuration);
	}

}
