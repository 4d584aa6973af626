/*
 * Runs the game's title sequence on a canvas and provides static drawing, input, timing and MIDI
 * helpers that other screens call. The constructor reads the /text/set settings, makes the canvas
 * current and loads the title images. run, the Runnable entry, loads text and then steps through
 * the logo animation, the press-any-key screen and the five-item menu loop; in demo mode it goes
 * straight to a new game and then quits. Starting or continuing a game resets GameData and the
 * roles, frees title-only images, runs an AppContext with the shared Graphics and fadeBuffer, and
 * calls init again once start returns. keyPressed remaps keypad keys into the key fields that
 * getKey reads, and hideNotify and showNotify drive a pause that only the -7 key lifts.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class TitleScreen extends Viewport implements Runnable {
   /**
    * Index of the highlighted title item, kept in 0..4 by handleMenuKey: 0 new game, 1 continue, 2
    * and 3 the two DialogScreen modes, 4 quit.
    */
   public int selected = 0;
   public Image background;
   public Image pushAnyKey;
   public Sprite goldSprite;
   /**
    * titleMenu loops for as long as this stays true.
    */
   public boolean running = true;
   public int sparkleCount;
   /**
    * Logical layout size used for drawing, clipping and centring, as opposed to
    * canvasWidth/canvasHeight, which hold the real canvas size; fillBottomBar paints the band
    * between the two heights.
    */
   public static int screenWidth = 240;
   public static int screenHeight = 320;
   public static int canvasWidth;
   public static int canvasHeight;
   public boolean largeFont;
   /**
    * Offsets that centre the 176x200 title area on the logical screen; with 240x320 they work out
    * to 32 and 60.
    */
   public static int offsetX;
   public static int offsetY;
   public Graphics graphics;
   /**
    * Parallel per-sparkle arrays, each sparkleCount long, built by initSparkles, advanced by
    * drawSparkles and dropped by releaseTitle.
    */
   public int[] sparkleFrame;
   public int[] sparkleDy;
   public int[] sparkleDx;
   public int[] sparkleX;
   public int[] sparkleY;
   public int[] sparkleTransform;
   public static int charWidth;
   public static int lineHeight;
   /**
    * One int per logical screen row; fadeIn zeroes it and it is handed to each AppContext.
    */
   public int[] fadeBuffer;
   public GameData gameData;
   public GameMenu menu;
   public static int padding;
   public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public boolean hidden;
   public static Player player;
   /**
    * Music volume, clamped to 0..100 by changeVolume and applied to every new player in playMusic.
    */
   public static int volume = 20;
   public static String musicPath;
   /**
    * When false, playMusic only records the path without playing it.
    */
   public static boolean musicEnabled;
   public static int loopCount;
   /**
    * Toggles between 0 and 1 on every drawCursor call, so the cursor shifts one pixel right on
    * alternate frames.
    */
   public static int cursorOffset;
   public static Image cursorImage;
   public Image menuText;
   public Image menuSelect;
   public static TitleScreen instance;
   /**
    * Set by keyPressed and cleared by getKey and onPause.
    */
   private int lastKey;
   public static Image menuFrame;
   public static VolumeControl volumeControl;

   public TitleScreen() {
      // Set first so the static helpers can reach this canvas while the rest of construction runs.
      instance = this;
      // Settings must be read before init, because setupScreen picks the font size from largeFont.
      this.readSettings();
      // The buffer Graphics has to exist before init, since setupScreen sets its clip and font.
      this.graphics = this.getBufferGraphics();
      this.graphics.setFont(font);
      // The canvas is made current before init, which reads its width and height in setupScreen.
      Display.getDisplay(RPGMIDlet.instance).setCurrent(this);
      this.init();
   }

   /**
    * Called by the constructor and again after every game returns. Images behind a null check
    * survive releaseTitle and load only once. The background, arrow image, gold sprite and sparkle
    * arrays are rebuilt on every call. The menu is created only once.
    */
   private void init() {
      this.setupScreen();
      this.hidden = false;
      computeOffsets();
      this.fadeBuffer = new int[screenHeight];
      this.sparkleCount = 15;
      if (this.menu == null) {
         this.menu = new GameMenu(this, this.graphics);
      }

      musicEnabled = true;

      // The first failed image load skips the rest of this block, but the exception is only
      // printed; the gold sprite below still loads.
      try {
         Hud.arrowImage = Image.createImage("/images/system/arrow.png");
         this.background = Image.createImage("/images/system/title_background.png");
         if (cursorImage == null) {
            cursorImage = Image.createImage("/images/system/title_cursor.png");
         }

         if (this.menuText == null) {
            this.menuText = Image.createImage("/images/system/title_text.png");
         }

         if (this.menuSelect == null) {
            this.menuSelect = Image.createImage("/images/system/title_select.png");
         }

         if (this.pushAnyKey == null) {
            this.pushAnyKey = Image.createImage("/images/system/title_pushanykey.png");
         }

         // The four button images are shared on Viewport and loaded as button_0..button_3 on the
         // first call only.
         if (Viewport.buttonImages == null) {
            Viewport.buttonImages = new Image[4];

            for(int index = 0; index < Viewport.buttonImages.length; ++index) {
               Viewport.buttonImages[index] = Image.createImage("/images/button_" + index + ".png");
            }
         }

         if (menuFrame == null) {
            menuFrame = Image.createImage("/images/system/menu.png");
         }

         Assets.load();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The gold sheet is split into 5 frames in one row, matching the 0..4 range of sparkleFrame.
      this.goldSprite = loadSprite("/images/system/title_gold.png", 5, 1);
      this.initSparkles(this.sparkleCount);
   }

   /**
    * Splits text into lines at each separator and wherever a line would grow wider than maxWidth,
    * measured with the static small font. Runs of separators at a line start are skipped. When
    * text[start..pos) gets too wide, the line ends one character earlier and that character starts
    * the next line. Example with '|' and a wide limit: "ab|cd" yields "ab" at the separator, then
    * "cd" when pos reaches the end. "ab|" yields only "ab", and an empty string yields an empty
    * array.
    */
   public static String[] wrapText(String text, char separator, int maxWidth) {
      Vector lines = new Vector();
      int start = 0;
      int pos = 0;
      while(pos < text.length()) {
         if (text.charAt(start) == separator) {
            while(pos < text.length() && text.charAt(pos) == separator) {
               ++pos;
            }

            start = pos;
            continue;
         }

         char ch = text.charAt(pos);
         if (start < pos && font.stringWidth(text.substring(start, pos)) > maxWidth) {
            lines.addElement(text.substring(start, pos - 1));
            start = pos - 1;
            continue;
         }

         // Both increments step past the separator, so pos lands one character beyond the new
         // start; the separator check at the loop head catches any further separators there.
         if (ch == separator && start < pos) {
            lines.addElement(text.substring(start, pos));
            start = pos + 1;
            ++pos;
         }

         ++pos;
         // Flushes the remainder once pos reaches the end, unless the pending line starts with a
         // separator.
         if (pos == text.length() && start < pos && text.charAt(start) != separator) {
            lines.addElement(text.substring(start, pos));
            break;
         }
      }

      String[] result = new String[lines.size()];

      for(int index = 0; index < result.length; ++index) {
         result[index] = (String)lines.elementAt(index);
      }

      return result;
   }

   /**
    * An anchor of 0 is treated as TOP|LEFT by MIDP, so destX/destY is the region's top-left
    * corner.
    */
   public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY) {
      g.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, 0);
   }

   public final void run() {
      // Text is loaded before anything else, because the menus and messages take their strings
      // from it.
      Text.load();
      // Demo mode skips the intro and menu, and the application quits once the game started by
      // newGame hands control back.
      if (GameData.demoMode) {
         this.newGame();
         quit();
         return;
      }

      this.showLogos();
      this.showPressAnyKey();
      this.titleMenu();
   }

   /**
    * lineHeight is fixed at 17 whatever font is chosen, and charWidth comes from the chosen font,
    * while the static font used for measuring stays small.
    */
   private void setupScreen() {
      canvasWidth = this.getWidth();
      canvasHeight = this.getHeight();
      padding = 2;
      this.graphics.setClip(0, 0, canvasWidth, canvasHeight);
      Font screenFont;
      if (this.largeFont) {
         screenFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      } else {
         screenFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      }

      this.graphics.setFont(screenFont);
      lineHeight = 17;
      charWidth = screenFont.charWidth(Text.sampleChar);
   }

   private static void computeOffsets() {
      // Example: (240 - 176) / 2 = 32 and (320 - 200) / 2 = 60.
      offsetX = (screenWidth - 176) / 2;
      offsetY = (screenHeight - 200) / 2;
   }

   /**
    * Each frame takes 100 ms. Stages 0 and 1 show one logo each for 10 ticks and then clear to
    * white (16777215 is 0xFFFFFF). The end of stage 1 starts logo.mid once, and stage 2 runs the
    * animation.
    */
   private void showLogos() {
      Image[] logos = new Image[2];

      for(int index = 0; index < logos.length; ++index) {
         try {
            logos[index] = Image.createImage("/images/logo" + (index + 1) + ".png");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      Sprite sprite = loadSprite("/images/system/e7play.png", 19, 1);
      // The sprite sheet has 19 frames in a row, and one frame is centred on the logical screen.
      sprite.setPosition((screenWidth - sprite.getWidth()) / 2, (screenHeight - sprite.getHeight()) / 2);
      boolean showing = true;
      int stage = 0;
      int ticks = 0;

      while(showing) {
         switch(stage) {
         case 0:
            // Shift binds looser than minus, so this is (screenWidth - width) / 2, which centres
            // the logo.
            this.graphics.drawImage(logos[0], screenWidth - logos[0].getWidth() >> 1, screenHeight - logos[0].getHeight() >> 1, 0);
            if (++ticks >= 10) {
               stage = 1;
               ticks = 0;
               fillScreen(this.graphics, 16777215);
            }
            break;
         case 1:
            this.graphics.drawImage(logos[1], screenWidth - logos[1].getWidth() >> 1, screenHeight - logos[1].getHeight() >> 1, 0);
            if (++ticks >= 10) {
               stage = 2;
               ticks = 0;
               fillScreen(this.graphics, 16777215);
               Loader.play("/sound/system/", "logo.mid", 1);
            }
            break;
         case 2:
            // The 19-frame sprite plays one frame per tick, so it stops after exactly one pass
            // (19 × 100 ms).
            sprite.paint(this.graphics);
            sprite.nextFrame();
            if (++ticks >= 19) {
               showing = false;
            }
         }

         // While paused, the loop spins in 100 ms sleeps without drawing or advancing the stage.
         if (this.paused) {
            while(this.paused) {
               sleep(100);
            }
         } else {
            sleep(100);
         }

         this.flush();
      }

      // A half-second hold on the last frame, then the logo music is stopped.
      sleep(500);
      Loader.stop(false, 0);
   }

   private void showPressAnyKey() {
      System.out.println(this.getWidth() + " " + this.getHeight());
      // The fade runs before input is cleared, so keys pressed during the logos do not skip this
      // screen.
      this.fadeIn();
      clearInput(this);
      // A loop count of -1 repeats title.mid until it is stopped.
      Loader.play("/sound/system/", "title.mid", -1);
      int blink = 0;

      while(this.getKey() == 0) {
         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
         this.graphics.drawImage(this.background, 0, screenHeight - this.background.getHeight() >> 1, 0);
         // Each 200 ms frame adds 200; frames at 200, 400, 600 and 800 draw the prompt and the
         // 1000 frame hides it, so the prompt blinks off for one frame in five.
         blink += 200;
         if (blink >= 1000) {
            blink = 0;
         } else {
            // Centred horizontally, with its bottom edge on the bottom of the logical screen.
            this.graphics.drawImage(this.pushAnyKey, screenWidth - this.pushAnyKey.getWidth() >> 1, screenHeight - this.pushAnyKey.getHeight(), 0);
         }

         this.drawSparkles(0, 0, 176, 200, this.sparkleCount, offsetX, offsetY);
         fillBottomBar(this.graphics);
         this.flush();
         sleep(200);
      }

   }

   /**
    * The menu images are vertical strips of five equal rows, one per item. On 240x320 the menu
    * sits at (189, 201). The selected row is cut from menuSelect with the cursor 3 px to its left,
    * and the other rows are cut from menuText. Both cuts use menuSelect's width.
    */
   private void titleMenu() {
      clearInput(this);
      int menuX = 157 + offsetX;
      int menuY = 141 + offsetY;
      int itemHeight = this.menuText.getHeight() / 5;
      // Both soft key slots are set to 0 while the title menu is up; the game paths restore 1 and
      // 0 afterwards.
      Viewport.softKeys[0] = 0;
      Viewport.softKeys[1] = 0;

      while(this.running) {
         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
         this.graphics.drawImage(this.background, 0, screenHeight - this.background.getHeight() >> 1, 0);

         for(int item = 0; item <= 4; ++item) {
            int itemY = menuY + item * itemHeight;
            if (item == this.selected) {
               drawImageClipped(this.graphics, this.menuSelect, 0, item * itemHeight, this.menuSelect.getWidth(), itemHeight, menuX, itemY);
               this.drawCursor(menuX - cursorImage.getWidth() - 3, itemY);
            } else {
               drawImageClipped(this.graphics, this.menuText, 0, item * itemHeight, this.menuSelect.getWidth(), itemHeight, menuX, itemY);
            }
         }

         this.drawSparkles(0, 0, 176, 200, this.sparkleCount, offsetX, offsetY);
         fillBottomBar(this.graphics);
         this.flush();
         // One key is read per 200 ms frame, after the frame has been shown.
         this.handleMenuKey();
         sleep(200);
      }

   }

   /**
    * Clips to the destination rectangle and draws the whole image offset by the source corner, so
    * only the chosen region shows. Example: srcY = 2 * h puts row 2 exactly inside the clip.
    * Afterwards the clip is reset to the logical screen, not the full canvas.
    */
   public static void drawImageClipped(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY) {
      g.setClip(destX, destY, width, height);
      g.drawImage(image, destX - srcX, destY - srcY, 0);
      g.setClip(0, 0, screenWidth, screenHeight);
   }

   private void handleMenuKey() {
      int key;
      // -1 and -2 are the codes keyPressed assigns to keypad 2 and 8; both wrap around the five
      // items.
      if ((key = this.getKey()) == -1) {
         --this.selected;
         if (this.selected < 0) {
            this.selected = 4;
         }
      } else if (key == -2) {
         ++this.selected;
         if (this.selected > 4) {
            this.selected = 0;
         }
      } else if (key == -5 || key == -6) {
         this.selectMenuItem();
      }

   }

   private void selectMenuItem() {
      switch(this.selected) {
      case 0:
         this.newGame();
         break;
      case 1:
         this.continueGame();
         break;
      case 2:
         this.openDialog();
         break;
      case 3:
         new DialogScreen(this, this.graphics, 1).show();
         break;
      case 4:
         quit();
      }

   }

   /**
    * The save is written before play starts, and if that fails the application quits. In cheat
    * mode an older store is converted, or a new one is created. If either fails, the player stays
    * on the title screen.
    */
   private void newGame() {
      this.resetGame();
      boolean proceed = true;
      GameMenu saveMenu = new GameMenu(this, this.graphics);
      if (!saveMenu.createSave(this.gameData, this.buildSaveData())) {
         this.showMessage(null, Text.createFailedLines());
         quit();
         return;
      }

      if (GameData.cheatMode) {
         if (saveMenu.hasLegacySave()) {
            if (saveMenu.convertSave(saveMenu.getLegacyStore(), false)) {
               this.showMessage(null, Text.recoveredLines());
               saveMenu.selectStore(saveMenu.getNewStore());
            } else {
               this.showMessage(null, Text.recoverFailedLines());
               proceed = false;
            }
         } else if (saveMenu.createStore(true)) {
            saveMenu.selectStore(saveMenu.getNewStore());
         } else {
            this.showMessage(null, Text.storageFailedLines());
            this.showMessage(null, Text.storageHintLines());
            proceed = false;
         }
      }

      if (proceed) {
         // Title-only images are freed before the game allocates its own.
         this.releaseTitle();
         Loader.stop(false, 0);
         // Once start returns, the instance is cleared, the soft keys are restored and init
         // reloads what releaseTitle dropped before the title music and fade resume.
         new AppContext(this, this.graphics, this.fadeBuffer, this.gameData).start();
         AppContext.instance = null;
         Viewport.softKeys[0] = 1;
         Viewport.softKeys[1] = 0;
         this.init();
         Loader.stop(false, 0);
         Loader.play("/sound/system/", "title.mid", -1);
         this.fadeIn();
      }

   }

   /**
    * Draws at x plus the current one-pixel wobble, then flips the wobble for the next frame.
    */
   public final void drawCursor(int x, int y) {
      this.graphics.drawImage(cursorImage, x + cursorOffset, y, 0);
      cursorOffset = cursorOffset == 0 ? 1 : 0;
   }

   private void continueGame() {
      this.resetGame();
      GameMenu saveMenu = new GameMenu(this, this.graphics);
      // The save is read from fixed records: 8 holds the main record, 9 the unlock flags, 10 the
      // counters and 11 onward the item tables.
      if (saveMenu.openSave(true)) {
         this.releaseTitle();
         Loader.stop(false, 0);
         saveMenu.selectStore(saveMenu.getSaveStore());
         this.loadSave(saveMenu);
         AppContext game = new AppContext(this, this.graphics, this.fadeBuffer, this.gameData);
         RenderUtil.fadeIn(5);
         game.start();
         AppContext.instance = null;
         this.init();
         Loader.stop(false, 0);
         Loader.play("/sound/system/", "title.mid", -1);
         this.fadeIn();
      } else {
         // Without a save, a red message is drawn in a band at mid-screen until any key arrives,
         // with soft key slot 1 set to 2 meanwhile.
         Viewport.softKeys[0] = 0;
         Viewport.softKeys[1] = 2;
         clearInput(this);

         while(this.getKey() == 0) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, screenHeight / 2, screenWidth, this.graphics.getFont().getHeight() + 2);
            this.graphics.setColor(255, 0, 0);
            String message = Text.noSaveText();
            this.graphics.drawString(message, screenWidth - font.stringWidth(message) >> 1, screenHeight / 2 + 2, 0);
            this.flush();
         }
      }

      // Both paths end by restoring soft key slots 1 and 0.
      Viewport.softKeys[0] = 1;
      Viewport.softKeys[1] = 0;
   }

   /**
    * Music is stopped before the MIDlet is asked to quit.
    */
   private static void quit() {
      Loader.stop(false, 0);
      RPGMIDlet.instance.quitApp();
   }

   private void openDialog() {
      new DialogScreen(this, this.graphics, 0).show();
   }

   public static void openUrl(String url) {
      try {
         if (url == null || url.equals("")) {
            url = "http://studio.example";
         }

         // In MIDP, a true result from platformRequest means the MIDlet must exit before the
         // request can be served, so the application quits.
         if (RPGMIDlet.instance.platformRequest(url)) {
            quit();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Gives a new or continued game fresh state: soft keys 4 and 3, a new item pack, GameData and
    * roles 1 through 5, then Setup.init.
    */
   private void resetGame() {
      Viewport.softKeys[0] = 4;
      Viewport.softKeys[1] = 3;
      Flags.started = false;
      RPGMIDlet.instance.pack = new ItemPack();
      this.gameData = new GameData();
      createRoles();
      Setup.init();
   }

   private static void createRoles() {
      RPGMIDlet.instance.roleManager = new RoleManager();
      RPGMIDlet.instance.roleManager.addRole(1);
      RPGMIDlet.instance.roleManager.addRole(2);
      RPGMIDlet.instance.roleManager.addRole(3);
      RPGMIDlet.instance.roleManager.addRole(4);
      RPGMIDlet.instance.roleManager.addRole(5);
   }

   /**
    * Drops the title-only images and sparkle arrays before a game runs; init must run again before
    * any title loop draws, since those loops use them. menuText, menuSelect, cursorImage and
    * fadeBuffer are kept.
    */
   private void releaseTitle() {
      this.background = null;
      this.pushAnyKey = null;
      this.goldSprite = null;
      this.sparkleFrame = null;
      this.sparkleDy = null;
      this.sparkleDx = null;
      this.sparkleX = null;
      this.sparkleY = null;
      this.sparkleTransform = null;
      System.gc();
   }

   /**
    * Runs five 200 ms steps over the background. Step s applies the zeroed fadeBuffer 5 - s times,
    * so the layers go 5, 4, 3, 2, 1 and the overlay lightens with each step.
    */
   private void fadeIn() {
      RenderUtil.fillArray(this.fadeBuffer, 0);

      for(int step = 0; step < 5; ++step) {
         fillBottomBar(this.graphics);
         this.graphics.drawImage(this.background, 0, screenHeight - this.background.getHeight() >> 1, 0);

         for(int layer = step; layer < 5; ++layer) {
            RenderUtil.drawPixels(this.graphics, this.fadeBuffer);
         }

         this.flush();
         sleep(200);
      }

   }

   /**
    * Speeds dx and dy fall in 1..3, frame in 0..4, transform in 0..7 (the range of Sprite's eight
    * transforms) and y in 0..199. Java's % keeps the sign, so nextInt() % 176 lies in -175..175
    * before offsetX is added.
    */
   private void initSparkles(int count) {
      this.sparkleDy = new int[count];
      this.sparkleDx = new int[count];
      this.sparkleX = new int[count];
      this.sparkleY = new int[count];
      this.sparkleFrame = new int[count];
      this.sparkleTransform = new int[count];

      for(int index = 0; index < count; ++index) {
         this.sparkleDx[index] = Math.abs(RandomUtil.random.nextInt() % 3) + 1;
         this.sparkleDy[index] = Math.abs(RandomUtil.random.nextInt() % 3) + 1;
         this.sparkleX[index] = RandomUtil.random.nextInt() % 176 + offsetX;
         this.sparkleY[index] = Math.abs(RandomUtil.random.nextInt() % 200);
         this.sparkleFrame[index] = Math.abs(RandomUtil.random.nextInt() % 5);
         this.sparkleTransform[index] = Math.abs(RandomUtil.random.nextInt() % 8);
      }

   }

   // Moves the gold sparkles; one that leaves the area is respawned with new random values.
   private void drawSparkles(int left, int top, int width, int height, int count, int shiftX, int shiftY) {
      for(int index = 0; index < count; ++index) {
         this.sparkleY[index] += this.sparkleDy[index];
         this.sparkleX[index] += this.sparkleDx[index];
         // Only the horizontal position is tested. A respawn draws x and y from the signed
         // remainders and resets dx and dy to 1..3.
         if (this.sparkleX[index] > width) {
            this.sparkleX[index] = RandomUtil.random.nextInt() % width + left;
            this.sparkleY[index] = RandomUtil.random.nextInt() % height + top;
            this.sparkleDx[index] = Math.abs(RandomUtil.random.nextInt() % 3) + 1;
            this.sparkleDy[index] = Math.abs(RandomUtil.random.nextInt() % 3) + 1;
            this.sparkleFrame[index] = Math.abs(RandomUtil.random.nextInt() % 5);
         }

         // Each sparkle has an 8 in 200 chance per frame to take the rolled transform. Rolls 1 to
         // 3 also add the roll to both speeds; for example, roll 2 raises dx 1 to 3 until the next
         // respawn resets it.
         switch(Math.abs(RandomUtil.random.nextInt() % 200)) {
         case 0:
            this.sparkleTransform[index] = 0;
            break;
         case 1:
            this.sparkleTransform[index] = 1;
            this.sparkleDx[index] += 1;
            this.sparkleDy[index] += 1;
            break;
         case 2:
            this.sparkleTransform[index] = 2;
            this.sparkleDx[index] += 2;
            this.sparkleDy[index] += 2;
            break;
         case 3:
            this.sparkleTransform[index] = 3;
            this.sparkleDx[index] += 3;
            this.sparkleDy[index] += 3;
            break;
         case 4:
            this.sparkleTransform[index] = 4;
            break;
         case 5:
            this.sparkleTransform[index] = 5;
            break;
         case 6:
            this.sparkleTransform[index] = 6;
            break;
         case 7:
            this.sparkleTransform[index] = 7;
         }

         this.goldSprite.setTransform(this.sparkleTransform[index]);
         // The stored position is relative, and the caller's shift is added only when painting.
         this.goldSprite.setPosition(this.sparkleX[index] + shiftX, this.sparkleY[index] + shiftY);
         this.goldSprite.setFrame(this.sparkleFrame[index]);
         this.goldSprite.paint(this.graphics);
      }

   }

   /**
    * A tap in the bottom-left button-sized corner acts as -6 and one in the bottom-right as -7,
    * using button_0's size and the logical screen height.
    */
   public final void pointerPressed(int x, int y) {
      int buttonTop = screenHeight - Viewport.buttonImages[0].getHeight();
      if (x <= Viewport.buttonImages[0].getWidth() && y >= buttonTop) {
         this.keyPressed(-6);
      } else {
         if (x >= screenWidth - Viewport.buttonImages[0].getWidth() && y >= buttonTop) {
            this.keyPressed(-7);
         }

      }
   }

   private void loadSave(GameMenu saveMenu) {
      RecordStore store = saveMenu.getSaveStore();
      this.readSaveRecord(store, 8);
      this.readFlags(store, 9);
      this.readCounters(store, 10);
      this.readItems(store, 11);
      // The store is closed only after all four reads.
      GameMenu.closeStore(store);
   }

   /**
    * Copies the stored fields into gameData and the sound setting into Loader; any record-store
    * failure is printed and leaves the values set by resetGame.
    */
   private void readSaveRecord(RecordStore store, int recordId) {
      SaveRecord record = new SaveRecord();

      try {
         record.read(store.getRecord(recordId));
         this.gameData.text = record.text;
         this.gameData.stage = record.stage;
         this.gameData.score = record.score;
         this.gameData.speedLevel = record.speedLevel;
         this.gameData.frameCount = record.frameCount;
         this.gameData.hitFrames = record.hitFrames;
         this.gameData.attackFrames = record.attackFrames;
         Loader.soundSetting = record.soundSetting;
      } catch (RecordStoreNotOpenException e) {
         e.printStackTrace();
      } catch (InvalidRecordIDException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }

   private void readFlags(RecordStore store, int recordId) {
      try {
         byte[] record = store.getRecord(recordId);
         ByteArrayInputStream bytes = new ByteArrayInputStream(record);
         DataInputStream data = new DataInputStream(bytes);

         // One byte per flag. A zero byte marks the entry unlocked, while other values leave it as
         // it was. A short record ends with an exception that is printed, keeping the flags
         // already read.
         for(int index = 0; index < this.gameData.unlocked.length; ++index) {
            if (data.readByte() == 0) {
               this.gameData.unlocked[index] = true;
            }
         }

         data.close();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void readCounters(RecordStore store, int recordId) {
      try {
         byte[] record = store.getRecord(recordId);
         ByteArrayInputStream bytes = new ByteArrayInputStream(record);
         DataInputStream data = new DataInputStream(bytes);

         for(int index = 0; index < this.gameData.counters.length; ++index) {
            // One big-endian 4-byte int per counter, in array order.
            int value = data.readInt();
            this.gameData.counters[index] = value;
         }

         data.close();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Only spriteOrder entries with a non-null table consume a record, so the record ids stay
    * consecutive. Example: tables A, null, B read A from firstRecordId and B from firstRecordId +
    * 1. Each copy takes table.length bytes, and the first failure ends all remaining loads.
    */
   private void readItems(RecordStore store, int firstRecordId) {
      int loaded = 0;

      try {
         for(int index = 0; index < this.gameData.spriteOrder.length; ++index) {
            byte[] table;
            if ((table = this.gameData.getTable(this.gameData.spriteOrder[index])) != null) {
               byte[] record = store.getRecord(firstRecordId + loaded);

               for(int pos = 0; pos < table.length; ++pos) {
                  table[pos] = record[pos];
               }

               ++loaded;
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void showMessage(Image image, String[] lines) {
      // Input is cleared before and after so that neither an earlier key nor the confirming key
      // leaks out. The text is white, starting 30 px below offsetY, one lineHeight per line, and
      // only -5 (keypad 5) dismisses it.
      clearInput(this);
      if (image != null) {
         this.graphics.drawImage(image, offsetX, offsetY, 0);
      } else {
         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      }

      this.graphics.setColor(16777215);

      for(int index = 0; index < lines.length; ++index) {
         this.graphics.drawString(lines[index], offsetX, offsetY + 30 + lineHeight * index, 0);
      }

      this.flush();
      waitForKey(this, -5);
      clearInput(this);
   }

   private byte[] buildSaveData() {
      // Text is set to empty when null, so the record always carries a string.
      if (this.gameData.text == null) {
         this.gameData.text = "";
      }

      // Arguments follow SaveRecord's constructor order, in which stage comes after frameCount
      // rather than in the order the fields are read back.
      return new SaveRecord(this.gameData.text, this.gameData.score, this.gameData.speedLevel, this.gameData.frameCount, this.gameData.stage, this.gameData.hitFrames, this.gameData.attackFrames, "").toBytes();
   }

   public static void fillBottomBar(Graphics g) {
      g.setColor(0);
      // Covers the canvas below the logical height; when the canvas is no taller, the height is
      // zero or less and MIDP draws nothing.
      g.fillRect(0, screenHeight, canvasWidth, canvasHeight - screenHeight);
   }

   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (IOException e) {
         // On a missing or unreadable image it prints a message with the path and returns null.
         System.out.println("載入圖片" + path + "錯誤");
         return null;
      }
   }

   private static Sprite loadSprite(String path, int columns, int rows) {
      Image image = loadImage(path);
      // Frame size is the image size divided by the grid, so a 5-column sheet yields frames one
      // fifth of its width.
      return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
   }

   public static void fillDarkRect(int x, int y, int width, int height, Graphics g) {
      g.setColor(100, 90, 86);
      g.fillRect(x, y, width, height);
   }

   public static void clearInput(Viewport view) {
      // Only the pending key is cleared; heldKey and lastKey stay as they are.
      view.pressedKey = 0;
   }

   /**
    * Polls every 100 ms and ignores any other key until the wanted code arrives.
    */
   public static void waitForKey(Viewport view, int key) {
      clearInput(view);

      while(view.getKey() != key) {
         sleep(100);
      }

   }

   /**
    * An interrupted sleep is printed and the call returns early.
    */
   public static void sleep(int millis) {
      try {
         Thread.sleep(millis);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void fillScreen(Graphics g, int color) {
      g.setColor(color);
      // Fills the logical screen only, not the strip below it.
      g.fillRect(0, 0, screenWidth, screenHeight);
   }

   /**
    * The inner fill is inset 2 px on each side, leaving a 2 px border; for example, width 100
    * gives a 96 px inner area.
    */
   public static void drawFrame(int x, int y, int width, int height, Graphics g) {
      g.setColor(112, 75, 59);
      g.fillRect(x, y, width, height);
      g.setColor(185, 162, 146);
      g.fillRect(x + 2, y + 2, width - 4, height - 4);
   }

   /**
    * The reads must follow the resource layout exactly: two ints and a byte are skipped, then
    * sound, paused, a skipped boolean, largeFont and two UTF strings. If the resource is missing,
    * every default stays.
    */
   private void readSettings() {
      InputStream in;
      if ((in = this.getClass().getResourceAsStream("/text/set")) == null) {
         return;
      }

      DataInputStream data = new DataInputStream(in);

      try {
         data.readInt();
         data.readInt();
         data.readByte();
         GameData.soundOn = data.readBoolean();
         GameData.paused = data.readBoolean();
         data.readBoolean();
         this.largeFont = data.readBoolean();
         GameData.saveName = data.readUTF();
         GameData.saveUrl = data.readUTF();
         in.close();
         data.close();
      } catch (IOException e) {
         System.err.println("read screen size error!!");
         e.printStackTrace();
      }
   }

   public final int getKey() {
      // lastKey is cleared on every read, and the base class supplies the code.
      this.lastKey = 0;
      return super.getKey();
   }

   public final void onResume() {
      if (this.hidden) {
         this.hidden = false;
      }

   }

   /**
    * The hidden flag makes a repeated hide do nothing. Key state is wiped and music stopped, and
    * unless Assets.suppressPause is set the pause text is set up and the screen redrawn. onResume
    * only clears hidden, so the pause stays until keyPressed sees -7.
    */
   public final void onPause() {
      if (!this.hidden) {
         this.lastKey = 0;
         this.pressedKey = 0;
         this.heldKey = 0;
         stopMusic();
         this.hidden = true;
         if (!Assets.suppressPause) {
            this.paused = true;
            if (this.pauseText == null) {
               this.pauseText = Text.pausedText();
            }

            this.flush();
         }
      }

   }

   public final void showNotify() {
      this.onResume();
   }

   public final void hideNotify() {
      this.onPause();
   }

   public final void keyPressed(int keyCode) {
      // keypad digits and #/* act as directions, fire and soft keys
      switch(keyCode) {
      case KEY_POUND:
         keyCode = -6;
         break;
      case KEY_STAR:
         keyCode = -7;
         break;
      case KEY_NUM2:
         keyCode = -1;
         break;
      case KEY_NUM4:
         keyCode = -3;
         break;
      case KEY_NUM5:
         keyCode = -5;
         break;
      case KEY_NUM6:
         keyCode = -4;
         break;
      case KEY_NUM8:
         keyCode = -2;
      }

      // While paused, only -7 (star, or a native -7) is accepted; it resumes play and restarts the
      // last music from the beginning, and any other key is dropped.
      if (this.paused) {
         if (keyCode == -7) {
            this.paused = false;
            restartMusic();
            this.flush();
         }

      } else {
         // The same code goes into all three key fields, and keyTime records when it arrived.
         this.lastKey = keyCode;
         this.pressedKey = keyCode;
         this.heldKey = keyCode;
         this.keyTime = System.currentTimeMillis();
      }
   }

   /**
    * Draws a 191x200 panel with a four-corner frame. menuFrame holds four corner pieces side by
    * side, each a quarter of its width: top-left, top-right, bottom-left, bottom-right. Example: a
    * 32 px frame gives 8 px pieces, so piece 1 lands at x + 183.
    */
   public static void drawMenuPanel(int x, int y, Graphics g) {
      g.setColor(185, 162, 146);
      g.fillRect(x, y, 191, 200);
      g.setColor(123, 103, 81);
      g.drawRect(x, y, 191, 200);
      int cornerWidth = menuFrame.getWidth() >> 2;
      drawImageClipped(g, menuFrame, 0, 0, cornerWidth, menuFrame.getHeight(), x, y);
      drawImageClipped(g, menuFrame, cornerWidth, 0, cornerWidth, menuFrame.getHeight(), x + 191 - cornerWidth, y);
      drawImageClipped(g, menuFrame, cornerWidth * 2, 0, cornerWidth, menuFrame.getHeight(), x, y + 200 - menuFrame.getHeight());
      drawImageClipped(g, menuFrame, cornerWidth * 3, 0, cornerWidth, menuFrame.getHeight(), x + 191 - cornerWidth, y + 200 - menuFrame.getHeight());
   }

   public final void keyReleased(int keyCode) {
      // Only the held key is cleared, so a press that has not yet been read survives the release.
      this.heldKey = 0;
   }

   public static void playMusic(String path) {
      // The path is recorded even when music is off, so restartMusic and changeVolume can play it
      // later.
      musicPath = path;
      if (!musicEnabled) {
         return;
      }

      // Any current player is closed first, so only one player exists at a time.
      stopMusic();

      try {
         InputStream in;
         if ((in = TitleScreen.class.getResourceAsStream(path)) == null) {
            return;
         }

         player = Manager.createPlayer(in, "audio/midi");
         player.prefetch();
         player.setLoopCount(loopCount);
         volumeControl = (VolumeControl)player.getControl("VolumeControl");
         volumeControl.setLevel(volume);
         player.start();
      } catch (Exception e) {
         // Any failure while building or starting the player closes it and prints the path.
         stopMusic();
         System.out.println("load music fail:" + path);
      }

   }

   /**
    * Builds a new player for the last path, so the music starts from the beginning.
    */
   public static void restartMusic() {
      if (musicPath != null) {
         playMusic(musicPath);
      }

   }

   public static void changeVolume(int delta) {
      volume += delta;
      // Example: 95 + 10 is clamped to 100, and 5 - 10 to 0.
      volume = Math.min(100, volume);
      volume = Math.max(0, volume);
      // With a player, only positive results reach the volume control. Without one, a positive
      // volume turns music on and plays the last recorded path.
      if (player != null) {
         if (volume > 0) {
            volumeControl.setLevel(volume);
         }
      } else if (volume > 0) {
         musicEnabled = true;
         playMusic(musicPath);
      }

   }

   /**
    * Closes the player if there is one and always clears both static references.
    */
   public static void stopMusic() {
      try {
         if (player != null) {
            player.close();
         }

         player = null;
         volumeControl = null;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
