/*
 * Static helpers for exporting dashboards: an empty one-column error table, title de-duplication,
 * null-filled rows, file name cleanup and the dashboard data export request. exportDashboardData
 * keeps its callbacks and file naming in an ExportDashboardClosure that the anonymous blocks
 * share. On success the request hands the data to the platform save-or-share call. Both the
 * request error and a failed save go through failedBlock.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.ClientDataTable;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

/**
 * Mutable holder shared by the anonymous blocks in exportDashboardData. completeBlock is the
 * caller's callback, while completedBlock and failedBlock wrap it with a user message.
 */
class ExportDashboardClosure {
    public CPViewBase parentView;
    public String safeTitle;
    public String extension;
    public ExecutionBlock completedBlock;
    public ExecutionBlock cancelledBlock;
    public ExecutionBlock failedBlock;
    public ExecutionBlock completeBlock;
}

public class ExportUtility 
{
    public static int CAPTURE_WIDTH = 1280;
    public static int CAPTURE_HEIGHT = 768;

    public static IDataTable createErrorDataTable() {
        ArrayList columns = new ArrayList();
        
        // One string column: its name carries the localized export-error message and its label is
        // the localized error word.
        TableColumn labelColumn = new TableColumn();
        labelColumn.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportErrorOnVisualization));
        labelColumn.setLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.error));
        labelColumn.setType(DashboardDataType.STRING1);
        columns.add(labelColumn);

        ArrayList errorData = new ArrayList();
        // Built with an empty row list, so the table has the column but no rows.
        IDataTable table = new ClientDataTable(columns, errorData, 0, false);
        return table;
	}

    /**
     * Appends a title to titles, treating null as empty and cutting it to 26 characters when
     * asked. When forceUniqueTitle is set it adds the first free " (n)" suffix. Example: with
     * "Sales" and "Sales (1)" present, "sales" matches case-insensitively and so does "sales (1)",
     * so "sales (2)" is added.
     */
    public static void addTitle(ArrayList titles, String title, boolean alwaysTruncateTitle, boolean forceUniqueTitle) {
        String workingTitle;
        if (title == null)
        {
            workingTitle = "";
        }
        else
        {
            workingTitle = title;
        }

        // Truncation happens before the uniqueness suffix, so a de-duplicated title can end up
        // longer than 26 characters.
        if (alwaysTruncateTitle && (workingTitle.length() > 26))
        {
            workingTitle = NativeStringUtility.substring(workingTitle, 0, 26);
        }

        if (forceUniqueTitle)
        {
            if (containsCaseInsensitive(titles, workingTitle))
            {
                int index = 1;
                String defaultBase = workingTitle + " (";
                String baseTitle = defaultBase;

                workingTitle = defaultBase + index + ")";

                while (containsCaseInsensitive(titles, workingTitle))
                {
                    index = index + 1;
                    workingTitle = baseTitle + index + ")";
                }
            }
        }

        titles.add(workingTitle);
    }

    /**
     * Linear scan comparing lower-cased text; every element must be a non-null String, or the cast
     * or toLowerCase throws.
     */
    private static boolean containsCaseInsensitive(ArrayList collection, String item)
    {
        boolean found = false;

        for (int i = 0; i < collection.size(); i++)
        {
            String object = (String)collection.get(i);

            if (object.toLowerCase().equals(item.toLowerCase()))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Returns count entries of the data layer's wrapped null; a zero or negative count gives an
     * empty list.
     */
    public static ArrayList createListFilledWithNulls(int count) {
        ArrayList row = new ArrayList();
        for (int i = 0; i < count; i++)
        {
            row.add(NativeDataLayerUtility.wrapNull((Object)null));
        }
        return row;
    }

    /**
     * Replaces both kinds of slash with spaces, so "Q1/Q2\Sales" becomes "Q1 Q2 Sales"; other
     * characters are left unchanged.
     */
    public static String getSafeFileName(String proposedFileName) {
        String safeName = NativeStringUtility.replace(proposedFileName, "/", " ");
        safeName = NativeStringUtility.replace(safeName, "\\", " ");
        return safeName;
    }

    public static void exportDashboardData(final CPViewBase parentView, RPExportDashboardObject exportDashboardObject, ExecutionBlock completeBlock, final ExecutionBlock cancelledBlock)
    {
        // completeBlock must not be null, since both completion wrappers invoke it
        // unconditionally.
        final ExportDashboardClosure closure = new ExportDashboardClosure();
        closure.parentView = parentView;
        closure.completeBlock = completeBlock;
        closure.cancelledBlock = cancelledBlock;

        closure.failedBlock = new ExecutionBlock() {
            public void invoke() {
                // The caller's completeBlock runs before the error popup, and the popup is skipped
                // when there is no root view.
                closure.completeBlock.invoke();
                if (EMUtility.getRootView() != null)
                {
                    CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportFail), null, null);
                }
            }
        };

        closure.completedBlock = new ExecutionBlock() {
            public void invoke() {
                // Same order on success: completeBlock first, then a positive message if a root
                // view exists.
                closure.completeBlock.invoke();
                if (EMUtility.getRootView() != null)
                {
                    CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportSuccess), null, null);
                }
            }
        };

        // The format becomes a dotted extension, so "xlsx" gives ".xlsx".
        closure.extension = "." + exportDashboardObject.getFormat();
        closure.safeTitle = getSafeFileName(exportDashboardObject.getTitle());
		
        ReportPlusExportDashboardDataRequest request = new ReportPlusExportDashboardDataRequest(exportDashboardObject, new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object data) {
                // A cancel from the save-or-share step goes straight to the caller's
                // cancelledBlock without running completeBlock.
                NativeUIUtility.utility().saveOrShareFile(closure.parentView, data, closure.safeTitle, closure.extension, closure.completedBlock, closure.failedBlock, closure.cancelledBlock);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                closure.failedBlock.invoke();
            }
        });
        SimpleRequestManager.globalStaticManager().executeAndManage(request);
    }
}
