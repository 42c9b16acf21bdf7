/*
 * Draws PAINT's helpers onto a fresh 128x160 mutable image and reads back single pixels and the
 * clip, to check what landed where. One headless host serves the whole class. The logo and shadow
 * effects advance one step per call, so the counters that PAINT and Common keep between calls are
 * zeroed before each test. The test images are built in code: a four-colour sheet for clipping and
 * scaling, and a strip of ten 4x5 digits whose colours tell them apart.
 */
package Vellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** PAINT's calls drawn by MicroEmulator's MIDP implementation onto a 128x160 mutable image. */
public class PAINTTest {

    /**
     * Plain 24-bit RGB values, compared after px drops the alpha.
     */
    static final int WHITE = 0xFFFFFF, BLACK = 0, RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

    static MIDlet midlet;
    Image screen;
    Graphics g;

    @BeforeClass
    public static void startHost() {
        midlet = Host.start();
    }

    @AfterClass
    public static void stopHost() throws Exception {
        Host.stop(midlet);
    }

    @Before
    public void blank() {
        // The fade and logo tests count calls from zero, so counters left by an earlier test would
        // shift every expected frame.
        Common.sleepCount = 0;
        PAINT.Frame = 0;
        PAINT.shadowState = 0;
        PAINT.shadowFrame = 0;
        PAINT.shadowReturn = false;
        // A mutable MIDP image starts white, and its Graphics starts clipped to the whole 128x160.
        screen = Image.createImage(128, 160);
        g = screen.getGraphics();
    }

    static int px(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha so an opaque pixel equals the plain RGB constants.
        return rgb[0] & 0xFFFFFF;
    }

    /** Asserts the colour of the screen at each x, y pair. */
    void assertPixels(int colour, int... xy) {
        // xy holds x,y pairs, so its length must be even.
        for (int i = 0; i < xy.length; i += 2) {
            assertEquals("at " + xy[i] + "," + xy[i + 1], colour, px(screen, xy[i], xy[i + 1]));
        }
    }

    String clip() {
        return g.getClipX() + "," + g.getClipY() + "," + g.getClipWidth() + "," + g.getClipHeight();
    }

    /** A 20x20 sheet of four 10x10 quarters: RED, GREEN on top, BLUE, BLACK below. */
    static Image sheet() {
        Image sheet = Image.createImage(20, 20);
        Graphics s = sheet.getGraphics();
        int[] colours = {RED, GREEN, BLUE, BLACK};
        for (int i = 0; i < 4; i++) {
            s.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row; for example i = 2 gives 0,10, which is
            // BLUE at bottom left.
            s.fillRect(i % 2 * 10, i / 2 * 10, 10, 10);
        }
        return sheet;
    }

    /** Digits 0-9 side by side, each 4x5, digit d in colour digit(d). */
    static Image strip() {
        Image strip = Image.createImage(40, 5);
        Graphics s = strip.getGraphics();
        for (int d = 0; d < 10; d++) {
            s.setColor(digit(d));
            s.fillRect(d * 4, 0, 4, 5);
        }
        return strip;
    }

    static int digit(int d) {
        // For example, 3 gives 64; every digit, 0 included (16), differs from white and black.
        return (d + 1) << 4;
    }

    @Test
    public void showNumDropsLeadingZerosAndShowsZeroOutsideItsRange() {
        // Alignment 0 draws left to right from x: 345 puts 3 at 10, 4 at 14 and 5 at 18 to 21,
        // leaving 22 white.
        PAINT.showNum(g, strip(), 345, 10, 0, 4, 5, 0);
        assertPixels(digit(3), 10, 0);
        assertPixels(digit(4), 14, 0);
        assertPixels(digit(5), 21, 4);
        assertPixels(WHITE, 22, 0);
        // showNum must leave the clip reset to the full screen.
        assertEquals("0,0,128,160", clip());
        // Zero, a negative number and 100000000 each draw a lone 0.
        PAINT.showNum(g, strip(), 0, 10, 10, 4, 5, 0);
        PAINT.showNum(g, strip(), -7, 10, 20, 4, 5, 0);
        PAINT.showNum(g, strip(), 100000000, 10, 30, 4, 5, 0);
        assertPixels(digit(0), 10, 10, 10, 20, 10, 30);
        assertPixels(WHITE, 14, 10, 14, 20, 14, 30);
    }

    @Test
    public void showNumRightAlignsAtXOrCentresOnX() {
        // Right-aligned at 40, three 4 px digits span 28 to 39, and 40 stays white.
        PAINT.showNum(g, strip(), 345, 40, 0, 4, 5, 1);
        assertPixels(digit(3), 28, 0);
        assertPixels(digit(5), 39, 0);
        assertPixels(WHITE, 40, 0);
        // Centred on 40, the 12 px run starts at 40 - 6 = 34 and ends at 45.
        PAINT.showNum(g, strip(), 345, 40, 10, 4, 5, 2);
        assertPixels(digit(3), 34, 10);
        assertPixels(digit(5), 45, 10);
        assertPixels(WHITE, 33, 10, 46, 10);
    }

    @Test
    public void argbFillRectFillsOpaqueAndTranslucentColours() {
        // The colour is 0xAARRGGBB; alpha FF is opaque, and the fill covers 0 to 9 each way.
        PAINT.ARGBfillRect(g, 0, 0, 10, 10, 0xFF000000 | BLUE);
        assertPixels(BLUE, 0, 0, 9, 9);
        assertPixels(WHITE, 10, 10);
        // MicroEmulator's drawRGB stores the pixels into its RGB images without blending, so a
        // translucent colour shows here as its plain colour over the whole rectangle.
        PAINT.ARGBfillRect(g, 20, 0, 10, 7, 0x80000000 | RED);
        assertPixels(RED, 20, 0, 29, 6);
        assertPixels(WHITE, 30, 6, 29, 7);
    }

    @Test
    public void argbFillRectDrawsNothingWhenTransparentOrEmpty() {
        // Alpha 0, zero width and negative height each draw nothing.
        PAINT.ARGBfillRect(g, 0, 0, 10, 10, 0x00FF0000);
        PAINT.ARGBfillRect(g, 0, 0, 0, 10, 0xFF000000);
        PAINT.ARGBfillRect(g, 0, 0, 10, -1, 0x80000000);
        assertPixels(WHITE, 0, 0, 5, 5);
    }

    @Test
    public void renderBoxIsC2InsideAOnePixelC1BorderAndClipsResetToTheScreen() {
        // Spans 10 to 17 by 20 to 25, with a one-pixel RED edge, bottom row 25 included, around
        // BLUE.
        PAINT.renderBox(g, 10, 20, 8, 6, RED, BLUE);
        assertPixels(RED, 10, 20, 17, 24, 11, 25);
        assertPixels(BLUE, 11, 21, 16, 24);
        assertPixels(WHITE, 18, 26);
        PAINT.clip(g, 5, 6, 7, 8);
        assertEquals("5,6,7,8", clip());
        // clearRect resets the clip first, so it fills the whole screen despite the 5,6,7,8 clip.
        PAINT.clearRect(g, GREEN);
        assertEquals("0,0,128,160", clip());
        assertPixels(GREEN, 0, 0, 127, 159);
        PAINT.clip(g, 5, 6, 7, 8);
        // clip with no size resets to the full screen.
        PAINT.clip(g);
        assertEquals("0,0,128,160", clip());
    }

    @Test
    public void drawPicShowsThePartAtDxDyClippedToWH() {
        // With every size and offset at 10, only the sheet's BLACK quarter lands at 50,50, and
        // nothing is drawn around it.
        PAINT.drawPic(g, sheet(), 50, 50, 10, 10, 10, 10);
        assertPixels(BLACK, 50, 50, 59, 59);
        assertPixels(WHITE, 45, 45, 60, 60);
        assertEquals("0,0,128,160", clip());
        // drawPicFull draws the whole 20x20 sheet with its top left at 80,0.
        PAINT.drawPicFull(g, sheet(), 80, 0);
        assertPixels(RED, 80, 0);
        assertPixels(BLACK, 99, 19);
        assertPixels(WHITE, 100, 0);
    }

    @Test
    public void showKing86FinishesAtFrame13ThenStartsOver() {
        Image logo = Image.createImage(206, 166);
        // Frame reaches 13 after 26 calls, one step per two calls; the 27th call reports done and
        // sets Frame back to 0.
        for (int call = 1; call <= 26; call++) {
            assertFalse("call " + call, PAINT.showKing86(g, logo));
        }
        assertEquals(13, PAINT.Frame);
        assertTrue(PAINT.showKing86(g, logo));
        assertEquals(0, PAINT.Frame);
        assertPixels(0xE9E9E9, 0, 0);
        assertPixels(WHITE, 13, 58);
    }

    @Test
    public void shadowFadesPausesAndReportsDone() {
        // With 0 as the last argument, the first call paints black, 20 more return false, and call
        // 22 reports done.
        assertFalse(PAINT.Shadow(g, false, 0));
        assertPixels(BLACK, 0, 0);
        for (int call = 2; call <= 21; call++) {
            assertFalse("call " + call, PAINT.Shadow(g, false, 0));
        }
        assertTrue(PAINT.Shadow(g, false, 0));
        // With finish the fade runs back to black before it reports done.
        for (int call = 1; call <= 38; call++) {
            assertFalse("call " + call, PAINT.Shadow(g, true, 0));
        }
        assertTrue(PAINT.Shadow(g, true, 0));
        assertEquals(0, PAINT.shadowState);
    }

    @Test
    public void shadowWithTemp4FadesOnceAndNoMore() {
        // With 4, the first call paints black, but later calls leave a white screen white, and
        // none of 36 calls reports done.
        assertFalse(PAINT.Shadow(g, false, 4));
        assertPixels(BLACK, 0, 0);
        for (int call = 2; call <= 36; call++) {
            PAINT.clearRect(g, WHITE);
            assertFalse(PAINT.Shadow(g, false, 4));
        }
        assertPixels(WHITE, 0, 0);
    }

    @Test
    public void getPalettedImageRecoloursKing86() throws Exception {
        // Only the game's classes as the host loads them find King86.png through "s".getClass().
        Method paletted = Host.load(midlet, "Vellavel.PAINT")
                .getMethod("getPalettedImage", String.class, int.class, int[].class, int[].class);
        int length = 0;
        try (InputStream in = PAINTTest.class.getResourceAsStream("/King86.png")) {
            while (in.read() >= 0) length++;
        }
        // Each colour in the first array is swapped for the one at the same index in the second,
        // and the pixel at 100,100 must come out as 0x3060C0.
        Image image = (Image) paletted.invoke(null, "King86", length, new int[] {WHITE}, new int[] {0x3060C0});
        assertEquals("206x166", image.getWidth() + "x" + image.getHeight());
        assertEquals(0x3060C0, px(image, 100, 100));
    }

    @Test
    public void scaleSamplesTheNearestPixel() {
        // Stretching 20x20 to 10x40 halves x and doubles y; the checked pixels sit on either side
        // of the quarter boundaries, at x 4 and 5 and y 19 and 20.
        Image scaled = PAINT.scale(g, sheet(), 10, 40);
        assertEquals("10x40", scaled.getWidth() + "x" + scaled.getHeight());
        assertEquals(RED, px(scaled, 4, 19));
        assertEquals(GREEN, px(scaled, 5, 0));
        assertEquals(BLUE, px(scaled, 0, 20));
        assertEquals(BLACK, px(scaled, 9, 39));
    }
}
