/*
 * User state for a board provider: it declares which fields the provider's views can show and
 * which view types a user can switch between. registerSupportedFields adds a title field stored
 * under the default name key and a type field with no storage key, each with its own column width
 * and table cell factory. registerSupportedViewTypes adds kanban and list specs built for the
 * current doc id and type.
 */
package com.lorvotor.controls;

class SPEvoBoardProviderUserState extends EMLinkedDocumentProviderUserState {
    /**
     * Column key for the type field; the list view type uses it for both its default and its full
     * column lists.
     */
    public static String KEY_TYPE = "type";

    public SPEvoBoardProviderUserState() {
    }

    public SPEvoBoardProviderUserState(CPJSONObject json) {
        super(json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new SPEvoBoardProviderUserState(json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        SPEvoBoardProviderUserState renew = new SPEvoBoardProviderUserState();
        renew.setIdentifier(id);
        return renew;
    }

    protected void registerSupportedFields() {
        registerField(KEY_TITLE,
                EMLinkedDocument.defaultNameKey,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.title),
                EMGoogleAnalyticsConstants.labelFieldTitle,
                EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
                false,
                false,
                null,
                titleColumnWidth(),
                new CreateNewCellWithGuideBlock() {
                    @Override
                    public CPGridViewCellBase invoke(String p1, String p2) {
                        return new EMCardProviderTableTitleCell(p1, p2);
                    }
                });

        // The type column has a fixed width of 135 passed through densify, whereas the title
        // column takes its width from titleColumnWidth.
        registerField(KEY_TYPE,
                null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.type),
                EMGoogleAnalyticsConstants.labelFieldType,
                EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
                false,
                false,
                null,
                CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
                new CreateNewCellWithGuideBlock() {
                    @Override
                    public CPGridViewCellBase invoke(String p1, String p2) {
                        return new EMCardProviderTableTypeCell(p1, p2);
                    }
                });

    }

    protected void registerSupportedViewTypes() {
        // Each factory builds a fresh spec when invoked, bound to this state's doc id and type at
        // that moment.
        registerViewType("kbs", VIEWTYPE_KANBAN, new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return new SPEvoBoardProviderKanbanType(getDocId(), getDocType());
            }
        });

        registerViewType("tbs", VIEWTYPE_LIST, new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return new SPEvoBoardProviderTableViewType(getDocId(), getDocType());
            }
        });

    }

    public String getUserStateKey() {
        return "bus";
    }
}
