/*
 * Supplies the settings rows for a script visualization and manages its script text, stored on the
 * shared script settings object. The constructor fixes the language. resolveSettingsList adds one
 * row whose tap opens the script editor. Before the editor opens, the script is either seeded with
 * a commented header that lists the current data columns, or has its leading comment header
 * rebuilt for those columns. The editor's callback writes the edited text back and notifies the
 * base provider that settings changed.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;

public class RPEditorScriptSettingsProvider extends RPEditorBaseSettingsProvider
{
    /**
     * Language names stored in the settings; both the language choice and the Python-only preamble
     * compare against these exact strings.
     */
    public static String language_Python = "Python";
    public static String language_R = "R";
    private static String language_Default = language_R;

    ScriptVisualizationSettings _vizSettings;

    public RPEditorScriptSettingsProvider(CPViewBase view, VisualizationDataSpec dataSpec, VisualizationSettings settings, boolean isR)
    {
        super(view, dataSpec, settings);
        // Relies on the base provider's settings being script settings; any other type makes this
        // cast throw ClassCastException.
        _vizSettings = (ScriptVisualizationSettings)_settings;
        // Overwrites any stored language each time a provider is built, so the flag passed in
        // always wins over saved settings.
        _vizSettings.setLanguage(isR ? language_R : language_Python);
    }

    //region Init Settings List

    @Override
    public ArrayList resolveSettingsList()
    {
        ArrayList settingsList = super.resolveSettingsList();

        // The first block runs when the row is tapped and receives the anchor view. The second is
        // the cell setup action, run from the cell's dataSet before the cell reads its fields, so
        // the icon and "edit" text it sets are what the row shows.
        settingsList.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.scriptSettings), "", RPEditorSettingsDisplayValueType.STRING1,
                                                             new ObjectBlock(){

                                                                 @Override
                                                                 public void invoke(Object param) { showScriptEditor((CPViewBase)param); }
                                                             },
                                                             new ObjectBlock(){

                                                                 @Override
                                                                 public void invoke(Object param)
                                                                 {
                                                                     RPEditorSettingsInfo cellData = (RPEditorSettingsInfo)param;
                                                                     cellData.triggerIcon = EMIcons.icons().getSwapIcon();
                                                                     cellData.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit);
                                                                 }
                                                             }));

        return settingsList;
    }

    private void setupLanguage(RPEditorSettingsInfo cell)
    {
        cell.displayString = getCurrentLanguage();
    }

    private String getCurrentLanguage()
    {
        // A null language counts as R.
        return _vizSettings.getLanguage() == null ? language_Default : _vizSettings.getLanguage();
    }

    private void showScriptEditor(CPViewBase anchor)
    {
        // A null or empty script gets a fresh header. Any other script keeps its body, and only
        // its leading comment block is replaced, so the listed columns follow the current data.
        if(CPStringUtility.isNullOrEmpty(_vizSettings.getScript()))
        {
            _vizSettings.setScript(getDefaultScript(getCurrentLanguage(), widgetProxy.getData()));
        }
        else
        {
            _vizSettings.setScript(injectColumnsIntoScript(getCurrentLanguage(), widgetProxy.getData(), _vizSettings.getScript()));
        }

        CPPopupManager.showMediumScreenModalDialog(anchor, new RScriptEditorViewController(_vizSettings.getLanguage(), _vizSettings.getScript(), new ObjectBlock()
        {
            @Override
            public void invoke(Object newScript)
            {
                //new script
                _vizSettings.setScript((String)newScript);

                // Stores the editor's result, then notifies the base provider with true so the
                // change is pushed out.
                notifySettingsUpdated(true);
            }
        }), true);
    }

    /**
     * Builds a header of "#" lines. For Python with columns A and B the result is the import
     * preamble, then "#You can access the following columns:", then "#data['A']", "#data['B']" and
     * a blank line. For R the column lines are "#dataset$A" and "#dataset$B".
     */
    private static String getDefaultScript(String language, IDataTableResult data){
        ArrayList<String> columns = new ArrayList<String>();
        IDataTable table = data == null ? null : data.getTable();

        String script = "#You can access the following columns:\n";

        // With no table or no columns, the result is only the fixed header, plus the preamble for
        // Python, and it has no trailing blank line.
        if(table == null || table.getColumnCount() == 0){
            if(language.equals(language_Python)){
                script = "#The following modules are imported with the script. There is no need to uncomment \r\n#them or call plt.show at the end of your script as it is already done for you.\r\n#\r\n#import matplotlib\r\n#import matplotlib.pyplot as plt\r\n#import numpy as np\r\n#import pandas as pd\r\n#\n" + script;
            }

            return script;
        }

        int columnCount = data.getTable().getColumnCount();

        for(int i=0; i<columnCount; i++){
            columns.add(table.getColumn(i).getName());
        }

        if(language.equals(language_Python)){
            script = "#The following modules are imported with the script. There is no need to uncomment \r\n#them or call plt.show at the end of your script as it is already done for you.\r\n#\r\n#import matplotlib\r\n#import matplotlib.pyplot as plt\r\n#import numpy as np\r\n#import pandas as pd\r\n#\n" + script;

            for(int i=0; i<columnCount; i++){
                script += "#data['" + columns.get(i) + "']\n";
            }
        }
        else{
            for(int i=0; i<columnCount; i++){
                // R column references pass through getRColumnName so that names with spaces are
                // written in the dotted form.
                script += "#dataset$" + getRColumnName(columns.get(i)) + "\n";
            }
        }

        // The trailing blank line is what injectColumnsIntoScript later treats as the end of the
        // header.
        script += "\n";

        return script;
    }

    /**
     * Replaces each space with a dot, then removes every "../" from the result. For example,
     * "Sales Amount" becomes "Sales.Amount".
     */
    private static String getRColumnName(String original){
        String result = NativeStringUtility.replace(original, " ", ".");
        result = NativeStringUtility.replace(result, "../", "");

        return result;
    }

    /**
     * Drops the leading "#" lines and a blank line right after them, then prepends a
     * freshly built header. For "#h\n#data['A']\n\nplot(x)\n" the blank line ends the header and
     * the kept body is "plot(x)\n", starting at offset 5+11+1=17. If no line follows that blank
     * line, nothing of the original is kept.
     */
    private static String injectColumnsIntoScript(String language, IDataTableResult data, String originalScript){
        String defaultScript = getDefaultScript(language, data);

        String[] linesOfFile = NativeStringUtility.split(originalScript, "\n");

        int currentIndex = 0;
        int viewedCharacter = 0;
        String contentofFileWithoutHeader = "";

        for (String line : linesOfFile)
        {
            // Lines are split on "\n" only, so a line ending in "\r" still starts with "#" and is
            // treated as header.
            boolean startsWithComment = NativeStringUtility.startsWith(line, "#");
            int lineLength = line.length();

            if (currentIndex == 0 && !startsWithComment && line.trim().length() == 0) {
                //A blank line ends the header and is skipped as well
                currentIndex = 1;
            }
            else if(currentIndex != 0 || !startsWithComment) {
                contentofFileWithoutHeader = NativeStringUtility.substring(originalScript, viewedCharacter, originalScript.length() - viewedCharacter);
                break;
            }

            //Skip past this line and its newline
            viewedCharacter += lineLength + 1;
        }

        return (defaultScript + contentofFileWithoutHeader);
    }

    //endregion
}
