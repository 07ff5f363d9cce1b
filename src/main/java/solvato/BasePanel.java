package solvato;

import java.awt.Cursor;

import javax.swing.JPanel;

import org.jdesktop.swingworker.SwingWorker;

/**
 * A panel whose content is built by a worker; a busy panel shows the wait cursor.
 */
public abstract class BasePanel extends JPanel {
   private final SwingWorker worker = new SwingWorker() {
      @Override
      protected Object doInBackground() {
         // Runs on the worker thread, not the event dispatch thread.
         initComponents();
         return null;
      }
   };

   protected BasePanel() {
      // Started in the constructor, so initComponents() may run before a subclass constructor
      // finishes and must not rely on subclass fields.
      worker.execute();
   }

   protected abstract void initComponents();

   public SwingWorker getWorker() {
      return worker;
   }

   public void setBusy(boolean busy) {
      setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
   }
}
