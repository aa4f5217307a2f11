/**
 * Base widget holding position, size and visibility, with onChange mapping numbered levels to
 * move, resize, centered resize, bounds and visibility. A pull applies a widget's slot values,
 * adding slots 4 and up when kind is nonzero; a push writes the current values into those slots,
 * so a later pull adds them. Other levels go to Base.
 */
public abstract class Widget2 extends Base {

   public void setFocused(boolean focused) {
      // Losing focus hands it back to the board canvas, only if this widget held it.
      if (!focused) {
         GameCanvas canvas = Engine.context.board;
         if (canvas.focus == this) {
            Engine.setFocus(canvas, Engine.context.board);
         }
      }
   }

   public short posX;
   public short posY;
   public boolean visible = true;
   public short width;
   public short height;
   public abstract void paint(Triangle triangle);

   public void load(DataChunk chunk) {
      Engine.readWidget(chunk, this);
   }
   public Widget2 nextSibling;
   public SpriteGroup container;

   public void onShow() {}
   public void onHide() {}

   public void onChange(int level, boolean pull, Widget widget) {
      if (pull) {
         short w = 0;
         short h = 0;
         if (level == 1 || level == 2 || level == 3) {
            int[] slots = widget.slots;
            // Slot 0 gives width or x and slot 1 height or y; a nonzero kind adds slots 4 and 5,
            // so 10 and 5 give 15.
            if (widget.kind != 0) {
               w = (short) (slots[0] + slots[4]);
            } else {
               w = (short) slots[0];
            }
            if (widget.kind != 0) {
               h = (short) (slots[1] + slots[5]);
            } else {
               h = (short) slots[1];
            }
         }
         switch (level) {
            case 1:
               Engine.moveTo(w, h, this);
               break;
            case 2:
               Engine.resize(w, h, this);
               break;
            case 3: {
               // Level 3 resizes around the center: x 10, width 40 and new width 20 give x 10 plus
               // 20 minus 10, which is 20.
               short newX = (short) (this.posX + (this.width >> 1) - (w >> 1));
               short newY = (short) (this.posY + (this.height >> 1) - (h >> 1));
               Engine.setBounds(newX, newY, w, h, this);
               break;
            }
            case 5: {
               int[] slots = widget.slots;
               int v = widget.kind != 0 ? slots[0] + slots[4] : slots[0];
               // Only the low bit decides visibility, so 2 hides and 3 shows.
               Engine.setVisible((v & 1) != 0, this);
               break;
            }
            case 4: {
               int[] slots = widget.slots;
               short[] rect = widget.kind != 0
                  ? Engine.toRect((short)(slots[0] + slots[4]), (short)(slots[1] + slots[5]), (short)(slots[2] + slots[6]), (short)(slots[3] + slots[7]))
                  : Engine.toRect((short)slots[0], (short)slots[1], (short)slots[2], (short)slots[3]);
               Engine.setBounds(rect[0], rect[1], rect[2], rect[3], this);
               break;
            }
            default:
               super.onChange(level, pull, widget);
               break;
         }
      } else {
         switch (level) {
            case 2:
            case 3:
               // Levels 2 and 3 both save only the size.
               widget.slots[4] = this.width;
               widget.slots[5] = this.height;
               break;
            case 4: {
               int[] slots = widget.slots;
               slots[4] = this.posX;
               slots[5] = this.posY;
               slots[6] = this.width;
               slots[7] = this.height;
               break;
            }
            case 5: {
               // Stored as 1 or 0 so that a level 5 pull reads it back through bit 0.
               widget.slots[4] = this.visible ? 1 : 0;
               break;
            }
            case 1:
               widget.slots[4] = this.posX;
               widget.slots[5] = this.posY;
               break;
            default:
               super.onChange(level, pull, widget);
         }
      }
   }

   public boolean onAction(Widget2 source, int event, int data) {
      return false;
   }

   public boolean onEvent(Widget2 source, int event, int data) {
      return false;
   }

   /**
    * Plain widgets resolve to themselves; ItemSelector overrides this to resolve its selected
    * child.
    */
   public Widget2 resolve() {
      return this;
   }
}
