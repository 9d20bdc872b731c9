/*
 * Wraps CreativeCategory values in four fixed shared instances and maps each to a LinkedIn URN
 * prefix and a REST resource path. Shares and posts differ in prefix but share the "posts" path.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

public class LinkedinCreativeCategory {
  public static LinkedinCreativeCategory shares = new LinkedinCreativeCategory(CreativeCategory.SHARES);
  public static LinkedinCreativeCategory posts = new LinkedinCreativeCategory(CreativeCategory.POSTS);
  public static LinkedinCreativeCategory inMailContents = new LinkedinCreativeCategory(CreativeCategory.IN_MAIL_CONTENTS);
  public static LinkedinCreativeCategory campaigns = new LinkedinCreativeCategory(CreativeCategory.CAMPAIGNS);

  private CreativeCategory _category = CreativeCategory.__DEFAULT;

  private LinkedinCreativeCategory(CreativeCategory category) {
    _category = category;
  }

  /**
   * Compares the wrapped categories rather than object identity; this overloads equals instead of
   * overriding Object.equals.
   */
  public boolean equals(LinkedinCreativeCategory category)
  {
      return _category == category._category;
  }

  public String toPrefix()
  {
      switch (_category)
      {
          case SHARES: return "urn:li:share:";
          case POSTS: return "urn:li:ugcPost:";
          case IN_MAIL_CONTENTS: return "urn:li:adInMailContent:";
          case CAMPAIGNS: return "urn:li:sponsoredCampaign:";
      }

      // Reached only for a category outside the four cases, such as the default; the same holds
      // for the null in toResourcePath.
      return null;
  }

  public String toResourcePath()
  {
      switch (_category)
      {
          case SHARES:
          case POSTS:
              return "posts";
          case IN_MAIL_CONTENTS:
              return "inMailContents";
          case CAMPAIGNS:
              // The {adAccountId} placeholder is left in the path for the caller to fill.
              return "adAccounts/{adAccountId}/adCampaigns";
      }
  
      return null;
  }
}
