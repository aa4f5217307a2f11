/*
 * Paints widgets straight into a 100 by 50 mutable image through a ScreenConfig that holds its
 * Graphics, with no game screen involved. It reads back pixels to check mirroring and clipping,
 * and one test drives ItemSelector.move alone. Images from image(w) are red in the left half and
 * blue in the right, so a pixel's colour shows which half landed there.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Lists, sprites and clipped groups on their own, painted into an image. */
public class WidgetsTest {
    Image screen;
    ScreenConfig paint;

    @Before
    public void toScreen() throws Exception {
        SudokuRun.start();
        screen = Image.createImage(100, 50);
        paint = new ScreenConfig(new int[]{100, 50, 0});
        paint.graphics = screen.getGraphics();
    }

    /** An image of w by 1 pixels, red in the left half and blue in the right. */
    static ImageSprite image(int w) {
        int[] rgb = new int[w];
        for (int i = 0; i < w; i++) {
            rgb[i] = i < w / 2 ? 0xffff0000 : 0xff0000ff;
        }
        ImageSprite s = new ImageSprite();
        s.image = Image.createRGBImage(rgb, w, 1, true);
        s.width = (short) w;
        s.height = 1;
        return s;
    }

    int pixel(int x) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, 0, 1, 1);
        // Alpha is dropped so colours compare as 0xRRGGBB.
        return p[0] & 0xffffff;
    }

    /**
     * The timeout makes move fail the test instead of hanging if its search for an enabled item
     * does not stop.
     */
    @Test(timeout = 5000)
    public void movingInAListWithNothingSelectedAndEveryItemDisabledKeepsNothingSelected() {
        // flags takes the values 1 and 3 and dir takes -1 and +1, giving four lists, each with
        // both items disabled.
        for (int flags = 1; flags <= 3; flags += 2) {
            for (int dir = -1; dir <= 1; dir += 2) {
                ItemSelector list = new ItemSelector();
                list.items = new Widget2[]{new Item(), new Item()};
                list.count = 2;
                ((Item) list.items[0]).enabled = false;
                ((Item) list.items[1]).enabled = false;
                list.flags = (byte) flags;
                list.move(dir);
                assertEquals(-1, list.selected);
            }
        }
    }

    @Test
    public void mirroredSpritesAndControlsDrawTheirImageFlipped() {
        Sprite sprite = new Sprite();
        sprite.image = image(4);
        sprite.width = 4;
        sprite.height = 1;
        sprite.mirrored = true;
        sprite.paint(paint);
        // On the mirrored 4-pixel sprite, pixel 0 shows the blue right half and pixel 3 the red
        // left half.
        assertEquals(0x0000ff, pixel(0));
        assertEquals(0xff0000, pixel(3));
        IndexedControl control = new IndexedControl();
        control.target = new Banner();
        control.target.image = image(4);
        control.target.frameWidth = 4;
        control.posX = 10;
        control.width = 4;
        control.height = 1;
        control.mirrored = true;
        control.paint(paint);
        // The mirrored control placed at x 10 likewise starts with blue.
        assertEquals(0x0000ff, pixel(10));
    }

    @Test
    public void aClippedGroupClipsItsChildrenToItsAreaAndRestoresAWideClip() {
        // The outer clip, 100 by 20, is set wider than the group's 60 by 10 so that its
        // restoration can be seen.
        Engine.setClip((short) 0, (short) 0, (short) 100, (short) 20, paint);
        SpriteGroup group = new SpriteGroup();
        group.clipped = true;
        group.width = 60;
        group.height = 10;
        Sprite child = new Sprite();
        child.image = image(80);
        child.width = 80;
        child.height = 1;
        Engine.addChild(group, child);
        group.paint(paint);
        // Pixel 50 lies in the child's blue half, which starts at 40, inside the group. Pixel 70
        // is past the group's width of 60 and keeps the new image's white.
        assertEquals(0x0000ff, pixel(50));
        assertEquals(0xffffff, pixel(70));
        // spanX and spanY read 100 and 20 again after painting, so the wider clip has been
        // restored.
        assertEquals(100, paint.spanX);
        assertEquals(20, paint.spanY);
    }
}
