package solvato;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Holds task pane sections one below the other.
 */
public class TaskPaneContainer extends JXTaskPaneContainer {

   public void addTaskPane(TaskPaneSection section) {
      // Sections appear in the order they are added.
      add(section);
   }
}
