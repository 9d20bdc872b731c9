/*
 * Serves the content icons from one shared EMContentIcons. Each getter hands the inherited
 * placeholder method its own name and one of the eight shape constants used here, and returns the
 * PathIcon it gets back. The name string is always the getter's name without the get prefix, so
 * differently named getters send different names even when the shape is the same.
 */
package com.lorvotor.controls;

/**
 * The content (files, folders, lists) icons. Their art is missing: each icon is a placeholder shape
 * (PlaceholderPathIcons); icons that stand side by side on one screen get different shapes.
 */
public class EMContentIcons extends PlaceholderPathIcons
{
	private static EMContentIcons _icons;

	/**
	 * Created on the first call and kept in the static field, so every later call returns that
	 * same instance; the class declares no constructor, so the implicit public one still lets new
	 * EMContentIcons() make a separate object.
	 */
	public static EMContentIcons icons()
	{
		if (_icons == null)
		{
			_icons = new EMContentIcons();
		}
		return _icons;
	}

	/**
	 * Apple and Attachment both get PLUS, and Aspx gets BARS; shapes repeat across the class, so a
	 * shape on its own does not single out one icon.
	 */
	public PathIcon getAppleIcon() { return placeholder("AppleIcon", PLUS); }
	public PathIcon getAspxIcon() { return placeholder("AspxIcon", BARS); }
	public PathIcon getAttachmentIcon() { return placeholder("AttachmentIcon", PLUS); }
	/**
	 * Audio and Compressed share HEXAGON.
	 */
	public PathIcon getAudioIcon() { return placeholder("AudioIcon", HEXAGON); }
	public PathIcon getAzureMlIcon() { return placeholder("AzureMlIcon", TRIANGLE); }
	public PathIcon getBoxIcon() { return placeholder("BoxIcon", TRIANGLE); }
	public PathIcon getBoxWhiteIcon() { return placeholder("BoxWhiteIcon", DIAMOND); }
	public PathIcon getCompressedIcon() { return placeholder("CompressedIcon", HEXAGON); }
	/**
	 * The eleven Crm getters use all eight shapes from CalendarEvents through Products, then
	 * Quotes repeats DealPipeline's HEXAGON, TicketPipeline repeats Companies' SQUARE and Tickets
	 * repeats CalendarEvents' BAND.
	 */
	public PathIcon getCrmCalendarEventsIcon() { return placeholder("CrmCalendarEventsIcon", BAND); }
	public PathIcon getCrmCompaniesIcon() { return placeholder("CrmCompaniesIcon", SQUARE); }
	public PathIcon getCrmContactsIcon() { return placeholder("CrmContactsIcon", CIRCLE); }
	public PathIcon getCrmDealPipelineIcon() { return placeholder("CrmDealPipelineIcon", HEXAGON); }
	public PathIcon getCrmDealsIcon() { return placeholder("CrmDealsIcon", TRIANGLE); }
	public PathIcon getCrmLineItemsIcon() { return placeholder("CrmLineItemsIcon", DIAMOND); }
	public PathIcon getCrmOwnersIcon() { return placeholder("CrmOwnersIcon", BARS); }
	public PathIcon getCrmProductsIcon() { return placeholder("CrmProductsIcon", PLUS); }
	public PathIcon getCrmQuotesIcon() { return placeholder("CrmQuotesIcon", HEXAGON); }
	public PathIcon getCrmTicketPipelineIcon() { return placeholder("CrmTicketPipelineIcon", SQUARE); }
	public PathIcon getCrmTicketsIcon() { return placeholder("CrmTicketsIcon", BAND); }
	/**
	 * DataQuery, DataRange, DataScript and DataTable get four different shapes: CIRCLE, BAND,
	 * DIAMOND and TRIANGLE.
	 */
	public PathIcon getDataQueryIcon() { return placeholder("DataQueryIcon", CIRCLE); }
	public PathIcon getDataRangeIcon() { return placeholder("DataRangeIcon", BAND); }
	public PathIcon getDataScriptIcon() { return placeholder("DataScriptIcon", DIAMOND); }
	public PathIcon getDataTableIcon() { return placeholder("DataTableIcon", TRIANGLE); }
	public PathIcon getDropboxIcon() { return placeholder("DropboxIcon", BARS); }
	public PathIcon getDropBoxWhiteIcon() { return placeholder("DropBoxWhiteIcon", TRIANGLE); }
	public PathIcon getEmailIcon() { return placeholder("EmailIcon", PLUS); }
	public PathIcon getExcelIcon() { return placeholder("ExcelIcon", SQUARE); }
	public PathIcon getFileIcon() { return placeholder("FileIcon", CIRCLE); }
	/**
	 * The five Folder…Mono getters each get their own shape: BARS, PLUS, HEXAGON, BAND and CIRCLE;
	 * getFolderIcon's PLUS is the same as FolderDropboxMono's.
	 */
	public PathIcon getFolderBoxMonoIcon() { return placeholder("FolderBoxMonoIcon", BARS); }
	public PathIcon getFolderDropboxMonoIcon() { return placeholder("FolderDropboxMonoIcon", PLUS); }
	public PathIcon getFolderGoogleDriveMonoIcon() { return placeholder("FolderGoogleDriveMonoIcon", HEXAGON); }
	public PathIcon getFolderIcon() { return placeholder("FolderIcon", PLUS); }
	/**
	 * contextId is not read; this overload returns exactly what getFolderIcon() returns, the name
	 * "FolderIcon" with PLUS.
	 */
	public PathIcon getFolderIcon(String contextId) { return getFolderIcon(); }
	public PathIcon getFolderOneDriveMonoIcon() { return placeholder("FolderOneDriveMonoIcon", BAND); }
	public PathIcon getFolderSharepointMonoIcon() { return placeholder("FolderSharepointMonoIcon", CIRCLE); }
	public PathIcon getGoogleDocIcon() { return placeholder("GoogleDocIcon", TRIANGLE); }
	/**
	 * The six GoogleDrive getters (plain, MyDrive, SharedWithMe, Starred, Trash and White) get six
	 * different shapes: CIRCLE, SQUARE, DIAMOND, BARS, BAND and PLUS.
	 */
	public PathIcon getGoogleDriveIcon() { return placeholder("GoogleDriveIcon", CIRCLE); }
	public PathIcon getGoogleDriveMyDriveIcon() { return placeholder("GoogleDriveMyDriveIcon", SQUARE); }
	public PathIcon getGoogleDriveSharedWithMeIcon() { return placeholder("GoogleDriveSharedWithMeIcon", DIAMOND); }
	public PathIcon getGoogleDriveStarredIcon() { return placeholder("GoogleDriveStarredIcon", BARS); }
	public PathIcon getGoogleDriveTrashIcon() { return placeholder("GoogleDriveTrashIcon", BAND); }
	public PathIcon getGoogleDriveWhiteIcon() { return placeholder("GoogleDriveWhiteIcon", PLUS); }
	public PathIcon getGoogleIcon() { return placeholder("GoogleIcon", HEXAGON); }
	public PathIcon getGoogleSlidesIcon() { return placeholder("GoogleSlidesIcon", SQUARE); }
	public PathIcon getGoogleSpreadsheetIcon() { return placeholder("GoogleSpreadsheetIcon", BAND); }
	public PathIcon getHtmlIcon() { return placeholder("HtmlIcon", TRIANGLE); }
	public PathIcon getImageIcon() { return placeholder("ImageIcon", BARS); }
	public PathIcon getInfoPathIcon() { return placeholder("InfoPathIcon", SQUARE); }
	public PathIcon getInstagramPageIcon() { return placeholder("InstagramPageIcon", DIAMOND); }
	/**
	 * Microsoft and Excel both get SQUARE, and Onedrive gets DIAMOND.
	 */
	public PathIcon getMicrosoftIcon() { return placeholder("MicrosoftIcon", SQUARE); }
	public PathIcon getOnedriveIcon() { return placeholder("OnedriveIcon", DIAMOND); }
	public PathIcon getOneDriveWhiteIcon() { return placeholder("OneDriveWhiteIcon", CIRCLE); }
	public PathIcon getOneNoteIcon() { return placeholder("OneNoteIcon", HEXAGON); }
	public PathIcon getPdfIcon() { return placeholder("PdfIcon", PLUS); }
	public PathIcon getPowerPointIcon() { return placeholder("PowerPointIcon", DIAMOND); }
	public PathIcon getRdlIcon() { return placeholder("RdlIcon", TRIANGLE); }
	public PathIcon getRPlusIcon() { return placeholder("RPlusIcon", BAND); }
	public PathIcon getRtfIcon() { return placeholder("RtfIcon", DIAMOND); }
	/**
	 * Among the provider getters Box is TRIANGLE, Dropbox BARS, GoogleDrive CIRCLE, Onedrive
	 * DIAMOND and Sharepoint BARS, so Dropbox and Sharepoint share a shape.
	 */
	public PathIcon getSharepointIcon() { return placeholder("SharepointIcon", BARS); }
	/**
	 * The six SharepointItem getters each get a different shape: SQUARE, BARS, HEXAGON, CIRCLE,
	 * BAND and TRIANGLE.
	 */
	public PathIcon getSharepointItemAnnouncementIcon() { return placeholder("SharepointItemAnnouncementIcon", SQUARE); }
	public PathIcon getSharepointItemContactIcon() { return placeholder("SharepointItemContactIcon", BARS); }
	public PathIcon getSharepointItemEventIcon() { return placeholder("SharepointItemEventIcon", HEXAGON); }
	public PathIcon getSharepointItemIssueIcon() { return placeholder("SharepointItemIssueIcon", CIRCLE); }
	public PathIcon getSharepointItemLinkIcon() { return placeholder("SharepointItemLinkIcon", BAND); }
	public PathIcon getSharepointItemMessageIcon() { return placeholder("SharepointItemMessageIcon", TRIANGLE); }
	/**
	 * The three SharepointLibrary getters get SQUARE, DIAMOND and CIRCLE.
	 */
	public PathIcon getSharepointLibraryGenericIcon() { return placeholder("SharepointLibraryGenericIcon", SQUARE); }
	public PathIcon getSharepointLibraryImageIcon() { return placeholder("SharepointLibraryImageIcon", DIAMOND); }
	public PathIcon getSharepointLibraryWikiIcon() { return placeholder("SharepointLibraryWikiIcon", CIRCLE); }
	/**
	 * Of the ten SharepointList getters, Issue repeats Event's BAND and Link repeats Generic's
	 * HEXAGON; the other eight use all eight shapes once each.
	 */
	public PathIcon getSharepointListBlogCategoriesIcon() { return placeholder("SharepointListBlogCategoriesIcon", SQUARE); }
	public PathIcon getSharepointListBlogCommentsIcon() { return placeholder("SharepointListBlogCommentsIcon", TRIANGLE); }
	public PathIcon getSharepointListBlogPostIcon() { return placeholder("SharepointListBlogPostIcon", DIAMOND); }
	public PathIcon getSharepointListContactIcon() { return placeholder("SharepointListContactIcon", BARS); }
	public PathIcon getSharepointListDiscussionIcon() { return placeholder("SharepointListDiscussionIcon", PLUS); }
	public PathIcon getSharepointListEventIcon() { return placeholder("SharepointListEventIcon", BAND); }
	public PathIcon getSharepointListGenericIcon() { return placeholder("SharepointListGenericIcon", HEXAGON); }
	public PathIcon getSharepointListIssueIcon() { return placeholder("SharepointListIssueIcon", BAND); }
	public PathIcon getSharepointListLinkIcon() { return placeholder("SharepointListLinkIcon", HEXAGON); }
	public PathIcon getSharepointListSurveyIcon() { return placeholder("SharepointListSurveyIcon", CIRCLE); }
	/**
	 * Among the White getters, SharePointWhite and GoogleDriveWhite both get PLUS, while BoxWhite
	 * is DIAMOND, DropBoxWhite TRIANGLE and OneDriveWhite CIRCLE.
	 */
	public PathIcon getSharePointWhiteIcon() { return placeholder("SharePointWhiteIcon", PLUS); }
	public PathIcon getTextIcon() { return placeholder("TextIcon", SQUARE); }
	public PathIcon getTransparentFileIcon() { return placeholder("TransparentFileIcon", CIRCLE); }
	public PathIcon getVideoIcon() { return placeholder("VideoIcon", TRIANGLE); }
	public PathIcon getVisioIcon() { return placeholder("VisioIcon", DIAMOND); }
	public PathIcon getWikiIcon() { return placeholder("WikiIcon", BARS); }
	/**
	 * The document-type getters share shapes: File, TransparentFile and Word are CIRCLE, Excel and
	 * Text SQUARE, and PowerPoint, Rtf and Visio DIAMOND.
	 */
	public PathIcon getWordIcon() { return placeholder("WordIcon", CIRCLE); }
}
