package solvato;

import org.jdesktop.swingx.JXTaskPane;

/**
 * A collapsible section of a task pane container.
 */
public class TaskPaneSection extends JXTaskPane {

   public TaskPaneSection(TaskPaneContainer container) {
      // The container is not kept; add the section with addTaskPane.
      super();
   }
}
