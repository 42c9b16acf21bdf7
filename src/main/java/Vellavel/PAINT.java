/*
 * Static drawing helpers for the fixed screen: clipped image regions, digit-strip numbers,
 * translucent fills, a frame-by-frame fade, an animated intro, boxes, nearest-neighbour scaling
 * and PNG palette recolouring. drawPic, drawPicFull and showNum set a clip, draw with TOP|LEFT
 * anchoring (20), then restore the full-screen clip. Shadow and showKing86 keep their progress in
 * static fields and advance one step per call until they return true. Recolouring reads the PNG
 * bytes, finds the PLTE chunk, rewrites matching entries and that chunk's CRC, then decodes the
 * result.
 */
package Vellavel;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PAINT {

    /**
     * Shows the w by h region of pic that starts at (dx, dy) at screen position (x, y). It clips
     * to the target rectangle and shifts the whole image up and left by the offset.
     */
    public static final void drawPic(Graphics g, Image pic, int x, int y, int w, int h, int dx, int dy) {
        g.setClip(x, y, w, h);
        g.drawImage(pic, x - dx, y - dy, 20);
        g.setClip(0, 0, Control.width, Control.height);
    }

    public static final void drawPicFull(Graphics g, Image pic, int x, int y) {
        g.setClip(x, y, pic.getWidth(), pic.getHeight());
        g.drawImage(pic, x, y, 20);
        g.setClip(0, 0, Control.width, Control.height);
    }

    /**
     * Draws num in decimal from a strip image of digit cells 0 to 9, each w wide. A digit d is
     * shown by clipping one cell and shifting the strip left by d*w. Values above eight digits, or
     * negative values, show as 0.
     */
    public static final void showNum(Graphics g, Image pic, int num, int x, int y, int w, int h, int dl) {
        if (num > 99999999 || num < 0) num = 0;
        int[] ns = new int[8];
        ns[0] = (num / 10000000) % 10;
        ns[1] = (num / 1000000) % 10;
        ns[2] = (num / 100000) % 10;
        ns[3] = (num / 10000) % 10;
        ns[4] = (num / 1000) % 10;
        ns[5] = (num / 100) % 10;
        ns[6] = (num / 10) % 10;
        ns[7] = num % 10;
        // Drops leading zeros but keeps at least one digit. For example, 305 gives ns =
        // 0,0,0,0,0,3,0,5 and _bit = 3.
        int _bit = 8;
        while (_bit > 1) {
            if (ns[8 - _bit] <= 0) _bit--;
            else break;
        }
        // dl 1 makes x the right edge, dl 2 the centre, and any other value the left edge. For 305
        // with dl 1, x moves back by 3*w.
        if (dl == 1) x -= _bit * w;
        else if (dl == 2) x -= _bit * w / dl;
        for (int i = 0; i < _bit; i++) {
            g.setClip(x + i * w, y, w, h);
            // Digit i is ns[8 - _bit + i]. For 305 the first cell shows 3 by drawing the strip at
            // x - 3*w.
            g.drawImage(pic, x + (i - ns[8 - _bit + i]) * w, y, 20);
        }
        g.setClip(0, 0, Control.width, Control.height);
    }

    /**
     * Opaque colours use fillRect and fully transparent ones draw nothing. Other colours go
     * through a per-pixel buffer so the alpha blends with what is already drawn.
     */
    public static final void ARGBfillRect(Graphics g, int RectX, int RectY, int RectWidth, int RectHeight, int ARGBColor) {
        if (RectWidth <= 0 || RectHeight <= 0) return;
        if ((ARGBColor & 0xFF000000) == 0xFF000000) {
            g.setColor(ARGBColor);
            g.fillRect(RectX, RectY, RectWidth, RectHeight);
        } else {
            if ((ARGBColor & 0xFF000000) == 0) return;
            // One int per pixel, which is 20480 for the full screen, allocated on every call.
            int[] ARGB = new int[RectWidth * RectHeight];
            ARGB[0] = ARGBColor;
            int TempPos = 1, TempLen = 1;
            // Fills the buffer by doubling the filled prefix on each pass, capping the last copy
            // at the remaining space. For 10 pixels the copies are 1, 2, 4, then 2 long.
            while (TempPos < ARGB.length) {
                TempLen = TempPos;
                if (TempPos + TempLen > ARGB.length) TempLen = ARGB.length - TempPos;
                System.arraycopy(ARGB, 0, ARGB, TempPos, TempLen);
                TempPos += TempLen;
            }
            g.drawRGB(
                    ARGB, 0, RectWidth, RectX, RectY, RectWidth, RectHeight, (ARGBColor & 0xFF000000) != 0xFF000000);
        }
    }

    /**
     * Fade progress shared by every Shadow call whatever its stateOffset. shadowState is the step
     * and shadowFrame counts 0 to 15 within a step. shadowReturn marks the one-shot fade as done
     * and is never reset here.
     */
    static int shadowState = 0;
    static int shadowFrame = 0;
    static boolean shadowReturn;

    /**
     * Draws one frame of a full-screen black fade and returns true when a sequence ends. With
     * offset 0 it fades in and waits. It then either restarts (finish false) or darkens to opaque
     * black and ends.
     */
    public static final boolean Shadow(Graphics g, boolean finish, int stateOffset) {
        // stateOffset offsets the state; passing 4 enters the one-shot fade that shadowReturn keeps from
        // repeating.
        switch (shadowState + stateOffset) {
            case 0:// 开始画屏蔽
                // Alpha runs from 0xFF down to 0 over 16 frames, the same nibble in both halves of
                // the alpha byte, over black; e.g. frame 0 gives 0xFF000000.
                ARGBfillRect(g, 0, 0, Control.width, Control.height, (15 - shadowFrame) << 28 | (15 - shadowFrame) << 24);
                if (shadowFrame >= 15) {
                    shadowFrame = 0;
                    shadowState++;
                } else {
                    shadowFrame++;
                }
                break;
            case 1://间隔
                // Waits for Common.SleepTime(6); with finish false the sequence restarts and
                // reports completion.
                if (Common.SleepTime(6)) {
                    if (finish) {
                        shadowState++;
                    } else {
                        shadowState = 0;
                        return true;
                    }
                }
                break;
            case 2://结束画屏蔽
                // Alpha rises from 0 at frame 0, which draws nothing, to 0xFF at frame 15.
                ARGBfillRect(g, 0, 0, Control.width, Control.height, shadowFrame << 28 | shadowFrame << 24);
                if (shadowFrame >= 15) {
                    shadowFrame = 0;
                    shadowState++;
                } else {
                    shadowFrame++;
                }
                break;
            case 3:
                // shadowFrame was reset to 0 by the previous step, so this paints opaque black
                // once before the state resets.
                ARGBfillRect(g, 0, 0, Control.width, Control.height, (15 - shadowFrame) << 28 | (15 - shadowFrame) << 24);
                shadowState = 0;
                return true;
            case 4:
                // Once shadowReturn is true, control falls through to default and nothing is
                // drawn.
                if (!shadowReturn) {
                    ARGBfillRect(g, 0, 0, Control.width, Control.height, (15 - shadowFrame) << 28 | (15 - shadowFrame) << 24);
                    if (shadowFrame >= 15) {
                        shadowFrame = 0;
                        // Moving shadowState to 1 makes shadowState + 4 equal 5, so later calls
                        // with offset 4 reach default. A later offset-0 call would start at step
                        // 1, not 0.
                        shadowState++;
                        shadowReturn = true;
                    } else {
                        shadowFrame++;
                    }
                    break;
                }
            default:

                break;
        }
        return false;
    }

    /**
     * Animation step for showKing86. It advances at most once per call and is reset to 0 after
     * step 13.
     */
    static int Frame;

    /**
     * Each call repaints a light grey background and one frame of a 13-step intro, cut from
     * regions of PIC_King86 around (13, 58). It returns true only after step 13 is drawn; at step
     * 0 only the background shows.
     */
    public static final boolean showKing86(Graphics g, Image PIC_King86) {
        int x, y;
        clearRect(g, 0xe9e9e9);
        x = 13;
        y = 58;
        switch (Frame) {
            case 1:
                g.setClip(x - 79, y - 29, 67, 69);
                g.drawImage(PIC_King86, x - 79, y - 29, 20);
                break;
            case 2:
                g.setClip(x - 37, y - 29, 67, 69);
                g.drawImage(PIC_King86, x - 37, y - 29, 20);
                break;
            case 3:
                g.setClip(x - 28, y - 30, 67, 69);
                g.drawImage(PIC_King86, x - 28 - 67, y - 30, 20);
                break;
            case 4:
                g.setClip(x - 28, y - 30, 67, 69);
                g.drawImage(PIC_King86, x - 28 - 135, y - 30, 20);
                break;
            case 5:
                g.setClip(x - 16, y - 20, 48, 47);
                g.drawImage(PIC_King86, x - 16, y - 20 - 70, 20);
                break;
            case 6:
                g.setClip(x - 6, y - 8, 108, 53);
                g.drawImage(PIC_King86, x - 6 - 48, y - 8 - 70, 20);
                break;
            case 7:
                g.setClip(x - 2, y - 2, 104, 46);
                g.drawImage(PIC_King86, x - 2, y - 2 - 70 - 52, 20);
                break;
            case 8:
            // Steps 8 to 12 repeat the final crop, so it stays on screen for several timer
            // periods.
            case 9:
            case 10:
            case 11:
            case 12:
                g.setClip(x, y, 102, 44);
                g.drawImage(PIC_King86, x - 102 - 2, y - 70 - 52, 20);
                break;
            case 13:
                g.setClip(x, y, 102, 44);
                g.drawImage(PIC_King86, x - 102 - 2, y - 70 - 52, 20);
                // Returns before the timer check, so the next call starts again from step 0.
                Frame = 0;
                return true;
        }

        // Frame advances only when Common.SleepTime(2) reports true, so the animation speed
        // follows that timer, not the call rate.
        if (Common.SleepTime(2)) Frame++;
        return false;
    }

    /**
     * Resets the clip first so the fill covers the whole screen, whatever clip was left before.
     */
    public static final void clearRect(Graphics g, int col) {
        g.setClip(0, 0, Control.width, Control.height);
        g.setColor(col);
        g.fillRect(0, 0, Control.width, Control.height);
    }

    public static final void clip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static final void clip(Graphics g) {
        g.setClip(0, 0, Control.width, Control.height);
    }

    /**
     * Draws a one-pixel c1 border around a c2 interior. The clip is left set to the box.
     */
    public static final void renderBox(
            Graphics g,
            int x, int y,
            int w, int h,
            int c1, int c2) {
        g.setClip(x, y, w, h);
        g.setColor(c1);
        g.fillRect(x, y, w, h);
        g.setColor(c2);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * 根据原始图片（PNG格式）的数据，根据已经标记好的索引颜色值，生成替换了颜色值的PNG图片（包括CRC32校验）
     *
     * @param str             图片资源名（不含扩展名）
     * @param length          要读取的图片数据字节数
     * @param originalColors  要替换的原始颜色值索引
     * @param palettedColors  要替换的现在颜色值索引
     * @return 已经替换了颜色的PNG图片
     */
    public static Image getPalettedImage(String str,int length, int originalColors[], int palettedColors[])
    {
        // A missing resource or a failed read throws here, with its cause, before any image is built.
        byte[] tempData = ImageToData(str,length);
        Image img = null;
        int[] parameter = {0, 0, 0};
        // parameter receives the palette start, end and entry count from locatePalette. The
        // replace and checksum steps then share it.
        locatePalette(tempData, parameter);
        // Colours are paired by index, so palettedColors must be at least as long as
        // originalColors. Replacements run in order, so a later pair can match a colour an earlier
        // pair wrote. For example, A to B then B to C turns an A entry into C when it comes before
        // any original B.
        for (int i = 0; i < originalColors.length; i++)
            replacePaletteColor(tempData, parameter, originalColors[i], palettedColors[i]);
        writeChecksum(tempData, parameter);
        try
        {
            // A decoding failure is swallowed, so callers get null instead of an exception.
            img = Image.createImage(tempData, 0, tempData.length);
        }
        catch (Exception e)
        {
        }
        return img;
    }
    public static byte[] ImageToData(String str,int leng){
        InputStream is = null;
        try {
            // The buffer is exactly leng bytes. If the resource is shorter, the tail stays zero
            // and is passed on with the rest.
            byte[] bytes = new byte[leng];
            is = "s".getClass().getResourceAsStream("/" + str + ".png");
            // A single read may return fewer than leng bytes, so it reads on to leng or the end.
            int n = 0, r;
            while (n < leng && (r = is.read(bytes, n, leng - n)) > 0)
                n += r;
            return bytes;
        } catch (Exception ex) {
            throw new RuntimeException("/" + str + ".png: " + ex);
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception ex) {
            }
        }
    }
    /**
     * 定位PNG图片的调色板颜色索引的位置
     *
     * @param data      图片数据
     * @param para      参数数组：para[0] = 颜色索引开始（含该位置），para[1] = 颜色索引结尾（不含），
     *                  para[2] = 颜色索引的个数
     */
    private static void locatePalette(byte[] data, int[] para) {
        // Skips the 8-byte PNG signature, then walks chunks (4-byte length, 4-byte type, data,
        // 4-byte CRC) until the type is PLTE. If there is no PLTE chunk within the data, the walk
        // runs past the array and throws.
        int pos = 8, len = 0;
        while (data[pos + 4] != 'P' || data[pos + 5] != 'L' || data[pos + 6] != 'T' || data[pos + 7] != 'E') {
            len = readInt(data, pos);
            pos += 8 + len + 4;
        }
        len = readInt(data, pos);
        // Palette entries are 3 bytes (R, G, B). para[0] points just past the PLTE length and
        // type, and para[1] to where its CRC starts.
        para[2] = len / 3;
        para[0] = pos + 8;
        para[1] = pos + 8 + len;
    }

    /**
     * Reads a big-endian 32-bit value, which is how PNG stores lengths and CRCs.
     */
    private static int readInt(byte[] buff, int pos) {
        return ((buff[pos] & 0xff) << 24)
                | ((buff[pos + 1] & 0xff) << 16)
                | ((buff[pos + 2] & 0xff) << 8)
                | (buff[pos + 3] & 0xff);
    }

    /**
     * 会自动给颜色索引定位的
     *
     * @param data            图片数据
     * @param para            参数数组：para[0] = 颜色索引开始（含该位置），para[1] = 颜色索引结尾（不含），
     *                        para[2] = 颜色索引的个数
     * @param oldColor        老的颜色值
     * @param newColor        新的颜色值
     */
    private static void replacePaletteColor(byte[] data, int[] para, int oldColor, int newColor) {
        byte rr = (byte) ((oldColor >> 16) & 0xff);
        byte gg = (byte) ((oldColor >> 8) & 0xff);
        byte bb = (byte) (oldColor & 0xff);
        // Only the first entry matching oldColor's RGB is changed. The top byte of either colour
        // is ignored.
        for (int i = 0, pos = para[0]; i < para[2]; i++, pos += 3) {
            if ((rr == data[pos]) && (gg == data[pos + 1]) && (bb == data[pos + 2])) {
                data[pos] = (byte) ((newColor >> 16) & 0xff);
                data[pos + 1] = (byte) ((newColor >> 8) & 0xff);
                data[pos + 2] = (byte) (newColor & 0xff);
                break;
            }
        }
    }

    /**
     * 用来生成计算 CRC 校验码。
     *
     * @param data  图片数据
     * @param para  参数数组：para[0] = 颜色索引开始（含该位置），para[1] = 颜色索引结尾（不含），
     *              para[2] = 颜色索引的个数
     */
    private static void writeChecksum(byte[] data, int[] para) {
        // The PNG CRC covers the chunk type and data, so it starts 4 bytes before para[0] and
        // spans the palette length plus 4. It is written big-endian into the CRC slot at para[1].
        int checksum = crc32(data, para[0] - 4, para[2] * 3 + 4);
        data[para[1]] = (byte) ((checksum >> 24) & 0xff);
        data[para[1] + 1] = (byte) ((checksum >> 16) & 0xff);
        data[para[1] + 2] = (byte) ((checksum >> 8) & 0xff);
        data[para[1] + 3] = (byte) (checksum & 0xff);
    }

    /**
     * Table-driven CRC-32 with the reflected polynomial 0xedb88320, and with the initial value and
     * final XOR all ones. The 256-entry table is rebuilt on every call.
     */
    private static int crc32(byte[] buf, int off, int len) {
        int c = 0xFFFFFFFF;
        int n;
        int[] crc_table = new int[256];
        int k;
        for (n = 0; n < 256; n++) {
            int xx = n;
            for (k = 0; k < 8; k++)
                if ((xx & 1) == 1) xx = 0xedb88320 ^ (xx >>> 1);
                else xx >>>= 1;
            crc_table[n] = xx;
        }
        for (n = off; n < len + off; n++)
            c = crc_table[(c ^ buf[n]) & 0xff] ^ (c >>> 8);
        return c ^ 0xFFFFFFFF;
    }

    /**
     * Nearest-neighbour scaling in two passes: columns into a newW by srcH image, then rows into a
     * newW by newH image. The passed Graphics is replaced and never drawn on. MIDP mutable images
     * start opaque white, so transparent source pixels are lost.
     */
    public static final Image scale(Graphics g, Image srcImage, int newW, int newH) {
        int srcW = srcImage.getWidth();
        int srcH = srcImage.getHeight();
        Image tmp = Image.createImage(newW, srcH);

        g = tmp.getGraphics();
        for (int x = 0; x < newW; x++) {
            g.setClip(x, 0, 1, srcH);
            // Each 1-pixel column x shows source column x*srcW/newW. For example, with srcW 10,
            // newW 5 and x 2, the image is drawn at -2 so that column 4 lands at x 2.
            g.drawImage(srcImage,
                    x - ((x * srcW) / newW),
                    0,
                    20);
        }

        Image dst = Image.createImage(newW, newH);

        g = dst.getGraphics();
        for (int y = 0; y < newH; y++) {
            g.setClip(0, y, newW, 1);
            // Rows are picked the same way from tmp, with row y showing source row y*srcH/newH.
            g.drawImage(tmp,
                    0,
                    y - ((y * srcH) / newH),
                    20);
        }
        return dst;
    }
}
