/**
 * Links nodes into a chain through next and handles four event codes, returning false for any
 * other. Code -115 travels down the chain; the tail node sends -116 to itself carrying the board's
 * current menu, which unwinds that old chain up to this node, then becomes the menu with board
 * state 0 and posts event -3.
 */
public class EventNode extends SpriteGroup {
    public EventNode next;

    public final boolean onAction(Widget2 w, int event, int value) {
        switch (event) {
            case -118:
                Engine.addChild(null, w);
                return true;
            case -117:
                Engine.closeView(this);
                return true;
            case -116:
                // unwinds the chain from the given node back to this one
                EventNode node = (EventNode) w;
                // Each link is cleared before the following node gets -118; node must lead to this
                // along next, or the walk reaches null.
                while (node != this) {
                    EventNode following = node.next;
                    node.next = null;
                    Engine.sendEvent(node, -118, -1, following);
                    node = following;
                }
                return true;
            case -115:
                if (this.next != null) {
                    Engine.addChild(null, this);
                    Engine.sendEvent(w, event, value, this.next);
                } else {
                    GameCanvas canvas = Engine.context.board;
                    Engine.sendEvent(canvas.menu, -116, -1, this);
                    canvas.menu = this;
                    canvas.state = 0;
                    Engine.postEvent(-3);
                }
                return true;
            default:
                return false;
        }
    }
}
