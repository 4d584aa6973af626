/*
 * show loops every 100 ms, passing each key to the sound or help handler and repainting, until -7
 * arrives. The sound page toggles music and steps the volume by 10 through TitleScreen; the help
 * page scrolls wrapped text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The title's dialogs: type 0 the sound settings, type 1 help and about. show() blocks until the
 * right soft key closes the dialog.
 */
public final class DialogScreen {
    public Viewport viewport;
    public Graphics graphics;
    public int type;
    public int cursor;
    public int scroll;
    public String[] lines;
    public int visibleLines;

    public DialogScreen(Viewport viewport, Graphics graphics, int type) {
        this.viewport = viewport;
        this.graphics = graphics;
        this.type = type;
    }

    public final void show() {
        // The soft keys are remapped to 1 and 2 while the dialog shows, and restored as it closes.
        int leftKey = Viewport.softKeys[0];
        int rightKey = Viewport.softKeys[1];
        Viewport.softKeys[0] = 1;
        Viewport.softKeys[1] = 2;
        if (type == 1) {
            // Help text is split at '|' and wrapped to 171 px; visibleLines is how many lines fit
            // in 150 px.
            lines = TitleScreen.wrapText(Text.helpText(), '|', 191 - 20);
            visibleLines = (200 - 50) / TitleScreen.lineHeight;
        }

        TitleScreen.clearInput(viewport);
        int key;
        // -7 closes the dialog; every other key, or none, goes to the type's handler before a
        // repaint.
        while ((key = viewport.getKey()) != -7) {
            if (type == 0) {
                handleSoundKey(key);
            } else {
                handleHelpKey(key);
            }

            paint();
            viewport.flush();
            TitleScreen.sleep(100);
        }

        Viewport.softKeys[0] = leftKey;
        Viewport.softKeys[1] = rightKey;
        TitleScreen.clearInput(viewport);
    }

    // Up and down pick music or volume; left, right and fire change the picked one.
    private void handleSoundKey(int key) {
        if (key == -1 || key == -2) {
            // There are only two rows, so up and down both swap 0 and 1.
            cursor = 1 - cursor;
        } else if (cursor == 0 && (key == -3 || key == -4 || key == -5)) {
            setMusicOn(!TitleScreen.musicEnabled);
        } else if (cursor == 1 && key == -3) {
            setVolume(-10);
        } else if (cursor == 1 && key == -4) {
            setVolume(10);
        }
    }

    private void handleHelpKey(int key) {
        if (key == -1 && scroll > 0) {
            --scroll;
        } else if (key == -2 && scroll < lines.length - visibleLines) {
            ++scroll;
        } else if (key == -5) {
            TitleScreen.openUrl(GameData.saveUrl);
        }
    }

    private void paint() {
        int x = ScreenLayout.offsetX;
        int y = ScreenLayout.offsetY;
        TitleScreen.fillScreen(graphics, 0);
        TitleScreen.drawMenuPanel(x, y, graphics);
        graphics.setColor(0);
        graphics.drawString(type == 0 ? Text.soundTitle() : Text.helpTitle(), x + 10, y + 10, 0);
        if (type == 0) {
            String music = TitleScreen.musicEnabled ? Text.musicOnLabel() : Text.musicOffLabel();
            graphics.drawString(music, x + 30, y + 50, 0);
            graphics.drawString(Text.volumeLabel(), x + 30, y + 80, 0);
            graphics.drawRect(x + 30, y + 100, 100, 8);
            // The bar is 100 px wide, so the fill width in px equals the volume percent.
            graphics.fillRect(x + 30, y + 100, getVolumeRatio(), 8);
            // The cursor sits beside the row it picks: y + 50 for music, y + 80 for volume.
            graphics.drawImage(TitleScreen.cursorImage, x + 10, y + 50 + cursor * 30, 0);
        } else {
            // Stops at the last line even when fewer than visibleLines remain.
            for (int i = 0; i < visibleLines && scroll + i < lines.length; ++i) {
                graphics.drawString(lines[scroll + i], x + 10, y + 40 + i * TitleScreen.lineHeight, 0);
            }
        }

        TitleScreen.fillBottomBar(graphics);
    }

    /**
     * Turns the music on, restarting the last track, or off.
     */
    public static void setMusicOn(boolean on) {
        TitleScreen.musicEnabled = on;
        if (on) {
            TitleScreen.restartMusic();
        } else {
            TitleScreen.stopMusic();
        }
    }

    public static void setVolume(int delta) {
        TitleScreen.changeVolume(delta);
    }

    /**
     * The volume as a share of the loudest, 0 to 100.
     */
    public static int getVolumeRatio() {
        return TitleScreen.volume;
    }
}
