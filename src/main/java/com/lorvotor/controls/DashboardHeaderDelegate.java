package com.lorvotor.controls;

/**
 * Receives events from the dashboard header. It answers whether an option may be invoked, and it
 * hears about invoked actions, title renames with old and new titles, and certification changes.
 */
public interface DashboardHeaderDelegate
{
	/// <summary>
	/// Used to provide information about the validity of invoking a header action on the dashboard header.
	/// </summary>
	/// <param name='option'>
	/// The header action option that can be invoked.
	/// </param>
	boolean headerActionCanBeInvoked(String option);

	/// <summary>
	/// Notifies the delegate that a header action was invoked on the dashboard report control's header.
	/// </summary>
	/// <param name='option'>
	/// The header option that was invoked.
	/// </param>
	/// <param name='cell'>
	/// The cell element that the user took this action on.
	/// </param>
	void headerActionInvoked(String option, CPPopupListViewCellBase cell);
	
	/// <summary>
	/// Notifies the delegate that the title of the dashboard was changed on the dashboard header.
	/// </summary>
	void headerTitleChanged(String newTitle, String newDescription);
    
    /// <summary>
    /// Notifies the delegate that the dashboard's current certification has changed.
    /// </summary>
    /// <param name="cert">
    /// A string identifier describing the current dashboard certification.
    /// </param>
    void headerCertificationChanged(String cert);
}
