package com.lorvotor.controls;

/**
 * Each constant carries a fixed integer code, and the codes are not contiguous: 11, 15, 16, 33 to
 * 36, 42 to 62 and 64 have no constant. They are single codes, not bit flags. For example, 1 | 2
 * gives 3, which is EDIT_LIST_ITEMS and not a combination of view and add.
 */
public enum PermissionKind
{
    /**
     * No permissions. 
     */
    EMPTY_MASK        (0),

    // Lists Permissions
    /**
     * View items in lists, documents in document libraries, and view Web discussion comments. 
     */
    VIEW_LIST_ITEMS        (1),

    /**
     * Add items to lists, documents to document libraries, and add Web discussion comments. 
     */
    ADD_LIST_ITEMS        (2),

    /**
     * Edit items in lists, edit documents in document libraries, edit Web discussion comments in documents. 
     */
    EDIT_LIST_ITEMS        (3),

    /**
     * Delete items from a list, documents from a document library, and Web discussion comments in documents. 
     */
    DELETE_LIST_ITEMS        (4),

    /**
     * Approve a minor version of a list item or document. 
     */
    APPROVE_ITEMS        (5),

    /**
     * Open a list, document library, folder, or document. 
     */
    OPEN_ITEMS        (6),

    /**
     * View past versions of a list item or document. 
     */
    VIEW_VERSIONS        (7),

    /**
     * Delete past versions of a list item or document. 
     */
    DELETE_VERSIONS        (8),

    /**
     * Discard or check in a document which is checked out to another user. 
     */
    CANCEL_CHECKOUT        (9),

    /**
     * Create, change, and delete Personal Views of lists. 
     */
    MANAGE_PERSONAL_VIEWS        (10),

    /**
     * Create and delete lists, add or remove columns in a list, and add or remove public views of a list. 
     */
    MANAGE_LISTS        (12),

    /**
     * View forms, views, and application pages, and enumerate lists. 
     */
    VIEW_FORM_PAGES        (13),

    /**
     * Anonymous users can perform the actions that are supported by the SearchPostQueryNative method of the Search Service. 
     */
    ANONYMOUS_SEARCH_ACCESS_LIST        (14),

    // Web Level Permissions
    /**
     * Access a Web site when no Web permissions have been granted to a user. This permission enables a user to also view some 
     * top-level data, such as the name of the Web site. 
     */
    OPEN        (17),

    /**
     * View pages in a Web site. 
     */
    VIEW_PAGES        (18),

    /**
     * Add, change, or delete HTML pages or Web Part Pages, and edit the Web site using a Windows SharePoint Services-compatible 
     * editor. 
     */
    ADD_AND_CUSTOMIZE_PAGES        (19),

    /**
     * Apply a theme or borders to an entire Web site. 
     */
    APPLY_THEME_AND_BORDER        (20),

    /**
     * Apply a style sheet to a Web site. 
     */
    APPLY_STYLE_SHEETS        (21),

    /**
     * View reports on Web site usage. 
     */
    VIEW_USAGE_DATA        (22),

    /**
     * Create a subsite, such as a team site, Meeting workspace site, or Document Workspace site. 
     */
    CREATE_SSCSITE        (23),

    /**
     * Create subsites such as team sites, Meeting Workspace sites, and Document Workspace sites. 
     */
    MANAGE_SUBWEBS        (24),

    /**
     * Create a group in order to assign permissions. 
     */
    CREATE_GROUPS        (25),

    /**
     * Create and change permission levels, and assign permissions to users and groups. 
     */
    MANAGE_PERMISSIONS        (26),

    BROWSE_DIRECTORIES        (27),

    BROWSE_USER_INFO        (28),

    /**
     * Add or remove personal Web Parts on a Web Part Page. 
     */
    ADD_DEL_PRIVATE_WEB_PARTS        (29),

    /**
     * Update Web Parts to display personalized information. 
     */
    UPDATE_PERSONAL_WEB_PARTS        (30),

    /**
     * Grant the ability to perform all administration tasks for the Web site. 
     */
    MANAGE_WEB        (31),

    /**
     * Anonymous users can perform the actions that are supported by the SearchGetQueryResultsNative and SearchPostQueryNative 
     * methods of the Search service. 
     */
    ANONYMOUS_SEARCH_ACCESS_WEB_LISTS        (32),

    /**
     * Use features that launch client applications. Otherwise, users must work on documents locally and upload changes. 
     */
    USE_CLIENT_INTEGRATION        (37),

    /**
     * The database roles on the server running SharePoint Foundation that users have are used to use SOAP, WebDAV, or SharePoint 
     * Create protocols at minimum permission. 
     */
    USE_REMOTE_APIS        (38),

    /**
     * Manage alerts and manage alerts for all users of the Web site. 
     */
    MANAGE_ALERTS        (39),

    /**
     * Create alerts. 
     */
    CREATE_ALERTS        (40),

    /**
     * Allows a user to change his or her own user information, such as adding a picture. 
     */
    EDIT_MY_USER_INFO        (41),

    /**
     * Enumerate permissions. 
     */
    ENUMERATE_PERMISSIONS        (63),

    /**
     * Has all permissions. 
     */
    FULL_MASK        (65);
    
    /**
     * Set once by the constructor and never reassigned, so every constant keeps the code written
     * beside it.
     */
    private int _value;
    
    private PermissionKind(int i)
    {
        _value = i;
    }
    
    /**
     * Returns the code given in the declaration, e.g. 26 for MANAGE_PERMISSIONS. valueOf(int) maps
     * that code back to the constant.
     */
    public int getValue()
    {
        return _value;
    }
    
    /**
     * Overloads the enum's built-in valueOf(String) and maps a code back to its constant. Codes
     * without a constant, such as 11, 64 or any negative number, return null instead of throwing,
     * so callers must check the result.
     */
    public static PermissionKind valueOf(int i)
    {
        // The case list has to match the constant list exactly. A constant added above without a
        // case here makes valueOf return null for its code.
        switch (i)
        {
            case 0:
                return EMPTY_MASK;
                
            case 1:
                return VIEW_LIST_ITEMS;
                
            case 2:
                return ADD_LIST_ITEMS;
                
            case 3:
                return EDIT_LIST_ITEMS;
                
            case 4:
                return DELETE_LIST_ITEMS;
                
            case 5:
                return APPROVE_ITEMS;
                
            case 6:
                return OPEN_ITEMS;
                
            case 7:
                return VIEW_VERSIONS;
                
            case 8:
                return DELETE_VERSIONS;
                
            case 9:
                return CANCEL_CHECKOUT;
                
            case 10:
                return MANAGE_PERSONAL_VIEWS;
                
            case 12:
                return MANAGE_LISTS;
                
            case 13:
                return VIEW_FORM_PAGES;
                
            case 14:
                return ANONYMOUS_SEARCH_ACCESS_LIST;
                
            case 17:
                return OPEN;
                
            case 18:
                return VIEW_PAGES;
                
            case 19:
                return ADD_AND_CUSTOMIZE_PAGES;
                
            case 20:
                return APPLY_THEME_AND_BORDER;
                
            case 21:
                return APPLY_STYLE_SHEETS;
                
            case 22:
                return VIEW_USAGE_DATA;
                
            case 23:
                return CREATE_SSCSITE;
                
            case 24:
                return MANAGE_SUBWEBS;
                
            case 25:
                return CREATE_GROUPS;
                
            case 26:
                return MANAGE_PERMISSIONS;
                
            case 27:
                return BROWSE_DIRECTORIES;
                
            case 28:
                return BROWSE_USER_INFO;
                
            case 29:
                return ADD_DEL_PRIVATE_WEB_PARTS;
                
            case 30:
                return UPDATE_PERSONAL_WEB_PARTS;
                
            case 31:
                return MANAGE_WEB;
                
            case 32:
                return ANONYMOUS_SEARCH_ACCESS_WEB_LISTS;
                
            case 37:
                return USE_CLIENT_INTEGRATION;
                
            case 38:
                return USE_REMOTE_APIS;
                
            case 39:
                return MANAGE_ALERTS;
                
            case 40:
                return CREATE_ALERTS;
                
            case 41:
                return EDIT_MY_USER_INFO;
                
            case 63:
                return ENUMERATE_PERMISSIONS;
                
            case 65:
                return FULL_MASK;       
        }
        
        // Reached only for codes with no case, including the gaps between declared codes.
        return null;
    }
}
