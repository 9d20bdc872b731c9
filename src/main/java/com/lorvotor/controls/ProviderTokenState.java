/*
 * Provider record built around a TokenState: initProvider keeps the state and copies every
 * top-level key of its JSON onto this record. Provider type, name, subtitle and identifier are
 * answered from the token state whenever one is set. Without one, only provider and identifier
 * fall back to the stored values. Calling the public updateTokenState re-syncs after the state
 * changes, routing the data sources key through setObjectProperty.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class ProviderTokenState extends ProviderBase {
    public static String typeName = "TokenState";
    /**
     * Keys that the full sync passes to setObjectProperty instead of setValueForKey; only the
     * token state's data sources key is listed.
     */
    private ArrayList _tokenStateChildrenKeys;
    private TokenState _tokenState;

    public ProviderTokenState() {
        super();

        this.setValueForKey("type", ProviderTokenState.typeName);
    }

    public ProviderTokenState(TokenState state) {
        super();

        initProvider(state);
    }

    public ProviderTokenState(CPJSONObject json) {
        super();

        TokenState state = new TokenState();
        state.loadJSON(json);

        initProvider(state);
    }

    protected void initProvider(TokenState state) {
        this._tokenState = state;

        this._tokenStateChildrenKeys = new ArrayList();
        this._tokenStateChildrenKeys.add(TokenState.dataSourcesKey);

        // The initial copy writes every key, data sources included, as a plain value.
        this.updateTokenState(false);
    }

    public TokenState getTokenState() { return this._tokenState; }

    private void updateTokenState(boolean withChildren) {
        if (this._tokenState != null) {
            HashMap jsonObject = this._tokenState.getJSON().getJSONObject();
            ArrayList allKeys = NativeJSONUtility.getKeys(jsonObject);

            for (int i = 0, count = allKeys.size(); i < count; i++) {
                String key = (String)allKeys.get(i);

                // A re-sync sends data sources through setObjectProperty; every other key is set
                // as a plain value.
                if (withChildren && this._tokenStateChildrenKeys.contains(key)) {
                    this.setObjectProperty(key, jsonObject.get(key));
                }
                else {
                    this.setValueForKey(key, jsonObject.get(key));
                }
            }
        }
    }

    public void updateTokenState() { this.updateTokenState(true); }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new ProviderTokenState(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        ProviderTokenState obj = new ProviderTokenState();
        obj.setIdentifier(id);
        return obj;
    }

    @Override
    public CloudProviderType getProvider() {
        return this.getTokenState() == null ? super.getProvider() : this.getTokenState().getProvider();
    }

    @Override
    public String getName() {
        if(this.getTokenState() == null || this.getTokenState().getUserInfo() == null) {
            return null;
        }

        String username = this.getTokenState().getUserInfo().resolveStringForKey("title");

        if (username != null) {
            return username;
        }

        username = this.getTokenState().getUserInfo().getDisplayName();
        if (username != null) {
            return username;
        }

        username = this.getTokenState().getUserInfo().getEmail();

        if (username != null) {
            if (NativeStringUtility.contains(username, "@")) {
                username = NativeStringUtility.split(username, "@")[0];
            }
            return username;
        }

        return null;
    }

    @Override
    public String getSubTitle() {
        if (this.getTokenState() == null || this.getTokenState().getUserInfo() == null) {
            return null;
        }

        String subTitle = this.getTokenState().getUserInfo().getEmail();

        return subTitle;
    }

    @Override
    public String setIdentifier(String value){
        super.setIdentifier(value);

        return value;
    }

    @Override
    public String getIdentifier(){
        // While a token state is set, the stored id written by setIdentifier is not returned.
        if (this.getTokenState() != null) {
            return this.getTokenState().getAdditionalIdentifier();
        } else {
            return super.getIdentifier();
        }
    }
}
