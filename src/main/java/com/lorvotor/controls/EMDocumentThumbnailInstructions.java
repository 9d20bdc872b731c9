/*
 * Holds the settings for drawing a document thumbnail as keyed properties on the base store:
 * document id and type, static thumbnail id, large mode, view type, grouping, empty flag and
 * section names. It also loads the linked document through the manager chosen by doc type.
 * loadDocument registers this object as a callback. The first linkedDocumentReceived then takes a
 * reference, records the name and new shuffled state strings, and marks the thumbnail ready to
 * render; unload undoes both steps. The drawing helpers turn six shuffled letter states into
 * placeholder bar widths, colour pairs and icons, and most draw hooks return defaults or do
 * nothing here.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * Abstract, so a concrete subclass supplies the view-specific drawing; as a LinkedDocumentDelegate
 * it receives delivery, removal and failure notices for the document it registers for.
 */
abstract class EMDocumentThumbnailInstructions extends ActivityTrackingBackingStore implements LinkedDocumentDelegate {
	/**
	 * Restores instructions from a JSON object; unlike the docId constructor, no load is started
	 * here.
	 */
	public EMDocumentThumbnailInstructions(String contextId, CPJSONObject jsonObject) {
		super(contextId, jsonObject);
	}
	
	/**
	 * Builds instructions for a fixed, non-document thumbnail; a false largeMode writes nothing,
	 * so the "lm" key is left unset rather than stored as false.
	 */
	public EMDocumentThumbnailInstructions(String contextId, String staticThumbnailId, boolean largeMode) {
		super(contextId, null);
		this.setStaticThumbnailId(staticThumbnailId);
		if (largeMode) {
			this.setLargeMode(largeMode);
		}
	}
	
	/**
	 * The doc type is stored only when docId is non-null, and loading starts only when both read
	 * back non-null, so a null docType gives instructions that never register with a manager.
	 */
	public EMDocumentThumbnailInstructions(String contextId, String docId, String docType, boolean largeMode) {
		super(contextId, null);
		
		this.setDocId(docId);
		if (docId != null) {
			this.setDocType(docType);
		}
		if (largeMode) {
			this.setLargeMode(largeMode);
		}

		if (this.getDocId() != null && this.getDocType() != null) {
			this.loadDocument();
		}
	}
	
	/**
	 * True when the static id is non-null and non-empty, whether or not a document id is also set.
	 */
	public boolean getIsStaticThumbnail() {
		return !CPStringUtility.isNullOrEmpty(this.getStaticThumbnailId());
	}
	
	/**
	 * Set only by readyToRender, which runs after the first document delivery; nothing in this
	 * class sets it back to false.
	 */
	boolean _isReadyToRender;
	
	public boolean getHasDocumentLoaded() {
		return _isReadyToRender;
	}
	
	private boolean _nestedMode;
	
	public boolean setNestedMode(boolean value) {
		_nestedMode = value;
		return value;
	}
	
	public boolean getNestedMode() {
		return _nestedMode;
	}
	
	/**
	 * Registration id from registerGenericCallback; unload needs it to unregister, and it stays
	 * null when no manager exists for the doc type.
	 */
	String _regId;
	/**
	 * The manager is looked up by the stored doc type, so the doc type must be set before this
	 * call; with no manager the call does nothing.
	 */
	protected void loadDocument() {
		EMLinkedDocumentManager manager = this.getManager();
		if (manager != null) {
			//Perform the load
			_regId = manager.registerGenericCallback(this.getDocId(), this);
		}
	}
	
	/**
	 * Stored under "sd" so the shuffled order persists with the other properties and is reused by
	 * ensureShuffledData.
	 */
	private String setShuffledDataInfo(String value) {
		this.setStringProperty("sd", value, null);
		return value;
	}
	
	private String getShuffledDataInfo() {
		return this.resolveStringForKey("sd");
	}
	
	private String setShuffledAltDataInfo(String value) {
		this.setStringProperty("sad", value, null);
		return value;
	}
	
	private String getShuffledAltDataInfo() {
		return this.resolveStringForKey("sad");
	}
	
	/**
	 * The six letter states that the placeholder helpers map to bar widths, colours, icons and
	 * flags; dataStateSep joins them in the stored strings.
	 */
	public static String dataState1 = "a";
	public static String dataState2 = "b";
	public static String dataState3 = "c";
	public static String dataState4 = "d";
	public static String dataState5 = "e";
	public static String dataState6 = "f";
	public static String dataStateSep = ":";
	
	/**
	 * Example: if ArrayUtility.shuffle leaves the list as b, e, a, f, c, d, the result is
	 * "b:e:a:f:c:d"; the separator goes only between entries, never after the last.
	 */
	private static String buildShuffledDataInfo() {
		ArrayList dataStates = new ArrayList();
		dataStates.add(dataState1);
		dataStates.add(dataState2);
		dataStates.add(dataState3);
		dataStates.add(dataState4);
		dataStates.add(dataState5);
		dataStates.add(dataState6);
		
		//Shuffle the array:
		ArrayUtility.shuffle(dataStates);
		
		String retVal = "";
		int count = dataStates.size();
		for (int i = 0; i < count; i++) {
			String val = (String)dataStates.get(i);
			retVal += val;
			if (i != count - 1) {
				retVal += dataStateSep;
			}
		}
		return retVal;
	}
	
	/**
	 * Parsed caches of the "sd" and "sad" strings; both are filled together, so a non-null
	 * _shuffledDataList means _shuffledAltDataList is ready too.
	 */
	ArrayList _shuffledDataList;
	ArrayList _shuffledAltDataList;
	/**
	 * Runs lazily on first lookup; when no string is stored, a new order is built for the lists
	 * only and is not written back to the properties.
	 */
	private void ensureShuffledData() {
		if (_shuffledDataList == null) {
			//Retrieve the shuffled string from the stored properties:
			_shuffledDataList = new ArrayList();
			String shuffledDataStr = this.getShuffledDataInfo();
			
			if (shuffledDataStr == null) {
				//build new shuffled data:
				shuffledDataStr = buildShuffledDataInfo();
			}
			loadDataIntoList(shuffledDataStr, _shuffledDataList);
			
			_shuffledAltDataList = new ArrayList();
			shuffledDataStr = this.getShuffledAltDataInfo();
			if (shuffledDataStr == null) {
				//build new shuffled alt data:
				shuffledDataStr = buildShuffledDataInfo();
			}
			loadDataIntoList(shuffledDataStr, _shuffledAltDataList);
		}
	}
	
	/**
	 * Null or empty components are skipped, so stray separators add no entries.
	 */
	private void loadDataIntoList(String shuffledDataStr, ArrayList dataList) {
		//Parse into the corresponding list
		String[] components = NativeStringUtility.split(shuffledDataStr, dataStateSep);
		for (int i = 0; i < components.length; i++) {
			String component = components[i];
			if (!CPStringUtility.isNullOrEmpty(component)) {
				dataList.add(component);
			}
		}
	}
	
	/**
	 * Indexes past the main list continue into the alt list and then wrap back. With six entries
	 * in each, index 7 gives alt entry 1 and index 13 gives main entry 1. A negative index reaches
	 * ArrayList.get, which throws.
	 */
	protected String resolveDataForIndex(int index) {
		this.ensureShuffledData();
		
		if (index >= _shuffledDataList.size()) {
			return this.resolveAltDataForIndex(index - _shuffledDataList.size());
		}
		
		String data = (String)_shuffledDataList.get(index);
		return data;
	}
	
	/**
	 * Mirror of resolveDataForIndex that starts from the alt list, so with six alt entries index 6
	 * gives main entry 0.
	 */
	protected String resolveAltDataForIndex(int index) {
		this.ensureShuffledData();
		
		if (index >= _shuffledAltDataList.size()) {
			return this.resolveDataForIndex(index - _shuffledAltDataList.size());
		}
		
		String data = (String)_shuffledAltDataList.get(index);
		return data;
	}
	
	/**
	 * Keys under which the setters store values through the base class's property methods; each
	 * setter returns the value it was given.
	 */
	private static String largeModeKey = "lm";
	public boolean setLargeMode(boolean largeMode) {
		this.setBoolProperty(largeModeKey, largeMode, null);
		return largeMode;
	}
	
	public boolean getLargeMode() {
		return this.resolveBoolForKey(largeModeKey);
	}
	
	private static String staticIdKey = "staticId";
	public String setStaticThumbnailId(String staticId) {
		this.setStringProperty(staticIdKey, staticId, null);
		return staticId;
	}
	
	public String getStaticThumbnailId() {
		return this.resolveStringForKey(staticIdKey);
	}
	
	private static String docIdKey = "docId";
	public String setDocId(String docId) {
		this.setStringProperty(docIdKey, docId, null);
		return docId;
	}
	
	public String getDocId() {
		return this.resolveStringForKey(docIdKey);
	}
	
	/**
	 * Public, unlike the other keys, so code outside this class can refer to the doc type property
	 * by name.
	 */
	public static String docTypePropertyKey = "dt";
	public String setDocType(String docTypeStr) {
		this.setStringProperty(docTypePropertyKey, docTypeStr, null);
		return docTypeStr;
	}
	
	public String getDocType() {
		return this.resolveStringForKey(docTypePropertyKey);
	}
	
	private static String viewTypePropertyKey = "vt";
	public String setViewType(String viewTypeStr) {
		this.setStringProperty(viewTypePropertyKey, viewTypeStr, null);
		return viewTypeStr;
	}
	
	public String getViewType() {
		return this.resolveStringForKey(viewTypePropertyKey);
	}
	
	private static String groupByKey = "gb";
	
	public String setGroupBy(String value) {
		this.setStringProperty(groupByKey, value, null);
		return value;
	}
	
	public String getGroupBy() {
		return this.resolveStringForKey(groupByKey);
	}

	private static String isEmptyKey = "ie";

	public boolean setIsEmpty(boolean value) {
		this.setBoolProperty(isEmptyKey, value, null);
		return value;
	}

	public boolean getIsEmpty() {
		return this.resolveBoolForKey(isEmptyKey);
	}
	
	/**
	 * Icon type codes read by resolveAssetIconForIndex; any other value falls through to the
	 * data-source icon.
	 */
	public static int ASSET_IMAGE = 0;
	public static int ASSET_URL = 1;
	public static int ASSET_DASHBOARD = 2;
	public static int ASSET_DATASOURCE = 3;
	
	/**
	 * Looked up on every call from the context id and the current doc type, so changing the doc
	 * type changes which manager later calls reach.
	 */
	protected EMLinkedDocumentManager getManager() {
		EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this.getDocType());
		return manager;
	}
	
	/**
	 * Runs on the first delivery only: it copies the document name and stores two newly built
	 * orders under "sd" and "sad". Returning true lets linkedDocumentReceived go on to
	 * readyToRender, so an override returning false holds the thumbnail back.
	 */
	protected boolean documentLoaded(LinkedDocument doc) {
		this.setName(doc.getName());
		this.setShuffledDataInfo(buildShuffledDataInfo());
		this.setShuffledAltDataInfo(buildShuffledDataInfo());
		return true;
	}
	
	private static String s1 = "s1";
	public String setSection1Name(String section1Name) {
		this.setStringProperty(s1, section1Name, null);
		return section1Name;
	}
	
	public String getSection1Name() {
		return this.resolveStringForKey(s1);
	}
	
	private static String s2 = "s2";
	public String setSection2Name(String section2Name) {
		this.setStringProperty(s2, section2Name, null);
		return section2Name;
	}
	
	public String getSection2Name() {
		return this.resolveStringForKey(s2);
	}
	
	private static String s3 = "s3";
	public String setSection3Name(String section3Name) {
		this.setStringProperty(s3, section3Name, null);
		return section3Name;
	}
	
	public String getSection3Name() {
		return this.resolveStringForKey(s3);
	}
	
	/**
	 * Section 0 maps to the first name, 1 to the second, and every other value, negative ones
	 * included, to the third.
	 */
	public String resolveNameForSection(int section) {
		if (section == 0) {
			return this.getSection1Name();
		}
		
		if (section == 1) {
			return this.getSection2Name();
		}
		
		return this.getSection3Name();
	}
	
	/**
	 * Falls back to the card's default icon when resolveIcon yields null.
	 */
	public PathIcon resolveIconForCard(EMDataCard card)
	{
		PathIcon icon = card.resolveIcon();
		if (icon == null)
		{
			icon = card.getDefaultIcon();
		}
		
		return icon;
	}
	
	public PathIcon resolveIconForSection(int section) {
		return null;
	}
	
	public CPThemeColorSet resolveColorForSection(int section) {
		return null;
	}
	
	/**
	 * By default every section reports four items, whatever its index.
	 */
	public int numberOfItemsInSection(int section) {
		return 4;
	}
	
	//Group List layout
	public int resolveNumberOfColumnsInList() { return 2; }

	public float drawCustomDocumentHeader(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float height)
	{
		return 0;
	}
	
	protected float drawCustomIcon(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float iconWidth, float iconHeight, Object item) {
		return 0;
	}
	
	protected void drawTitleArea(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float height, String title, boolean largeMode, PathIcon avatarIcon, int flag, Object item) {
		
		// Spacing comes from the view's relative sizing. The avatar is a square whose side is the
		// height less top and bottom padding: a height of 60 with vertical padding 8 gives 44.
		float padding = view.resolveRelativeToWidth(10, this);
		float verticalPadding = view.resolveRelativeToHeight(8, this);
		float avatarSize = height - verticalPadding * 2;
		float textX = x + padding;
		float iconY = y + verticalPadding;
		
		float iconWidth = 0;
		// The clip confines the icon to the avatar square; the save and restore around it keep
		// that clip from cutting off the title drawn afterwards.
		view.saveCanvas(graphics);
		view.clipCanvas(graphics, textX, iconY, avatarSize, avatarSize);
		if (avatarIcon != null) {
			view.drawIcon(graphics, avatarIcon, 0, textX, iconY, avatarSize, avatarSize, false, 0, 0);
			iconWidth = avatarSize;
			textX += iconWidth + padding;
		}
		else {
			// With no avatar, the hook may draw its own icon. The text moves right only when the
			// hook reports a positive width, and the default reports 0.
			iconWidth = this.drawCustomIcon(view, graphics, textX, iconY, avatarSize, avatarSize, item);
			if (iconWidth > 0) {
				textX += iconWidth + padding;
			}
		}
		view.restoreCanvas(graphics);
		
		Typeface tf = view.getCurrentTheme().getDrawingRegularFont();
		float tfSize = view.resolveRelativeFontSize(14, this);
		if (!largeMode) {
			//just draw the data text
			view.drawTextCenteredInContainer(graphics, textX, y, width, height, false, true, 0, title, tf, tfSize);
		}
		else {
			// Large mode stacks the title over a placeholder bar and centres the whole block
			// vertically. With y 0, height 60, text height 16, gap 3 and bar 6, the block is 25
			// tall, the title starts at 17.5 and the bar at 36.5.
			float textBarHeight = view.resolveRelativeToHeight(6, this);
			float textSep = view.resolveRelativeToHeight(3, this);
			
			view.measureText(title, tf, tfSize);
			float fakeHeight = view.getMeasuredTextHeight();
			
			float usedHeight = fakeHeight + textBarHeight + textSep;
			float textY = y + height / 2 - usedHeight / 2;
			
			// The width left for text is what remains right of textX after the icon and leading
			// padding, less trailing padding.
			float textWidth = width - (textX - x) - padding;
			view.drawTextCenteredInContainer(graphics, textX, textY, textWidth, height, false, false, 0, title, tf, tfSize);
			textY += fakeHeight + textSep;
			
			// flag picks a shuffled state, and that state sets the bar width: state "c" gives 35%,
			// so a 200-wide text area gets a 70-wide bar.
			double dataStatePercent = this.resolveTextPercentForData(this.resolveDataForIndex(flag));
			view.drawFakeTextCenteredInContainer(graphics, textX, textY, textWidth, height, (float)(dataStatePercent * textWidth), textBarHeight, false, false, 0);
		}
	}

	/**
	 * True for states "a", "c" and "e"; any other value, null included, gives false.
	 */
	protected boolean resolveBoolFlag(String data) {
		if (CPStringUtility.areStringsEqual(data, dataState1) || CPStringUtility.areStringsEqual(data, dataState3) || CPStringUtility.areStringsEqual(data, dataState5)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Widths step by 5%, from "a" at 25% to "e" at 45%; "f" and any unmatched value give 50%.
	 */
	protected double resolveTextPercentForData(String data) {
		if (CPStringUtility.areStringsEqual(data, dataState1)) {
			return .25;
		}
		if (CPStringUtility.areStringsEqual(data, dataState2)) {
			return .30;
		}
		if (CPStringUtility.areStringsEqual(data, dataState3)) {
			return .35;
		}
		if (CPStringUtility.areStringsEqual(data, dataState4)) {
			return .40;
		}
		if (CPStringUtility.areStringsEqual(data, dataState5)) {
			return .45;
		}
		//other default
		return .50;
	}
	
	/**
	 * Maps "a" to "e" onto 0 to 4 and anything else onto 5, which covers all six asset colour
	 * pairs.
	 */
	public int resolveColorDataForIndex(String data) {
		if (CPStringUtility.areStringsEqual(data, dataState1)) {
			return 0;
		}
		if (CPStringUtility.areStringsEqual(data, dataState2)) {
			return 1;
		}
		if (CPStringUtility.areStringsEqual(data, dataState3)) {
			return 2;
		}
		if (CPStringUtility.areStringsEqual(data, dataState4)) {
			return 3;
		}
		if (CPStringUtility.areStringsEqual(data, dataState5)) {
			return 4;
		}
		//other default
		return 5;
	}
	
	/**
	 * colorData picks the colour pair. iconData "a" and "d" pick the image icon, "b" and "e" the
	 * URL icon, and anything else the dashboard icon, so this method never picks the data-source
	 * type.
	 */
	protected PathIcon resolveAssetIconForData(String colorData, String iconData) {
		if (CPStringUtility.areStringsEqual(iconData, dataState1)) {
			return this.resolveAssetIconForIndex(this.resolveColorDataForIndex(colorData), 0);
		}
		if (CPStringUtility.areStringsEqual(iconData, dataState2)) {
			return this.resolveAssetIconForIndex(this.resolveColorDataForIndex(colorData), 1);
		}
		if (CPStringUtility.areStringsEqual(iconData, dataState3)) {
			return this.resolveAssetIconForIndex(this.resolveColorDataForIndex(colorData), 2);
		}
		if (CPStringUtility.areStringsEqual(iconData, dataState4)) {
			return this.resolveAssetIconForIndex(this.resolveColorDataForIndex(colorData), 0);
		}
		if (CPStringUtility.areStringsEqual(iconData, dataState5)) {
			return this.resolveAssetIconForIndex(this.resolveColorDataForIndex(colorData), 1);
		}
		
		return this.resolveAssetIconForIndex(this.resolveColorDataForIndex(colorData), 2);
	}
	
	/**
	 * Parallel lists built once on first use: index i in each holds the primary and secondary
	 * colour of asset pair i, six pairs in all.
	 */
	ArrayList _assetPrimaryColors;
	ArrayList _assetSecondaryColors;
	private void ensureAssetColors() {
		if (_assetPrimaryColors == null) {
			_assetPrimaryColors = new ArrayList();
			_assetSecondaryColors = new ArrayList();
			_assetPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(141, 210, 143)));
			_assetSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(71, 135, 143)));
			_assetPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(138, 126, 230)));
			_assetSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(255, 151, 181)));
			_assetPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(88, 201, 223)));
			_assetSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(90, 140, 201)));
			_assetPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(255, 110, 66)));
			_assetSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(255, 202, 0)));
			_assetPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(255, 202, 0)));
			_assetSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(255, 110, 66)));
			_assetPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(255, 151, 181)));
			_assetSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(215, 66, 165)));
		}
	}
	
	/**
	 * Valid indexes run 0 to 5; any other index makes ArrayList.get throw.
	 */
	protected PathIcon resolveAssetIconForIndex(int index, int iconType) {
		this.ensureAssetColors();
		
		int primaryColor = ((CPThemeColor)_assetPrimaryColors.get(index)).getColor();
		int secondaryColor = ((CPThemeColor)_assetSecondaryColors.get(index)).getColor();
		
		if (iconType == EMDocumentThumbnailInstructions.ASSET_IMAGE){
			return EMIcons.icons().getImgThumbIcon(primaryColor, secondaryColor);
		}
		else if (iconType == EMDocumentThumbnailInstructions.ASSET_URL) 
		{
			return EMIcons.icons().getUrlThumbIcon(primaryColor, secondaryColor);
		}
		else if (iconType == EMDocumentThumbnailInstructions.ASSET_DASHBOARD) 
		{
			return EMIcons.icons().getDashboardThumbIcon(primaryColor, secondaryColor);
		}
		else {//dataset
			return EMIcons.icons().getDataSourceThumbIcon(primaryColor, secondaryColor);
		}
	}
	
	/**
	 * "a" to "e" pick avatar pairs 0 to 4; "f" and unmatched values reuse pair 0.
	 */
	protected PathIcon resolveUserIconForData(String data) {
		if (CPStringUtility.areStringsEqual(data, dataState1)) {
			return this.resolveAvatarIconForIndex(0);
		}
		if (CPStringUtility.areStringsEqual(data, dataState2)) {
			return this.resolveAvatarIconForIndex(1);
		}
		if (CPStringUtility.areStringsEqual(data, dataState3)) {
			return this.resolveAvatarIconForIndex(2);
		}
		if (CPStringUtility.areStringsEqual(data, dataState4)) {
			return this.resolveAvatarIconForIndex(3);
		}
		if (CPStringUtility.areStringsEqual(data, dataState5)) {
			return this.resolveAvatarIconForIndex(4);
		}
		
		return this.resolveAvatarIconForIndex(0);
	}
	
	/**
	 * Five parallel primary and secondary avatar colour pairs, built once on first use.
	 */
	ArrayList _avatarPrimaryColors;
	ArrayList _avatarSecondaryColors;
	private void ensureAvatarColors() {
		if (_avatarPrimaryColors == null) {
			_avatarPrimaryColors = new ArrayList();
			_avatarSecondaryColors = new ArrayList();
			//1:
			_avatarPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(215, 27, 97)));
			_avatarSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(245, 197, 215)));
			//2:
			_avatarPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(246, 186, 51)));
			_avatarSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(253, 237, 204)));
			//3:
			_avatarPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(119, 91, 166)));
			_avatarSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(220, 213, 232)));
			//4:
			_avatarPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(70, 144, 249)));
			_avatarSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(208, 227, 253)));
			//5:
			_avatarPrimaryColors.add(new CPThemeColor(ColorUtility.createColor(75, 197, 96)));
			_avatarSecondaryColors.add(new CPThemeColor(ColorUtility.createColor(209, 240, 215)));
			
		}
	}
	
	/**
	 * index must lie in 0 to 4 to match the five pairs; resolveUserIconForData only passes values
	 * in that range.
	 */
	public PathIcon resolveAvatarIconForIndex(int index) {
		this.ensureAvatarColors();
		CPThemeColor primary = (CPThemeColor)_avatarPrimaryColors.get(index);
		CPThemeColor secondary = (CPThemeColor)_avatarSecondaryColors.get(index);
		return EMIcons.icons().getAvatarThumbIcon(primary.getColor(), secondary.getColor());
	}
	
	public float resolveOtherColumnWidthInList(EMDocumentThumbnailView thumbView) {
		return thumbView.resolveRelativeToWidth(150, this);
	}
	
	public PathIcon getEmptyStateIcon() {
		return null;
	}
	
	public String getEmptyStateText() {
		return null;
	}
	
	public float resolveLargeModeCardHeight(EMDocumentThumbnailView view) {
		return view.resolveRelativeToHeight(50, this);
	}
	
	/**
	 * Ignores size and cardType, so every card type gets the single large-mode height unless a
	 * subclass overrides this.
	 */
	public float resolveLargeModeCardHeight(EMDocumentThumbnailView view, int size, int cardType) {
		return this.resolveLargeModeCardHeight(view);
	}
	
	public void drawCustom(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float height) {
		
	}
	
	//return true to use custom drawing
	public boolean drawCustomSectionTitle(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float height, int section, float sectionTitleHeight, float separatorHeight) {
		return false;
	}
	
	public void drawTimeLineGridRowLarge(EMDocumentThumbnailView view, Canvas graphics, int startPos, int endPos, float columnWidth, float y, float width, float height, int rowIndex) {
		
	}
	
	public void drawTimelineGridRow(EMDocumentThumbnailView view, Canvas graphics, float columnWidth, float y, float width, float height, int rowIndex) {
		
	}
	
	public void drawTimelineTimeRow(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float itemHeight, int rowIndex) {
		
	}
	
	public void drawCalendarRow(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float itemHeight, int rowIndex) {
		
	}
	
	//Kanban View:
	public void drawKanbanCard(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float itemHeight, int index, int size, int kanbanCardType) {
		
	}
	
	//Grid View
	public void drawGridCard(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float itemHeight, int index, int size, int cardType) {
		
	}
	
	//List View
	public void drawListRow(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float itemHeight, int index, int size, int cardType) {
		
	}
	/**
	 * Headers show only when the second section's name (index 1) is non-empty; the first and third
	 * names play no part.
	 */
	public boolean getShouldShowSectionHeadersForList() {
		if (CPStringUtility.isNullOrEmpty(this.resolveNameForSection(1)))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Placeholder column drawn as a bar 45% of the column width.
	 */
	public void drawListRowColumn(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float height, float barHeight, int rowIndex, int colIndex, int section, int pos)
	{
		view.drawFakeTextCenteredInContainer(graphics, x, y, width, height, (float)(width * .45), barHeight, false, true, 0);
	}
	
	//Calendar view:
	public int resolveNumberOfDaysInCalendar() {
		return 7;
	}
	
	/**
	 * Large mode doubles the calendar rows from 3 to 6, just as resolveNumberOfSections raises the
	 * section count from 2 to 3.
	 */
	public int resolveNumberOfRowsInCalendar() {
		if (this.getLargeMode()) {
			return 6;
		}
		return 3;
	}
	
	public int resolveNumberOfSections() {
		if (this.getLargeMode()) {
			return 3;
		}
		return 2;
	}
	
	public boolean getCalendarShowsWeekends() {
		return false;
	}
	
	//Static thumbnail view
	public void drawStaticThumbnail(EMDocumentThumbnailView view, Canvas graphics, float x, float y, float width, float height) {
		
	}
	
	/**
	 * Small tags use the view's small corner radius. The label is bold, centred both ways and
	 * drawn in the colour set's foreground colour over the set's main colour.
	 */
	public void drawTag(EMDocumentThumbnailView thumbView, Canvas graphics, float x, float y, float tagWidth, float height, boolean smallMode, String dataStr, float fontSize, CPThemeColorSet colorSet) {
		//draw tag background:
		float cornerRadius = thumbView.getItemCornerRadius();
		
		if (smallMode) {
			cornerRadius = thumbView.getSmallItemCornerRadius();
		}
		
		thumbView.drawRoundedRect(graphics, x, y, tagWidth, height, cornerRadius, colorSet.getColor(), 0, 0);
		
		Typeface tf = thumbView.getCurrentTheme().getDrawingBoldFont();
		thumbView.drawTextCenteredInContainer(graphics, x, y, tagWidth, height, true, true, colorSet.getForeground().getColor(), dataStr, tf, fontSize);
	}
	
	//Custom document display:
	public boolean getCustomDocumentHeader() {
		return false;
	}
	
	/**
	 * The flag is set before the block runs, so the block already sees getHasDocumentLoaded as
	 * true; with no block set, only the flag changes.
	 */
	protected void readyToRender() {
		_isReadyToRender = true;
		if (this.getNeedsRenderBlock() != null) {
			this.getNeedsRenderBlock().invoke();
		}
	}
	
	private ExecutionBlock _needsRenderBlock;
	
	public ExecutionBlock setNeedsRenderBlock(ExecutionBlock value) {
		_needsRenderBlock = value;
		return value;
	}
	
	public ExecutionBlock getNeedsRenderBlock() {
		return _needsRenderBlock;
	}
	
	//Return the document associated with the thumbnail instructions
	public LinkedDocument getDocument() {
		// A document is returned only after linkedDocumentReceived has taken a reference; until
		// then, and after unload, the result is null.
		if (_refId != null) {
			EMLinkedDocumentManager manager = this.getManager();
			LinkedDocument doc = manager.resolveDocumentById(this.getDocId());
			return doc;
		}
		
		return null;
	}
	
	/**
	 * Id of the reference added with the manager; once non-null it marks the document as received,
	 * and unload releases it.
	 */
	String _refId;
	public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated) {
		//Only the first delivery adds a reference and prepares rendering
		if (_refId == null) {
			// With no manager the reference id stays null, so a later delivery is handled as if it
			// were the first.
			EMLinkedDocumentManager manager = this.getManager();
			if (manager != null) {
				_refId = NativeStringUtility.generateUID();
				manager.addRef(_refId, doc, false);
				if (documentLoaded(doc)) {
					this.readyToRender();
				}
			}
		}
	}

	/**
	 * Removal and failed-request notices are ignored, so the ready flag and the reference stay as
	 * they were.
	 */
	public void linkedDocumentRemoved(String id) {
	}

	public void linkedDocumentRequestFailed(String id, CloudError error) {

	}
	
	/**
	 * Ends the registration and releases the reference through the manager for the current doc
	 * type. It then drops the render block and both ids, so getDocument returns null and a
	 * repeated unload makes no second release.
	 */
	public void unload() {
		super.unload();
		
		EMLinkedDocumentManager manager = this.getManager();
		if (manager != null) {
			if (_regId != null) {
				//Unregister for doc updates
				manager.unregisterGenericCallback(_regId, this.getDocId());
			}
			
			if (_refId != null) {
				//Release the reference
				manager.removeReference(_refId, this.getDocId());
			}
		}
		
		this.setNeedsRenderBlock(null);
		_regId = null;
		_refId = null;
	}
	
}
