/*
 * Data source for task tables: it builds task columns, fetches the task ids in each group from the
 * task provider, and supplies the empty-state text and the drop icon.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksTableViewDSH extends EMLinkedDocumentProviderTableDSH {
   
   public SPEvoTasksTableViewDSH(final String providerKey, final ExecutionBlock didPauseMonitoring, final CloudErrorBlock didFailWithError, final ObjectBlock shouldPromptForCard) {
      super(providerKey, didPauseMonitoring, didFailWithError, shouldPromptForCard);
   }
   
   @Override
   protected EMLinkedDocumentProviderTableViewColumn createColumn(final String key) {
      // Every column gets this data source's sizing guide and provider key.
      return new SPEvoTasksTableViewColumn(key, this.getSizingGuide(), this.getProviderKey());
   }
   
   @Override
   protected ArrayList resolveDataForGroup(final EMLinkedDocumentProvider provider, final String groupKey, final ExecutionBlock done) {
      // Assumes the provider is a task provider. The flag passed is true unless the table is in
      // small mode, and done is handed straight to the provider.
      return ((SPEvoTasksProvider)provider).taskIdsForGroup(groupKey, !this.getIsSmallMode(), done);
   }
   
   @Override
   protected String getNoDataString() {
      return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasks);
   }
   
   @Override
   protected PathIcon getDropIcon() {
      return EMIcons.icons().getDropTaskIcon();
   }
   
}
