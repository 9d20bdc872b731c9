/*
 * A help panel with a header label and a grid of cells: six guide cells that open a slide
 * tutorial, a docs section header, and three cells that open help links. Guides are identified in
 * two ways. Cell ids select the slide set in the package-level showHelpGuide. Guide ids go into
 * each slide's URL and are accepted by the public static entry points, which map them to cell ids
 * through three parallel arrays. Before any guide popup opens, the caller's bool block is invoked
 * with true.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Arrays;

public class EmilyDropdownHelpGuidesTabView extends CPViewBase {
    /**
     * Callback from the parent; the static showHelpGuide invokes it with true before each guide
     * popup is shown.
     */
    ExecutionBoolBlock _notificationCountUpdated;

    CPLabel _headerLabel;
    CPGridView _grid;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    /**
     * Cell ids: they identify the grid cells and choose which branch of showHelpGuide builds the
     * slides.
     */
    static final String HierarchyCell        = "slingshotHierarchyGuideCell";
    static final String PersonalViewsCell    = "personalViewsGuideCell";
    static final String CollaborationCell    = "collaborationGuideCell";
    static final String DataAnalyticsCell    = "dataAnalyticsGuideCell";
    static final String ContentManagementCell = "contentManagementGuideCell";
    static final String TaskManagementCell = "taskManagementGuideCell";

    /**
     * Guide ids: they are sent as the guide parameter of each slide URL and are the keys used by
     * resolveGuideTitleForId and the public showHelpGuide.
     */
    static final String GuideSlingshotHierarchy   = "slingshot_hierarchy";
    static final String GuidePersonalViews        = "personal_views";
    static final String GuideCollaboration        = "collaboration";
    static final String GuideDataAnalytics        = "data_analytics";
    static final String GuideContentManagement = "content_management";
    static final String GuideTaskManagement = "task_management";

    /**
     * Popup id returned for the last guide opened from this view.
     */
    String _helpGuidePopup;

    public EmilyDropdownHelpGuidesTabView(ExecutionBoolBlock notificationCountUpdated) {
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _notificationCountUpdated = notificationCountUpdated;
        
        _headerLabel = new CPLabel();
        _headerLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingHelpGuidesTitle));
        _headerLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _headerLabel.setTextWrapping(true);
        addView(_headerLabel);

        _grid = new CPGridView();
        // The grid has no header row, and every row uses the height of the large item guide that
        // getSizingGuide returns.
        _grid.headerHeight = 0;
        _grid.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
        addView(_grid);

        CPGridViewColumnDefinition definition = new CPGridViewColumnDefinition();
        // The data is a list of ready-made cell views, so loadData returns cells and not records.
        definition.setDataIsListOfCells(true);
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(definition);

        // The helper is filled before it is set as the grid's data source.
        reloadData();

        _grid.setDataSource(_dsh);
    }

    private void reloadData() {
        // After new data is set, the helper is invalidated and the grid is refreshed, so the grid
        // does not keep stale rows.
        _dsh.setData(loadData());
        _dsh.invalidateData();

        _grid.updateData(true);
    }

    private ArrayList loadData() {
        // List order is display order: the six guides in the same order as GuideIds, then the docs
        // header, then the three link cells.
        ArrayList list = new ArrayList();

        // Each guide cell gets a localized title, a localized view-guide label, an action that
        // opens its guide, and its cell id.
        list.add(new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideSlingshotHierarchy), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewGuide), new ExecutionBlock() {
            @Override
            public void invoke() {
                showHelpGuide(HierarchyCell);
            }
        }, HierarchyCell));

        list.add(new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setUpPersonalViews), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewGuide), new ExecutionBlock() {
            @Override
            public void invoke() {
                showHelpGuide(PersonalViewsCell);
            }
        }, PersonalViewsCell));

        list.add(new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidesTaskManagement), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewGuide), new ExecutionBlock() {
            @Override
            public void invoke() {
                showHelpGuide(TaskManagementCell);
            }
        }, TaskManagementCell));

        list.add(new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagement), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewGuide), new ExecutionBlock() {
            @Override
            public void invoke() {
                showHelpGuide(ContentManagementCell);
            }
        }, ContentManagementCell));

        list.add(new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidesCollaboration), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewGuide), new ExecutionBlock() {
            @Override
            public void invoke() {
                showHelpGuide(CollaborationCell);
            }
        }, CollaborationCell));

        list.add(new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataAnalytics), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewGuide), new ExecutionBlock() {
            @Override
            public void invoke() {
                showHelpGuide(DataAnalyticsCell);
            }
        }, DataAnalyticsCell));

        // docs section
        list.add(createHeaderCell("learningCenterDocsSection", NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningCenterDocs)));

        // add all the docs cells
        EMEmilyHelpGuideCell learningCenterCell = new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyLearningCenterTitle), null, null, "learningCenterCell");
        learningCenterCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // The help center URL comes from urlFor, while the channel cell below uses
                // externalUrlFor.
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.helpCenter));
            }
        });
        list.add(learningCenterCell);

        EMEmilyHelpGuideCell youTubeChannelCell = new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyYouTubeChannelTitle), null, null, "youTubeChannelCell");
        youTubeChannelCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.externalUrlFor(EMHelpManager.youTubeChannel));
            }
        });
        list.add(youTubeChannelCell);

        EMEmilyHelpGuideCell supportPageCell = new EMEmilyHelpGuideCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilySupportPageTitle), null, null, "supportPageCell");
        supportPageCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.firstSignIn));
            }
        });
        list.add(supportPageCell);
        
        return list;
    }

    private void showHelpGuide(String cellId) {
        // Keeps the returned popup id; this view's own callback is passed through so the parent
        // hears about the guide.
        _helpGuidePopup = showHelpGuide(cellId, _notificationCountUpdated);
    }

    /**
     * These three arrays are parallel: index i in each describes the same guide. For example,
     * "collaboration" is at index 4, which maps to CollaborationCell and the
     * helpGuidesCollaboration title key. A new guide needs an entry at the same index in all
     * three, a branch in showHelpGuide and a cell in loadData.
     */
    static final String[] GuideIds = { GuideSlingshotHierarchy, GuidePersonalViews, GuideTaskManagement, GuideContentManagement, GuideCollaboration, GuideDataAnalytics };
    static final String[] GuideCellIds = { HierarchyCell, PersonalViewsCell, TaskManagementCell, ContentManagementCell, CollaborationCell, DataAnalyticsCell };
    static final String[] GuideTitleKeys = { EMLocalizationKeys.helpGuideSlingshotHierarchy, EMLocalizationKeys.setUpPersonalViews, EMLocalizationKeys.helpGuidesTaskManagement, EMLocalizationKeys.helpGuideContentManagement, EMLocalizationKeys.helpGuidesCollaboration, EMLocalizationKeys.dataAnalytics };

    /**
     * The title of the guide with this guide id (a Guide* value, as in guide links), or null.
     */
    public static String resolveGuideTitleForId(String guideId) {
        // indexOf compares with equals, so an unknown or null id gives -1 and the method returns
        // null.
        int index = Arrays.asList(GuideIds).indexOf(guideId);
        return index < 0 ? null : NativeEMLocalizeUtil.localize(GuideTitleKeys[index]);
    }

    /**
     * Shows the guide with this guide id; an unknown id shows nothing.
     */
    public static void showHelpGuide(String contextId, String guideId, ExecutionBoolBlock notificationCountUpdated) {
        // An unknown id returns here without invoking the callback or opening a popup.
        int index = Arrays.asList(GuideIds).indexOf(guideId);
        if (index >= 0) {
            showHelpGuide(GuideCellIds[index], notificationCountUpdated);
        }
    }

    /**
     * cellId must not be null, because each branch calls equals on it. If no branch matches, the
     * slide list stays empty, but the callback still runs and the empty list is still passed to
     * the popup.
     */
    static String showHelpGuide(String cellId, ExecutionBoolBlock notificationCountUpdated) {
        ArrayList<EMGuidedTutorialSlide> slides = new ArrayList<EMGuidedTutorialSlide>();

        if(cellId.equals(HierarchyCell)) {
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideSlingshotHierarchy), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideHierarchyPage1), GuideSlingshotHierarchy, 1));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideSlingshotHierarchyHeadline2), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideHierarchyPage2), GuideSlingshotHierarchy, 2));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideSlingshotHierarchyHeadline3), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideHierarchyPage3), GuideSlingshotHierarchy, 3));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideSlingshotHierarchyHeadline4), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideHierarchyPage4), GuideSlingshotHierarchy, 4));
        }else if(cellId.equals(PersonalViewsCell)) {
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidePersonalViewsHeadline1), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidePersonalViewsPage1), GuidePersonalViews, 1));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidePersonalViewsHeadline2), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidePersonalViewsPage2), GuidePersonalViews, 2));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidePersonalViewsHeadline3), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuidePersonalViewsPage3), GuidePersonalViews, 3));
        } else if(cellId.equals(TaskManagementCell)) {
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementHeadline1), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementPage1), GuideTaskManagement, 1));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementHeadline2), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementPage2), GuideTaskManagement, 2));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementHeadline3), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementPage3), GuideTaskManagement, 3));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementHeadline4), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementPage4), GuideTaskManagement, 4));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementHeadline5), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideTaskManagementPage5), GuideTaskManagement, 5));
        } else if(cellId.equals(ContentManagementCell)) {
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementHeadline1), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementPage1), GuideContentManagement, 1));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementHeadline2), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementPage2), GuideContentManagement, 2));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementHeadline3), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementPage3), GuideContentManagement, 3));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementHeadline4), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideContentManagementPage4), GuideContentManagement, 4));
        } else if(cellId.equals(CollaborationCell)) {
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationHeadline1), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationPage1), GuideCollaboration, 1));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationHeadline2), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationPage2), GuideCollaboration, 2));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationHeadline3), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationPage3), GuideCollaboration, 3));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationHeadline4), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationPage4), GuideCollaboration, 4));
            // Small screens skip slide 5. They get 5 slides numbered 1-4 and 6, while larger
            // screens get all 6.
            if(ThemeManager.theme().getIsSmallScreen() == false) {
                slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationHeadline5), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationPage5), GuideCollaboration, 5));
            }
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationHeadline6), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideCollaborationPage6), GuideCollaboration, 6));
        } else if(cellId.equals(DataAnalyticsCell)) {
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsHeadline1), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsPage1), GuideDataAnalytics, 1));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsHeadline2), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsPage2), GuideDataAnalytics, 2));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsHeadline3), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsPage3), GuideDataAnalytics, 3));
            slides.add(createSlide(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsHeadline4), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpGuideDataAnalyticsPage4), GuideDataAnalytics, 4));
        }

        // The block receives true before the popup opens.
        if(notificationCountUpdated != null) {
            notificationCountUpdated.invoke(true);
        }

        // Returns the id of the popup that shows these slides.
        return EMNotificationManager.showTutorialSlidesInPopup(slides, false, true);
    }

    private static EMGuidedTutorialSlide createSlide(String title, String message, String guideId, int slideNumber) {
        // The base URL comes from the current request configuration.
        String baseServiceURL = LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL();
        // without a configured service url the guide url is relative
        if(baseServiceURL == null) {
            baseServiceURL = "";
        }

        String themeName = ThemeManager.theme().getName();
        String size;
        if(ThemeManager.theme().getIsSmallScreen() == true) {
            size = "small";
        } else {
            size = "large";
        }

        EMGuidedTutorialSlide slide = new EMGuidedTutorialSlide();
        slide.title = title;
        slide.message = message;
        slide.guideId = guideId;
        slide.slideIndex = slideNumber;
        // For example, with an empty base and theme name T on a large screen, slide 2 of the
        // collaboration guide gets
        // "/tutorials/EmilyGuides.html?theme=T&guide=collaboration&slide=2&size=large". The values
        // are concatenated as they are, without encoding.
        slide.guideURL = baseServiceURL + "/tutorials/EmilyGuides.html?theme=" + themeName + "&guide=" + slide.guideId + "&slide=" + slideNumber + "&size=" + size;
        return slide;
    }

    /**
     * The large item guide sets both the grid row height and the sizing of the section header
     * cell.
     */
    public String getSizingGuide() {
        return CPTheme.itemGuideStyleLarge;
    }

    private CPGridViewItemSectionHeaderCell createHeaderCell(String headerId, String headerText) {
        // Section header with a left padding of padding15 and square corners, placed in the grid
        // as an ordinary cell.
        CPGridViewItemSectionHeaderCell cell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), headerId, false);
        cell.setCustomLeftEdgePadding(ThemeManager.theme().getPadding15());
        cell.getTextLabel().setText(headerText);
        cell.setCornerRadius(0);

        return cell;
    }

    @Override
    public void unload() {
        // The grid is unloaded before the base class unloads this view.
        _grid.unload();

        super.unload();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int headerInset = ThemeManager.theme().getPadding10();
        int paddingInset = ThemeManager.theme().getPadding15();
        // The label wraps within the width minus padding15 on each side. For example, if padding15
        // is 15 and padding10 is 10, a 320-wide view gives the label 290; a 40-high label puts the
        // grid at yPos 60 with a height of height minus 60.
        _headerLabel.calculateSizeToFit(width - paddingInset * 2);
        int headerWidth = _headerLabel.getCalculatedWidth();
        int headerHeight = _headerLabel.getCalculatedHeight();
        measureView(_headerLabel, paddingInset, headerInset, headerWidth, headerHeight, 1.0);

        int yPos = headerHeight + headerInset + ThemeManager.theme().getPadding10();
        // The grid uses the full width below the header, with no side inset.
        measureView(_grid, 0, yPos, width, height - yPos, 1.0);
    }
}
