/*
 * Drives the edit screen for a REST web resource data source. The constructor copies the stored
 * headers, method, body and content type from the data source properties into fields.
 * resolveGridItems rebuilds the grid rows from those fields, and user actions change the fields
 * and call updateGrid to refresh. Only the method is written back straight away. Headers, body and
 * content type are written back to the properties by setCredential and doneButtonPressed, before
 * the base class handles each.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceParameterInfo;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

import java.util.ArrayList;

/**
 * Displays the edit screen for a (REST) web resource data source.
 */
public class RPRESTDataSourceViewController extends RPUrlDataSourceViewController {

	/**
	 * Section key for the row of extra header and body buttons; the header predicate set in
	 * loadSubviews hides the section header for it.
	 */
	static final String BUTTONS_SECTION_NAME = "buttons";
	/**
	 * Property keys used in the data source properties, plus the three method strings that
	 * selectMethod offers and that _method is compared against.
	 */
	public static String bodyPropertyName = "Body";
	public static String contentTypePropertyName = "Content-Type";
	public static String getMethod = "GET";
	public static String headersPropertyName = "Headers";
	public static String methodPropertyName = "Method";
	public static String postMethod = "POST";
	public static String putMethod = "PUT";
	/**
	 * Built in loadSubviews from the current _body; setBodyAndContentTypeToDataSource reads the
	 * edited text back from it.
	 */
	RPRestDataSourceBodyContentView _bodyContentView;
	/**
	 * Credentials row, created anew as the last item each time resolveGridItems runs.
	 */
	RPEditorSettingsInfo _credentialsInfo;
	/**
	 * Recreated in resolveGridItems, but only while either the body or the headers are still
	 * absent.
	 */
	RPRestDataSourceExtraButtonsView _extraButtons;
	CPTextProcessorView _headerTextView;
	/**
	 * Section names are localized strings; they serve both as the keys compared with equals
	 * against _dsh section keys and as the visible header text.
	 */
	String hEADER_SECTION_NAME = NativeEMLocalizeUtil.localize(EMLocalizationKeys.header);
	String bODY_SECTION_NAME = NativeEMLocalizeUtil.localize(EMLocalizationKeys.body);
	String CREDENTIALS_SECTION_NAME = NativeEMLocalizeUtil.localize(EMLocalizationKeys.credentials);
	/**
	 * Current HTTP method; it decides whether the body rows are shown and whether a body is stored
	 * on save.
	 */
	String _method = getMethod;
	String _contentType = "text/html";
	/**
	 * Size class seen at the last layout; when true, each header is shown as a key row, a value
	 * row and a spacer instead of one key-value row.
	 */
	boolean _isSmallScreen = false;
	/**
	 * Placeholders found in the URL, replaced on every URL validation.
	 */
	ArrayList<CPKeyedObject> _parameters = new ArrayList<CPKeyedObject>();
	/**
	 * Editable header pairs; an entry with both key and value null is a blank row added by the
	 * plus or header button.
	 */
	ArrayList<CPKeyedObject> _headerItems = new ArrayList<CPKeyedObject>();
	/**
	 * Index 0 holds the localized free-text entry, which selectKey handles apart from the fixed
	 * header names.
	 */
	ArrayList<String> _headerTypeList = new ArrayList<String>();
	ArrayList<String> _contentTypeList;

	/**
	 * Null means no body section at all; an empty string means the body section is shown with no
	 * text yet.
	 */
	String _body;

	/**
	 * Creates a view controller from a data source.
	 * 
	 * @param dataSource
	 *            The data source to be edited.
	 * @param isEditing
	 *            True if it's being edited as opposed to if it's a new data source.
	 * @param createdCallback
	 *            The callback handed to the base controller.
	 */
	public RPRESTDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock createdCallback) {
		// The base constructor runs first, and _dataSource is read below.
		super(dataSource, isEditing, createdCallback);
		// This first entry must stay at index 0, because selectKey treats index 0 as the "enter
		// text" choice.
		_headerTypeList.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterText));
		_headerTypeList.add("Accept");
		_headerTypeList.add("Authorization");
		_headerTypeList.add("Cache-Control");
		_headerTypeList.add("Cookie");
		_headerTypeList.add("User-Agent");

		_contentTypeList = new ArrayList<String>();
		_contentTypeList.add("application/json");
		_contentTypeList.add("application/xml");
		_contentTypeList.add("application/javascript");
		_contentTypeList.add("text/xml");
		_contentTypeList.add("text/html");
		_contentTypeList.add("text/plain");

		// Stored headers are loaded into _headerItems only when the property exists; otherwise the
		// list stays empty.
		if (_dataSource.getProperties().containsKey(headersPropertyName)) {
			ArrayList list = (ArrayList)_dataSource.getProperties().getObjectValue(headersPropertyName);
			for (int i = 0; i < list.size(); i++) {
				// headers are stored as "key=value"; the value itself may contain '='
				String header = (String)list.get(i);
				// Splits at the first '=' only, so "X-Filter=a=b" gives key "X-Filter" and value
				// "a=b"; null entries and entries with no '=' are skipped.
				int separatorIndex = header == null ? -1 : header.indexOf("=");
				if (separatorIndex >= 0) {
					_headerItems.add(new CPKeyedObject(header.substring(0, separatorIndex), header.substring(separatorIndex + 1)));
				}
			}
		}

		// A missing method property falls back to GET.
		_method = (String)_dataSource.getProperties().getObjectValue(methodPropertyName);
		if (_method == null) {
			_method = getMethod;
		}
		if (_method == null) {
			_method = getMethod;
		}

		// _body stays null unless a body was stored, so a data source without one starts with no
		// body section.
		if (_dataSource.getProperties().containsKey(bodyPropertyName)) {
			_body = (String)_dataSource.getProperties().getObjectValue(bodyPropertyName);
		}

		if (_dataSource.getProperties().containsKey(contentTypePropertyName)) {
			_contentType = (String)_dataSource.getProperties().getObjectValue(contentTypePropertyName);
		}
	}

	/**
	 * Delegates to the three-argument constructor.
	 */
	public RPRESTDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock createdCallback)
	{
		this(dataSource, isEditing, createdCallback);
	}

	/**
	 * Loads the subviews for the given controller.
	 */
	@Override
	public void loadSubviews() {
		// instantiate body content view
		_bodyContentView = new RPRestDataSourceBodyContentView(_body, true, "TODO body hint");

		// The section header generator and predicate are assigned after the base call, so they
		// take effect over any assigned during it.
		super.loadSubviews();

		_dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath) {
				return createSectionHeaderCell(gridView, cellPath);
			}

		};
		// A section header is shown for every section except a null name, "EMPTYSECTION" and the
		// buttons section.
		_dsh.setShouldDisplayHeaderForSectionName(new CancellableObjectBlock() {
			public boolean invoke(Object object) {
				String section = (String)object;
				return !(section == null || section.equals("EMPTYSECTION") || section.equals(BUTTONS_SECTION_NAME));
			}

		});

		// The localized text holds literal backslash-n sequences, which are turned into real line
		// breaks; the curly-brace detector is the same kind setupUrl gives the URL field.
		String headerText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureRESTAPI), "\\n", "\n");
		_headerTextView = new CPTextProcessorView();
		_headerTextView.setReadOnly(true);
		_headerTextView.addDetector(new CPTextCurlyBraceDetector());
		_headerTextView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_headerTextView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_headerTextView.turnOffAutoCapitalization();
		_headerTextView.setText(headerText);

		// Added to the controller view here; it is positioned in layoutSubviews.
		this.getView().addView(_headerTextView);
	}

	/**
	 * Positions the subviews for the given controller based on the given content width and height.
	 */
	@Override
	public void layoutSubviews(int contentWidth, int contentHeight) {
		// The header text goes under the navigation header, and the grid fills the space below it
		// down to the button area.
		int padding = ThemeManager.theme().getPadding10();
		int gridX = ThemeManager.theme().resolvePaddingForModal(contentWidth);
		int innerWidth = contentWidth - gridX * 2;
		// The navigation header height is read only after the base layout has run.
		super.layoutSubviews(contentWidth, contentHeight);
		int gridY = _navigationHeader.getCalculatedHeight() + padding;

		// For example, with contentWidth 800 and a modal padding of 40, the text is 720 wide at x
		// 40.
		_headerTextView.calculateSizeToFit(innerWidth);
		this.getView().measureView(_headerTextView, gridX, gridY, innerWidth, _headerTextView.getCalculatedHeight(), 1);

		gridY += _headerTextView.getCalculatedHeight() + padding;
		// The grid height is whatever is left: with contentHeight 600, gridY 150 and a 60-high
		// button area, the grid gets 390.
		int buttonsHeight = _buttonArea.getCalculatedHeight(contentWidth);

		// The grid uses its own modal padding, which can differ from the text's.
		gridX = ThemeManager.theme().resolvePaddingForModalGridContent(contentWidth);
		this.getView().measureView(_grid, gridX, gridY, contentWidth - gridX * 2, contentHeight - gridY - buttonsHeight, 1);

		// The grid is rebuilt only when the size class changes, because resolveGridItems lays out
		// headers differently for small screens.
		boolean isSmallScreen = ThemeManager.theme().isSmallArea(contentWidth);
		if (isSmallScreen != _isSmallScreen) {
			_isSmallScreen = isSmallScreen;
			updateGrid();
		}
	}

	/**
	 * Reuses cells by section key, so each section has its own pool. Buttons are attached only
	 * when a cell is first created, so a reused cell keeps the buttons that match its section, and
	 * only its label text is reset.
	 */
	private RPRestDataSourceSectionHeaderCell createSectionHeaderCell(CPGridView gridView, CPCellPath cellPath) {
		// Final holder so the anonymous click handlers can read the key.
		class SectionHeaderCellState {

			public String key;
		}

		final SectionHeaderCellState state = new SectionHeaderCellState();
		int section = cellPath.sectionIndex;
		state.key = _dsh.resolveSectionKey(section);

		RPRestDataSourceSectionHeaderCell cell = (RPRestDataSourceSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier(state.key);
		if (cell == null) {
			cell = new RPRestDataSourceSectionHeaderCell(state.key);
			cell.setFont(ThemeManager.theme().getMediumFont());
			cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

			// Only the header section gets a plus button.
			if (state.key.equals(hEADER_SECTION_NAME)) {
				final CPIconButton button = new CPIconButton(cell.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
				button.setIcon(EMIcons.icons().getPlusIcon());
				button.addClickHandler(new PointExecutionBlock() {

					public void invoke(int mouseX, int mouseY) {
						// Adds a blank pair, rebuilds the grid, then scrolls toward it. On a small
						// screen the index is 1 + 3 × position, so the header at position 2 maps
						// to item 7.
						CPKeyedObject keyValueObject = new CPKeyedObject(null, null);
						_headerItems.add(keyValueObject);
						updateGrid();
						int headerItemIndex = _headerItems.indexOf(keyValueObject);
						int itemIndex = headerItemIndex;
						if (_isSmallScreen) {
							itemIndex = 1 + 3 * headerItemIndex;
						}
						CPCellPath cellPath = new CPCellPath(itemIndex, 1, 0);
						_grid.scrollCellIntoView(cellPath, null);
					}

				});
				cell.addButton(button);
			}

			// Every section other than credentials gets a trash button; deleteClicked acts only on
			// the body and header sections.
			if (!state.key.equals(CREDENTIALS_SECTION_NAME)) {
				CPIconButton button = new CPIconButton(cell.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
				button.setIcon(EMIcons.icons().getTrashIcon());
				button.addClickHandler(new PointExecutionBlock() {

					public void invoke(int mouseX, int mouseY) {
						deleteClicked(state.key);
					}

				});

				cell.addButton(button);
			}
		}

		cell.getTextLabel().setText(state.key);
		return cell;
	}

	/**
	 * The body delete asks for confirmation and then clears the body. The header delete always
	 * targets the last header: a blank one is removed at once, and a filled one only after
	 * confirmation. Other section names do nothing.
	 */
	void deleteClicked(String section) {
		if (section.equals(bODY_SECTION_NAME)) {
			CPPopupManager.ask(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteBody),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), _body,
					new ObjectBlock() {

				public void invoke(Object dataObject) {
					// A null body hides the body rows, lets the body button return, and on save
					// removes both the body and content type properties.
					_body = null;
					updateGrid();
				}

			}, null);
		} else if (section.equals(hEADER_SECTION_NAME)) {
			// Only the last entry is examined; it counts as blank when key and value are both
			// null.
			CPKeyedObject keyValueObject = _headerItems.get(_headerItems.size() - 1);
			if (keyValueObject.getKey() == null && keyValueObject.getValue() == null) {
				_headerItems.remove(_headerItems.size() - 1);
				updateGrid();
			} else {
				CPPopupManager.ask(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteHeader),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), keyValueObject,
						new ObjectBlock() {

					public void invoke(Object dataObject) {
						// The confirmed removal also drops the last entry, then rebuilds the grid.
						_headerItems.remove(_headerItems.size() - 1);
						updateGrid();
					}

				}, null);
			}
		}
	}

	/**
	 * Gets the controller header title.
	 */
	@Override
	public String getHeaderTitle() {
		// The title depends only on whether an existing data source is being edited.
		return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editRESTAPI : EMLocalizationKeys.addNewRESTAPI);
	}

	/**
	 * Serializes headers as "key=value", so ("Accept", "application/json") becomes
	 * "Accept=application/json". Pairs with an empty key or an empty value are dropped. When every
	 * pair is dropped, an empty list is still stored; the property is removed only when
	 * _headerItems itself is empty.
	 */
	private void setHeadersToDataSource() {
		ArrayList newHeaderItems = new ArrayList();

		if (_headerItems.size() > 0) {
			for (int i = 0; i < _headerItems.size(); i++) {
				CPKeyedObject headerItem = _headerItems.get(i);
				if (CPStringUtility.isNullOrEmpty(headerItem.getKey()) || headerItem.getValue() == null) {
					continue;
				}

				String value = (String)headerItem.getValue();
				if (!CPStringUtility.isNullOrEmpty(value)) {
					newHeaderItems.add(headerItem.getKey() + "=" + value);
				}
			}
			_dataSource.getProperties().setObjectValue(headersPropertyName, newHeaderItems);
		} else if (_dataSource.getProperties().containsKey(headersPropertyName)) {
			_dataSource.getProperties().removeKey(headersPropertyName);
		}
	}

	/**
	 * A null body stays null; otherwise the current text is taken from the body view. For GET, or
	 * for an empty body, both the body and content type properties are removed. Otherwise both are
	 * stored together.
	 */
	private void setBodyAndContentTypeToDataSource() {
		_body = _body == null ? null : _bodyContentView.getBodyText();
		if (_method.equals(getMethod) || CPStringUtility.isNullOrEmpty(_body)) {
			if (_dataSource.getProperties().containsKey(bodyPropertyName)) {
				_dataSource.getProperties().removeKey(bodyPropertyName);
			}
			if (_dataSource.getProperties().containsKey(contentTypePropertyName)) {
				_dataSource.getProperties().removeKey(contentTypePropertyName);
			}
		} else {
			_dataSource.getProperties().setObjectValue(contentTypePropertyName, _contentType);
			_dataSource.getProperties().setObjectValue(bodyPropertyName, _body);
		}
	}

	/**
	 * Headers and body are written to the properties before the base credential handling runs.
	 */
	@Override
	protected void setCredential() {
		setHeadersToDataSource();
		setBodyAndContentTypeToDataSource();
		baseSetCredential();
	}

	private void baseSetCredential() {
		super.setCredential();
	}

	/**
	 * Called when the user taps the done button.
	 */
	@Override
	protected void doneButtonPressed() {
		// A null result type or the localized auto-detect choice removes the stored result type;
		// any other choice is stored as is.
		if (_resultType == null || _resultType.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect))) {
			if (_dataSource.getProperties().containsKey(EngineConstants.resultTypePropertyName)) {
				_dataSource.getProperties().removeKey(EngineConstants.resultTypePropertyName);
			}
		} else {
			_dataSource.getProperties().setObjectValue(EngineConstants.resultTypePropertyName, _resultType);
		}
		// Headers and body are written last, just before the base done handling.
		setHeadersToDataSource();
		setBodyAndContentTypeToDataSource();
		super.doneButtonPressed();
	}

	@Override
	protected ArrayList resolveGridItems() {
		// Holder so the validation block can pass the URL row to toggleCredentialsPicker.
		class ResolveGridItemsState {

			public RPEditorSettingsInfo urlInfo;
		}

		final ResolveGridItemsState state = new ResolveGridItemsState();
		ArrayList itemsList = new ArrayList();
		String description = _dataSource.getDescription();

		itemsList.add(RPEditorSettingsInfo.createProperty(description, "", RPEditorSettingsDisplayValueType.TITLE_INPUT, new ObjectBlock() {
			public void invoke(Object obj) {
				RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
				userUpdatedDescription(settingsInfo);

			}
		}, new ObjectBlock() {
			public void invoke(Object obj) {
				RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
				setupDescription(settingsInfo);
			}
		}));

		state.urlInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.urlEndpoint, "",
				RPEditorSettingsDisplayValueType.RICH_TEXT_INPUT, new ObjectBlock() {
			public void invoke(Object obj) {
				RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
				userUpdatedUrl(settingsInfo);
			}
		}, new ObjectBlock() {
			public void invoke(Object obj) {
				RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
				setupUrl(settingsInfo);
			}
		});
		state.urlInfo.validationBlock = new CancellableObjectBlock() {
			public boolean invoke(Object param) {

				String url = (String)param;
				_parameters = getParametersFromURL(url);
				String tempUrl = url;
				for (int i = 0; i < _parameters.size(); i++) {
					CPKeyedObject keyedObj = _parameters.get(i);
					String param1 = "{" + keyedObj.getKey() + "}";
					tempUrl = NativeStringUtility.replace(tempUrl, param1, keyedObj.getKey());

				}
				_isValidURL = NativeStringUtility.isValidUrl(tempUrl);
				_isValidURL = urlValidation(_isValidURL, url);

				toggleCredentialsPicker(shouldEnableCredentialsPicker(), state.urlInfo);
				return _isValidURL;
			}

		};
		// The localized message's "%@" is replaced with the localized provider name.
		state.urlInfo.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
		state.urlInfo.validationErrorMsg = state.urlInfo.validationErrorMsg.replace("%@",
				NativeEMLocalizeUtil.localize(_dataSource.getProvider()));

		itemsList.add(state.urlInfo);
		itemsList.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.method), "",
				RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
			public void invoke(Object obj) {
				RPEditorSettingsStringCell cell = (RPEditorSettingsStringCell)obj;
				selectMethod(cell);
			}
		}, new ObjectBlock() {
			public void invoke(Object obj) {
				RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
				setupMethod(settingsInfo);
			}
		}));

		itemsList.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.resultType), "",
				RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
			public void invoke(Object arg1) {
				RPEditorSettingsStringCell cell = (RPEditorSettingsStringCell)arg1;
				selectResultType(cell);
			}
		}, new ObjectBlock() {
			public void invoke(Object arg1) {
				RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)arg1;
				setupResultType(settingsInfo);
			}
		}));

		// On a wide screen each header gets a single key-value row. On a small screen it gets a
		// key row, a value row and a spacer between headers, so two headers take five rows.
		for (int i = 0; i < _headerItems.size(); i++) {
			final CPKeyedObject keyedObject = _headerItems.get(i);
			if (!_isSmallScreen) {
				RPEditorSettingsInfo info = RPEditorSettingsInfo.createProperty("", hEADER_SECTION_NAME,
						RPEditorSettingsDisplayValueType.KEY_VALUE, new ObjectBlock() {

					public void invoke(Object obj) {
						RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj;
					}

				}, new ObjectBlock() {

					public void invoke(Object obj1) {
						RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj1;
						// The key dropdown offers _headerTypeList, and picking an item goes
						// through selectKey.
						info.displayStringDropDownList = _headerTypeList;
						info.itemClickedAction = new ObjectBlock() {

							public void invoke(Object obj) {
								RPEditorSettingsStringCell cell = (RPEditorSettingsStringCell)obj;
								selectKey(cell);
							}
						};
					}
				});
				info.keyValueObject = keyedObject;
				itemsList.add(info);
			}
			else {
				RPEditorSettingsInfo info = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.key),
						hEADER_SECTION_NAME, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
					public void invoke(Object obj) {
						RPEditorSettingsStringCell cell = (RPEditorSettingsStringCell)obj;
						selectKey(cell);
					}
				}, new ObjectBlock() {

					public void invoke(Object obj1) {
						RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj1;
						info.displayStringDropDownList = _headerTypeList;
					}

				});
				info.keyValueObject = keyedObject;
				// A header with no key yet shows the localized "Key" label instead.
				info.displayString = (keyedObject.getKey() == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.key)
						: keyedObject.getKey());
				itemsList.add(info);

				info = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.value), hEADER_SECTION_NAME,
						RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
					public void invoke(Object obj) {
						RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
						// Writes straight into the CPKeyedObject shared with _headerItems, so the
						// edited value is picked up by setHeadersToDataSource.
						settingsInfo.keyValueObject.setValue(settingsInfo.displayString);
					}
				}, new ObjectBlock() {
					public void invoke(Object obj) {
						RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
						settingsInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
						settingsInfo.preventInputSpaces = false;
					}
				});
				info.keyValueObject = keyedObject;
				info.displayString = keyedObject.getValue() == null ? null : (String)keyedObject.getValue();
				itemsList.add(info);

				// No spacer is added after the last header.
				if (i < _headerItems.size() - 1) {
					itemsList.add(RPEditorSettingsInfo.createProperty("spacer", hEADER_SECTION_NAME, RPEditorSettingsDisplayValueType.SPACER,
							null, null));
				}
			}
		}

		// Body rows appear only while a body exists and the method is not GET. Switching to GET
		// keeps _body, so the rows return when switching back.
		if (_body != null && !_method.equals(getMethod)) {
			itemsList.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.contentType),
					bODY_SECTION_NAME, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {

				public void invoke(Object obj) {
					RPEditorSettingsBaseCell cell = (RPEditorSettingsBaseCell)obj;
					selectContentType(cell);

				}

			}, new ObjectBlock() {

				public void invoke(Object obj) {
					RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj;
					setupContentType(info);

				}

			}));
			itemsList.add(RPEditorSettingsInfo.createContent(bODY_SECTION_NAME, _bodyContentView));
		}

		// The first flag passed to updateButtons is "no headers yet". The second is "no body while
		// the method is not GET".
		if (_body == null || _headerItems.size() == 0) {
			_extraButtons = new RPRestDataSourceExtraButtonsView(new ExecutionBlock() {

				public void invoke() {
					headerButtonPressed();
				}

			}, new ExecutionBlock() {

				public void invoke() {
					bodyButtonPressed();
				}

			});
			_extraButtons.updateButtons(_headerItems.size() == 0, _body == null && _method != null && !_method.equals(getMethod));
			itemsList.add(RPEditorSettingsInfo.createContent(BUTTONS_SECTION_NAME, _extraButtons));
		}

		// The credentials row goes under the named credentials section only when a body or a
		// header exists; otherwise its section name is empty.
		_credentialsInfo = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.credentials),
				(_body != null || _headerItems.size() != 0) ? CREDENTIALS_SECTION_NAME : "", RPEditorSettingsDisplayValueType.CREDENTIAL,
						new ObjectBlock() {

			public void invoke(Object obj) {
				// Changing credentials goes through setCredential, which also writes the headers
				// and body.
				setCredential();

			}
		}, new ObjectBlock() {
			public void invoke(Object obj) {
				RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)obj;
				setupCredential(settingsInfo);
			}
		});
		itemsList.add(_credentialsInfo);

		return itemsList;
	}

	/**
	 * Adds a blank header, rebuilds the grid and scrolls toward it. On a small screen the index is
	 * 1 + position, so the first header maps to item 1.
	 */
	private void headerButtonPressed() {
		CPKeyedObject keyValueObject = new CPKeyedObject(null, null);
		_headerItems.add(keyValueObject);
		updateGrid();
		int headerItemIndex = _headerItems.indexOf(keyValueObject);
		int itemIndex = headerItemIndex;
		if (_isSmallScreen) {
			itemIndex = 1 + headerItemIndex;
		}
		CPCellPath cellPath = new CPCellPath(itemIndex, 1, 0);
		_grid.scrollCellIntoView(cellPath, null);
	}

	/**
	 * An empty string, not null, makes the body rows appear; the grid then scrolls to the bottom,
	 * where those rows sit above the buttons and credentials.
	 */
	private void bodyButtonPressed() {
		_body = "";
		updateGrid();
		_grid.scrollToBottom(true);
	}

	/**
	 * Lists the fixed content types with the current one marked. Picking one updates _contentType
	 * and this cell's text without rebuilding the grid.
	 */
	private void selectContentType(final RPEditorSettingsBaseCell cell) {
		class SelectContentTypeState {

			public RPEditorSettingsBaseCell cell;
		}

		final SelectContentTypeState state = new SelectContentTypeState();
		state.cell = cell;

		ArrayList popupList = new ArrayList();
		for (int i = 0; i < _contentTypeList.size(); i++) {
			final String value = _contentTypeList.get(i);
			CPPopupListItem popupItem = new CPPopupListItem(null, 0, value, value.equals(_contentType), value,
					new CancellableObjectBlock() {
				public boolean invoke(Object object) {
					String selectedKey = (String)object;
					_contentType = selectedKey;

					RPEditorSettingsInfo edInfo = (RPEditorSettingsInfo)state.cell.getData();
					edInfo.displayString = _contentType;
					state.cell.setData(edInfo);
					return true;
				}
			});
			popupList.add(popupItem);
		}
		state.cell.showCellPopup(popupList);

	}

	/**
	 * Content type row setup, which shows the current _contentType.
	 */
	private void setupContentType(RPEditorSettingsInfo info) {
		info.displayString = _contentType;
	}

	/**
	 * All three items share one block, which receives the chosen method string and passes it to
	 * updateMethod.
	 */
	private void selectMethod(final RPEditorSettingsStringCell cell) {
		final RPEditorSettingsInfo curInfo = (RPEditorSettingsInfo)cell.getData();
		ArrayList popupList = new ArrayList();
		CancellableObjectBlock updateMethodBlock = new CancellableObjectBlock() {
			public boolean invoke(Object object) {
				String selectedKey = (String)object;
				updateMethod(selectedKey);
				return true;
			}
		};
		popupList.add(new CPPopupListItem(null, 0, getMethod, _method.equals(getMethod), getMethod,
				ThemeManager.theme().getLargeHitSize(), updateMethodBlock));

		popupList.add(new CPPopupListItem(null, 0, postMethod, _method.equals(postMethod), postMethod,
				ThemeManager.theme().getLargeHitSize(), updateMethodBlock));

		popupList.add(new CPPopupListItem(null, 0, putMethod, _method.equals(putMethod), putMethod,
				ThemeManager.theme().getLargeHitSize(), updateMethodBlock));

		cell.showCellPopup(popupList);
	}

	/**
	 * Unlike headers and body, the method is stored in the properties at once. The grid is rebuilt
	 * so the body rows and buttons follow the new method.
	 */
	private void updateMethod(String selectedKey) {
		_method = selectedKey;
		_dataSource.getProperties().setObjectValue(methodPropertyName, _method);
		updateGrid();
	}

	/**
	 * Rereads the method from the properties, which updateMethod keeps current; when the property
	 * is absent, GET is used.
	 */
	private void setupMethod(RPEditorSettingsInfo info) {
		_method = getMethod;
		if (_dataSource.getProperties().containsKey(methodPropertyName)) {
			_method = (String)_dataSource.getProperties().getObjectValue(methodPropertyName);
		}
		info.displayString = _method;
	}

	/**
	 * The first list entry opens a text editor for a custom key. Every other entry sets the key
	 * directly on both the row and its CPKeyedObject.
	 */
	private void selectKey(final RPEditorSettingsStringCell cell) {
		class SelectKeyState {

			public RPEditorSettingsStringCell cell;
			public RPEditorSettingsInfo curInfo;
		}
		final SelectKeyState state = new SelectKeyState();
		state.cell = cell;
		state.curInfo = (RPEditorSettingsInfo)state.cell.getData();

		CancellableObjectBlock popupActionBlock = new CancellableObjectBlock() {
			public boolean invoke(Object object) {
				String selectedKey = (String)object;
				// The free-text entry is recognized by comparing with the same localized string
				// placed at index 0 in the constructor.
				if (selectedKey.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterText))) {
					CPPopupManager.showTextEditorPopup(state.cell.getButton(), state.cell.getButton(), null,
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.key), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add),
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getPlusIcon(), new StringBlock() {
						public void invoke(String string) {
							// The typed key updates both the displayed text and the shared header
							// pair.
							state.curInfo.displayString = string;
							state.curInfo.keyValueObject.setKey(string);
							state.cell.setData(state.curInfo);
						}
					});
					return true;
				}

				state.curInfo.displayString = selectedKey;
				state.curInfo.keyValueObject.setKey(selectedKey);
				state.cell.setData(state.curInfo);
				return true;
			}

		};

		ArrayList popupList = new ArrayList();
		for (int i = 0; i < _headerTypeList.size(); i++) {
			String displayStr = _headerTypeList.get(i);
			if (i == 0) {// Enter text
				popupList.add(new CPPopupListItem(null, 0, displayStr, false, displayStr, ThemeManager.theme()
						.getLargeHitSize(), popupActionBlock));
				popupList.add(new CPPopupListItemSpacer());
			}
			else {
				// The entry matching the row's current text is shown as selected.
				popupList.add(new CPPopupListItem(null, 0, displayStr, displayStr.equals(state.curInfo.displayString),
						displayStr, ThemeManager.theme().getLargeHitSize(), popupActionBlock));
			}
		}
		state.cell.showCellPopup(popupList);
	}

	/**
	 * Adds a curly-brace detector to the URL field after the base setup.
	 */
	@Override
	protected void setupUrl(RPEditorSettingsInfo info) {
		super.setupUrl(info);
		ArrayList dectectors = new ArrayList();
		dectectors.add(new CPTextCurlyBraceDetector());
		info.richTextViewDetectors = dectectors;
	}

	/**
	 * For a new data source still described with the localized "REST" default, the description is
	 * taken from the URL. It uses the third '/'-separated piece and drops anything after '?', so a
	 * piece "host?x=1" gives "host". When the description is not changed this way, the grid data
	 * is refreshed instead. The validity flag is returned unchanged.
	 */
	@Override
	public boolean urlValidation(boolean isValid, String param) {
		String rest = NativeEMLocalizeUtil.localize("REST");
		boolean descriptionDefaultChanged = false;
		if (!_isEditing && isValid && rest.equals(_dataSource.getDescription())) {
			String[] arr = NativeStringUtility.split(param, "/");
			if (arr.length > 2) {
				String str = arr[2];
				if (str.length() > 0) {
					arr = NativeStringUtility.split(str, "?");
					_descriptionChanged = true;
					updateDescription(arr[0]);
					descriptionDefaultChanged = true;
				}
			}

		}

		if (!descriptionDefaultChanged) {
			_grid.updateData(true);
		}

		return isValid;
	}

	/**
	 * Turns each placeholder found by WebResourceUtils into a keyed object with the placeholder
	 * name and a null value, keeping their order.
	 */
	public static ArrayList getParametersFromURL(String param) {
		ArrayList parameters = WebResourceUtils.getURLPlaceHolders(param);
		int count = parameters.size();
		ArrayList list = new ArrayList();
		for (int i = 0; i < count; i++) {
			WebResourceParameterInfo para = (WebResourceParameterInfo)parameters.get(i);
			String name = para.getName();
			CPKeyedObject keyValueObject = new CPKeyedObject(name, null);
			list.add(keyValueObject);
		}
		return list;
	}

	/**
	 * This screen shows no subtitle.
	 */
	@Override
	public String getHeaderSubTitle() {
		return "";
	}

}
