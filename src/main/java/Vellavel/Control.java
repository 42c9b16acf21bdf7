/*
 * Shared constants for a 128x160 MIDP game: key bit masks, numbered screen states, and a small
 * proportional font with its height. It also declares the four methods a game class supplies.
 */
package Vellavel;

import javax.microedition.lcdui.Font;

public interface Control {
    boolean Debug = false;
    byte Telephone_Key = 1;
    boolean NokiaAPI = false;
    /**
     * Each direction and fire mask also includes a number key's bit. For example, KEY_FIRE
     * includes KEY_5 (1 << 5) and KEY_UP includes KEY_2.
     */
    int KEY_FIRE = 1 << 14 | 1 << 5;
    int KEY_SOFT_LEFT = 1 << 15;
    int KEY_SOFT_RIGHT = 1 << 16;
    int KEY_DOWN = 1 << 11 | 1 << 8;
    int KEY_UP = 1 << 10 | 1 << 2;
    int KEY_LEFT = 1 << 12 | 1 << 4;
    int KEY_RIGHT = 1 << 13 | 1 << 6;
    int KEY_0 = 1 << 0;
    int KEY_1 = 1 << 1;
    int KEY_2 = 1 << 2;
    int KEY_3 = 1 << 3;
    int KEY_4 = 1 << 4;
    int KEY_5 = 1 << 5;
    int KEY_6 = 1 << 6;
    int KEY_7 = 1 << 7;
    int KEY_8 = 1 << 8;
    int KEY_9 = 1 << 9;
    int KEY_star = 1 << 18;
    int KEY_pound = 1 << 19;
    int EXIT = 0;
    int LOGO = EXIT + 1;
    int GATELOADING = LOGO + 1;
    int KING86 = GATELOADING + 1;
    int GAMECG = KING86 + 1;
    int MENU = GAMECG + 1;
    int LOADING = MENU + 1;
    int GAMEMAIN = LOADING + 1;
    int SOUNDOPTION = GAMEMAIN + 1;
    int PAUSE = SOUNDOPTION + 1;
    int STORYBEGAN = PAUSE + 1;
    int GAMEABOUT = STORYBEGAN + 1;
    int SELECTGATE = GAMEABOUT + 1;
    /**
     * STORYEND skips three values after SELECTGATE, so SELECTGATE + 1 to + 3 are not used by any
     * other named state.
     */
    int STORYEND = SELECTGATE + 4;
    int RIGHTMENU = STORYEND + 1;
    /**
     * The 128x160 screen that the drawing code assumes.
     */
    int width = 128;
    int height = 160;
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    short fontHeight = (short) font.getHeight();

    void GameMain();

    void inLOGO();

    void inMenu();

    int getKeyCoder(int i);
}
