/**
 * A sprite group that becomes the shared board when built, holding key, cursor, focus and menu
 * state, with empty start, pause, stop and tick hooks.
 */
public class GameCanvas extends SpriteGroup {
   public Popup popup;
   public void onStart() {
   }
   public int timer;
   public void onPause() {
   }
   public int heldKey;
   public void onStop() {
   }
   public boolean solved;
   public short[] repeatKeys;
   public boolean running;
   public byte state;
   public short[] cursor;
   public boolean dirty;
   public Widget2 focus;
   public EventNode menu;
   public Gauge options;
   public void tick(int time, int delta) {
   }

   /**
    * Constructing a canvas makes it Engine.context.board, which replaces any earlier board.
    * Focus starts on the canvas itself.
    */
   public GameCanvas() {
      this.repeatKeys = new short[28];
      this.heldKey = 0;
      this.running = true;
      this.state = 0;
      this.cursor = new short[2];
      this.options = new Gauge();
      Engine.context.board = this;
      this.focus = this;
      // The canvas covers the screen's clip rectangle, passed as its four values in order.
      short[] bounds = Engine.screen.clip;
      Engine.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], this);
      GameState gs = Engine.context;
      // The history timer lives in the shared context, so only the first canvas creates it and
      // later ones reuse it.
      if (gs.history == null) {
         gs.history = new Timer();
      }
   }
}
