package solvato;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JViewport;

/**
 *  This class scrolls a given <code>DropScrollPane</code>
 * in its direction while a drag and drop operation
 * moves over it.
 *
 */
final class AutoScrollDropTarget extends DropTarget{

    // 0: up, 1: down, 2: left, 3: right
    private int direction;
    //margins in pixels to use
    private Insets scrollMargin = new Insets(5,5,5,5);

    //component that the drop target is attached to
    private DropScrollPane scrollPane;

    /**
     * Direction 0 up, 1 down, 2 left, 3 right; other values do nothing.
     */
    public AutoScrollDropTarget(DropScrollPane scrollPane, int direction){
        super();
        this.scrollPane = scrollPane;

        this.direction = direction;
    }

    @Override
    public final synchronized void drop(DropTargetDropEvent dtde) {
        super.drop(dtde);
    }

    @Override
    public final synchronized void dragOver(DropTargetDragEvent event) {

        // Accepts the drag with its own action so dragging over keeps going while scrolling.
        event.acceptDrag(event.getDropAction());
        JViewport port;

        // no viewport, nothing to scroll
        if((port = scrollPane.getViewport()) == null){
            return;
        }
        Component view = port.getView();

        Point location = port.getViewPosition();
        int viewHeight = port.getExtentSize().height;
        int viewWidth = port.getExtentSize().width;

        switch(this.direction){
            case 0 :
                // Moves up by the top margin, 5 pixels, not past the top.
                location = new Point(location.x, Math.max(location.y - this.scrollMargin.top, 0));
                port.setViewPosition(location);
                break;

            case 1 :
                // Moves down 5 pixels, not past the last full view.
                location = new Point(location.x, Math.max(0, Math.min(location.y + this.scrollMargin.bottom,
                        view.getHeight() - viewHeight)));
                port.setViewPosition(location);
                break;

            case 2 :
                port.setViewPosition(new Point(Math.max(location.x - this.scrollMargin.left, 0), location.y));
                break;
            case 3 :
                port.setViewPosition(new Point(Math.max(0, Math.min(location.x + this.scrollMargin.right,
                        view.getWidth() - viewWidth)), location.y));
                break;

            default:
                break;
        }
    }

}
