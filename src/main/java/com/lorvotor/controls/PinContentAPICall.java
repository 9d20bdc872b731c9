/*
 * Pins a list of documents to a board section. execute unpacks the arguments and starts pinFiles
 * with a callback that ends in finishedPinningFiles. pinFiles either pins directly into a given
 * section or opens a section picker, preselecting a workspace derived from the first file. success
 * records the documents in the chosen section and then runs the response callback.
 * finishedPinningFiles is empty here so subclasses can react once pinning is done.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Caster;

// @hide
class PinContentAPICall extends EMAPICall {

    @Override
    public Object execute(Object argsObj) {

        final PinFilesAPIArgs args = (PinFilesAPIArgs)argsObj;

        // execute passes a null workspace identifier, so pinning from here always goes through the
        // picker branch and never pins directly.
        pinFiles(args, new StringBlock() {
            @Override
            public void invoke(String sectionId) {
                finishedPinningFiles(sectionId, args.getFiles());

            }

        }, CPPopupPosition.LEFT, null);

        return null;

    }


    protected void pinFiles(PinFilesAPIArgs args ,StringBlock responseBlock, CPPopupPosition popupLocation, String workspaceIdentifier ) {

        final ArrayList files = args.getFiles();
        args.getRelativeView();
        String sharedTeamId = args.getSharedTeamId();

        String defaultWorkspace = null;

        // The default workspace comes from the first file only. A CloudFile contributes its user
        // id, and any other document contributes its first valid parent id. An empty list leaves
        // it null.
        if(files.size() > 0) {
            LinkedDocument lDoc = (LinkedDocument)files.get(0);

            if(Caster.dynamicCast(lDoc, CloudFile.class) != null) {
                defaultWorkspace = ((CloudFile)files.get(0)).getUserId();
            }
            else {
                defaultWorkspace = lDoc.getFirstValidParentId();
            }
        }

        final StringBlock callback = new StringBlock() {
            @Override
            public void invoke(String section) {
                success(section, files, responseBlock);
            }
        };
        
        // A caller-supplied section skips the picker and pins straight away.
        if(workspaceIdentifier != null) {
            success(workspaceIdentifier, files, responseBlock);
        }
        else if (EMApplication.getAppInfo().getSupportsTeamLevelPicker()) {
            String workspaceIdentifier2 = sharedTeamId;

            // The picker preselects the first file's workspace only if a document with that id
            // exists. Otherwise it falls back to the shared team id from the arguments.
            if(defaultWorkspace != null && EMManager.getDocumentByIdWithSuffix(defaultWorkspace) != null) {
                workspaceIdentifier2 = defaultWorkspace;
            }

            SPEvoBoardSectionManager.selectSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinToBoard), 
                                                   NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin), 
                                                   workspaceIdentifier2, 
                                                   null, 
                                                   callback);
        }
    }

    private void success(String section, ArrayList files, StringBlock responseBlock) {    
        final SPEvoBoardSection sectionDoc = SPEvoBoardSectionManager.getSection(section);
        if(sectionDoc != null) {
        	sectionDoc.getWorkspaceIdFromPath();
        }

        // The documents are added to the section before responseBlock is notified.
        SPEvoBoardSectionManager.addDocuments(new EMPinFilePermissionInfo(files, true), section);

        if(responseBlock != null) {
            responseBlock.invoke(section);
        }
    }

    /**
     * Empty here. Subclasses override it to act after the documents are pinned.
     */
    protected void finishedPinningFiles(String section, ArrayList files) {
    }

}
