/*
 * Hosts the settings grid for creating a REST API connection: URL, HTTP method, result type,
 * request headers, an optional body with content type, and credentials. resolveGridItems rebuilds
 * the row list from the view's own state (_method, _headerItems, _body, _contentType), and each
 * row's setup and action blocks write back into that state and call updateGrid so the list is
 * rebuilt. The method goes to the data source as soon as it is picked. Headers, body, content type
 * and result type are written only when the done button is pressed, and then a connection built
 * from the data source properties is passed to the success block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

/**
 * The rest data source connection settings
 */
public class RVRestAPIConnectionView extends RVWebResourceDataSourceView
{
    /**
     * Section keys for the header rows and the body rows; loadSubviews compares the same strings
     * to decide which section headers to show.
     */
    private static String headersSectionName = EMLocalizationKeys.headers;
    private static String bodySectionName = EMLocalizationKeys.body;

    /**
     * Current HTTP method; when it equals GET, resolveGridItems adds no body rows and the body and
     * content type are removed on done.
     */
    String _method;
    /**
     * Header entries as CPKeyedObject key/value pairs, in the same order as the header rows in the
     * grid.
     */
    ArrayList _headerItems;
    /**
     * Suggested header names listed in the key picker popup.
     */
    ArrayList _headerTypeList;
    /**
     * Content types offered in the content type popup.
     */
    ArrayList _contentTypeList;
    /**
     * Id returned by the key picker popup, kept so the custom key footer can close that popup
     * after applying its value.
     */
    String _cellPopupId;

    /**
     * Request body text: null means the body section is hidden, while an empty string means it is
     * shown with an empty editor.
     */
    String _body;
    String _contentType;
    /**
     * Editor for the body text; its text is copied back into _body only when the done button is
     * pressed.
     */
    RPRestDataSourceBodyContentView _bodyContentView;

    /**
     * Starts with GET, no headers, no body and application/json as the content type.
     */
    public RVRestAPIConnectionView(String teamId, String repositoryId, ObjectBlock successBlock)
    {
        super(null, ProviderKeys.rESTProviderKey, teamId, repositoryId, successBlock);

        this._method = EngineConstants.httpMethodGet;
        this._headerItems = new ArrayList();

        this._headerTypeList = new ArrayList();
        this._headerTypeList.add("Accept");
        this._headerTypeList.add("Authorization");
        this._headerTypeList.add("Cache-Control");
        this._headerTypeList.add("Cookie");
        this._headerTypeList.add("User-Agent");

        this._contentTypeList = new ArrayList();
        this._contentTypeList.add("application/json");
        this._contentTypeList.add("application/xml");
        this._contentTypeList.add("application/javascript");
        this._contentTypeList.add("text/xml");
        this._contentTypeList.add("text/html");
        this._contentTypeList.add("text/plain");

        this._contentType = "application/json";
    }

    @Override
    public void loadSubviews()
    {
        super.loadSubviews();

        // Built after the base subviews, using whatever _body holds at that moment.
        this._bodyContentView = new RPRestDataSourceBodyContentView(this._body, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.body));

        this.getDsh().sectionHeaderCellGenerator = new CreateCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath indexPath)
            {
                return createSectionHeaderCell(gridView, indexPath);
            }
        };

        // Header visibility rules: blank or EMPTY keys and the credentials section get no header.
        // The body section gets one only when there are no headers or the body is shown, so with
        // headers and no body the lone add-body button sits under the header list without its own
        // title.
        this.getDsh().setShouldDisplayHeaderForSectionName(new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object sectionKey)
            {
                String sectionKeyString = (String)sectionKey;
                if (!CPStringUtility.isBlank(sectionKeyString) && !sectionKeyString.equals (RPEditorSettingsDSH.rPEditorSettingsDSH_EMPTY))
                {
                    if (sectionKeyString.equals(RVBaseDataSourceView.CREDENTIALS_SECTION_NAME))
                        return false;
                    else if (sectionKeyString.equals(RVRestAPIConnectionView.bodySectionName))
                    {
                        if (ArrayUtility.isNullOrEmpty(RVRestAPIConnectionView.this._headerItems) || RVRestAPIConnectionView.this.isShowingBody())
                            return true;
                        else
                            return false;
                    }

                    else
                        return true;
                }
                else
                    return false;
            }
        });
    }

    /**
     * Row order: URL, method, result type, one row per header, the add-header button, then the
     * body rows (only when the method is not GET), and the credentials field last.
     */
    @Override
    protected ArrayList resolveGridItems()
    {
        ArrayList items = new ArrayList();

        this.addUrlProperty(items);
        this.addMethodProperty(items);
        this.addResultTypeProperty(items);

        if (!ArrayUtility.isNullOrEmpty(this._headerItems))
        {
            for (int i = 0; i < this._headerItems.size(); i++)
            {
                CPKeyedObject keyedObject = (CPKeyedObject)this._headerItems.get(i);
                // Each header is a key/value row whose keyValueObject is the list entry itself, so
                // edits in the row change _headerItems directly.
                RPEditorSettingsInfo headerItem = RPEditorSettingsInfo.createProperty("", RVRestAPIConnectionView.headersSectionName,  RPEditorSettingsDisplayValueType.SELECT_KEY_VALUE, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object setupInfo)
                    {
                        RPEditorSettingsInfo i = (RPEditorSettingsInfo) setupInfo;
                    }
                }, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object setupInfo)
                    {
                        RPEditorSettingsInfo i = (RPEditorSettingsInfo) setupInfo;
                        i.displayStringDropDownList = RVRestAPIConnectionView.this._headerTypeList;
                        i.itemClickedAction = new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object selectedData)
                            {
                                // Tapping the key part brings up a select cell and opens the key
                                // picker. Any other sender is treated as the row's info, and its
                                // edited display string becomes the header value.
                                if (selectedData instanceof RPEditorSettingsSelectKeyValueCell)
                                {
                                    RPEditorSettingsSelectKeyValueCell selectCell = (RPEditorSettingsSelectKeyValueCell)selectedData;
                                    RVRestAPIConnectionView.this.selectKey(selectCell);
                                }
                                else
                                {
                                    RPEditorSettingsInfo sInfo = (RPEditorSettingsInfo)selectedData;
                                    sInfo.keyValueObject.setValue(sInfo.displayString);
                                }
                            }
                        };

                        i.itemSecondaryAction = new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object selectedData)
                            {
                                RPEditorSettingsSelectKeyValueCell selectCell = (RPEditorSettingsSelectKeyValueCell)selectedData;
                                // The row index is used directly as the position in _headerItems,
                                // which holds only while header rows keep the list's order.
                                RVRestAPIConnectionView.this._headerItems.remove(selectCell.path.rowIndex);
                                RVRestAPIConnectionView.this.updateGrid();
                            }
                        };

                        // Rows that already have a key use the key localization key for their
                        // label.
                        if (i.keyValueObject != null && i.keyValueObject.getKey() != null)
                            i.displayNameLocalizationKey = EMLocalizationKeys.key;
                    }
                });
                headerItem.keyValueObject = keyedObject;

                items.add(headerItem);
            }
        }

        // With no headers the button gets the blank section, so no headers section appears. Once a
        // header exists it joins the headers section below them.
        RPEditorSettingsInfo addHeaderButton = RPEditorSettingsInfo.createButtonProperty(EMLocalizationKeys.header, UIPathIcons.icons().getPlusIcon(), !ArrayUtility.isNullOrEmpty(this._headerItems) ? RVRestAPIConnectionView.headersSectionName : "", new ObjectBlock()
        {
            @Override
            public void invoke(Object sender)
            {
                // A new header starts with a null key and value; setHeadersToDataSource drops it
                // if it is still empty at done time.
                CPKeyedObject newHeaderEntry = new CPKeyedObject(null, null);
                RVRestAPIConnectionView.this._headerItems.add(newHeaderEntry);

                RVRestAPIConnectionView.this.updateGrid();

                // The grid is rebuilt first so the new row exists before scrolling to it.
                int sectionItemIndex = RVRestAPIConnectionView.this._headerItems.indexOf(newHeaderEntry);
                CPCellPath cellPath = new CPCellPath(sectionItemIndex, 1, 0);
                RVRestAPIConnectionView.this.getGrid().scrollCellIntoView(cellPath, null);
            }
        },  new ObjectBlock()
        {
            @Override
            public void invoke(Object setupInfo)
            {
                RPEditorSettingsInfo i = (RPEditorSettingsInfo) setupInfo;
                i.buttonStyle = CPIconButtonStyle.STANDARD;
                i.displayColor = ThemeManager.theme().getAccentColor().getColor();
            }
        });

        items.add(addHeaderButton);

        if (!this._method.equals(EngineConstants.httpMethodGet))
        {
            // The body row and editor are shown once _body is non-null; otherwise only an add-body
            // button is offered.
            if (this.isShowingBody())
            {
                new CPKeyedObject(this._contentType, null);

                items.add(RPEditorSettingsInfo.createProperty("", RVRestAPIConnectionView.bodySectionName, RPEditorSettingsDisplayValueType.SELECT_KEY_VALUE,  new ObjectBlock()
                {
                    @Override
                    public void invoke(Object setupInfo)
                    {
                        RPEditorSettingsInfo sInfo = (RPEditorSettingsInfo)setupInfo;
                    }
                },
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object setupInfo)
                            {
                                RPEditorSettingsInfo sInfo = (RPEditorSettingsInfo)setupInfo;
                                RVRestAPIConnectionView.this.setupContentType(sInfo);
                            }
                        }));

                items.add(RPEditorSettingsInfo.createContent(RVRestAPIConnectionView.bodySectionName, this._bodyContentView));
            }
            else
            {
                // With headers present, a spacer opens the body section so the add-body button
                // sits apart from the header rows.
                if (!ArrayUtility.isNullOrEmpty(this._headerItems))
                    items.add(RPEditorSettingsInfo.createProperty(null, RVRestAPIConnectionView.bodySectionName, RPEditorSettingsDisplayValueType.SPACER, null, null));

                items.add(RPEditorSettingsInfo.createButtonProperty(EMLocalizationKeys.body, UIPathIcons.icons().getPlusIcon(), !ArrayUtility.isNullOrEmpty(this._headerItems) ? RVRestAPIConnectionView.bodySectionName : "", new ObjectBlock()
                {
                    @Override
                    public void invoke(Object sender)
                    {
                        RVRestAPIConnectionView.this.bodyButtonPressed();
                    }
                }, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object setupInfo)
                    {
                        RPEditorSettingsInfo sInfo = (RPEditorSettingsInfo) setupInfo;
                        sInfo.buttonStyle = CPIconButtonStyle.STANDARD;
                        sInfo.displayColor = ThemeManager.theme().getAccentColor().getColor();
                    }
                }));
            }
        }

        RVRestAPIConnectionView.this.addCredentialsField(items);

        return items;
    }

    /**
     * Only null counts as hidden; an empty body still shows the editor.
     */
    private boolean isShowingBody()
    {
        return this._body != null;
    }

    @Override
    protected String getDoneButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.add);
    }

    /**
     * An empty string, not null, makes isShowingBody true, so the rebuilt grid shows the body
     * editor, and the scroll brings it into view at the bottom.
     */
    private void bodyButtonPressed()
    {
        this._body = "";
        this.updateGrid();
        this.getGrid().scrollToBottom(true);
    }

    /**
     * Builds a popup of the content types with the current one marked selected. Picking one
     * updates _contentType and the key shown in the tapped cell.
     */
    private void selectContentType(final RPEditorSettingsBaseCell cell)
    {
        ArrayList items = new ArrayList();

        // Local holder class so the anonymous item callbacks can reach the tapped cell.
        class SelectContentTypeClosure
        {
            public RPEditorSettingsBaseCell cell;
        };
        final SelectContentTypeClosure closure = new SelectContentTypeClosure();
        closure.cell = cell;

        for (int i = 0; i < this._contentTypeList.size(); i++)
        {
            String currentHeaderType = (String)this._contentTypeList.get(i);
            CPPopupListItem currentItem = new CPPopupListItem(null, 0, currentHeaderType, currentHeaderType.equals(this._contentType), currentHeaderType, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object sender)
                {
                    RVRestAPIConnectionView.this._contentType = (String)sender;
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo)closure.cell.getData();
                    info.keyValueObject.setKey(RVRestAPIConnectionView.this._contentType);
                    closure.cell.setData(info);

                    return true;
                }
            });
            items.add(currentItem);
        }

        closure.cell.showCellPopup(items);
    }

    /**
     * Sets up the content type row of the body section: tapping opens the content type popup, and
     * the secondary action asks for confirmation before removing the body.
     */
    private void setupContentType(final RPEditorSettingsInfo info)
    {
        info.displayNameLocalizationKey = EMLocalizationKeys.contentType;
        info.displayStringDropDownList = RVRestAPIConnectionView.this._headerTypeList;
        info.disableTextView = true;
        info.itemClickedAction = new ObjectBlock()
        {
            @Override
            public void invoke(Object selectedData)
            {
                RPEditorSettingsBaseCell baseCell = (RPEditorSettingsBaseCell)selectedData;
                RVRestAPIConnectionView.this.selectContentType(baseCell);
            }
        };
        info.itemSecondaryAction = new ObjectBlock()
        {
            @Override
            public void invoke(Object selectedData)
            {
                final RPEditorSettingsSelectKeyValueCell selectCell = (RPEditorSettingsSelectKeyValueCell)selectedData;
                CPPopupManager.ask(RVRestAPIConnectionView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteBody),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                        ThemeManager.theme().getErrorColor().getNative(), RVRestAPIConnectionView.this._body,
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object sender)
                            {
                                // Setting the body back to null hides the body section on the next
                                // grid rebuild, and on done no body or content type is written.
                                RVRestAPIConnectionView.this._body = null;
                                RVRestAPIConnectionView.this.updateGrid();
                            }
                        }, null);
            }
        };

        // The row always ends up with a keyValueObject whose key is the current content type,
        // created here if the info has none yet.
        if (info.keyValueObject == null)
        {
            info.keyValueObject = new CPKeyedObject(RVRestAPIConnectionView.this._contentType, null);
            if (!CPStringUtility.isBlank(RVRestAPIConnectionView.this._contentType))
                info.keyValueObject.setKey(RVRestAPIConnectionView.this._contentType);
        }
        else
            info.keyValueObject.setKey(RVRestAPIConnectionView.this._contentType);
    }

    /**
     * Opens a popup of suggested header names plus a footer for typing a custom key. Either path
     * runs the same action, which sets both the row's display string and its header key.
     */
    private void selectKey(final RPEditorSettingsSelectKeyValueCell cell)
    {
        class SelectKeyClosure
        {
            public RPEditorSettingsInfo curInfo;
            public CancellableObjectBlock action;
            public RPEditorSettingsSelectKeyValueCell cell;
        };
        final SelectKeyClosure closure = new SelectKeyClosure();
        closure.cell = cell;
        closure.curInfo = (RPEditorSettingsInfo)closure.cell.getData();
        closure.action = new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object sender)
            {
                String selectedKey = (String)sender;
                closure.curInfo.displayString = selectedKey;
                closure.curInfo.keyValueObject.setKey(selectedKey);
                closure.cell.setData(closure.curInfo);

                return true;
            }
        };

        ArrayList items = new ArrayList();
        // When the current key is not one of the suggestions, it is treated as custom and
        // prefilled in the footer's text input; a suggested key leaves the footer empty.
        boolean containsHeader = false;
        for (int i = 0; i < this._headerTypeList.size(); i++)
        {
            String currentHeaderType = (String)this._headerTypeList.get(i);
            if (currentHeaderType.equals(closure.curInfo.displayString))
                containsHeader = true;

            CPPopupListItem currentItem = new CPPopupListItem(null, 0, currentHeaderType, false, currentHeaderType, closure.action);
            currentItem.alwaysShowRadialSelectionIndicator = false;
            items.add(currentItem);
        }

        items.add(new CPPopupListItemSpacer());
        CPPopupListFooterWithTextInput footer = new CPPopupListFooterWithTextInput(containsHeader ? null : closure.curInfo.displayString, NativeEMLocalizeUtil.localize(EMLocalizationKeys.customKey), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), new ObjectBlock()
        {
            @Override
            public void invoke(Object sender)
            {
                String customKey = (String)sender;
                // An empty custom key is ignored and the popup stays open.
                if (!CPStringUtility.isNullOrEmpty(customKey))
                {
                    closure.action.invoke(customKey);
                    CPPopupManager.closePopup(RVRestAPIConnectionView.this._cellPopupId, false);
                }
            }
        });
        // The popup id is stored after showing so the footer callback, run later, can close this
        // exact popup.
        RVRestAPIConnectionView.this._cellPopupId = closure.cell.showCellPopup(items, footer);
    }

    /**
     * Adds brace highlighting and a validator to the base URL row so that parameter placeholders
     * pass URL validation.
     */
    @Override
    protected void setupUrl(RPEditorSettingsInfo info)
    {
        class SetupUrlClosure
        {
            public RPEditorSettingsInfo info;
        };
        final SetupUrlClosure closure = new SetupUrlClosure();
        closure.info = info;

        super.setupUrl(closure.info);

        ArrayList detectors = new ArrayList();
        detectors.add(new CPTextCurlyBraceDetector());
        closure.info.richTextViewDetectors = detectors;
        closure.info.validationBlock = new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object sender)
            {
                String enteredUrlString = (String)sender;

                // replace the parameter placeholders with their plain names
                ArrayList parameters = RPRESTDataSourceViewController.getParametersFromURL(enteredUrlString);
                for (int i = 0; i < parameters.size(); i++)
                {
                    CPKeyedObject currentKey = (CPKeyedObject)parameters.get(i);
                    enteredUrlString = NativeStringUtility.replace(enteredUrlString, "{" + currentKey.getKey() + "}", currentKey.getKey());
                }

                // validate
                boolean isValid = NativeStringUtility.isValidUrl(enteredUrlString);

                // Runs on every validation, so the credentials picker follows the URL as it is
                // typed.
                RVRestAPIConnectionView.this.toggleCredentialsPicker(RVRestAPIConnectionView.this.shouldEnableCredentialsPicker(), closure.info);

                return isValid;
            }
        };

        closure.info.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
        // The %@ marker in the message is replaced with the localized provider name.
        closure.info.validationErrorMsg = closure.info.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(this.getDatasource().getProvider()));
    }

    /**
     * Writes headers to the data source as key=value strings, e.g. key Accept with value
     * application/json becomes Accept=application/json. Entries with a blank key or a null or
     * empty value are skipped, so a non-empty list of only incomplete entries stores an empty
     * array. With no headers at all, the property is removed.
     */
    private void setHeadersToDataSource()
    {
        ArrayList resultArray = new ArrayList();

        if (!ArrayUtility.isNullOrEmpty(this._headerItems))
        {
            for (int i = 0; i < this._headerItems.size(); i++)
            {
                CPKeyedObject currentKeyValue = (CPKeyedObject)this._headerItems.get(i);
                if (CPStringUtility.isBlank(currentKeyValue.getKey()) || currentKeyValue.getValue() == null)
                    continue;

                String currentValue = (String)currentKeyValue.getValue();
                if (!CPStringUtility.isNullOrEmpty(currentValue))
                {
                    String formattedKey = currentKeyValue.getKey() + "=" + currentValue;
                    resultArray.add(formattedKey);
                }
            }

            this.getDatasource().getProperties().setObjectValue(EngineConstants.headersPropertyName, resultArray);
        }
        else if (this.getDatasource().getProperties().containsKey(EngineConstants.headersPropertyName))
            this.getDatasource().getProperties().removeKey(EngineConstants.headersPropertyName);
    }

    /**
     * The body editor text is read first, so the stored body reflects the latest edits. A GET
     * method or a blank body removes both body and content type; otherwise both are stored
     * together.
     */
    private void setBodyAndContentTypeToDataSource()
    {
        if (this.isShowingBody())
            this._body = this._bodyContentView.getBodyText();
        if (this._method.equals(EngineConstants.httpMethodGet) || CPStringUtility.isBlank(this._body))
        {
            if (this.getDatasource().getProperties().containsKey(EngineConstants.bodyPropertyName))
                this.getDatasource().getProperties().removeKey(EngineConstants.bodyPropertyName);

            if (this.getDatasource().getProperties().containsKey(EngineConstants.contentTypePropertyName))
                this.getDatasource().getProperties().removeKey(EngineConstants.contentTypePropertyName);
        }
        else
        {
            this.getDatasource().getProperties().setObjectValue(EngineConstants.contentTypePropertyName, this._contentType);
            this.getDatasource().getProperties().setObjectValue(EngineConstants.bodyPropertyName, this._body);
        }
    }

    /**
     * The first block handles taps on the method row, the second fills in its display text.
     */
    protected void addMethodProperty(ArrayList items)
    {
        items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.method), "",
                RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object selectedData)
                    {
                        RVRestAPIConnectionView.this.selectMethod((RPEditorSettingsStringCell)selectedData);
                    }
                }, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object setupInfo)
                    {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) setupInfo;
                        RVRestAPIConnectionView.this.setupMethod(info);
                    }
                }));
    }

    /**
     * Offers GET, POST and PUT, with the current method marked selected.
     */
    private void selectMethod(final RPEditorSettingsStringCell cell)
    {
        RPEditorSettingsInfo settingsInfo = (RPEditorSettingsInfo)cell.getData();

        ArrayList items = new ArrayList();
        CancellableObjectBlock methodBlock = new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object sender)
            {
                String methodKey = (String)sender;
                RVRestAPIConnectionView.this.updateMethod(methodKey);
                return true;
            }
        };

        items.add(new CPPopupListItem(null, 0, EngineConstants.httpMethodGet, this._method.equals(EngineConstants.httpMethodGet), EngineConstants.httpMethodGet, ThemeManager.theme().getLargeHitSize(), methodBlock));
        items.add(new CPPopupListItem(null, 0, EngineConstants.httpMethodPost, this._method.equals(EngineConstants.httpMethodPost), EngineConstants.httpMethodPost, ThemeManager.theme().getLargeHitSize(), methodBlock));
        items.add(new CPPopupListItem(null, 0, EngineConstants.httpMethodPut, this._method.equals(EngineConstants.httpMethodPut), EngineConstants.httpMethodPut, ThemeManager.theme().getLargeHitSize(), methodBlock));
        cell.showCellPopup(items);
    }

    /**
     * Unlike headers and body, the method is stored in the data source right away, and the rebuild
     * adds or removes the body rows.
     */
    private void updateMethod(String methodKey)
    {
        this._method = methodKey;
        this.getDatasource().getProperties().setObjectValue(EngineConstants.methodPropertyName, this._method);

        this.updateGrid();
    }

    /**
     * Re-reads the method from the data source each time the row is set up, falling back to GET
     * when the property is absent.
     */
    private void setupMethod(RPEditorSettingsInfo info)
    {
        this._method = EngineConstants.httpMethodGet;
        if (this.getDatasource().getProperties().containsKey(EngineConstants.methodPropertyName))
            this._method = (String)this.getDatasource().getProperties().getObjectValue(EngineConstants.methodPropertyName);
        info.displayString = this._method;
    }

    @Override
    protected  void doneButtonPressed()
    {
        // Headers and body are flushed into the data source properties before those properties are
        // handed to the new connection.
        this.setHeadersToDataSource();
        this.setBodyAndContentTypeToDataSource();

        // A specific result type is stored. When the result type is null or auto-detect, an
        // existing property is removed, and if there is none, nothing happens.
        if ((this.getResultType() != null && !this.getResultType().equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect))) || !this.getDatasource().getProperties().containsKey(EngineConstants.resultTypePropertyName))
        {
            if (this.getResultType() != null && !this.getResultType().equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect)))
                this.getDatasource().getProperties().setObjectValue(EngineConstants.resultTypePropertyName, this.getResultType());
        }
        else
        {
            this.getDatasource().getProperties().removeKey(EngineConstants.resultTypePropertyName);
        }

        // credentials
        if (this.getAccount().getId() != null)
        {
            ExecutionBlock setAccountSuccessBlock = new ExecutionBlock()
            {
                @Override
                public void invoke() { }
            };
            ObjectBlock errorHandler = new ObjectBlock()
            {
                @Override
                public void invoke(Object responseObject) { }
            };
            // The account assignment is requested with empty success and error handlers, and the
            // connection below is built without waiting for it.
            ServiceProvider.accountManager(this.getDatasource()).setAssignment(this.getAccount().getId(), this.getDatasource(), setAccountSuccessBlock, errorHandler);
        }

        // The connection gets the data source properties and the account id, which may be null
        // when no account is chosen.
        RVRestAPIConnection con = new RVRestAPIConnection(null, this.getDatasource().getProperties(), this.getAccount().getId());

        this.getSuccessBlock().invoke(con);
    }

    @Override
    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addRestAPIConnection);
    }

    @Override
    protected void showHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.restApi, EMProductType.REVEAL));
    }

    /**
     * Reuses a header cell registered under the section's name and creates one only when none is
     * available. The text label is reset each time, so a reused cell always shows its own
     * section's localized name.
     */
    private CPGridViewItemSectionHeaderCell createSectionHeaderCell(CPGridView gridView, CPCellPath indexPath)
    {
        int sectionItemIndex = indexPath.sectionIndex;
        String sectionNameToDraw = this.getDsh().resolveSectionKey(sectionItemIndex);

        CPGridViewItemSectionHeaderCell headerCell = (CPGridViewItemSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier(sectionNameToDraw);

        if (headerCell == null)
        {
            headerCell = new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleLarge, sectionNameToDraw);
            headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        }
        headerCell.getTextLabel().setText (NativeEMLocalizeUtil.localize(sectionNameToDraw));

        return headerCell;
    }
}
