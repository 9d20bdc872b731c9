/*
 * Extracts one configured variable ("name", "title" or "text") from a creative record whose "data"
 * map holds one creative-type entry keyed by its fully qualified type name. convert checks the
 * type keys in a fixed order and delegates to the helper for the first one present. Each helper
 * maps the variable either to a direct key or to a key path read with CoreUtils.valueForKeyPath.
 * Every unmatched type, variable or missing input yields null.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.CoreUtils;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.restapi.IConfigurationObjectFactory;

import java.util.HashMap;

public class LinkedInCreativeVariableValueConverter implements ValueConverter, IConfigurationObjectFactory
{
    /**
     * Key paths are walked one entry at a time; for follow-company creatives "text" reads
     * headline.string, while "title" and "name" read description.string.
     */
    private static Object[] followCompanyCreativeVariablesText = {"headline", "string"};
    private static Object[] followCompanyCreativeVariablesTitle = {"description", "string"};
    private static Object[] sponsoredUpdateTextKeyPath = {"share~", "text", "text"};
    private static Object[] sponsoredUpdateTitleKeyPath = {
            "share~", "content", "title"};
    private static Object[] sponsoredUpdateNameKeyPath = {
            "share~", "subject"};
    private static Object[] sponsoredVideoTextVariable = {
            "userGeneratedContentPost~", "specificContent", "com.linkedin.ugc.ShareContent", "shareCommentary", "text"};
    /**
     * The wrapped integer 0 inside the path selects the first element of the media list, so only
     * the first media item's title text is returned.
     */
    private static Object[] sponsoredVideoTitleVariable = {
            "userGeneratedContentPost~", "specificContent", "com.linkedin.ugc.ShareContent", "media",
            NativeNullableUtility.wrapInt(0),
            "title", "text"
    };
    /**
     * Set only by the config constructor; every helper except the InMail one calls equals on it,
     * so convert needs an instance built through create or that constructor before it can handle
     * those types.
     */
    private String variable;

    /**
     * Leaves variable unset; such an instance serves as a factory whose create builds configured
     * converters.
     */
    public LinkedInCreativeVariableValueConverter(){}

    public LinkedInCreativeVariableValueConverter(HashMap config) {
        // Taken from the "variable" entry of each column's configuration, so every configured
        // column gets its own converter instance.
        variable = JsonUtility.loadString(config, "variable");
    }

    @Override
    public Object create(HashMap config) {
        return new LinkedInCreativeVariableValueConverter(config);
    }

    @Override
    public Object convert(Object value) {
        // Unlike the company-size converter, non-map inputs give null rather than passing through.
        if (!(value instanceof HashMap)) {
            return null;
        }

        HashMap creativeInfo = (HashMap) ((HashMap) value).get("data");
        if (creativeInfo == null)
            return null;

        // The first type key found wins, so if a record carried several type entries, the
        // sponsored update one would take precedence over all the others.
        HashMap sus = (HashMap) creativeInfo.get("com.linkedin.ads.SponsoredUpdateCreativeVariables");
        if (sus != null) {
            return sponsoredUpdateCreativeVariable(sus, variable);
        }

        HashMap sms = (HashMap) creativeInfo.get("com.linkedin.ads.SponsoredInMailCreativeVariables");
        if (sms != null) {
            // InMail creatives return the "content" entry whatever the variable is; the cast
            // throws ClassCastException if that entry is not a String.
            return sponsoredInMailCreativeVariables(sms);
        }

        HashMap svt = (HashMap) creativeInfo.get("com.linkedin.ads.SponsoredVideoCreativeVariables");
        if (svt != null) {
            return  sponsoredVideoCreativeVariables(svt, variable);
        }

        HashMap tac = (HashMap) creativeInfo.get("com.linkedin.ads.TextAdCreativeVariables");
        if (tac != null) {
            return textAdCreativeVariables(tac, variable);
        }

        HashMap fcv = (HashMap) creativeInfo.get("com.linkedin.ads.FollowCompanyCreativeVariablesV2");
        if (fcv != null) {
            return followCompanyCreativeVariables(fcv, variable);
        }

        HashMap sv = (HashMap) creativeInfo.get("com.linkedin.ads.SpotlightCreativeVariablesV2");
        if (sv != null) {
            return spotlightCreativeVariables(sv, variable);
        }

        return null;
    }

    /**
     * "name" maps to forumName, "title" to headline and "text" to description.
     */
    private Object spotlightCreativeVariables(HashMap creativeInfo, String variable) {
        if (variable.equals("name")) {
            return creativeInfo.get("forumName");
        }
        if (variable.equals("title")) {
            return creativeInfo.get("headline");
        }
        if (variable.equals("text")) {
            return creativeInfo.get("description");
        }

        return null;
    }

    private static Object followCompanyCreativeVariables(HashMap obj, String variable) {
        if (variable.equals("text")) {
            return CoreUtils.valueForKeyPath(obj, followCompanyCreativeVariablesText);
        }
        if (variable.equals("title") || variable.equals("name")) {
            return CoreUtils.valueForKeyPath(obj, followCompanyCreativeVariablesTitle);
        }

        return null;
    }

    /**
     * "text" and "title" read keys of the same name, and "name" reuses the title.
     */
    private static Object textAdCreativeVariables(HashMap creativeVariables, String propertyName) {
        if (propertyName.equals("text") || propertyName.equals("title")) {
            return creativeVariables.get(propertyName);
        }
        if (propertyName.equals("name")) {
            return creativeVariables.get("title");
        }

        return null;
    }

    private static Object sponsoredInMailCreativeVariables(HashMap obj) {
        return (String) obj.get("content");
    }

    private static Object sponsoredUpdateCreativeVariable(HashMap obj, String variable) {
        // An unrecognized variable has no key path and yields null before any lookup is made.
        Object keyPathArr[] = keyPathForUpdateVariable(variable);
        if (keyPathArr == null) {
            return null;
        }

        return CoreUtils.valueForKeyPath(obj, keyPathArr);
    }

    private static Object sponsoredVideoCreativeVariables(HashMap creativeInfo, String variable) {
        Object keyPathArr[] = keyPathForVideoVariable(variable);
        if (keyPathArr == null) {
            return null;
        }
        return CoreUtils.valueForKeyPath(creativeInfo, keyPathArr);
    }

    private static Object[] keyPathForUpdateVariable(String variable) {
        if (variable.equals("text")) {
            return sponsoredUpdateTextKeyPath;
        }

        if (variable.equals("title")) {
            return sponsoredUpdateTitleKeyPath;
        }

        if (variable.equals("name")) {
            return sponsoredUpdateNameKeyPath;
        }

        return null;
    }

    /**
     * "title" and "name" share one path, so video creatives report the same value for both.
     */
    private static Object[] keyPathForVideoVariable(String variable) {
        if (variable.equals("text")) {
            return sponsoredVideoTextVariable;
        } else if (variable.equals("title") || variable.equals("name")) {
            return sponsoredVideoTitleVariable;
        }

        return null;
    }
}
