/*
 * Static lookups for cloud provider types. They convert between the enum, integer codes,
 * persistence keys and display titles, answer capability questions per type, and build
 * per-provider user info, file managers and team managers. Many checks treat GOOGLE with
 * GOOGLE_PROVIDER and MICROSOFT with MICROSOFT_PROVIDER as one family, and
 * resolveContentProviderType maps each base type to its provider variant. File managers are cached
 * in a static map keyed by provider identifier: resolveFileManagerForProvider reads it first,
 * falls back to createFileManagerForProvider, which always builds and stores a fresh manager, and
 * clearFileProviderManagers drops the whole cache. Methods taking a CloudProviderType compare with
 * ==, so a null type reaches each method's fallback result rather than throwing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudProviderTypeUtility
{
    /**
     * The contextId argument is ignored and the constructor sets nothing; the class is used only
     * through its static members.
     */
    public CloudProviderTypeUtility(String contextId) { }

    /**
     * Cache of file managers keyed by provider identifier string. It is created lazily by
     * resolveFileManagerForProvider or setFileManagerForProvider and set back to null by
     * clearFileProviderManagers. Being static, one map is shared by every caller in the process.
     */
    private static HashMap _fileProviderManagers;

    /**
     * Maps each provider type to its integer code through a chain of identity checks. The codes
     * run from 0 to 32 with 26 unused, and convertIntToType inverts them. For example, GOOGLE_ADS
     * gives 27 and 27 reads back as GOOGLE_ADS.
     */
    public static int convertTypeToInt(CloudProviderType type)
    {
        // Fallback for any type the chain does not list, including null. No listed type returns
        // -1, so a caller can treat -1 as unknown, while convertIntToType would read -1 back as
        // NOT_SET.
        int num2 = -1;
        if (type == CloudProviderType.NOT_SET)
        {
            return 0;
        }
        else
        {
        if (type == CloudProviderType.MICROSOFT)
        {
            return 1;
        }
        
        if (type == CloudProviderType.GOOGLE)
        {
            return 2;
        }
        
            if (type == CloudProviderType.BOX)
            {
                return 3;
            }
            
            if (type == CloudProviderType.DROPBOX)
            {
                return 4;
            }
            
            if (type == CloudProviderType.SHARE_POINT)
            {
                return 5;
            }
            
            if (type == CloudProviderType.LORVOTOR)
            {
                return 6;
            }
            
            if (type == CloudProviderType.GOOGLE_ANALYTICS)
            {
                return 7;
            }
            
            if (type == CloudProviderType.MICROSOFT_PROVIDER)
            {
                return 8;
            }
            
            if (type == CloudProviderType.GOOGLE_PROVIDER)
            {
                return 9;
            }
            
            if (type == CloudProviderType.FACEBOOK)
            {
                return 10;
            }
            
            if (type == CloudProviderType.REPORT_PLUS)
            {
                return 11;
            }
            
            if (type == CloudProviderType.WINDOWS)
            {
                return 12;
            }
            
            if (type == CloudProviderType.SALES_FORCE)
            {
                return 13;
            }
            
            if (type == CloudProviderType.LOCAL)
            {
                return 14;
            }
            
            if (type == CloudProviderType.APP_FIGURES)
            {
                return 15;
            }
            
            if (type == CloudProviderType.REST_API)
            {
                return 16;
            }
            
            if (type == CloudProviderType.DEMO)
            {
                return 17;
            }
            
            if (type == CloudProviderType.BIG_QUERY)
            {
                return 18;
            }
            
            if (type == CloudProviderType.DATA_DOT_WORLD)
            {
                return 19;
            }
            
            if (type == CloudProviderType.TEST)
            {
                return 20;
            }
            
            if (type == CloudProviderType.AZURE_ANALYSIS_SERVICES)
            {
                return 21;
            }
            
            if (type == CloudProviderType.APPLE)
            {
                return 22;
            }
            
            if (type == CloudProviderType.HUB_SPOT)
            {
                return 23;
            }
            
            if (type == CloudProviderType.QUICK_BOOKS)
            {
                return 24;
            }
            
            if (type == CloudProviderType.MARKETO)
            {
                return 25;
            }
            
            // Code 26 is skipped here and in convertIntToType, so GOOGLE_ADS and every type after
            // it sit one above a dense numbering.
            if (type == CloudProviderType.GOOGLE_ADS)
            {
                return 27;
            }
            
            if (type == CloudProviderType.INSTAGRAM)
            {
                return 28;
            }
            
            if (type == CloudProviderType.LINKED_IN)
            {
                return 29;
            }
            
            if (type == CloudProviderType.TWITTER)
            {
                return 30;
            }
            
            if (type == CloudProviderType.SALES_FORCE_MARKETING_CLOUD)
            {
                return 31;
            }
            
            if (type == CloudProviderType.GOOGLE_SEARCH)
            {
                return 32;
            }
            
            
        }
            // Only a type outside the chain, such as null, reaches this return.
            return num2;
    }
    
    /**
     * Inverse of convertTypeToInt. NOT_SET comes back both for 0 and for any value with no match,
     * such as -1, 26 or 33, so a NOT_SET result does not tell a stored 0 apart from an unknown
     * code.
     */
    public static CloudProviderType convertIntToType(int value)
    {
        if (value == 0)
        {
            return CloudProviderType.NOT_SET;
        }
        else
        {
        if (value == 1)
        {
            return CloudProviderType.MICROSOFT;
        }
        
        if (value == 2)
        {
            return CloudProviderType.GOOGLE;
        }
        
            if (value == 3)
            {
                return CloudProviderType.BOX;
            }
            
            if (value == 4)
            {
                return CloudProviderType.DROPBOX;
            }
            
            if (value == 5)
            {
                return CloudProviderType.SHARE_POINT;
            }
            
            if (value == 6)
            {
                return CloudProviderType.LORVOTOR;
            }
            
            if (value == 7)
            {
                return CloudProviderType.GOOGLE_ANALYTICS;
            }
            
            if (value == 8)
            {
                return CloudProviderType.MICROSOFT_PROVIDER;
            }
            
            if (value == 9)
            {
                return CloudProviderType.GOOGLE_PROVIDER;
            }
            
            if (value == 10)
            {
                return CloudProviderType.FACEBOOK;
            }
            
            if (value == 11)
            {
                return CloudProviderType.REPORT_PLUS;
            }
            
            if (value == 12)
            {
                return CloudProviderType.WINDOWS;
            }
            
            if (value == 13)
            {
                return CloudProviderType.SALES_FORCE;
            }
            
            if (value == 14)
            {
                return CloudProviderType.LOCAL;
            }
            
            if (value == 15)
            {
                return CloudProviderType.APP_FIGURES;
            }
            
            if (value == 16)
            {
                return CloudProviderType.REST_API;
            }
            
            if (value == 17)
            {
                return CloudProviderType.DEMO;
            }
            
            if (value == 18)
            {
                return CloudProviderType.BIG_QUERY;
            }
            
            if (value == 19)
            {
                return CloudProviderType.DATA_DOT_WORLD;
            }
            
            if (value == 20)
            {
                return CloudProviderType.TEST;
            }
            
            if (value == 21)
            {
                return CloudProviderType.AZURE_ANALYSIS_SERVICES;
            }
            
            if (value == 22)
            {
                return CloudProviderType.APPLE;
            }
            
            if (value == 23)
            {
                return CloudProviderType.HUB_SPOT;
            }
            
            if (value == 24)
            {
                return CloudProviderType.QUICK_BOOKS;
            }
            
            if (value == 25)
            {
                return CloudProviderType.MARKETO;
            }
            
            if (value == 27)
            {
                return CloudProviderType.GOOGLE_ADS;
            }
            
            if (value == 28)
            {
                return CloudProviderType.INSTAGRAM;
            }
            
            if (value == 29)
            {
                return CloudProviderType.LINKED_IN;
            }
            
            if (value == 30)
            {
                return CloudProviderType.TWITTER;
            }
            
            if (value == 31)
            {
                return CloudProviderType.SALES_FORCE_MARKETING_CLOUD;
            }
            
            if (value == 32)
            {
                return CloudProviderType.GOOGLE_SEARCH;
            }
            
            
        }
        return CloudProviderType.NOT_SET;
    }
    
    /**
     * Gives the display title for a type. The Microsoft and Google families collapse to
     * "Microsoft" and "Google". BOX is set through the name variable, and every other listed type
     * returns its literal at once. Types with no entry, such as HUB_SPOT, APP_FIGURES, REST_API,
     * DEMO, NOT_SET or null, return the empty string.
     */
    public static String convertTypeToTitle(CloudProviderType type)
    {
        // First gate: both Microsoft types skip the whole body and reach the "Microsoft" return at
        // the end.
        if ((type != CloudProviderType.MICROSOFT) && (type != CloudProviderType.MICROSOFT_PROVIDER))
        {
            String name;
            String title = null;
            
            // Second gate: both Google types skip the inner chain and fall to the "Google"
            // assignment below.
            if ((type != CloudProviderType.GOOGLE) && (type != CloudProviderType.GOOGLE_PROVIDER))
            {
            // Starts empty so that a type matching neither BOX nor any later return comes out as
            // "".
            name = "";
            
                if (type == CloudProviderType.BOX)
                {
                    // BOX is the one case that assigns instead of returning; it leaves through the
                    // return of name after the else block.
                    name = "Box";
                }
                else
                {
                if (type == CloudProviderType.DROPBOX)
                {
                    return "Dropbox";
                }
                
                if (type == CloudProviderType.SHARE_POINT)
                {
                    return "SharePoint";
                }
                
                if (type == CloudProviderType.LORVOTOR)
                {
                    return "Lorvotor";
                }
                
                    if (type == CloudProviderType.GOOGLE_ANALYTICS)
                    {
                        return "Google Analytics";
                    }
                    
                    if (type == CloudProviderType.FACEBOOK)
                    {
                        return "Facebook";
                    }
                    
                    if (type == CloudProviderType.REPORT_PLUS)
                    {
                        return "Report Plus";
                    }
                    
                    if (type == CloudProviderType.WINDOWS)
                    {
                        return "Windows";
                    }
                    
                    if (type == CloudProviderType.SALES_FORCE)
                    {
                        return "Salesforce";
                    }
                    
                    if (type == CloudProviderType.LOCAL)
                    {
                        return "Local";
                    }
                    
                    if (type == CloudProviderType.BIG_QUERY)
                    {
                        return "BigQuery";
                    }
                    
                    if (type == CloudProviderType.DATA_DOT_WORLD)
                    {
                        return "data.world";
                    }
                    
                    if (type == CloudProviderType.TEST)
                    {
                        return "Test";
                    }
                    
                    if (type == CloudProviderType.AZURE_ANALYSIS_SERVICES)
                    {
                        return "Microsoft Azure Analysis Services";
                    }
                    
                    if (type == CloudProviderType.APPLE)
                    {
                        return "Apple";
                    }
                    
                    if (type == CloudProviderType.QUICK_BOOKS)
                    {
                        return "QuickBooks Online";
                    }
                    
                    if (type == CloudProviderType.MARKETO)
                    {
                        return "Marketo";
                    }
                    
                    if (type == CloudProviderType.GOOGLE_ADS)
                    {
                        return "Google Ads";
                    }
                    
                    if (type == CloudProviderType.INSTAGRAM)
                    {
                        return "Instagram";
                    }
                    
                    if (type == CloudProviderType.LINKED_IN)
                    {
                        return "LinkedIn";
                    }
                    
                    if (type == CloudProviderType.TWITTER)
                    {
                        return "Twitter";
                    }
                    
                    if (type == CloudProviderType.SALES_FORCE_MARKETING_CLOUD)
                    {
                        return "Salesforce Marketing Cloud";
                    }
                    
                    if (type == CloudProviderType.GOOGLE_SEARCH)
                    {
                        return "Google Search";
                    }
                    
                    
                }
                // Reached only for BOX, which yields "Box", or for an unmatched type, which yields
                // "".
                return name;
            }
            title = "Google";
            
            return title;
        }
        return "Microsoft";
    }

    /**
     * Differs from convertTypeToTitle only for the two families that name their storage product:
     * Microsoft types give "OneDrive" and Google types give "Google Drive". Any other type is
     * delegated, so BOX gives "Box" and HUB_SPOT gives "".
     */
    public static String convertTypeToContentProviderTitle(CloudProviderType type)
    {
        if ((type != CloudProviderType.MICROSOFT) && (type != CloudProviderType.MICROSOFT_PROVIDER))
        {
            String title = null;
            
            if ((type == CloudProviderType.GOOGLE) || (type == CloudProviderType.GOOGLE_PROVIDER))
            {
                title = "Google Drive";
            }
            else
            {
                title = convertTypeToTitle(type);
            }
            return title;
        }
        return "OneDrive";
    }
    
    /**
     * Writes the key that convertStringToType reads back. Unlike the titles, the base and provider
     * variants get distinct keys, such as "Google" and "GoogleProvider". The spelling, for example
     * "SalesForce" with a capital F, has to match the parser exactly because it uses
     * case-sensitive equals.
     */
    public static String convertTypeToString(CloudProviderType type)
    {
      if (type == CloudProviderType.MICROSOFT)
      {
        return "Microsoft";
      }
      if (type == CloudProviderType.MICROSOFT_PROVIDER)
      {
        return "MicrosoftProvider";
      }
      if (type == CloudProviderType.GOOGLE)
      {
        return "Google";
      }
      if (type == CloudProviderType.GOOGLE_PROVIDER)
      {
        return "GoogleProvider";
      }
      if (type == CloudProviderType.BOX)
      {
        return "Box";
      }
      if (type == CloudProviderType.DROPBOX)
      {
        return "Dropbox";
      }
      if (type == CloudProviderType.SHARE_POINT)
      {
        return "SharePoint";
      }
      if (type == CloudProviderType.LORVOTOR)
      {
        return "Lorvotor";
      }
      if (type == CloudProviderType.GOOGLE_ANALYTICS)
      {
        return "GoogleAnalytics";
      }
      if (type == CloudProviderType.FACEBOOK)
      {
        return "Facebook";
      }
      if (type == CloudProviderType.REPORT_PLUS)
      {
        return "ReportPlus";
      }
      if (type == CloudProviderType.WINDOWS)
      {
        return "Windows";
      }
      if (type == CloudProviderType.SALES_FORCE)
      {
        return "SalesForce";
      }
      if (type == CloudProviderType.LOCAL)
      {
        return "Local";
      }
      if (type == CloudProviderType.BIG_QUERY)
      {
        return "BigQuery";
      }
      if (type == CloudProviderType.DATA_DOT_WORLD)
      {
        return "DataDotWorld";
      }
      if (type == CloudProviderType.TEST)
      {
        return "Test";
      }
      if (type == CloudProviderType.AZURE_ANALYSIS_SERVICES)
      {
        return "AzureAnalysisServices";
      }
      if (type == CloudProviderType.APPLE)
      {
        return "Apple";
      }
      if (type == CloudProviderType.HUB_SPOT)
      {
        return "HubSpot";
      }
      if (type == CloudProviderType.QUICK_BOOKS)
      {
        return "QuickBooks";
      }
      if (type == CloudProviderType.MARKETO)
      {
        return "Marketo";
      }
      if (type == CloudProviderType.GOOGLE_ADS)
      {
        return "GoogleAds";
      }
      if (type == CloudProviderType.INSTAGRAM)
      {
        return "Instagram";
      }
      if (type == CloudProviderType.LINKED_IN)
      {
        return "LinkedIn";
      }
      if (type == CloudProviderType.TWITTER)
      {
        return "Twitter";
      }
      if (type == CloudProviderType.SALES_FORCE_MARKETING_CLOUD)
      {
        return "SalesForceMarketingCloud";
      }
      if (type == CloudProviderType.GOOGLE_SEARCH)
      {
        return "GoogleSearch";
      }
      // APP_FIGURES, REST_API, DEMO, NOT_SET and null all land here. Like NOT_SET, these read back
      // through convertStringToType as LORVOTOR.
      return "";
    }
    
    /**
     * Parses the keys written by convertTypeToString, using case-sensitive equals. Null, the empty
     * string and any unmatched name return LORVOTOR, not NOT_SET. So NOT_SET, which
     * convertTypeToString writes as "", reads back as LORVOTOR.
     */
    public static CloudProviderType convertStringToType(String name)
    {
        // The null guard keeps name.equals from throwing.
        if (name != null)
        {
            // Each key is a distinct full string, so the order of these checks does not change the
            // result.
            if (name.equals("Google"))
            {
                return CloudProviderType.GOOGLE;
            }
            
            if (name.equals("Microsoft"))
            {
                return CloudProviderType.MICROSOFT;
            }
            
            if (name.equals("GoogleProvider"))
            {
                return CloudProviderType.GOOGLE_PROVIDER;
            }
            
            if (name.equals("MicrosoftProvider"))
            {
                return CloudProviderType.MICROSOFT_PROVIDER;
            }
            
            if (name.equals("SharePoint"))
            {
                return CloudProviderType.SHARE_POINT;
            }
            
            if (name.equals("Lorvotor"))
            {
                return CloudProviderType.LORVOTOR;
            }
            
            if (name.equals("Box"))
            {
                    return CloudProviderType.BOX;
            }
            
            if (name.equals("Dropbox"))
            {
                    return CloudProviderType.DROPBOX;
            }
            
            if (name.equals("Facebook"))
            {
                    return CloudProviderType.FACEBOOK;
            }
            
            if (name.equals("ReportPlus"))
            {
                    return CloudProviderType.REPORT_PLUS;
            }
            
            if (name.equals("Windows"))
            {
                    return CloudProviderType.WINDOWS;
            }
            
            if (name.equals("SalesForce"))
            {
                    return CloudProviderType.SALES_FORCE;
            }
            
            if (name.equals("Local"))
            {
                    return CloudProviderType.LOCAL;
            }
            
            if (name.equals("BigQuery"))
            {
                    return CloudProviderType.BIG_QUERY;
            }
            
            if (name.equals("DataDotWorld"))
            {
                    return CloudProviderType.DATA_DOT_WORLD;
            }
            
            if (name.equals("Test"))
            {
                    return CloudProviderType.TEST;
            }
            
            if (name.equals("AzureAnalysisServices"))
            {
                    return CloudProviderType.AZURE_ANALYSIS_SERVICES;
            }
            
            if (name.equals("Apple"))
            {
                    return CloudProviderType.APPLE;
            }
            
            if (name.equals("HubSpot"))
            {
                    return CloudProviderType.HUB_SPOT;
            }
            
            if (name.equals("QuickBooks"))
            {
                    return CloudProviderType.QUICK_BOOKS;
            }
            
            if (name.equals("Marketo"))
            {
                    return CloudProviderType.MARKETO;
            }
            
            if (name.equals("GoogleAds"))
            {
                    return CloudProviderType.GOOGLE_ADS;
            }
            
            if (name.equals("Instagram"))
            {
                    return CloudProviderType.INSTAGRAM;
            }
            
            if (name.equals("LinkedIn"))
            {
                    return CloudProviderType.LINKED_IN;
            }
            
            if (name.equals("Twitter"))
            {
                    return CloudProviderType.TWITTER;
            }
            
            if (name.equals("SalesForceMarketingCloud"))
            {
                    return CloudProviderType.SALES_FORCE_MARKETING_CLOUD;
            }
            
            if (name.equals("GoogleSearch"))
            {
                return CloudProviderType.GOOGLE_SEARCH;
            }
        }
        
        return CloudProviderType.LORVOTOR;
    }
    
    /**
     * Builds the account user info object for a provider from its JSON. Several types share a
     * class. The Google family, BIG_QUERY, GOOGLE_ADS and GOOGLE_SEARCH use GoogleAccountUserInfo.
     * INSTAGRAM uses FacebookAccountUserInfo, SALES_FORCE_MARKETING_CLOUD uses
     * SalesForceAccountUserInfo, and REPORT_PLUS uses LorvotorAccountUserInfo. Every other
     * type, and null, returns null, so callers must check.
     */
    public static CloudAccountUserInfo convertJSONToUserInfoForType(CPJSONObject json, CloudProviderType type)
    {
      if (type == CloudProviderType.BOX)
      {
          return new BoxAccountUserInfo(json);
      }
      
      // GOOGLE_ANALYTICS, BIG_QUERY, GOOGLE_ADS and GOOGLE_SEARCH share the Google user info class
      // with the two Google family types.
      if ((((type == CloudProviderType.GOOGLE) || (type == CloudProviderType.GOOGLE_ANALYTICS)) || (type == CloudProviderType.GOOGLE_PROVIDER)) || (type == CloudProviderType.BIG_QUERY) || (type == CloudProviderType.GOOGLE_ADS) || (type == CloudProviderType.GOOGLE_SEARCH))
      {
            return new GoogleAccountUserInfo(json);
      }
      
        if ((type == CloudProviderType.MICROSOFT) || (type == CloudProviderType.MICROSOFT_PROVIDER))
        {
            return new MicrosoftAccountUserInfo(json);
        }
        
        if (type == CloudProviderType.SHARE_POINT)
        {
            return new SharePointAccountUserInfo(json);
        }
        
        if (type == CloudProviderType.DROPBOX)
        {
            return new DropboxAccountUserInfo(json);
        }
        
        // Each earlier branch returns, so the else below only groups the remaining checks and
        // changes no result.
        if ((type == CloudProviderType.LORVOTOR) || (type == CloudProviderType.REPORT_PLUS))
        {
            return new LorvotorAccountUserInfo(json);
        }
        else
        {
        if (type == CloudProviderType.SALES_FORCE)
        {
            return new SalesForceAccountUserInfo(json);
        }
        
        if (type == CloudProviderType.DATA_DOT_WORLD)
        {
            return new DataDotWorldUserInfo(json);
        }
        
        if (type == CloudProviderType.AZURE_ANALYSIS_SERVICES)
        {
                // For AZURE_ANALYSIS_SERVICES the JSON is first passed through JWTDecoder.jWT, and
                // that result goes to CloudAccountUserInfoFromJWT. The other branches hand json
                // straight to a constructor.
                CloudAccountUserInfo info = new CloudAccountUserInfoFromJWT(JWTDecoder.jWT(json));
                
                return info;
            }
        
        if (type == CloudProviderType.HUB_SPOT)
        {
                CloudAccountUserInfo cardInfo = new HubspotAccountUserInfo(json);
                
                return cardInfo;
            }
        
        if (type == CloudProviderType.QUICK_BOOKS)
        {
                CloudAccountUserInfo quickBooksUser = new QuickBooksUserInfo(json);
                return quickBooksUser;
            }
        
        if (type == CloudProviderType.FACEBOOK)
        {
                CloudAccountUserInfo facebookUser = new FacebookAccountUserInfo(json);
                
                return facebookUser;
            }
        
        if (type == CloudProviderType.INSTAGRAM)
        {
                return new FacebookAccountUserInfo(json);
            }
            
        if (type == CloudProviderType.LINKED_IN)
        {
                return new LinkedInAccountUserInfo(json);
        }

        if (type == CloudProviderType.SALES_FORCE_MARKETING_CLOUD)
        {
            return new SalesForceAccountUserInfo(json);
        }

        
        }
        
        // Reached for types with no branch, such as WINDOWS, LOCAL, TEST, APPLE or NOT_SET.
        return null;
    }

    /**
     * Treats a type as equal to itself and to its family partner. For example, areEqual(GOOGLE,
     * GOOGLE_PROVIDER) and areEqual(MICROSOFT_PROVIDER, MICROSOFT) are true. areEqual(BOX,
     * DROPBOX) and areEqual(GOOGLE, MICROSOFT) are false.
     */
    public static boolean areEqual(CloudProviderType typeA, CloudProviderType typeB)
    {
        // The identity check covers any type paired with itself, including two nulls, before the
        // family rules run.
        if (typeA == typeB)
        {
            return true;
        }
        
        if ((typeA != CloudProviderType.GOOGLE) && (typeA != CloudProviderType.GOOGLE_PROVIDER))
        {
            // typeA is not a Google type here, so the result is true only when both sides are in
            // the Microsoft family. Any other unequal pair, such as BOX and DROPBOX, gives false.
            return (((typeA == CloudProviderType.MICROSOFT) || (typeA == CloudProviderType.MICROSOFT_PROVIDER)) && ((typeB == CloudProviderType.MICROSOFT) || (typeB == CloudProviderType.MICROSOFT_PROVIDER)));
        }
        // typeA is a Google type, so equality needs typeB to be one of the two Google types as
        // well.
        return ((typeB == CloudProviderType.GOOGLE) || (typeB == CloudProviderType.GOOGLE_PROVIDER));
    }

    /**
     * file must not be null; its provider type is read once for each comparison.
     */
    public static boolean isGoogle(CloudFile file)
    {
        return ((file.getProviderType() == CloudProviderType.GOOGLE) || (file.getProviderType() == CloudProviderType.GOOGLE_PROVIDER));
    }

    /**
     * Accepts the Office names Word, Excel and PowerPoint as well as "GoogleDoc",
     * "GoogleSpreadSheet" and "GoogleSlides", but only on a Google file. A file from any other
     * provider gives false whatever its type string.
     */
    public static boolean isSupportedGoogleApp(CloudFile file)
    {
        if (isGoogle(file))
        {
            return (((("Word".equals(file.getType()) || "GoogleDoc".equals(file.getType())) || "Excel".equals(file.getType())) || "GoogleSpreadSheet".equals(file.getType())) || "PowerPoint".equals(file.getType()) || "GoogleSlides".equals(file.getType()));
        }
        return false;
    }

    /**
     * Chooses the localized label for opening a file in an app. A Google file of type Word or
     * GoogleDoc gets openInDocs, while a Word file from another provider gets openInWord. The
     * OneNote check sits after both branches, so it applies to files from any provider. Returns
     * null when no type matches. The literal-first equals calls also make a null type string safe.
     */
    public static String getCloudFileOpenInAppTitle(CloudFile file)
    {
        if (isGoogle(file))
        {
            if (("Word".equals(file.getType()) || "GoogleDoc".equals(file.getType())))
            {
                return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.openInDocs);
            }
                
            if (("Excel".equals(file.getType()) || "GoogleSpreadSheet".equals(file.getType())))
            {
                return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.openInSheets);
            }
            
            if ("PowerPoint".equals(file.getType()) || "GoogleSlides".equals(file.getType()))
            {
                return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.openInSlides);
            }
        }
        else
        {
        if ("Word".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.openInWord);
        }
        
        if ("Excel".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.openInExcel);
        }
        
        if ("PowerPoint".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.openInPowerPoint);
        }
            
        }
        
        // Reached by a Google file whose type matched none of the three Google checks, and by any
        // other file with no Office match.
        if ("OneNote".equals(file.getType()) || "OneNote Table Of Contents".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.openInOneNote);
        }
        return null;
    }
    
    /**
     * Uses the same type strings and branch order as getCloudFileOpenInAppTitle, with edit keys in
     * place of open keys. The OneNote check again applies to any provider, and null means no
     * match.
     */
    public static String getCloudFileEditInAppTitle(CloudFile file)
    {
        if (isGoogle(file))
        {
            if (("Word".equals(file.getType()) || "GoogleDoc".equals(file.getType())))
            {
                return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.editInDocs);
            }
            
            if (("Excel".equals(file.getType()) || "GoogleSpreadSheet".equals(file.getType())))
            {
                return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.editInSheets);
            }
            
            if ("PowerPoint".equals(file.getType()) || "GoogleSlides".equals(file.getType()))
            {
                return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.editInSlides);
            }
        }
        else
        {
        if ("Word".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.editInWord);
        }
            
        if ("Excel".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.editInExcel);
        }
                
        if ("PowerPoint".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.editInPowerPoint);
        }
            
        }
            
        if ("OneNote".equals(file.getType()) || "OneNote Table Of Contents".equals(file.getType()))
        {
            return NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.editInOneNote);
        }
        return null;
    }

    /**
     * True for the Microsoft and Google families and SHARE_POINT. BOX and DROPBOX are excluded,
     * although isContentProvider counts them.
     */
    public static boolean supportsOpenInAppForProviderType(CloudProviderType type)
    {
        return (((((type == CloudProviderType.MICROSOFT) || (type == CloudProviderType.MICROSOFT_PROVIDER)) || (type == CloudProviderType.GOOGLE)) || (type == CloudProviderType.GOOGLE_PROVIDER)) || (type == CloudProviderType.SHARE_POINT));
    }

    /**
     * Returns a new list on each call holding one contacts read scope URL: the Google contacts
     * read-only scope for the Google family, or the Microsoft Graph People.Read scope for the
     * Microsoft family. Any other type gets null rather than an empty list, so callers must check.
     */
    public static ArrayList getContactsScope(CloudProviderType type)
    {
        if ((type == CloudProviderType.GOOGLE) || (type == CloudProviderType.GOOGLE_PROVIDER))
        {
            ArrayList contactsScope = new ArrayList();
            contactsScope.add("https://www.googleapis.com/auth/contacts.readonly");
            return contactsScope;
        }
        
        // Non-Microsoft types return null here, which leaves the Microsoft scope below as the only
        // remaining case.
        if ((type != CloudProviderType.MICROSOFT) && (type != CloudProviderType.MICROSOFT_PROVIDER))
        {
            return null;
        }
        ArrayList contactsScope = new ArrayList();
        contactsScope.add("https://graph.microsoft.com/People.Read");
        return contactsScope;
    }

    /**
     * Maps MICROSOFT to MICROSOFT_PROVIDER and GOOGLE to GOOGLE_PROVIDER. Every other type,
     * including the two variants themselves, is returned as given, so applying it twice gives the
     * same result as applying it once.
     */
    public static CloudProviderType resolveContentProviderType(CloudProviderType providerType)
    {
        if (providerType == CloudProviderType.MICROSOFT)
        {
            return CloudProviderType.MICROSOFT_PROVIDER;
        }
        
        if (providerType == CloudProviderType.GOOGLE)
        {
            return CloudProviderType.GOOGLE_PROVIDER;
        }
        
        return providerType;
    }

    /**
     * Delegates to the static capabilities of the matching file manager class for five groups:
     * Dropbox, the Google family, Box, SharePoint and the Microsoft family. Every other type,
     * LORVOTOR included, gets a zero-length array rather than null, so callers can iterate without
     * a check.
     */
    public static SearchCapabilities[] getSearchCapabilities(CloudProviderType type)
    {
      if (type == CloudProviderType.DROPBOX)
      {
          return DropboxFileManager.getSearchCapabilities();
      }
      
        if ((type == CloudProviderType.GOOGLE) || (type == CloudProviderType.GOOGLE_PROVIDER))
        {
            SearchCapabilities[] googleSearchCap = GoogleFileManager.getSearchCapabilities();
            return googleSearchCap;
        }
        
        if (type == CloudProviderType.BOX)
        {
            return BoxFileManager.getSearchCapabilities();
        }
        
        if (type == CloudProviderType.SHARE_POINT)
        {
            return SharePointFileManager.getSearchCapabilities();
        }
        
        // Non-Microsoft types stop here with the empty array, so the final return serves only the
        // Microsoft family.
        if ((type != CloudProviderType.MICROSOFT) && (type != CloudProviderType.MICROSOFT_PROVIDER))
        {
            return new SearchCapabilities[0];
        }
        
        return MicrosoftFileManager.getSearchCapabilities();
    }

    /**
     * Uses the same dispatch as getSearchCapabilities, with false as the default for every other
     * type.
     */
    public static boolean hasDropCapability(CloudProviderType type)
    {
      if (type == CloudProviderType.DROPBOX)
      {
          return DropboxFileManager.hasDropCapability();
      }
      
        if ((type == CloudProviderType.GOOGLE) || (type == CloudProviderType.GOOGLE_PROVIDER))
        {
            return GoogleFileManager.hasDropCapability();
        }
        
        if (type == CloudProviderType.BOX)
        {
            return BoxFileManager.hasDropCapability();
        }
        
        if (type == CloudProviderType.SHARE_POINT)
        {
            return SharePointFileManager.hasDropCapability();
        }
        if ((type == CloudProviderType.MICROSOFT) || (type == CloudProviderType.MICROSOFT_PROVIDER))
        {
            return MicrosoftFileManager.hasDropCapability();
        }

        return false;
    }

    /**
     * Lists the seven types backed by the token-based file manager classes: BOX, DROPBOX,
     * SHARE_POINT and both Google and Microsoft variants. LORVOTOR gets a file manager from
     * createFileManagerForProvider but is not counted here.
     */
    public static boolean isContentProvider(CloudProviderType type)
    {
        return ((((((type == CloudProviderType.BOX) || (type == CloudProviderType.DROPBOX)) || (type == CloudProviderType.GOOGLE)) || (type == CloudProviderType.GOOGLE_PROVIDER)) || (type == CloudProviderType.MICROSOFT)) || (type == CloudProviderType.MICROSOFT_PROVIDER)) || (type == CloudProviderType.SHARE_POINT);
    }

    /**
     * Empties the map and then drops it, so the next resolve or set call starts with a fresh map.
     * Managers already handed out stay with their holders; only the cache forgets them.
     */
    public static void clearFileProviderManagers()
    {
        if (_fileProviderManagers != null)
        {
            _fileProviderManagers.clear();
            _fileProviderManagers = null;
        }
    }

    /**
     * Returns the cached manager for provider.getIdentifier() when one exists; otherwise it builds
     * one through createFileManagerForProvider. provider must not be null. A type with no manager
     * yields null and leaves nothing cached, so each later call for it tries to build again.
     */
    public static CloudFileManager resolveFileManagerForProvider(ProviderBase provider)
    {
        if (_fileProviderManagers == null)
        {
            _fileProviderManagers = new HashMap();
        }
        
        // Lookup is by identifier alone, so two providers with the same identifier get the same
        // manager even if their types differ.
        if (NativeDictionaryUtility.containsKey(_fileProviderManagers, provider.getIdentifier()))
        {
            return (CloudFileManager) _fileProviderManagers.get(provider.getIdentifier());
        }
        
        CloudFileManager manager = createFileManagerForProvider(provider);
        
        // Null results are not stored, so the map holds only real managers.
        if (manager != null)
        {
            _fileProviderManagers.put(provider.getIdentifier(), manager);
        }
        
        return manager;
    }
    
    /**
     * Stores a manager under the given identifier, replacing any earlier entry. A null manager or
     * identifier is ignored, so an existing entry is kept when creation yields null.
     */
    private static void setFileManagerForProvider(CloudFileManager manager, String providerIdentifier)
    {
        if (_fileProviderManagers == null)
        {
            _fileProviderManagers = new HashMap();
        }
        
        if (manager != null && providerIdentifier != null)
        {
            _fileProviderManagers.put(providerIdentifier, manager);
        }
    }

    /**
     * Always builds a new manager, even when one is already cached. As a side effect it replaces
     * the cached entry for the provider's identifier. Dropbox, Box, Google, Microsoft and
     * SharePoint require provider to implement ProviderTokenState, and LORVOTOR requires
     * ProviderLorvotorWebProxy; otherwise the cast throws ClassCastException. Other types
     * yield null.
     */
    public static CloudFileManager createFileManagerForProvider(ProviderBase provider)
    {
        CloudFileManager fileManager = null;
        
        if (provider.getProvider() == CloudProviderType.DROPBOX)
        {
            fileManager = new DropboxFileManager(((ProviderTokenState) provider).getTokenState());
        }
        else if (provider.getProvider() == CloudProviderType.BOX)
        {
        
            fileManager = new BoxFileManager(((ProviderTokenState) provider).getTokenState());
        }
        else if ((provider.getProvider() == CloudProviderType.GOOGLE) || (provider.getProvider() == CloudProviderType.GOOGLE_PROVIDER))
        {
            fileManager = new GoogleFileManager(((ProviderTokenState) provider).getTokenState());
        }
        else if ((provider.getProvider() == CloudProviderType.MICROSOFT) || (provider.getProvider() == CloudProviderType.MICROSOFT_PROVIDER))
        {
        
            fileManager = new MicrosoftFileManager(((ProviderTokenState) provider).getTokenState());
        }
        else if (provider.getProvider() == CloudProviderType.SHARE_POINT)
        {
           fileManager = new SharePointFileManager(((ProviderTokenState) provider).getTokenState());
        }
        else if (provider.getProvider() == CloudProviderType.REPORT_PLUS)
        {
            // REPORT_PLUS gets no file manager, although convertJSONToUserInfoForType treats it
            // like LORVOTOR.
            fileManager = null;
        }
        else if (provider.getProvider() == CloudProviderType.LORVOTOR)
        {
            fileManager = new LorvotorWebCloudFileManager((ProviderLorvotorWebProxy) provider);
        }
        
        if (fileManager != null)
        {
            // The manager carries the provider identifier, which is the same key the cache uses.
            fileManager.setIdentifier(provider.getIdentifier());
        }
        
        // Runs even when fileManager is null. In that case nothing is stored, and any earlier
        // cached entry for the identifier stays in place.
        setFileManagerForProvider(fileManager, provider.getIdentifier());
        
        return fileManager;
        
    }

    /**
     * The contextId argument is ignored. This overload behaves exactly like the one-argument form,
     * including its cache side effect.
     */
    public static CloudFileManager createFileManagerForProvider(String contextId, ProviderBase provider) { return createFileManagerForProvider(provider); }

    /**
     * Builds a team manager only for the Google and Microsoft families, each from the provider's
     * token state, which requires provider to implement ProviderTokenState. Every other type
     * returns null. Unlike file managers, the result is not cached, so each call builds a new one.
     */
    public static CloudTeamManager createTeamManagerForProvider(ProviderBase provider)
    {
        CloudTeamManager teamManager = null;
        
   
        if ((provider.getProvider() == CloudProviderType.GOOGLE) || (provider.getProvider() == CloudProviderType.GOOGLE_PROVIDER))
        {
        
            teamManager = new GoogleTeamManager(((ProviderTokenState) provider).getTokenState());
        }
        else if ((provider.getProvider() == CloudProviderType.MICROSOFT) || (provider.getProvider() == CloudProviderType.MICROSOFT_PROVIDER))
        {
            teamManager = new MicrosoftTeamManager(((ProviderTokenState) provider).getTokenState());
        }
       
        
        return teamManager ;
        
    }

    /**
     * True for the same seven types as isContentProvider. SHARE_POINT is checked in its own branch
     * but gives the same answer.
     */
    public static boolean hasSharingPermissionsCapability(CloudProviderType type)
    {
        if ((((((type == CloudProviderType.BOX) || (type == CloudProviderType.DROPBOX)) || (type == CloudProviderType.GOOGLE)) || (type == CloudProviderType.GOOGLE_PROVIDER)) || (type == CloudProviderType.MICROSOFT)) || (type == CloudProviderType.MICROSOFT_PROVIDER))
        {
            return true;
        }
        
        if (type == CloudProviderType.SHARE_POINT)
        {
            return true;
        }
        
       return false;
    }
    
}
