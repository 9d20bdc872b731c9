/*
 * Callbacks for a received board section or a failed section load.
 */
package com.lorvotor.controls;

interface EMBoardSectionDelegate
{
    void updatedBoardSectionReceived(EMBoardSectionBase section);
    
    void sectionFailedToLoad(String sectionId, CloudError error);
}
