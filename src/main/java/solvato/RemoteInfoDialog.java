/*
 * Shows remote content in a 550 by 550 dark panel inside a scroll pane. startRemoteLoad runs a
 * RemoteContentLoader, whose listener later calls setContentSize.
 */
package solvato;

import com.solvato.widgets.advertising.RemoteInfoPanel;

import java.awt.Color;

import org.jdesktop.swingworker.SwingWorker;

public final class RemoteInfoDialog extends AppFrame {
    RemoteInfoPanel infoPanel;

    public RemoteInfoDialog() {
        super();
        
        setSize(600,600);

        
        infoPanel = new RemoteInfoPanel(null, 550, 550);
        infoPanel.setOpaque(true);
        infoPanel.setBackground(new Color(50,50,50));
        
        add(new DefaultDropScrollPane(infoPanel));

        pack();
    }

    @Override
    public final void setVisible(boolean active) {
        setLocationRelativeTo(null);
        super.setVisible(active);
    }
    
    /**
     * Adds a 10-pixel margin to each content dimension and packs. If the packed height exceeds
     * 840, the window is limited to 740 pixels high.
     */
    public final void setContentSize(int width, int height) {
        infoPanel.setWholePanelSize(width + 10, height + 10);
        pack();
        if (getHeight()-50 > 790) {
            setSize(getWidth(), 740);
        }
    }
    
    public final SwingWorker startRemoteLoad(String url) {
        SwingWorker worker = new RemoteContentLoader(this, url);
        worker.execute();
        return worker;
    }
}
