/*
 * Stacks a task toolbar above a details view for one task, with the details view filling the
 * remaining height. The details view is built first because the toolbar receives its file handler,
 * URL-added block and refresh block. Task updates from the details view are passed on to the
 * toolbar. The toolbar's overflow-menu and subtask callbacks are handled here, and menu actions
 * that finish with the task end in the caller's finishedClosingBlock.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskViewTaskArea extends CPViewBase
{
		public SPEvoTaskViewTaskArea(String taskId, CallbackBlock detailsCallback, ExecutionBlock finishedClosingBlock)
		{
			_taskId = taskId;
         _finishedClosingBlock = finishedClosingBlock;

         _detailsView = new SPEvoTaskDetailsView(taskId, detailsCallback);

         // The toolbar gets a null first argument and an empty close block; its close button is
         // hidden just below.
         _toolbar = new SPEvoTasksToolbar(null, new ExecutionBlock() {
            @Override
            public void invoke()
            {
            }
         }, new ListBlock() {
            @Override
            public void invoke(ArrayList value) {
               fillOverflowItems(value);
            }
         }, new ObjectBlock() {
            @Override
            public void invoke(Object value) {
               subtasksClicked((CPViewBase)value);
            }
         }, _detailsView.getFileHandler(), _detailsView.getUrlAddedBlock(), _detailsView.getRefreshUIBlock());

         _toolbar.setCloseButtonVisiblity(false);

        addView(_toolbar);

        // Every task update from the details view is passed to the toolbar so it can refresh
        // itself.
        _detailsView.registerTaskUpdatedHandler(new ObjectBlock() {
                 @Override
                 public void invoke(Object value) {
                    taskUpdated((EMTask)value);
                 }
         });

			addView(_detailsView);
		}

      private void finishClosing()
      {
         _finishedClosingBlock.invoke();
      }

      public SPEvoTaskDetailsView getDetailsView()
      {
         return _detailsView;
      }

      private void taskUpdated(EMTask task)
      {
         _toolbar.taskUpdated(task);
      }

      private void subtasksClicked(CPViewBase v)
      {
         // Opens the new-task dialog at the details view's suggested location, with parentTaskId
         // set to this task, so the new task becomes a subtask.
         EMTaskPath path = _detailsView.getSuggestedLocation().clone();
         path.parentTaskId = _taskId;
         SPEvoCreateNewTaskView.showAsDialog(path, null, null, false, null);
      }


      /**
       * Fills the given list in place. A spacer and a delete item are added only when the original
       * task may be deleted, and both the document items and the delete item end by calling
       * finishClosing.
       */
      private void fillOverflowItems(ArrayList items)
      {
         EMTaskManager.manager().addDocumentOverflowItems(_toolbar.getOverflowButton(), _taskId, _detailsView.getSuggestedLocation().workspaceId, items, true, true, new ExecutionBlock() {
            @Override
            public void invoke() {
               finishClosing();
            }
         });

         if (EMUserFileManager.canDelete(_detailsView.getOriginalTask()))
         {
            items.add((new CPPopupListItemSpacer()));
            CPPopupListItem deleteItem = EMTaskManager.manager().createDeleteItem(_taskId, new ExecutionBlock() {
               @Override
               public void invoke()
               {
                  finishClosing();
               }
            }, null);

            items.add(deleteItem);
         }
      }

      @Override
		public void sizeChanged(int width, int height)
		{
				super.sizeChanged(width, height);

            // The toolbar uses its own calculated height, and the details view gets the rest.
            int toolbarHeight = _toolbar.getCalculatedHeight();
            measureView(_toolbar, 0, 0, width, toolbarHeight, 1.0);
            int y = 0 + toolbarHeight;
            measureView(_detailsView, 0, y, width, height - y, 1.0);
		}

		@Override
		public void unload()
      {
         super.unload();
         _toolbar.unload();
         _detailsView.unload();

		}

      SPEvoTasksToolbar _toolbar;

      SPEvoTaskDetailsView _detailsView;

      String _taskId;

      ExecutionBlock _finishedClosingBlock;
}
