/*
 * Runs a blocking in-game status menu. runLoop polls one key per frame and hands it to the handler
 * picked by page and that page's state byte. It then repaints the matching view, flushes the
 * viewport and sleeps for delay, until finished is set. setPage builds a page's boxes, sprites and
 * lists; backing out sets page to 0 and calls releasePage to drop them again. Handlers move shared
 * fields such as roleIndex, targetRole, scrollIndex and the state bytes, and the next paint reads
 * them, while painters own the blink timers, the animFrames countdowns and the description marquee
 * fields. Helpers at the end apply an equip or skill effect to a role, move items between a role's
 * slots and the pack, and rebuild a role for a new level.
 */
package unnamed;

import current.RPGMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Some names are used here without being declared, so they come from the ScreenLayout hierarchy:
 * offsetX, rolePoints, borderColor, blinkFrames, delay, random and the like. The arrays whose
 * names end in Points are mostly read as x, y pairs at consecutive indices.
 */
public final class Icons extends ScreenLayout {
    /**
     * Set by leaveScreen and by the quit and start entries on the help page. runLoop tests it only
     * before each frame, so the frame in which it is set still paints, flushes and sleeps.
     */
    public boolean finished;
    /**
     * Gates input. handleKey calls getKey every frame but dispatches only when this exceeds 3, and
     * resets it after a nonzero key. From 0 it climbs 1, 2, 3 without dispatch and dispatches at
     * 4, so keys read in those three frames are dropped.
     */
    public int repeatCount = 0;
    /**
     * Current view: 0 is the role summary with the tab bar, and handleMainKey maps menuCursor 0 to
     * 4 onto pages 1 to 5. Each of pages 1 to 5 has its own state byte below.
     */
    public byte page;
    /**
     * Page 1 state: 1 shows the stat sheet and slot names, 2 shows the role's paged equip list.
     * setPage enters at 1, and paintPage draws the summary for 0.
     */
    public byte detailState;
    /**
     * Page 2 state: 0 picks a role on the summary, 1 browses the usable list, 2 picks a target,
     * and 3 plays the 10-frame effect countdown before paintPage returns to 1.
     */
    public byte equipState;
    /**
     * Page 3 state: 0 is the skill and item list, 1 picks a target for selectedSkill, and 2 plays
     * the countdown, after which the list is reloaded.
     */
    public byte skillState;
    /**
     * Page 4 state: 0 draws the summary, 1 moves over the role's slots, and 2 shows the candidate
     * popup for the slot under slotCursor.
     */
    public byte attrState;
    /**
     * Page 5 state: 0 is the settings list. In states 1 to 3, keys -1 and -2 scroll text and key
     * -7 returns to 0.
     */
    public byte helpState;
    /**
     * Length of roles, roleSprites and roleBadges, fixed by loadRoles. Every wrap of roleIndex and
     * targetRole uses it.
     */
    public int roleCount;
    /**
     * Phase of the blinking arrows on the detail views. It flips each time blinkTimer passes
     * blinkFrames, and the timer then restarts at 0.
     */
    public boolean blinkPhase;
    public boolean upBlink;
    public boolean downBlink;
    /**
     * One timer shared by every blinking arrow. paintSkillPage and paintAttrPage tick it once per
     * arrow drawn, so with both arrows showing it advances twice per frame.
     */
    public int blinkTimer;
    /**
     * roles, roleSprites and roleBadges are parallel: index i in each belongs to the same role
     * from the role manager's list.
     */
    public Role[] roles;
    public Sprite[] roleSprites;
    public Sprite[] roleBadges;
    /**
     * The pack object of RPGMIDlet.instance, kept for the skill list and for consume, addItem and
     * removeItem. Some code reads RPGMIDlet.instance.pack directly instead.
     */
    public ItemPack itemPack;
    /**
     * Digit sheets loaded with 7 by 7 frames; drawNumber selects the frame equal to the digit
     * value.
     */
    public Sprite redDigits;
    public Sprite blueDigits;
    public Sprite whiteDigits;
    /**
     * Boxes for page 1 as x, y, width, height, built in setPage(1) and nulled by releasePage(1).
     * paramBox4 is the 2-pixel strip between paramBox2, which ends at x 65, and paramBox3, which
     * starts at 67.
     */
    public int[] paramBox1;
    public int[] paramBox2;
    public int[] paramBox3;
    public int[] paramBox4;
    public Sprite paramsSprite;
    public Sprite paramsSprite2;
    /**
     * The three summary rows as x, y, width, height. Their tops are 52 pixels apart (22, 74, 126),
     * and each is 180 by 47, the same size as highlightBuffer.
     */
    public int[] boxRect1;
    public int[] boxRect2;
    public int[] boxRect3;
    public int[] mpBox1;
    public int[] mpBox2;
    public Sprite mpBg;
    /**
     * Strip behind the name line in paintItemPage. Page 2 builds it 182 wide and page 3 172 wide,
     * and releasing either page nulls it.
     */
    public int[] headerBox;
    public int[] skillBox;
    public int[] atkBox;
    public int[] defBox;
    public Sprite atkIcon;
    public Sprite defIcon;
    public Sprite iconBg;
    public Sprite selectIcon;
    public Sprite enterIcon;
    public Sprite cursorSprite;
    public Sprite moneyBg;
    public Sprite barBlue;
    public Sprite barRed;
    public Sprite statBar;
    public Sprite updownArrow;
    public Sprite leftRightArrow;
    public Sprite itemIcon;
    public Sprite skillIcon;
    public Sprite subIcon;
    public Sprite plusIcon;
    public Sprite negativeIcon;
    /**
     * Prebuilt pixel blocks filled with shadowColor and drawn with drawRGB with alpha processing
     * on, so shadowColor's alpha decides how much of the background shows through. Each width
     * field also serves as the scan length.
     */
    private int[] highlightBuffer;
    /**
     * paintRoleRow passes 180 as the scan length, which matches this width.
     */
    private int highlightWidth = 180;
    private int highlightHeight = 47;
    /**
     * The block behind the selected equip name on page 2, moved to the cursor's cell.
     */
    private int[] selectBuffer;
    private int selectWidth = 78;
    private int selectHeight = 16;
    /**
     * Full-width bar behind the selected line on the skill, slot and settings lists.
     */
    private int[] cursorBuffer;
    private int cursorBarWidth = 180;
    private int cursorBarHeight = 18;
    /**
     * Tab index on the main page. It keeps its value while a page is open, so paintHeader still
     * marks that tab.
     */
    public int menuCursor;
    /**
     * Role a page is about; pages 1, 2 and 4 move it with wrap-around over roleCount.
     */
    public int roleIndex;
    /**
     * Role chosen as the effect target, wrapped over roleCount and reset to 0 whenever target
     * choice opens.
     */
    public int targetRole;
    /**
     * Equipment slot under the cursor on page 4, wrapped over attrSlotCount.
     */
    public int slotCursor;
    public int itemIndex;
    public int itemCount;
    /**
     * Candidate rows per popup page: itemRow is itemIndex / itemsPerRow, and drawTextList shows
     * itemsPerRow entries per page.
     */
    public int itemsPerRow = 4;
    public int itemRow;
    public int rowCount;
    public int skillCursor;
    public int skillMax;
    /**
     * Rows per page in the skill list; skillPage is kept equal to skillCursor / skillsPerPage by
     * the row keys.
     */
    public int skillsPerPage = 6;
    public int skillPage;
    public int skillPageCount;
    public int equipCursor;
    public int equipCount;
    /**
     * pageWidth is the page size of page 1's list and pageSize that of page 2's. The constructor
     * sets both to 6 for one column, or to 12 and 11 for two.
     */
    public int pageWidth = 12;
    public int pageSize = 11;
    /**
     * Page of the equip list shown on pages 1 and 2; page 2 derives it as equipCursor / pageSize.
     */
    public int scrollIndex;
    public int listPages;
    public int helpCursor;
    /**
     * First line shown in the help text views, kept between 0 and maxTextScroll by the scroll
     * keys.
     */
    public int textScroll;
    public int maxTextScroll;
    /**
     * Replaced in the constructor by 190 divided by the font height.
     */
    public int visibleLines = 6;
    /**
     * True while page 4 shows the candidate popup. It hides the slot description marquee and moves
     * the cursor sprite into the popup.
     */
    public boolean choosingItem;
    /**
     * Set by selectSkill and selectEquip. paintSkillPage draws it, and on page 3 the next key only
     * closes it.
     */
    public boolean showPopup;
    /**
     * EquipInfo entries for the current role, rebuilt by loadEquipList and shared by pages 1 and
     * 2.
     */
    public Vector equipList;
    /**
     * One ItemData or null per equipment slot of roleIndex, in slot order, filled by
     * loadSlotItems.
     */
    public Vector slotItems;
    /**
     * Items the role may put in the slot under slotCursor, filled by loadCandidates.
     */
    public Vector candidates;
    /**
     * listEntries mixes SkillInfo and ItemData objects; listCounts holds, as a String, the owned
     * count of the entry at the same index.
     */
    public Vector listEntries;
    public Vector listCounts;
    /**
     * Set by selectSkill and selectEquip, and read when the target state applies the effect and
     * when paintItemPage draws the name.
     */
    public SkillInfo selectedSkill;
    public EquipInfo selectedEquip;
    public Viewport viewport;
    public Graphics graphics;
    /**
     * Effect countdown: the confirm handlers set 10, and paintPage subtracts one per frame and
     * switches the state back at 0.
     */
    public int animFrames;
    /**
     * Consecutive volume steps in each direction; a press in one direction clears the other's
     * count.
     */
    public int leftTicks;
    public int rightTicks;
    /**
     * Characters that fit a 166-pixel line at sampleWidth each, found by computeColumns. The
     * marquees use it as their window.
     */
    public int charsPerLine;
    /**
     * 1 or 2 columns for the equip grids, fixed at construction.
     */
    public final int columns;
    /**
     * Pixel width of Text.sampleText() in the current font. It serves as a per-character width
     * when placing marquee text and the money label.
     */
    public final int sampleWidth;
    /**
     * Holds two 11-pixel-wide arrow frames side by side. Help state 3 clips the frame at x 11 for
     * the lower arrow and the frame at x 0 for the upper one.
     */
    public static Image scrollArrow;
    /**
     * Result of Loader.findCondition in useSkill; a non-null value makes the screen close.
     */
    public Condition condition;
    /**
     * Marquee state shared by every scrolling description. scrollOffset is the first character
     * shown and scrollSub the number of blank cells before it. lastScrollTime is the time of the
     * last step, and scrollSlot is the index the state belongs to; a different index resets offset
     * and sub to 0.
     */
    public int scrollOffset;
    public long lastScrollTime;
    public long nowTime;
    public int scrollSub;
    public int scrollSlot;

    /**
     * Order matters: loadImages builds every resource from the layout fields, and then the font
     * decides sampleWidth, columns and the page sizes.
     */
    public Icons(Viewport viewport, Graphics graphics) {
        this.viewport = viewport;
        this.graphics = graphics;
        // Setting softKeys on entry pairs with leaveScreen, which restores it to 0 and 3.
        Viewport.softKeys[0] = 1;
        Viewport.softKeys[1] = 2;

        // A failure in loadImages is printed and construction goes on, leaving the resources after
        // the failure point unset.
        try {
            loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        finished = false;
        // Must come before computeColumns, which reads sampleWidth.
        sampleWidth = graphics.getFont().stringWidth(Text.sampleText());
        columns = computeColumns();
        // With one column both lists hold 6 entries per page; with two, page 1 shows 12 and page 2
        // shows 11.
        pageWidth = columns == 1 ? 6 : 12;
        pageSize = columns == 1 ? 6 : 11;
        // For a 16-pixel font this gives 190 / 16 = 11 lines.
        visibleLines = 190 / graphics.getFont().getHeight();
    }

    // Grows the per-line character budget until it overflows, then picks one or two columns.
    private int computeColumns() {
        // Starting from charsPerLine 0, the loop counts up until charsPerLine * sampleWidth passes
        // 166, then steps back one, leaving the largest count that fits. With sampleWidth 12 it
        // overshoots at 14 (168) and keeps 13.
        while (true) {
            if (charsPerLine * sampleWidth > 166) {
                --charsPerLine;
                // The column count depends on sampleWidth alone: four characters must fit in 73
                // pixels. Width 12 gives 48 and two columns; width 19 gives 76 and one column.
                if (sampleWidth * 4 > 73) {
                    return 1;
                }

                return 2;
            }

            ++charsPerLine;
        }
    }

    /**
     * Sets finished, so runLoop stops after the current frame. Help entry 3 repeats the same three
     * assignments inline.
     */
    private void leaveScreen() {
        finished = true;
        Viewport.softKeys[0] = 0;
        Viewport.softKeys[1] = 3;
    }

    /**
     * loadRoles runs first so roleCount and the role arrays exist before setPage(0) and any
     * painting.
     */
    private void loadImages() {
        loadRoles();

        itemPack = RPGMIDlet.instance.pack;
        boxRect1 = new int[]{offsetX + 4, offsetY + 22, 180, 47};
        boxRect2 = new int[]{offsetX + 4, offsetY + 74, 180, 47};
        boxRect3 = new int[]{offsetX + 4, offsetY + 126, 180, 47};
        // The buffers take their sizes from the fields above, so changing a width or height
        // resizes both the block and its drawRGB call.
        highlightBuffer = createBuffer(highlightWidth, highlightHeight, shadowColor);
        selectBuffer = createBuffer(selectWidth, selectHeight, shadowColor);
        // Must precede createBuffer below, or the bar would keep its initial 18-row height while
        // being drawn at rowHeight steps.
        cursorBarHeight = rowHeight;
        cursorBuffer = createBuffer(cursorBarWidth, cursorBarHeight, shadowColor);
        // A width or height below 1 loads the image as a single frame. iconBg is positioned once
        // here because its place never changes.
        iconBg = loadSprite(iconBg, "system/", "info_cmd_bg.png", 0, 0);
        iconBg.setPosition(offsetX, offsetY);
        selectIcon = loadSprite(selectIcon, "system/", "info_cmd_select.png", 16, 17);
        enterIcon = loadSprite(enterIcon, "system/", "info_cmd_enter.png", 16, 17);
        redDigits = loadSprite(redDigits, "system/", "number_s_red.png", 7, 7);
        blueDigits = loadSprite(blueDigits, "system/", "number_s_blue.png", 7, 7);
        whiteDigits = loadSprite(whiteDigits, "system/", "number_s_white.png", 7, 7);
        cursorSprite = loadSprite(cursorSprite, "system/", "title_cursor.png", 0, 0);
        moneyBg = loadSprite(moneyBg, "system/", "info_money_bg.png", 0, 0);
        updownArrow = loadSprite(updownArrow, "system/", "info_updown.png", 15, 12);
        leftRightArrow = loadSprite(leftRightArrow, "system/", "info_leftright.png", 0, 0);
        barRed = loadSprite(barRed, "system/", "info_bar_red.png", 1, 3);
        barBlue = loadSprite(barBlue, "system/", "info_bar_blue.png", 1, 3);
        statBar = loadSprite(statBar, "system/", "info_statebar.png", 0, 0);
        itemIcon = loadSprite(itemIcon, "system/", "item_icon.png", 13, 13);
        skillIcon = loadSprite(skillIcon, "system/", "skill_icon.png", 13, 13);
        subIcon = loadSprite(subIcon, "system/", "info_sub.png", 0, 0);
        plusIcon = loadSprite(plusIcon, "system/", "info_plus.png", 0, 0);
        negativeIcon = loadSprite(negativeIcon, "system/", "info_nagative.png", 0, 0);
        equipList = new Vector();
        slotItems = new Vector();
        candidates = new Vector();
        listEntries = new Vector();
        listCounts = new Vector();
        loadTexts();
        // Called last so the screen opens on the tab bar with menuCursor 0. page is still 0, so
        // the releasePage(0) inside only runs gc.
        setPage((byte) 0);
    }

    /**
     * Fills the text arrays drawn by the help page; labels.length also bounds helpCursor.
     */
    private void loadTexts() {
        menuTitles = Text.getMenuTitles();
        hints = Text.getHints();
        names = Text.getNames();
        labels = Text.getLabels();
    }

    /**
     * Copies the role manager's vector into arrays once, at construction; all later code indexes
     * the arrays with roleCount as the bound.
     */
    private void loadRoles() {
        Vector roleList = RPGMIDlet.instance.roleManager.roles;
        roleCount = roleList.size();
        roles = new Role[roleCount];
        roleSprites = new Sprite[roleCount];
        roleBadges = new Sprite[roleCount];

        for (int i = 0; i < roleCount; i++) {
            roles[i] = (Role) roleList.elementAt(i);
            // An empty folder resolves the role's own sprite and badge names directly under
            // /images/. A failed load leaves null, which paintRoleRow tolerates for badges.
            roleSprites[i] = loadSprite(roleSprites[i], "", roles[i].spriteName, 0, 0);
            roleBadges[i] = loadSprite(roleBadges[i], "", roles[i].badgeName, 0, 0);
        }

    }

    /**
     * In every call here the old page is 0 (from loadImages, or from handleMainKey, which runs
     * only on page 0), so the releasePage at the end frees nothing. Pages are left by setting page
     * to 0 and calling releasePage directly.
     */
    private void setPage(byte p) {
        byte oldPage = page;
        switch (p) {
            // Page 0 needs nothing built; only the tab cursor is reset.
            case 0 -> menuCursor = 0;
            case 1 -> {
                paramBox1 = new int[]{offsetX + 4, offsetY + 21, 180, 49};
                paramBox2 = new int[]{offsetX + 5, offsetY + 72, 60, 109};
                paramBox3 = new int[]{offsetX + 67, offsetY + 72, 116, 109};
                paramBox4 = new int[]{offsetX + 65, offsetY + 72, 2, 109};
                paramsSprite = loadSprite(paramsSprite, "system/", "info_params.png", 0, 0);
                paramsSprite.setPosition(detailPagePoints[0], detailPagePoints[1]);
                paramsSprite2 = loadSprite(paramsSprite2, "system/", "info_params2.png", 28, 12);
                roleIndex = 0;
                // Starting the timer at blinkFrames makes the first paint tick it to blinkFrames +
                // 1, so the arrow is positioned on the very first frame.
                blinkTimer = blinkFrames;
                // Page 1 skips state 0 and opens on the stat sheet for role 0.
                detailState = 1;
                loadSlotItems(roleIndex);
            }

            case 2 -> {
                mpBox1 = new int[]{offsetX + 4, offsetY + 21, 180, 49};
                mpBox2 = new int[]{offsetX + 4, offsetY + 71, 180, 106};
                mpBg = loadSprite(mpBg, "system/", "info_mp_bg.png", 0, 0);
                mpBg.setPosition(131 + offsetX, 160 + offsetY);
                headerBox = new int[]{offsetX + 2, offsetY + 2, 182, 24};
                roleIndex = 0;
                targetRole = 0;
            }

            case 3 -> {
                skillBox = new int[]{offsetX + 2, offsetY + 21, 182, 156};
                headerBox = new int[]{offsetX + 2, offsetY + 2, 172, 24};
                // Same first-frame trick for the skill list arrows.
                blinkTimer = blinkFrames;
                // Order 0 lists skills before items; it also resets skillCursor and the page
                // counters when the list is nonempty.
                loadSkillList(0);
                targetRole = 0;
                showPopup = false;
            }

            case 4 -> {
                atkBox = new int[]{offsetX + 4, offsetY + 21, 180, 62};
                defBox = new int[]{offsetX + 4, offsetY + 84, 180, 93};
                atkIcon = loadSprite(atkIcon, "system/", "info_atk.png", 0, 0);
                atkIcon.setPosition(11 + offsetX, 70 + offsetY);
                defIcon = loadSprite(defIcon, "system/", "info_def.png", 0, 0);
                defIcon.setPosition(75 + offsetX, 70 + offsetY);
                roleIndex = 0;
                slotCursor = 0;
                itemIndex = 0;
                loadSlotItems(roleIndex);
                // Page 4 opens directly on slot selection with slot 0 and candidate 0.
                attrState = 1;
            }

            case 5 -> helpCursor = 0;
        }

        releasePage(oldPage);
        page = p;
    }

    /**
     * Drops page p's boxes and sprites. Because loadSprite reuses only non-null sprites, the next
     * setPage for that page loads the images again. Pages 0 and 5 own nothing.
     */
    private void releasePage(byte p) {
        switch (p) {
            case 1 -> {
                paramBox1 = null;
                paramBox2 = null;
                paramBox3 = null;
                paramBox4 = null;
                paramsSprite = null;
                paramsSprite2 = null;
            }

            case 2 -> {
                mpBox1 = null;
                mpBox2 = null;
                mpBg = null;
                headerBox = null;
            }

            case 3 -> {
                skillBox = null;
                headerBox = null;
            }

            case 4 -> {
                atkBox = null;
                defBox = null;
                atkIcon = null;
                defIcon = null;
            }
        }

        // Runs after every release, including those for pages 0 and 5.
        System.gc();
    }

    /**
     * Dispatches by page. The key is read even in frames that do not dispatch, so those keys are
     * consumed without effect.
     */
    private void handleKey() {
        int key = viewport.getKey();
        ++repeatCount;
        if (repeatCount > 3) {
            switch (page) {
                case 0 -> handleMainKey(key);
                case 1 -> handleDetailKey(key);
                case 2 -> handleEquipKey(key);
                case 3 -> handleSkillKey(key);
                case 4 -> handleAttrKey(key);
                case 5 -> handleHelpKey(key);
            }

            // Only a nonzero key restarts the delay, so after idle frames repeatCount is already
            // past 3 and the next key is handled at once.
            if (key != 0) {
                repeatCount = 0;
            }

        }
    }

    /**
     * Key -3 and -4 move the tab cursor with wrap between firstTab and lastTab. Key -5 or -6 opens
     * page menuCursor + 1, and -7 leaves the screen.
     */
    private void handleMainKey(int key) {
        if (key == -3) {
            if (--menuCursor < firstTab) {
                menuCursor = lastTab;
            }
        } else if (key == -4) {
            if (++menuCursor > lastTab) {
                menuCursor = firstTab;
            }
        } else if (key != -5 && key != -6) {
            if (key == -7) {
                leaveScreen();
            }
        } else {
            switch (menuCursor) {
                case 0 -> setPage((byte) 1);
                case 1 -> setPage((byte) 2);
                case 2 -> setPage((byte) 3);
                case 3 -> setPage((byte) 4);
                case 4 -> setPage((byte) 5);
            }
        }
    }

    /**
     * In state 2, keys -1 and -2 scroll the list, and in state 1, key -2 opens it. Keys -3 and -4
     * switch role in both states, and -7 goes back to the tab bar.
     */
    private void handleDetailKey(int key) {
        if (key == -1) {
            switch (detailState) {
                case 0:
                    if (--roleIndex < 0) {
                        roleIndex = roleCount - 1;
                    }
                case 1:
                default:
                    break;
                case 2:
                    // Moving above the first list page closes the list; scrollIndex stays at -1
                    // until the next loadEquipList sets it to 0.
                    --scrollIndex;
                    if (scrollIndex < 0) {
                        detailState = 1;
                    }
            }
        } else if (key == -2) {
            switch (detailState) {
                case 0:
                    if (++roleIndex > roleCount - 1) {
                        roleIndex = 0;
                    }
                    break;
                case 1:
                    // Loads the list with pageWidth per page, which also resets scrollIndex and
                    // equipCursor to 0. lastScrollTime restarts the marquee clock.
                    loadEquipList(roleIndex, pageWidth, false);
                    blinkTimer = blinkFrames;
                    detailState = 2;
                    lastScrollTime = System.currentTimeMillis();
                    break;
                case 2:
                    ++scrollIndex;
                    // Clamp at the last page; with listPages 1 the index stays 0.
                    if (scrollIndex > listPages - 1) {
                        scrollIndex = listPages - 1;
                    }
            }
        } else if (key == -3) {
            switch (detailState) {
                case 1:
                    if (--roleIndex < 0) {
                        roleIndex = roleCount - 1;
                    }

                    // slotItems must follow the role, since paintDetailPage shows its slot names.
                    loadSlotItems(roleIndex);
                    break;
                case 2:
                    if (--roleIndex < 0) {
                        roleIndex = roleCount - 1;
                    }

                    loadSlotItems(roleIndex);
                    // In state 2 the list is reloaded too, so switching roles returns to the first
                    // list page.
                    loadEquipList(roleIndex, pageWidth, false);
                    blinkTimer = blinkFrames;
            }
        } else if (key == -4) {
            switch (detailState) {
                case 1:
                    if (++roleIndex > roleCount - 1) {
                        roleIndex = 0;
                    }

                    loadSlotItems(roleIndex);
                    break;
                case 2:
                    if (++roleIndex > roleCount - 1) {
                        roleIndex = 0;
                    }

                    loadSlotItems(roleIndex);
                    loadEquipList(roleIndex, pageWidth, false);
                    blinkTimer = blinkFrames;
            }
        } else if (key == -5 || key == -6) {
            switch (detailState) {
                case 0:
                    loadSlotItems(roleIndex);
                    detailState = 1;
                default:
                    break;
            }
        } else if (key == -7) {
            switch (detailState) {
                case 1:
                    // Going back sets page directly instead of calling setPage, so detailState
                    // keeps its value; setPage(1) sets it to 1 again on re-entry.
                    page = 0;
                    releasePage((byte) 1);
                    break;
                case 2:
                    page = 0;
                    releasePage((byte) 1);
            }
        }

    }

    /**
     * Keys -1 and -2 move roleIndex in state 0, the list cursor one grid row in state 1, and
     * targetRole in state 2. Keys -3 and -4 move the cursor one entry, -5 or -6 advances through
     * the states, and -7 steps back one.
     */
    private void handleEquipKey(int key) {
        if (key == -1) {
            switch (equipState) {
                case 0:
                    if (--roleIndex < 0) {
                        roleIndex = roleCount - 1;
                    }
                    break;
                case 1:
                    // Moving by columns is one grid row: with two columns, cursor 5 goes to 3.
                    equipCursor -= columns;
                    if (equipCursor < 0) {
                        equipCursor = 0;
                        scrollIndex = 0;
                    } else {
                        // The visible page follows the cursor: with pageSize 11, cursor 12 is on
                        // page 1. Below 0 the cursor clamps to the first entry and the first page.
                        scrollIndex = equipCursor / pageSize;
                    }
                    break;
                case 2:
                    if (--targetRole < 0) {
                        targetRole = roleCount - 1;
                    }
            }
        } else if (key == -2) {
            switch (equipState) {
                case 0:
                    if (++roleIndex > roleCount - 1) {
                        roleIndex = 0;
                    }
                    break;
                case 1:
                    equipCursor += columns;
                    if (equipCursor > equipCount - 1) {
                        equipCursor = equipCount - 1;
                        // Past the end the cursor clamps to the last entry and the last page.
                        scrollIndex = listPages - 1;
                    } else {
                        scrollIndex = equipCursor / pageSize;
                    }
                    break;
                case 2:
                    if (++targetRole > roleCount - 1) {
                        targetRole = 0;
                    }
            }
        } else if (key == -3) {
            switch (equipState) {
                case 0:
                default:
                    break;
                case 1:
                    --equipCursor;
                    if (equipCursor < 0) {
                        equipCursor = 0;
                        scrollIndex = 0;
                    } else {
                        scrollIndex = equipCursor / pageSize;
                    }
            }
        } else if (key == -4) {
            switch (equipState) {
                case 0:
                default:
                    break;
                case 1:
                    ++equipCursor;
                    if (equipCursor > equipCount - 1) {
                        equipCursor = equipCount - 1;
                        scrollIndex = listPages - 1;
                    } else {
                        scrollIndex = equipCursor / pageSize;
                    }
            }
        } else if (key == -5 || key == -6) {
            switch (equipState) {
                case 0:
                    equipState = 1;
                    // usableOnly keeps only category 0 and 2 entries; pageSize sets the page size.
                    loadEquipList(roleIndex, pageSize, true);
                    break;
                case 1:
                    selectEquip();
                    break;
                default:
                    break;
                case 2:
                    // State 2 is entered only through selectEquip, which sets selectedEquip first.
                    if (selectedEquip != null) {
                        // Kinds 1 and 3 act on targetRole, and kinds 2 and 4 on every role;
                        // selectEquip refuses any other kind.
                        if (selectedEquip.kind != 1 && selectedEquip.kind != 3) {
                            if (selectedEquip.kind == 2 || selectedEquip.kind == 4) {
                                for (int i = 0; i < roleCount; ++i) {
                                    applySkill(roles[i], (byte) 2);
                                }
                            }
                        } else {
                            applySkill(roles[targetRole], (byte) 2);
                        }

                        // The cost comes off the role that owns the list, not the target, whatever
                        // the kind.
                        roles[roleIndex].mp -= selectedEquip.cost;
                        // paintPage counts these 10 frames down and then sets equipState back to
                        // 1.
                        animFrames = 10;
                        equipState = 3;
                    }
            }
        } else if (key == -7) {
            switch (equipState) {
                case 0:
                    page = 0;
                    releasePage((byte) 2);
                    break;
                case 1:
                    // Back from the list to role choice, or from target choice to the list.
                    equipState = 0;
                    break;
                case 2:
                    equipState = 1;
            }
        }

    }

    /**
     * In state 0, any of keys -1 to -7 only closes an open popup. Otherwise -1 and -2 move one
     * row, -3 and -4 one page, -5 or -6 selects, and -7 leaves. In state 1, keys -1 and -2 move
     * targetRole.
     */
    private void handleSkillKey(int key) {
        if (key == -1) {
            switch (skillState) {
                case 0:
                    if (showPopup) {
                        showPopup = false;
                    } else {
                        --skillCursor;
                        if (skillCursor < 0) {
                            skillCursor = 0;
                            skillPage = 0;
                        } else {
                            // Row and page stay in step: with 6 per page, cursor 7 lies on page 1.
                            skillPage = skillCursor / skillsPerPage;
                        }
                    }
                    break;
                case 1:
                    if (--targetRole < 0) {
                        targetRole = roleCount - 1;
                    }
            }
        } else if (key == -2) {
            switch (skillState) {
                case 0:
                    if (showPopup) {
                        showPopup = false;
                    } else {
                        ++skillCursor;
                        if (skillCursor > skillMax) {
                            skillCursor = skillMax;
                            // At the end the cursor stays on skillMax and the page on the last
                            // one.
                            skillPage = skillPageCount - 1;
                        } else {
                            skillPage = skillCursor / skillsPerPage;
                        }
                    }
                    break;
                case 1:
                    if (++targetRole > roleCount - 1) {
                        targetRole = 0;
                    }
            }
        } else if (key == -3) {
            switch (skillState) {
                case 0:
                    if (showPopup) {
                        showPopup = false;
                    } else {
                        // Page keys jump to the first row of the new page; on page 0, key -3 moves
                        // the cursor back to entry 0.
                        --skillPage;
                        if (skillPage < 0) {
                            skillPage = 0;
                        }

                        skillCursor = skillPage * skillsPerPage;
                    }
                default:
                    break;
            }
        } else if (key == -4) {
            switch (skillState) {
                case 0:
                    if (showPopup) {
                        showPopup = false;
                    } else {
                        ++skillPage;
                        if (skillPage > skillPageCount - 1) {
                            skillPage = skillPageCount - 1;
                        }

                        skillCursor = skillPage * skillsPerPage;
                    }
                default:
                    break;
            }
        } else if (key == -5 || key == -6) {
            switch (skillState) {
                case 0:
                    if (showPopup) {
                        showPopup = false;
                    } else {
                        selectSkill();
                    }
                    break;
                case 1:
                    // Target types 1 and 3 act on targetRole, and 2 and 4 on every role;
                    // selectSkill enters state 1 only for types 1 to 4.
                    if (selectedSkill.targetType != 1 && selectedSkill.targetType != 3) {
                        if (selectedSkill.targetType == 2 || selectedSkill.targetType == 4) {
                            for (int i = 0; i < roleCount; ++i) {
                                applySkill(roles[i], (byte) 3);
                            }
                        }
                    } else {
                        applySkill(roles[targetRole], (byte) 3);
                    }

                    // One unit of the skill's id is consumed per use, even when the effect reached
                    // every role.
                    itemPack.consume(selectedSkill.id, 1);
                    animFrames = 10;
                    // The countdown in paintPage ends by reloading the list, so counts and the
                    // cursor reflect the consumption.
                    skillState = 2;
            }
        } else if (key == -7) {
            switch (skillState) {
                case 0:
                    if (showPopup) {
                        showPopup = false;
                    } else {
                        page = 0;
                        releasePage((byte) 3);
                    }
                    break;
                case 1:
                    // Back from target choice to the list; selectedSkill is kept.
                    skillState = 0;
            }
        }

    }

    /**
     * State 0 moves roleIndex with -1 and -2. State 1 moves slotCursor with -1 and -2 and
     * roleIndex with -3 and -4, and state 2 moves itemIndex. Keys -5 and -6 open or confirm the
     * popup, and -7 closes it or leaves.
     */
    private void handleAttrKey(int key) {
        if (key == -1) {
            switch (attrState) {
                case 0:
                    if (--roleIndex < 0) {
                        roleIndex = roleCount - 1;
                    }
                    break;
                case 1:
                    --slotCursor;
                    if (slotCursor < 0) {
                        // The slot cursor wraps: from slot 0 it goes to the last of attrSlotCount
                        // slots.
                        slotCursor = attrSlotCount - 1;
                    }
                    break;
                case 2:
                    --itemIndex;
                    if (itemIndex < 0) {
                        itemIndex = 0;
                        itemRow = 0;
                    } else {
                        // itemRow is the popup page holding itemIndex: with 4 per page, index 5 is
                        // on row 1.
                        itemRow = itemIndex / itemsPerRow;
                    }
            }
        } else if (key == -2) {
            switch (attrState) {
                case 0:
                    if (++roleIndex > roleCount - 1) {
                        roleIndex = 0;
                    }
                    break;
                case 1:
                    ++slotCursor;
                    if (slotCursor > attrSlotCount - 1) {
                        slotCursor = 0;
                    }
                    break;
                case 2:
                    ++itemIndex;
                    if (itemIndex >= itemCount) {
                        // Past the end the index clamps to the last candidate; with no candidates
                        // it becomes -1, and the confirm below checks the size first.
                        itemIndex = itemCount - 1;
                        itemRow = rowCount - 1;
                    } else {
                        itemRow = itemIndex / itemsPerRow;
                    }
            }
        } else if (key == -3) {
            switch (attrState) {
                case 0:
                case 2:
                default:
                    break;
                case 1:
                    if (--roleIndex < 0) {
                        roleIndex = roleCount - 1;
                    }

                    loadSlotItems(roleIndex);
            }
        } else {
            // Key -4 returns from inside the switch, so the checks for -5, -6 and -7 below see
            // only other keys.
            if (key == -4) {
                switch (attrState) {
                    case 0:
                    case 2:
                    default:
                        return;
                    case 1:
                        if (++roleIndex > roleCount - 1) {
                            roleIndex = 0;
                        }

                        loadSlotItems(roleIndex);
                        return;
                }
            }

            if (key == -5 || key == -6) {
                switch (attrState) {
                    case 0:
                    default:
                        break;
                    case 1:
                        // Builds the candidate list and its paging. rowCount is itemCount divided
                        // by itemsPerRow, rounded up, so 9 candidates at 4 per page give 2 + 1 = 3
                        // pages.
                        loadCandidates(roleIndex, slotCursor);
                        itemIndex = 0;
                        itemCount = candidates.size();
                        itemRow = 0;
                        rowCount = itemCount / itemsPerRow;
                        if (itemCount % itemsPerRow != 0) {
                            ++rowCount;
                        }

                        choosingItem = true;
                        attrState = 2;
                        break;
                    case 2:
                        if (candidates.size() > 0) {
                            // Items above the role's level are refused with a
                            // message. drawTextList shows them in a separate color.
                            if (roles[roleIndex].level < ((ItemData) candidates.elementAt(itemIndex)).requiredLevel) {
                                showText(Text.notEnoughText(), 4);
                                break;
                            }

                            // equipSlot returns any old item to the pack and takes one of the new
                            // id from it; clampRole then trims hp and mp to the role's current
                            // maxima.
                            equipSlot(roles[roleIndex], itemPack, slotCursor, ((ItemData) candidates.elementAt(itemIndex)).id);
                            clampRole(roles[roleIndex]);
                            choosingItem = false;
                            attrState = 1;
                            // Reloading slotItems makes the slot list show the new item on the
                            // next frame.
                            loadSlotItems(roleIndex);
                        }
                }
            } else if (key == -7) {
                switch (attrState) {
                    case 0:
                        page = 0;
                        releasePage((byte) 2);
                        break;
                    case 1:
                        page = 0;
                        releasePage((byte) 2);
                        break;
                    case 2:
                        // Closing the popup keeps slotCursor, so the same slot stays selected.
                        choosingItem = false;
                        attrState = 1;
                }
            }

        }
    }

    /**
     * State 0 moves helpCursor over the labels with wrap. Keys -3 and -4 change the volume on
     * entry 1, and -5 or -6 runs entry 0, 2, 3 or 4. The text states scroll with -1 and -2 between
     * 0 and maxTextScroll.
     */
    private void handleHelpKey(int key) {
        if (key == -1) {
            switch (helpState) {
                case 0:
                    --helpCursor;
                    if (helpCursor < 0) {
                        helpCursor = labels.length - 1;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    --textScroll;
                    if (textScroll < 0) {
                        textScroll = 0;
                    }
            }
        } else if (key == -2) {
            switch (helpState) {
                case 0:
                    ++helpCursor;
                    if (helpCursor > labels.length - 1) {
                        helpCursor = 0;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    ++textScroll;
                    if (textScroll > maxTextScroll) {
                        textScroll = maxTextScroll;
                    }
            }
        } else if (key == -3) {
            switch (helpState) {
                case 0:
                    switch (helpCursor) {
                        case 0:
                            break;
                        case 1:
                            // Volume keys act only when TitleScreen.volumeControl is non-null.
                            if (TitleScreen.volumeControl != null) {
                                rightTicks = 0;
                                ++leftTicks;
                                // Each further -3 press sends a larger negative step: three
                                // presses in a row send -1, -2 and -3, and any -4 press restarts
                                // the count.
                                DialogScreen.setVolume(-leftTicks);
                            }
                    }

                    break;
                default:
                    break;
            }
        } else if (key == -4) {
            switch (helpState) {
                case 0:
                    switch (helpCursor) {
                        case 0:
                            break;
                        case 1:
                            if (TitleScreen.volumeControl != null) {
                                ++rightTicks;
                                leftTicks = 0;
                                // Mirror for -4: consecutive presses send 1, 2, 3, and a -3 press
                                // clears this count.
                                DialogScreen.setVolume(rightTicks);
                            }
                    }

                    break;
                default:
                    break;
            }
        } else if (key != -5 && key != -6) {
            if (key == -7) {
                switch (helpState) {
                    case 0:
                        page = 0;
                        releasePage((byte) 5);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // Also sets softKeys[0] back to 1, undoing the 0 set when entry 2 opened
                        // the name list.
                        helpState = 0;
                        Viewport.softKeys[0] = 1;
                }
            }
        } else {
            switch (helpState) {
                case 0:
                    switch (helpCursor) {
                        case 0:
                            // Entry 0 flips the music flag and passes the new value to
                            // DialogScreen.setMusicOn.
                            TitleScreen.musicEnabled = !TitleScreen.musicEnabled;
                            DialogScreen.setMusicOn(TitleScreen.musicEnabled);
                            break;
                        case 1:
                            break;
                        case 2:
                            Viewport.softKeys[0] = 0;
                            helpState = 3;
                            textScroll = 0;
                            // Allows scrolling until the last name reaches the bottom line: 15
                            // names with 11 visible lines allow offsets 0 to 4, and fewer names
                            // than lines give 0.
                            maxTextScroll = Math.max(0, names.length - visibleLines);
                            break;
                        case 3:
                            // finished is set before the call, so this loop ends after the current
                            // frame whatever quitToTitle does.
                            finished = true;
                            AppContext.instance.quitToTitle();
                            Viewport.softKeys[0] = 0;
                            Viewport.softKeys[1] = 3;
                            break;
                        case 4:
                            finished = true;
                            AppContext.instance.startGame(false);
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The panel is drawn first each frame, then the view for page and state; a state a page does
     * not handle leaves only the panel.
     */
    private void paintPage() {
        TitleScreen.drawMenuPanel(offsetX, offsetY, graphics);
        switch (page) {
            case 0:
                paintMainPage();
                break;
            case 1:
                switch (detailState) {
                    case 0:
                        paintMainPage();
                        break;
                    case 1:
                        paintDetailPage();
                        break;
                    case 2:
                        paintDetailListPage();
                    default:
                }

                return;
            case 2:
                switch (equipState) {
                    case 0:
                        paintMainPage();
                        break;
                    case 1:
                        paintEquipPage();
                        break;
                    case 2:
                        paintItemPage();
                        break;
                    // The effect countdown: with animFrames set to 10, ten frames show the target
                    // view before the state returns.
                    case 3:
                        paintItemPage();
                        --animFrames;
                        if (animFrames == 0) {
                            equipState = 1;
                        }
                    default:
                }

                return;
            case 3:
                switch (skillState) {
                    case 0:
                        paintSkillPage();
                        break;
                    case 1:
                        paintItemPage();
                        break;
                    // When the countdown ends, the list is rebuilt with skills first, since the
                    // use changed the counts.
                    case 2:
                        paintItemPage();
                        --animFrames;
                        if (animFrames == 0) {
                            skillState = 0;
                            loadSkillList(0);
                        }
                    default:
                }

                return;
            case 4:
                switch (attrState) {
                    case 0:
                        paintMainPage();
                        break;
                    case 1:
                    case 2:
                        paintAttrPage();
                    default:
                }

                return;
            case 5:
                // paintHelpPage draws no tab header.
                paintHelpPage();
        }

    }

    /**
     * The tab sprite's frame equals menuCursor, and it sits at offsetX + menuCursor * tabWidth.
     * The main page uses the select sheet, and open pages the enter sheet.
     */
    private void paintHeader() {
        iconBg.paint(graphics);
        if (page != 0) {
            enterIcon.setFrame(menuCursor);
            enterIcon.setPosition(offsetX + menuCursor * tabWidth, offsetY);
            enterIcon.paint(graphics);
        } else {
            selectIcon.setFrame(menuCursor);
            selectIcon.setPosition(offsetX + menuCursor * tabWidth, offsetY);
            selectIcon.paint(graphics);
        }

    }

    /**
     * Draws one role line at yOffset below rolePoints. The row is highlighted only when highlight
     * is set and i equals selected, so passing -1 draws it plain. iconX, iconY, nameX and nameY
     * shift the sprite and badge; every caller here passes 0.
     */
    private void paintRoleRow(int i, int selected, int yOffset, int iconX, int iconY, int nameX, int nameY, boolean highlight) {
        if (highlight && i == selected) {
            // The shadow block sits behind the highlighted row, and the role sprite shifts by
            // selectedShiftX with the row cursor beside it.
            graphics.drawRGB(highlightBuffer, 0, 180, highlightX, highlightY + yOffset, highlightWidth, highlightHeight, true);
            roleSprites[i].setPosition(rolePoints[0] + selectedShiftX, rolePoints[1] + yOffset);
            roleSprites[i].paint(graphics);
            cursorSprite.setPosition(rowCursorX, rowCursorY + yOffset);
            cursorSprite.paint(graphics);
        } else {
            roleSprites[i].setPosition(rolePoints[0] + iconX, rolePoints[1] + yOffset + iconY);
            roleSprites[i].paint(graphics);
        }

        statBar.setPosition(rolePoints[4], rolePoints[5] + yOffset);
        statBar.paint(graphics);
        // A badge that failed to load is null and is skipped.
        if (roleBadges[i] != null) {
            roleBadges[i].setPosition(rolePoints[2] + nameX, rolePoints[3] + yOffset + nameY);
            roleBadges[i].paint(graphics);
        }

        paintRoleStats(i, yOffset);
    }

    private void paintRoleStats(int i, int yOffset) {
        // rolePoints holds x, y pairs: 6-7 and 8-9 place hp and max hp, and 10-11 the red bar. 12
        // to 17 do the same for mp with the blue bar, then come level, rank and attack. Numbers
        // are right-aligned at their x.
        drawNumber(graphics, whiteDigits, roles[i].hp, rolePoints[6], rolePoints[7] + yOffset, digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[i].maxHp(0), rolePoints[8], rolePoints[9] + yOffset, digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        // drawBar divides by maxHp(0), so the maximum must be nonzero.
        drawBar(graphics, barRed, roles[i].hp, roles[i].maxHp(0), rolePoints[10], rolePoints[11] + yOffset, barLength);
        drawNumber(graphics, whiteDigits, roles[i].mp, rolePoints[12], rolePoints[13] + yOffset, digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[i].maxMp(), rolePoints[14], rolePoints[15] + yOffset, digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawBar(graphics, barBlue, roles[i].mp, roles[i].maxMp(), rolePoints[16], rolePoints[17] + yOffset, barLength);
        drawNumber(graphics, whiteDigits, roles[i].level, rolePoints[18], rolePoints[19] + yOffset, digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[i].rank, rolePoints[20], rolePoints[21] + yOffset, digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, redDigits, roles[i].attack, rolePoints[22], rolePoints[23] + yOffset, digitGaps[0], Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Summary view shared by page 0 and the role-choice states of pages 1, 2 and 4.
     */
    private void paintMainPage() {
        paintHeader();
        TitleScreen.fillDarkRect(boxRect1[0], boxRect1[1], boxRect1[2], boxRect1[3], graphics);
        TitleScreen.fillDarkRect(boxRect2[0], boxRect2[1], boxRect2[2], boxRect2[3], graphics);
        TitleScreen.fillDarkRect(boxRect3[0], boxRect3[1], boxRect3[2], boxRect3[3], graphics);

        for (int i = 0; i < roles.length; ++i) {
            int yStep = roleRowHeight * i;
            // Rows are roleRowHeight apart. The roleIndex row is highlighted only off page 0,
            // where it marks the role being chosen.
            paintRoleRow(i, roleIndex, yStep, 0, 0, 0, 0, page != 0);
        }

        // Gold shows only on page 0.
        if (page == 0) {
            moneyBg.setPosition(moneyPoints[0], moneyPoints[1]);
            moneyBg.paint(graphics);
            drawNumber(graphics, whiteDigits, RPGMIDlet.instance.pack.gold, moneyPoints[2], moneyPoints[3], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        }

    }

    /**
     * Stat sheet for roleIndex: the role line on top, eight stats at detailPagePoints pairs 2 to
     * 17, and two more after paramsSprite2's two frames. Below them comes one line per slot.
     */
    private void paintDetailPage() {
        paintHeader();
        TitleScreen.fillDarkRect(paramBox1[0], paramBox1[1], paramBox1[2], paramBox1[3], graphics);
        TitleScreen.fillDarkRect(paramBox2[0], paramBox2[1], paramBox2[2], paramBox2[3], graphics);
        TitleScreen.fillDarkRect(paramBox3[0], paramBox3[1], paramBox3[2], paramBox3[3], graphics);
        paintRoleRow(roleIndex, -1, 0, 0, 0, 0, 0, false);
        paramsSprite.paint(graphics);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getAttack(), detailPagePoints[2], detailPagePoints[3], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getDefense(), detailPagePoints[4], detailPagePoints[5], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getSpeed(), detailPagePoints[6], detailPagePoints[7], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getMagic(), detailPagePoints[8], detailPagePoints[9], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getSpirit(), detailPagePoints[10], detailPagePoints[11], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getLuck(), detailPagePoints[12], detailPagePoints[13], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getVitality(), detailPagePoints[14], detailPagePoints[15], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getCharm(), detailPagePoints[16], detailPagePoints[17], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        paramsSprite2.setFrame(0);
        paramsSprite2.setPosition(detailPagePoints[18], detailPagePoints[19]);
        paramsSprite2.paint(graphics);
        paramsSprite2.setFrame(1);
        paramsSprite2.setPosition(detailPagePoints[20], detailPagePoints[21]);
        paramsSprite2.paint(graphics);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getEvade(), detailPagePoints[22], detailPagePoints[23], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getAgility(), detailPagePoints[24], detailPagePoints[25], digitGaps[0], Graphics.TOP | Graphics.RIGHT);

        // One slot icon per slot, with frame equal to the slot index. Names appear only once
        // slotItems is filled, and only for occupied slots.
        for (int i = 0; i < slotCount; ++i) {
            itemIcon.setFrame(i);
            itemIcon.setPosition(slotPoints[0], slotPoints[1] + i * slotPoints[2]);
            itemIcon.paint(graphics);
            if (slotItems.size() > 0) {
                graphics.setColor(highlightColor);
                if (slotItems.elementAt(i) != null) {
                    graphics.drawString(((ItemData) slotItems.elementAt(i)).name, slotPoints[3], slotPoints[4] + i * slotPoints[5], Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        updownArrow.setFrame(1);
        if (!blinkPhase) {
            // The arrow moves between y 185 and 183 every blinkFrames + 1 frames to blink.
            ++blinkTimer;
            if (blinkTimer > blinkFrames) {
                updownArrow.setPosition(132 + offsetX, 185 + offsetY);
                blinkPhase = true;
                blinkTimer = 0;
            }
        } else {
            ++blinkTimer;
            if (blinkTimer > blinkFrames) {
                updownArrow.setPosition(132 + offsetX, 183 + offsetY);
                blinkPhase = false;
                blinkTimer = 0;
            }
        }

        updownArrow.paint(graphics);
        selectIcon.setFrame(1);
        selectIcon.setPosition(148 + offsetX, 183 + offsetY);
        selectIcon.paint(graphics);
    }

    /**
     * List view for page 1: the role line on top, then the EquipInfo grid from scrollIndex with
     * pageWidth entries per page.
     */
    private void paintDetailListPage() {
        paintHeader();
        TitleScreen.fillDarkRect(paramBox1[0], paramBox1[1], paramBox1[2], paramBox1[3], graphics);
        TitleScreen.fillDarkRect(paramBox2[0], paramBox2[1], paramBox2[2], paramBox2[3], graphics);
        TitleScreen.fillDarkRect(paramBox3[0], paramBox3[1], paramBox3[2], paramBox3[3], graphics);
        TitleScreen.fillDarkRect(paramBox4[0], paramBox4[1], paramBox4[2], paramBox4[3], graphics);
        paintRoleRow(roleIndex, -1, 0, 0, 0, 0, 0, false);
        // selectedIndex -1 means no name is marked and no description scrolls on this view.
        drawEquipGrid(graphics, equipList, -1, scrollIndex, pageWidth, listPages, columns, detailListPoints[2], detailListPoints[3], gridStepX, gridStepY);
        drawIconGrid(graphics, equipList, skillIcon, scrollIndex, pageWidth, listPages, columns, detailListPoints[0], detailListPoints[1], gridStepX, gridStepY);
        // In state 2 scrollIndex is at least 0, so the upper arrow shows on every list page; the
        // lower one shows until the last page.
        if (scrollIndex >= 0) {
            updownArrow.setFrame(0);
            if (!blinkPhase) {
                updownArrow.setPosition(detailListPoints[4], detailListPoints[5]);
            } else {
                updownArrow.setPosition(detailListPoints[6], detailListPoints[7]);
            }

            updownArrow.paint(graphics);
        }

        if (scrollIndex < listPages - 1) {
            updownArrow.setFrame(1);
            if (!blinkPhase) {
                updownArrow.setPosition(detailListPoints[8], detailListPoints[9]);
            } else {
                updownArrow.setPosition(detailListPoints[10], detailListPoints[11]);
            }

            updownArrow.paint(graphics);
        }

        // The blink bookkeeping runs after drawing here, so a phase change shows on the next
        // frame.
        if (!blinkPhase) {
            if (blinkTimer > blinkFrames) {
                blinkPhase = true;
                blinkTimer = 0;
            }
        } else if (blinkTimer > blinkFrames) {
            blinkPhase = false;
            blinkTimer = 0;
        }

        ++blinkTimer;
    }

    /**
     * Usable list for page 2: the role line on top, the selection block behind the cursor cell,
     * the names and icons of the current page, and the cost of the selected entry.
     */
    private void paintEquipPage() {
        paintHeader();
        TitleScreen.fillDarkRect(mpBox1[0], mpBox1[1], mpBox1[2], mpBox1[3], graphics);
        TitleScreen.fillDarkRect(mpBox2[0], mpBox2[1], mpBox2[2], mpBox2[3], graphics);
        paintRoleRow(roleIndex, -1, 0, 0, 0, 0, 0, false);
        if (equipCount > 0) {
            int cellX;
            int cellY;
            if (columns == 2) {
                // Cell of the cursor within its page: with two columns and pageSize 11, cursor 14
                // is index 3 on page 1, so column 1, row 1. With one column the row is that index
                // itself.
                cellX = equipCursor % pageSize % 2 * skillStepX;
                cellY = equipCursor % pageSize / 2 * skillStepY;
            } else {
                cellX = 0;
                cellY = equipCursor % pageSize * skillStepY;
            }

            graphics.drawRGB(selectBuffer, 0, selectWidth, equipPagePoints[0] + cellX, equipPagePoints[1] + cellY, selectWidth, selectHeight, true);
            drawEquipGrid(graphics, equipList, equipCursor, scrollIndex, pageSize, listPages, columns, equipPagePoints[4], equipPagePoints[5], skillStepX, skillStepY);
            drawIconGrid(graphics, equipList, skillIcon, scrollIndex, pageSize, listPages, columns, equipPagePoints[2], equipPagePoints[3], skillStepX, skillStepY);
            mpBg.paint(graphics);
            // The cost is read at equipCursor, guarded by the equipCount check above.
            drawNumber(graphics, redDigits, ((EquipInfo) equipList.elementAt(equipCursor)).cost, equipPagePoints[10], equipPagePoints[11], digitGaps[0], Graphics.TOP | Graphics.LEFT);
        }

        // Blue digit 7 is drawn by the upper arrow and 9 by the lower one, left-aligned and offset
        // by 2 and ±7 pixels.
        if (scrollIndex > 0) {
            drawNumber(graphics, blueDigits, 7, equipPagePoints[12] + 2, equipPagePoints[13] + 7, digitGaps[0], Graphics.TOP | Graphics.LEFT);
            updownArrow.setFrame(0);
            updownArrow.setPosition(equipPagePoints[12], equipPagePoints[13]);
            updownArrow.paint(graphics);
        }

        if (scrollIndex < listPages - 1) {
            drawNumber(graphics, blueDigits, 9, equipPagePoints[14] + 2, equipPagePoints[15] - 7, digitGaps[0], Graphics.TOP | Graphics.LEFT);
            updownArrow.setFrame(1);
            updownArrow.setPosition(equipPagePoints[14], equipPagePoints[15]);
            updownArrow.paint(graphics);
        }

    }

    /**
     * The dark box is drawn before the header so the tabs stay on top.
     */
    private void paintSkillPage() {
        TitleScreen.fillDarkRect(skillBox[0], skillBox[1], skillBox[2], skillBox[3], graphics);
        paintHeader();
        if (listEntries.size() > 0) {
            // The cursor bar, icons, names, counts and cursor sprite all sit on page-relative rows
            // rowHeight apart; the cursor row is skillCursor % skillsPerPage.
            graphics.drawRGB(cursorBuffer, 0, cursorBarWidth, skillPagePoints[0], skillPagePoints[1] + skillCursor % skillsPerPage * rowHeight, cursorBarWidth, cursorBarHeight, true);
            // One column with stepX 0; because page is 3, drawIconGrid uses a skill's iconFrame or
            // an item's type as the frame.
            drawIconGrid(graphics, listEntries, itemIcon, skillPage, skillsPerPage, skillPageCount, 1, skillPagePoints[2], skillPagePoints[3], 0, rowHeight);
            drawMixedList(graphics, listEntries, skillCursor, skillPage, skillsPerPage, skillPageCount, skillPagePoints[4], skillPagePoints[5], rowHeight);
            // listCounts are drawn centered at skillPagePoints[6]; listType 0 treats entries as
            // Strings.
            drawTextList(graphics, listCounts, 0, skillCursor, skillPage, skillsPerPage, skillPageCount, skillPagePoints[6], skillPagePoints[7], rowHeight, false);
            cursorSprite.setPosition(skillPagePoints[8], skillPagePoints[9] + skillCursor % skillsPerPage * rowHeight);
            cursorSprite.paint(graphics);
            // While the popup is open the page arrows are not drawn.
            if (showPopup) {
                if (subIcon != null) {
                    subIcon.setPosition(popupPoints[0][0], popupPoints[0][1]);
                    subIcon.paint(graphics);
                } else {
                    TitleScreen.drawFrame(popupPoints[0][0], popupPoints[0][1], 102, 83, graphics);
                }

                graphics.setColor(16777215);
                char[] chars = Text.dialogText().toCharArray();
                int x = popupPoints[0][0] + 3;
                int y = popupPoints[0][1] + 17;

                // Wraps the message inside the 102 pixel wide box.
                for (int i = 0; i < chars.length; ++i) {
                    if (x + graphics.getFont().charWidth(chars[i]) > popupPoints[0][0] + 102) {
                        x = popupPoints[0][0] + 3;
                        y += graphics.getFont().getHeight();
                    }

                    graphics.drawChar(chars[i], x, y, 0);
                    x += graphics.getFont().charWidth(chars[i]);
                }
            } else if (skillPageCount > 1) {
                int down;
                int up;
                // The first page shows only the down arrow, the last only the up arrow, and pages
                // between show both.
                if (skillPage == 0) {
                    down = 1;
                    up = 0;
                } else if (skillPage == skillPageCount - 1) {
                    up = 1;
                    down = 0;
                } else {
                    up = 1;
                    down = 1;
                }

                int x = 84 + offsetX;
                if (down != 0) {
                    updownArrow.setFrame(1);
                    if (!downBlink) {
                        updownArrow.setPosition(x, 162 + offsetY);
                        // Each arrow flips its own phase flag, but both tick the same blinkTimer.
                        ++blinkTimer;
                        if (blinkTimer > blinkFrames) {
                            downBlink = true;
                            blinkTimer = 0;
                        }
                    } else {
                        updownArrow.setPosition(x, 164 + offsetY);
                        ++blinkTimer;
                        if (blinkTimer > blinkFrames) {
                            downBlink = false;
                            blinkTimer = 0;
                        }
                    }

                    updownArrow.paint(graphics);
                }

                if (up != 0) {
                    updownArrow.setFrame(0);
                    if (!upBlink) {
                        updownArrow.setPosition(x, 22 + offsetY);
                        ++blinkTimer;
                        if (blinkTimer > blinkFrames) {
                            upBlink = true;
                            blinkTimer = 0;
                        }
                    } else {
                        updownArrow.setPosition(x, 24 + offsetY);
                        ++blinkTimer;
                        if (blinkTimer > blinkFrames) {
                            upBlink = false;
                            blinkTimer = 0;
                        }
                    }

                    updownArrow.paint(graphics);
                }
            }
        }

    }

    /**
     * Slot editor for page 4: two stats beside atkIcon and defIcon, then the slot list with the
     * cursor bar. While choosingItem is set, the candidate popup with its hp and mp differences
     * follows.
     */
    private void paintAttrPage() {
        paintHeader();
        TitleScreen.fillDarkRect(atkBox[0], atkBox[1], atkBox[2], atkBox[3], graphics);
        TitleScreen.fillDarkRect(defBox[0], defBox[1], defBox[2], defBox[3], graphics);
        paintRoleRow(roleIndex, -1, 0, 0, 0, 0, 0, false);
        atkIcon.paint(graphics);
        // getEvade and getAgility are drawn next to atkIcon and defIcon, at attrStatPoints pairs
        // 0-1 and 2-3.
        drawNumber(graphics, whiteDigits, roles[roleIndex].getEvade(), attrStatPoints[0], attrStatPoints[1], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        defIcon.paint(graphics);
        drawNumber(graphics, whiteDigits, roles[roleIndex].getAgility(), attrStatPoints[2], attrStatPoints[3], digitGaps[0], Graphics.TOP | Graphics.RIGHT);
        graphics.drawRGB(cursorBuffer, 0, cursorBarWidth, attrPagePoints[0], attrPagePoints[1] + slotCursor * rowHeight, cursorBarWidth, cursorBarHeight, true);

        for (int i = 0; i < attrSlotCount; ++i) {
            itemIcon.setFrame(i);
            itemIcon.setPosition(attrPagePoints[2], attrPagePoints[3] + i * rowHeight);
            itemIcon.paint(graphics);
            // Slot names are drawn only once slotItems has entries; the slot under the cursor gets
            // borderColor and the others highlightColor.
            if (slotItems.size() > 0) {
                if (i == slotCursor) {
                    if (slotItems.elementAt(i) != null && !choosingItem) {
                        graphics.setColor(selectColor);
                        ItemData item = (ItemData) slotItems.elementAt(slotCursor);
                        // Moving to another slot restarts the marquee from character 0.
                        if (scrollSlot != slotCursor) {
                            scrollSlot = slotCursor;
                            scrollOffset = 0;
                            scrollSub = 0;
                        }

                        int length = item.description.length();
                        graphics.setColor(selectColor);
                        // Long descriptions scroll through the footer line.
                        if (length <= charsPerLine) {
                            graphics.drawString(item.description, marginX, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (length - scrollOffset >= charsPerLine) {
                            graphics.drawSubstring(item.description, scrollOffset, charsPerLine - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (scrollOffset < length) {
                            graphics.drawSubstring(item.description, scrollOffset, length - scrollOffset - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        }

                        // Each step waits 300 ms, or 2000 ms while offset and sub are both 0,
                        // which holds the text at its start. A step lowers scrollSub by one, and
                        // once scrollSub is 0 it advances scrollOffset instead.
                        nowTime = System.currentTimeMillis();
                        if (nowTime - lastScrollTime > 300L + (scrollOffset == 0 ? (scrollSub == 0 ? 1700 : 0) : 0)) {
                            lastScrollTime = nowTime;
                            --scrollSub;
                            if (scrollSub < 0) {
                                scrollSub = 0;
                                ++scrollOffset;
                            }

                            // Three steps after the last character has left, the text restarts
                            // from the right. With charsPerLine 13 and length 20, offset reaches
                            // 23 and resets to 0 with scrollSub 12, so one character is drawn 12
                            // cells in and the text slides left one cell per step.
                            if (scrollOffset >= length + 3) {
                                scrollOffset = 0;
                                scrollSub = charsPerLine - 1;
                            }
                        }
                    }

                    graphics.setColor(borderColor);
                } else {
                    graphics.setColor(highlightColor);
                }

                if (slotItems.elementAt(i) != null) {
                    graphics.drawString(((ItemData) slotItems.elementAt(i)).name, attrPagePoints[4], attrPagePoints[5] + i * rowHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // While choosing, the cursor sprite goes to the candidate row inside the popup; otherwise
        // it goes to the slot row.
        if (choosingItem) {
            if (candidates.size() > 0) {
                cursorSprite.setPosition(selectX, selectY + itemIndex % itemsPerRow * rowHeight);
            }
        } else {
            cursorSprite.setPosition(boxX, boxY + slotCursor * rowHeight);
        }

        if (choosingItem) {
            if (subIcon != null) {
                subIcon.setPosition(popupPoints[1][0], popupPoints[1][1]);
                subIcon.paint(graphics);
            } else {
                TitleScreen.drawFrame(popupPoints[1][0], popupPoints[1][1], 102, 83, graphics);
            }

            if (candidates.size() > 0) {
                // diffStat compares the candidate with the slot's current item. Current hp 10 and
                // candidate 25 show +15 in blue with the plus icon; equal values show a white 0,
                // and a loss shows red with the minus icon. Type 0 is hp and 1 is mp.
                int hpDiff = diffStat((ItemData) slotItems.elementAt(slotCursor), (ItemData) candidates.elementAt(itemIndex), 0);
                if (hpDiff > 0) {
                    plusIcon.setPosition(diffPoints[0][0], diffPoints[0][1]);
                    plusIcon.paint(graphics);
                    drawNumber(graphics, blueDigits, Math.abs(hpDiff), diffPoints[0][2], diffPoints[0][3], digitGaps[0], Graphics.TOP | Graphics.LEFT);
                } else if (hpDiff == 0) {
                    drawNumber(graphics, whiteDigits, Math.abs(hpDiff), diffPoints[0][2], diffPoints[0][3], digitGaps[0], Graphics.TOP | Graphics.LEFT);
                } else {
                    negativeIcon.setPosition(diffPoints[0][0], diffPoints[0][1]);
                    negativeIcon.paint(graphics);
                    drawNumber(graphics, redDigits, Math.abs(hpDiff), diffPoints[0][2], diffPoints[0][3], digitGaps[0], Graphics.TOP | Graphics.LEFT);
                }

                int mpDiff = diffStat((ItemData) slotItems.elementAt(slotCursor), (ItemData) candidates.elementAt(itemIndex), 1);
                if (mpDiff > 0) {
                    plusIcon.setPosition(diffPoints[1][0], diffPoints[1][1]);
                    plusIcon.paint(graphics);
                    drawNumber(graphics, blueDigits, Math.abs(mpDiff), diffPoints[1][2], diffPoints[1][3], digitGaps[0], Graphics.TOP | Graphics.LEFT);
                } else if (mpDiff == 0) {
                    drawNumber(graphics, whiteDigits, Math.abs(mpDiff), diffPoints[1][2], diffPoints[1][3], digitGaps[0], Graphics.TOP | Graphics.LEFT);
                } else {
                    negativeIcon.setPosition(diffPoints[1][0], diffPoints[1][1]);
                    negativeIcon.paint(graphics);
                    drawNumber(graphics, redDigits, Math.abs(mpDiff), diffPoints[1][2], diffPoints[1][3], digitGaps[0], Graphics.TOP | Graphics.LEFT);
                }

                // listType 1 with enabledCheck on; names start eight pixels right of and four
                // below the popup corner.
                drawTextList(graphics, candidates, 1, itemIndex, itemRow, itemsPerRow, rowCount, popupPoints[1][0] + 8, popupPoints[1][1] + 4, rowHeight, true);
                // Arrows follow the same first, middle and last page rule as on the skill page,
                // using itemRow and rowCount.
                if (rowCount > 1) {
                    int down = 0;
                    int up = 0;
                    if (itemRow == 0) {
                        down = 1;
                    } else if (itemRow == rowCount - 1) {
                        up = 1;
                    } else {
                        up = 1;
                        down = 1;
                    }

                    if (down != 0) {
                        updownArrow.setFrame(1);
                        if (!downBlink) {
                            updownArrow.setPosition(154 + offsetX, 174 + offsetY);
                            ++blinkTimer;
                            if (blinkTimer > blinkFrames) {
                                downBlink = true;
                                blinkTimer = 0;
                            }
                        } else {
                            updownArrow.setPosition(154 + offsetX, 176 + offsetY);
                            ++blinkTimer;
                            if (blinkTimer > blinkFrames) {
                                downBlink = false;
                                blinkTimer = 0;
                            }
                        }

                        updownArrow.paint(graphics);
                    }

                    if (up != 0) {
                        updownArrow.setFrame(0);
                        if (!upBlink) {
                            updownArrow.setPosition(154 + offsetX, 114 + offsetY);
                            ++blinkTimer;
                            if (blinkTimer > blinkFrames) {
                                upBlink = true;
                                blinkTimer = 0;
                            }
                        } else {
                            updownArrow.setPosition(154 + offsetX, 116 + offsetY);
                            ++blinkTimer;
                            if (blinkTimer > blinkFrames) {
                                upBlink = false;
                                blinkTimer = 0;
                            }
                        }

                        updownArrow.paint(graphics);
                    }
                }
            }
        }

        cursorSprite.paint(graphics);
    }

    /**
     * Settings list in state 0, wrapped hint text in state 1, centered titles in state 2 and the
     * scrolling name list in state 3.
     */
    private void paintHelpPage() {
        int i;
        if (helpState == 0) {
            graphics.drawRGB(cursorBuffer, 0, cursorBarWidth, helpPagePoints[6], helpPagePoints[7] + helpCursor * rowHeight, cursorBarWidth, cursorBarHeight, true);
            cursorSprite.setPosition(helpPagePoints[6], helpPagePoints[7] + helpCursor * rowHeight);
            cursorSprite.paint(graphics);
            graphics.setColor(0);

            for (i = 0; i < labels.length; ++i) {
                graphics.drawString(labels[i], helpPagePoints[0], helpPagePoints[1] + i * rowHeight, Graphics.TOP | Graphics.LEFT);
            }

            graphics.drawString(TitleScreen.musicEnabled ? Text.musicOnLabel() : Text.musicOffLabel(), helpPagePoints[2], helpPagePoints[3], Graphics.TOP | Graphics.LEFT);
            graphics.setColor(4733454);
            graphics.drawRect(helpPagePoints[20], helpPagePoints[21], 50, 7);
            graphics.setColor(5639951);
            graphics.fillRect(helpPagePoints[20], helpPagePoints[21], 50, 7);
            graphics.setColor(15256174);
            // The bar is 50 pixels wide: an outline and a base fill, then a fill of
            // getVolumeRatio() * 50 / 100 pixels, so a ratio of 60 fills 30.
            graphics.fillRect(helpPagePoints[20], helpPagePoints[21], DialogScreen.getVolumeRatio() * 50 / 100, 7);
        } else if (helpState == 1) {
            graphics.setColor(0);
            int x = helpPagePoints[10];
            int y = helpPagePoints[11];
            // Hint lines wrap at the width of this fixed string in the current font.
            int maxWidth = graphics.getFont().stringWidth("啊啊啊啊啊啊啊啊啊");

            int j;
            // Lines from textScroll up to visibleLines are drawn as one flowing text; x and y are
            // not reset between lines, so a new hint starts where the last ended.
            for (j = textScroll; j < visibleLines && j < hints.length; ++j) {
                for (int z = 0; z < hints[j].length(); ++z) {
                    char ch = hints[j + textScroll].charAt(z);
                    if (x + graphics.getFont().charWidth(ch) > helpPagePoints[10] + maxWidth) {
                        x = helpPagePoints[10];
                        y += graphics.getFont().getHeight();
                    }

                    graphics.drawChar(ch, x, y, 0);
                    x += graphics.getFont().charWidth(ch);
                }
            }

            if (textScroll > 0) {
                updownArrow.setFrame(0);
                updownArrow.setPosition(helpPagePoints[16], helpPagePoints[17]);
                updownArrow.paint(graphics);
            }

            if (textScroll < maxTextScroll) {
                updownArrow.setFrame(1);
                updownArrow.setPosition(helpPagePoints[18], helpPagePoints[19]);
                updownArrow.paint(graphics);
            }
        } else if (helpState == 2) {
            graphics.setColor(0);

            // Draws visibleLines titles starting at textScroll, centered at helpPagePoints[12].
            for (i = 0; i < visibleLines; ++i) {
                graphics.drawString(menuTitles[i + textScroll], helpPagePoints[12], helpPagePoints[13] + i * rowHeight, Graphics.TOP | Graphics.HCENTER);
            }

            if (textScroll > 0) {
                updownArrow.setFrame(0);
                updownArrow.setPosition(helpPagePoints[16], helpPagePoints[17]);
                updownArrow.paint(graphics);
            }

            if (textScroll < maxTextScroll) {
                updownArrow.setFrame(1);
                updownArrow.setPosition(helpPagePoints[18], helpPagePoints[19]);
                updownArrow.paint(graphics);
            }
        } else if (helpState == 3) {
            graphics.setColor(0);

            // The loop also stops at the end of names, so a short last screen draws fewer than
            // visibleLines.
            for (i = textScroll; i < textScroll + visibleLines && i != names.length; ++i) {
                graphics.drawString(names[i], TitleScreen.offsetX + 10, TitleScreen.offsetY + 10 + (i - textScroll) * rowHeight, 0);
            }

            // Both arrows align 191 pixels right of offsetX; the lower one sits 5 pixels above
            // offsetY + 200.
            int x = offsetX + 191 - scrollArrow.getWidth();
            if (textScroll < maxTextScroll) {
                TitleScreen.drawImageClipped(graphics, scrollArrow, 11, 0, 11, scrollArrow.getHeight(), x, offsetY + 200 - scrollArrow.getHeight() - 5);
            }

            if (textScroll > 0) {
                TitleScreen.drawImageClipped(graphics, scrollArrow, 0, 0, 11, scrollArrow.getHeight(), x, offsetY + 5);
            }
        }

    }

    private void paintItemPage() {
        TitleScreen.fillDarkRect(headerBox[0], headerBox[1], headerBox[2], headerBox[3], graphics);
        int nameX = 6 + offsetX;
        int nameY = 4 + offsetY;
        graphics.setColor(borderColor);
        if (page == 3) {
            graphics.drawString(selectedSkill.name, nameX, nameY, Graphics.TOP | Graphics.LEFT);
            // The label's x is estimated as the name length times sampleWidth, not measured.
            nameX += selectedSkill.name.length() * sampleWidth;
        } else if (page == 2) {
            graphics.drawString(selectedEquip.name, nameX, nameY, Graphics.TOP | Graphics.LEFT);
            nameX += selectedEquip.name.length() * sampleWidth;
        }

        graphics.setColor(0);
        graphics.drawString(Text.moneyLabel(), nameX, nameY, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < roles.length; ++i) {
            int yStep = roleRowHeight * i;
            // For types or kinds 2 and 4, each row is passed as its own selection, so every role
            // is highlighted; otherwise only targetRole is.
            if (page == 3 && (selectedSkill.targetType == 2 || selectedSkill.targetType == 4) || page == 2 && (selectedEquip.kind == 2 || selectedEquip.kind == 4)) {
                paintRoleRow(i, i, yStep + 8, 0, 0, 0, 0, true);
            } else {
                paintRoleRow(i, targetRole, yStep + 8, 0, 0, 0, 0, true);
            }
        }

    }


    /**
     * Keeps slotItems indexed by slot: id 0 gives a null entry, and any other id is looked up in
     * the pack. With no roles it leaves the vector untouched.
     */
    private void loadSlotItems(int index) {
        if (roleCount > 0) {
            Role role = roles[index];
            int[] equipIds = role.equipIds;

            slotItems.removeAllElements();

            for (int i = 0; i < slotCount; ++i) {
                ItemData item = null;
                if (equipIds[i] != 0) {
                    item = RPGMIDlet.instance.pack.getItem(equipIds[i]);
                }

                slotItems.addElement(item);
            }

        }
    }

    /**
     * Candidates for slot slotIndex are the pack items whose type equals the slot number and whose
     * roleTypes contain the role's roleType. An exception is printed, and the list keeps what was
     * added so far.
     */
    private void loadCandidates(int roleIndex, int slotIndex) {
        try {
            if (roleCount > 0) {
                Role role = roles[roleIndex];
                candidates.removeAllElements();
                // If the slot holds an item, a placeholder entry is put first.
                if (role.getEquippedItem(slotIndex) != null) {
                    candidates.addElement(new ItemData(Text.placeholderName(), Text.placeholderDescription()));
                }

                // Each itemEntries element is an int array whose [0] is the item id.
                int entriesCount = RPGMIDlet.instance.pack.itemEntries.size();

                for (int i = 0; i < entriesCount; ++i) {
                    int[] itemEntry = (int[]) RPGMIDlet.instance.pack.itemEntries.elementAt(i);
                    ItemData item;
                    if ((item = RPGMIDlet.instance.pack.getItem(itemEntry[0])) != null && item.type == slotIndex) {
                        int[] availableRoles;
                        if ((availableRoles = item.roleTypes) != null) {
                            // An item is added once for each matching roleTypes entry, so repeated
                            // ids give repeated rows.
                            for (int j = 0; j < availableRoles.length; ++j) {
                                if (availableRoles[j] == role.roleType) {
                                    candidates.addElement(item);
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds listEntries and listCounts together, so index i in both belongs to one entry. Order
     * 0 puts skills first, order 1 items first, and any other order leaves both empty. Each entry
     * array holds the id at [0] and the count at [1]; ids the pack cannot resolve are skipped.
     */
    private void loadSkillList(int order) {
        listEntries.removeAllElements();
        listCounts.removeAllElements();
        switch (order) {
            case 0: {
                int skillsCount = itemPack.skillEntries.size();

                for (int i = 0; i < skillsCount; ++i) {
                    int[] skillEntry = (int[]) itemPack.skillEntries.elementAt(i);
                    SkillInfo skill;
                    if ((skill = RPGMIDlet.instance.pack.getSkill(skillEntry[0])) != null) {
                        listEntries.addElement(skill);
                        listCounts.addElement(Integer.toString(skillEntry[1]));
                    }
                }

                int itemsCount = itemPack.itemEntries.size();

                for (int i = 0; i < itemsCount; ++i) {
                    int[] itemEntry = (int[]) itemPack.itemEntries.elementAt(i);
                    ItemData itemData;
                    if ((itemData = RPGMIDlet.instance.pack.getItem(itemEntry[0])) != null) {
                        listEntries.addElement(itemData);
                        listCounts.addElement(Integer.toString(itemEntry[1]));
                    }
                }
                break;
            }
            case 1: {
                int itemsCount = itemPack.itemEntries.size();

                for (int i = 0; i < itemsCount; ++i) {
                    int[] itemEntry = (int[]) itemPack.itemEntries.elementAt(i);
                    ItemData itemData;
                    if ((itemData = RPGMIDlet.instance.pack.getItem(itemEntry[0])) != null) {
                        listEntries.addElement(itemData);
                        listCounts.addElement(Integer.toString(itemEntry[1]));
                    }
                }

                int skillsCount = itemPack.skillEntries.size();

                for (int i = 0; i < skillsCount; ++i) {
                    int[] skillEntry = (int[]) itemPack.skillEntries.elementAt(i);
                    SkillInfo skillData;
                    if ((skillData = RPGMIDlet.instance.pack.getSkill(skillEntry[0])) != null) {
                        listEntries.addElement(skillData);
                        listCounts.addElement(Integer.toString(skillEntry[1]));
                    }
                }
                break;
            }
            default:
                break;
        }

        // Pages round up: 13 entries at 6 per page give 2 pages plus 1 for the remainder, 3 in
        // all. An empty list leaves the cursor fields as they were.
        if (listEntries.size() > 0) {
            skillCursor = 0;
            skillMax = listEntries.size() - 1;
            skillPage = 0;
            skillPageCount = listEntries.size() / skillsPerPage;
            if (listEntries.size() % skillsPerPage > 0) {
                ++skillPageCount;
            }
        }

    }

    /**
     * Rebuilds equipList from the role's id strings; with usableOnly, only categories 0 and 2
     * stay. The cursor and page restart at 0.
     */
    private void loadEquipList(int roleIndex, int perPage, boolean usableOnly) {
        if (roleCount > 0) {
            Role role = roles[roleIndex];
            equipList.removeAllElements();
            int count = role.equipList().size();

            for (int i = 0; i < count; ++i) {
                EquipInfo equip = new EquipInfo(Integer.parseInt((String) role.equipList().elementAt(i)));
                if (!usableOnly || equip.category == 0 || equip.category == 2) {
                    equipList.addElement(equip);
                }
            }

            equipCount = equipList.size();
            // Pages round up: 14 entries at 11 per page give 1 + 1 = 2, and 22 give exactly 2. For
            // an empty list the ternary yields 1, and 0 % perPage adds nothing.
            listPages = equipList.size() > 0 ? equipList.size() / perPage : 1;
            if (equipList.size() % perPage != 0) {
                ++listPages;
            }

            scrollIndex = 0;
            equipCursor = 0;
        }

    }

    /**
     * Returns w * h pixels all set to color, for example 8460 for the 180 by 47 highlight.
     */
    private static int[] createBuffer(int w, int h, int color) {
        int[] buffer = new int[w * h];
        int i = 0;

        while (true) {
            if (i >= buffer.length) {
                return buffer;
            }

            buffer[i] = color;
            ++i;
        }
    }

    /**
     * Blocks the caller until finished is set; one iteration is one frame.
     */
    public final void runLoop() {
        while (!finished) {
            try {
                // An exception in input or painting is printed, and the frame still flushes and
                // sleeps, so the loop keeps going.
                handleKey();
                paintPage();
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewport.flush();
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For a SkillInfo, useSkill runs first; state 1 then skips targeting, and target types 1 to 4
     * open target choice with targetRole 0. Other types do nothing more. An ItemData entry opens
     * the popup.
     */
    private void selectSkill() {
        if (listEntries.size() > 0) {
            Object entry;
            if ((entry = listEntries.elementAt(skillCursor)) instanceof SkillInfo) {
                selectedSkill = (SkillInfo) entry;
                useSkill(selectedSkill);
                if (selectedSkill.state == 1) {
                    return;
                }

                if (selectedSkill.targetType >= 1 && selectedSkill.targetType <= 4) {
                    skillState = 1;
                    targetRole = 0;
                }
            } else if (entry instanceof ItemData) {
                showPopup = true;
            }
        }

    }

    /**
     * A nonzero requiredItem is looked up with Loader.findCondition. On a match, one unit is
     * consumed and the screen closes, with the match kept in condition.
     */
    private void useSkill(SkillInfo skill) {
        if (skill.requiredItem != 0) {
            condition = Loader.findCondition(skill.requiredItem);
            if (condition != null) {
                itemPack.consume(skill.id, 1);
                leaveScreen();
            }
        }

    }

    /**
     * Refused with the popup when roleIndex's mp is below the cost or kind is outside 1 to 4; mp 5
     * against cost 8 is refused. Otherwise target choice opens with targetRole 0.
     */
    private void selectEquip() {
        if (equipList.size() > 0) {
            Role role = roles[roleIndex];
            selectedEquip = (EquipInfo) equipList.elementAt(equipCursor);
            if (role.mp < selectedEquip.cost || selectedEquip.kind < 1 || selectedEquip.kind > 4) {
                showPopup = true;
            } else {
                equipState = 2;
                targetRole = 0;
            }
        }

    }

    /**
     * Returns the given sprite when it is already loaded. Otherwise it loads /images/ + folder +
     * name, cut into width by height frames when both are at least 1, or as one frame. On failure
     * it prints both parts of the path and returns null.
     */
    private static Sprite loadSprite(Sprite sprite, String folder, String name, int width, int height) {
        if (sprite != null) {
            return sprite;
        }

        Sprite object = null;

        try {
            if (width >= 1 && height >= 1) {
                object = new Sprite(Image.createImage("/images/" + folder + name), width, height);
            } else {
                object = new Sprite(Image.createImage("/images/" + folder + name));
            }
        } catch (Exception e) {
            System.out.println("path = " + folder + " err!!");
            System.err.println("image's name = " + name + " err!!");
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Paints the bar one column at a time. length is cur * totalLength / max, so cur 30, max 120
     * and totalLength 40 give 10 columns: frame 0 at the first, frame 2 at the last, frame 1
     * between. A length of 1 paints only frame 0, cur 0 paints nothing, and max 0 throws
     * ArithmeticException.
     */
    private static void drawBar(Graphics g, Sprite icon, int cur, int max, int x, int y, int totalLength) {
        int length = cur * totalLength / max;
        if (cur != 0) {
            for (int i = x; i < length + x; ++i) {
                if (i == x) {
                    icon.setFrame(0);
                } else if (i == length + x - 1) {
                    icon.setFrame(2);
                } else {
                    icon.setFrame(1);
                }

                icon.setPosition(i, y);
                icon.paint(g);
            }

        }
    }

    /**
     * A null candidate gives 0, and a null current item counts as 0, so the candidate's own value
     * shows. Type 0 compares hp; any other type compares mp.
     */
    private static int diffStat(ItemData roleEquip, ItemData selectedItem, int type) {
        int res = 0;
        if (type == 0) {
            res = selectedItem == null ? 0 : selectedItem.hp - (roleEquip == null ? 0 : roleEquip.hp);
        } else {
            res = selectedItem == null ? 0 : selectedItem.mp - (roleEquip == null ? 0 : roleEquip.mp);
        }

        return res;
    }

    /**
     * Draws one page of n entries; on the last page the count is size % n, or n when that is 0, so
     * 9 entries at 4 per page show 1 on page 2. listType 0 draws String entries centered. listType
     * 1 draws ItemData names, with the selected entry's description scrolling in the footer.
     */
    private void drawTextList(Graphics g, Vector list, int listType, int selectedIndex, int page, int n, int pages, int x, int y, int lineHeight, boolean enabledCheck) {
        if (list.size() > 0) {
            int count;
            if (page == pages - 1) {
                if (list.size() % n != 0) {
                    count = list.size() % n;
                } else {
                    count = n;
                }
            } else {
                count = n;
            }

            if (listType == 0) {
                for (int i = 0; i < count; ++i) {
                    int index;
                    // The marquee here matches paintAttrPage's and shares the same state fields.
                    if ((index = page * n + i) == selectedIndex) {
                        g.setColor(borderColor);
                    } else {
                        g.setColor(highlightColor);
                    }

                    String text = (String) list.elementAt(index);
                    g.drawString(text, x, y + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (listType == 1) {
                for (int i = 0; i < count; ++i) {
                    int index;
                    if ((index = page * n + i) == selectedIndex) {
                        g.setColor(selectColor);
                        ItemData item = (ItemData) list.elementAt(index);
                        if (scrollSlot != selectedIndex) {
                            scrollSlot = selectedIndex;
                            scrollOffset = 0;
                            scrollSub = 0;
                        }

                        int length = item.description.length();
                        g.setColor(selectColor);
                        if (length <= charsPerLine) {
                            g.drawString(item.description, marginX, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (length - scrollOffset >= charsPerLine) {
                            g.drawSubstring(item.description, scrollOffset, charsPerLine - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (scrollOffset < length) {
                            g.drawSubstring(item.description, scrollOffset, length - scrollOffset - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        }

                        nowTime = System.currentTimeMillis();
                        if (nowTime - lastScrollTime > 300L + (scrollOffset == 0 ? (scrollSub == 0 ? 1700 : 0) : 0)) {
                            lastScrollTime = nowTime;
                            --scrollSub;
                            if (scrollSub < 0) {
                                scrollSub = 0;
                                ++scrollOffset;
                            }

                            if (scrollOffset >= length + 3) {
                                scrollOffset = 0;
                                scrollSub = charsPerLine - 1;
                            }
                        }

                        g.setColor(borderColor);
                    } else {
                        g.setColor(highlightColor);
                    }

                    // With enabledCheck, an item above roles[roleIndex].level overrides the colour
                    // chosen above, even for the selected entry.
                    if (enabledCheck && roles[roleIndex].level < ((ItemData) list.elementAt(index)).requiredLevel) {
                        g.setColor(9830420);
                    }

                    g.drawString(((ItemData) list.elementAt(index)).name, x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

    }

    /**
     * Uses the same paging as drawTextList over a mix of SkillInfo and ItemData; the selected
     * entry's description scrolls in the footer.
     */
    private void drawMixedList(Graphics g, Vector list, int selectedIndex, int page, int n, int pages, int x, int y, int lineHeight) {
        if (list.size() > 0) {
            int count;
            if (page == pages - 1) {
                if (list.size() % n != 0) {
                    count = list.size() % n;
                } else {
                    count = n;
                }
            } else {
                count = n;
            }

            SkillInfo skill = null;
            ItemData item = null;

            for (int i = 0; i < count; ++i) {
                int index = page * n + i;
                Object entry;
                if ((entry = list.elementAt(index)) instanceof SkillInfo) {
                    skill = (SkillInfo) entry;
                    if (index == selectedIndex) {
                        if (scrollSlot != selectedIndex) {
                            scrollSlot = selectedIndex;
                            scrollOffset = 0;
                            scrollSub = 0;
                        }

                        int totalLength = skill.description.length();
                        g.setColor(selectColor);
                        if (totalLength <= charsPerLine) {
                            g.drawString(skill.description, marginX, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (totalLength - scrollOffset >= charsPerLine) {
                            g.drawSubstring(skill.description, scrollOffset, charsPerLine - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (scrollOffset < totalLength) {
                            g.drawSubstring(skill.description, scrollOffset, totalLength - scrollOffset - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        }

                        nowTime = System.currentTimeMillis();
                        if (nowTime - lastScrollTime > 300L + (scrollOffset == 0 ? (scrollSub == 0 ? 1700 : 0) : 0)) {
                            lastScrollTime = nowTime;
                            --scrollSub;
                            if (scrollSub < 0) {
                                scrollSub = 0;
                                ++scrollOffset;
                            }

                            if (scrollOffset >= totalLength + 3) {
                                scrollOffset = 0;
                                scrollSub = charsPerLine - 1;
                            }
                        }

                        // Selected skill: accentColor when state is 1, else borderColor.
                        // Unselected: disabledColor when disabled, textColor when state is 1, else
                        // highlightColor.
                        g.setColor(skill.state == 1 ? accentColor : borderColor);
                    } else {
                        g.setColor(skill.disabled ? disabledColor : (skill.state == 1 ? textColor : highlightColor));
                    }

                    g.drawString(skill.name, x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
                } else if (entry instanceof ItemData) {
                    item = (ItemData) entry;
                    if (index == selectedIndex) {
                        if (scrollSlot != selectedIndex) {
                            scrollSlot = selectedIndex;
                            scrollOffset = 0;
                            scrollSub = 0;
                        }

                        int totalLength = item.description.length();
                        g.setColor(selectColor);
                        if (totalLength <= charsPerLine) {
                            g.drawString(item.description, marginX, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (totalLength - scrollOffset >= charsPerLine) {
                            g.drawSubstring(item.description, scrollOffset, charsPerLine - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        } else if (scrollOffset < totalLength) {
                            g.drawSubstring(item.description, scrollOffset, totalLength - scrollOffset - scrollSub, marginX + scrollSub * sampleWidth, footerY, Graphics.TOP | Graphics.LEFT);
                        }

                        nowTime = System.currentTimeMillis();
                        if (nowTime - lastScrollTime > 300L + (scrollOffset == 0 ? (scrollSub == 0 ? 1700 : 0) : 0)) {
                            lastScrollTime = nowTime;
                            --scrollSub;
                            if (scrollSub < 0) {
                                scrollSub = 0;
                                ++scrollOffset;
                            }

                            if (scrollOffset >= totalLength + 3) {
                                scrollOffset = 0;
                                scrollSub = charsPerLine - 1;
                            }
                        }

                        g.setColor(accentColor);
                    } else {
                        g.setColor(textColor);
                    }

                    g.drawString(item.name, x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
                }
            }

        }
    }

    /**
     * Lays out rowSize entries across: index = page * n + i, column i % rowSize, row i / rowSize.
     * With n 11 and rowSize 2, entry 5 of the page is column 1, row 2.
     */
    private void drawEquipGrid(Graphics g, Vector list, int selectedIndex, int page, int n, int pages, int rowSize, int x, int y, int widthStep, int height) {
        if (list.size() > 0) {
            int count;
            if (page == pages - 1) {
                if (list.size() % n != 0) {
                    count = list.size() % n;
                } else {
                    count = n;
                }
            } else {
                count = n;
            }

            EquipInfo equip = null;

            for (int i = 0; i < count; ++i) {
                int index = page * n + i;
                int col = i % rowSize;
                int row = i / rowSize;
                // Names default to white; the selected one is drawn in borderColor after its
                // description.
                equip = (EquipInfo) list.elementAt(index);
                g.setColor(16777215);
                if (selectedIndex == index) {
                    // This is the marquee for the selected equip entry. The description is drawn
                    // at the fixed spot in equipPagePoints[8..9], not next to the name.
                    if (scrollSlot != selectedIndex) {
                        scrollSlot = selectedIndex;
                        scrollOffset = 0;
                        scrollSub = 0;
                    }

                    g.setColor(selectColor);
                    int totalLength = equip.description.length();
                    if (totalLength <= charsPerLine) {
                        g.drawString(equip.description, equipPagePoints[8], equipPagePoints[9], Graphics.TOP | Graphics.LEFT);
                    } else if (totalLength - scrollOffset >= charsPerLine) {
                        g.drawSubstring(equip.description, scrollOffset, charsPerLine - scrollSub, equipPagePoints[8] + scrollSub * sampleWidth, equipPagePoints[9], Graphics.TOP | Graphics.LEFT);
                    } else if (scrollOffset < totalLength) {
                        g.drawSubstring(equip.description, scrollOffset, totalLength - scrollOffset - scrollSub, equipPagePoints[8] + scrollSub * sampleWidth, equipPagePoints[9], Graphics.TOP | Graphics.LEFT);
                    }

                    nowTime = System.currentTimeMillis();
                    if (nowTime - lastScrollTime > 300L + (scrollOffset == 0 ? (scrollSub == 0 ? 1700 : 0) : 0)) {
                        lastScrollTime = nowTime;
                        --scrollSub;
                        if (scrollSub < 0) {
                            scrollSub = 0;
                            ++scrollOffset;
                        }

                        if (scrollOffset >= totalLength + 3) {
                            scrollOffset = 0;
                            scrollSub = charsPerLine - 1;
                        }
                    }

                    g.setColor(borderColor);
                }

                g.drawString(equip.name, x + col * widthStep, y + row * height, Graphics.TOP | Graphics.LEFT);
            }

        }
    }

    /**
     * Uses the same paging and layout as drawEquipGrid. The frame depends on the field this.page,
     * not the page argument: on page 3 a skill's iconFrame or an item's type, on pages 1 and 2 the
     * equip's iconFrame, and 0 otherwise.
     */
    private void drawIconGrid(Graphics g, Vector list, Sprite icon, int page, int n, int pages, int rowSize, int x, int y, int stepX, int stepY) {
        if (list.size() > 0) {
            int countPerPage;
            if (page == pages - 1) {
                if (list.size() % n != 0) {
                    countPerPage = list.size() % n;
                } else {
                    countPerPage = n;
                }
            } else {
                countPerPage = n;
            }

            for (int i = 0; i < countPerPage; ++i) {
                int index = page * n + i;
                int col = i % rowSize;
                int row = i / rowSize;
                int frame = 0;
                Object entry;
                if (this.page == 3) {
                    if ((entry = list.elementAt(index)) instanceof SkillInfo) {
                        SkillInfo skill = (SkillInfo) entry;
                        frame = skill.iconFrame;
                    } else if (entry instanceof ItemData) {
                        ItemData item = (ItemData) entry;
                        frame = item.type;
                    }
                } else if (this.page == 2 || this.page == 1) {
                    EquipInfo equip = (EquipInfo) list.elementAt(index);
                    frame = equip.iconFrame;
                }

                icon.setFrame(frame);
                icon.setPosition(x + col * stepX, y + row * stepY);
                icon.paint(g);
            }

        }
    }

    /**
     * Runs its own blocking loop: it drains queued keys, then each frame draws the text in lines
     * of textLength characters until a key is read.
     */
    private void showText(String text, int textLength) {
        // Drain pending key presses before showing the message.
        while (viewport.getKey() != 0) {
        }

        // Rounds up: 10 characters at 4 per line give 3 lines, the last holding 10 % 4 = 2.
        int length = (text.length() + textLength - 1) / textLength;
        int x = 40 + offsetX;
        int y = 95 + offsetY;

        while (true) {
            if (subIcon != null) {
                subIcon.setPosition(popupPoints[0][0], popupPoints[0][1]);
                subIcon.paint(graphics);
            } else {
                TitleScreen.drawFrame(popupPoints[0][0], popupPoints[0][1], 102, 83, graphics);
            }

            graphics.setColor(16777215);

            for (int i = 0; i < length; ++i) {
                if (i == length - 1 && text.length() % textLength != 0) {
                    graphics.drawSubstring(text, i * textLength, text.length() % textLength, x, y + rowHeight * i, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawSubstring(text, i * textLength, textLength, x, y + rowHeight * i, Graphics.TOP | Graphics.LEFT);
                }
            }

            viewport.flush();
            // Returns on the first nonzero key; that key is not passed on to any handler.
            if (viewport.getKey() != 0) {
                return;
            }

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * gap is the space between digits. The sign is drawn as a separate icon to the left.
     */
    private void drawNumber(Graphics g, Sprite digits, int num, int x, int y, int gap, int align) {
        // Counts the digits, shifts the block by anchor, then paints the digits left to right,
        // adding the minus icon for negatives.
        int i = 0;
        int value = 0;
        int number = Math.abs(num);
        boolean isNegative = false;
        if (num < 0) {
            isNegative = true;
            value = num * -1;
        } else {
            value = num;
        }

        // The do-while counts at least one digit, so 0 draws a single 0; 305 counts 3.
        do {
            ++i;
        } while ((number /= 10) != 0);

        // The align values are MIDP Graphics anchors. TOP | RIGHT, for example, shifts x left by
        // the full number width.
        switch (align) {
            case Graphics.HCENTER | Graphics.VCENTER:
                x -= i * (digits.getWidth() + gap) / 2;
                y -= digits.getHeight() / 2;
                break;
            case Graphics.LEFT | Graphics.VCENTER:
                y -= digits.getHeight() / 2;
                break;
            case Graphics.RIGHT | Graphics.VCENTER:
                x -= i * (digits.getWidth() + gap);
                y -= digits.getHeight() / 2;
                break;
            case Graphics.TOP | Graphics.HCENTER:
                x -= i * (digits.getWidth() + gap) / 2;
                break;
            case Graphics.TOP | Graphics.LEFT:
                break;
            case Graphics.TOP | Graphics.RIGHT:
                x -= i * (digits.getWidth() + gap);
                break;
            case Graphics.BOTTOM | Graphics.HCENTER:
                x -= i * (digits.getWidth() + gap) / 2;
                y -= digits.getHeight();
                break;
            case Graphics.BOTTOM | Graphics.LEFT:
                y -= digits.getHeight();
                break;
            case Graphics.BOTTOM | Graphics.RIGHT:
                x -= i * (digits.getWidth() + gap);
                y -= digits.getHeight();
        }

        // Each digit sits at x + (i - j) * (frame width + gap): for 305 with 7-pixel frames and
        // gap 1, the 3 is at x, the 0 at x + 8 and the 5 at x + 16.
        for (int j = i; j > 0; --j) {
            int digit;
            if (j == 1) {
                digit = value % 10;
            } else {
                int divisor = 1;

                for (int n = j; n > 1; --n) {
                    divisor *= 10;
                }

                // This picks digit j from the right. For 305 and j = 3, divisor is 100, giving 3.
                digit = value / divisor % 10;
            }

            digits.setFrame(digit);
            digits.setPosition(x + (i - j) * (digits.getWidth() + gap), y);
            digits.paint(g);
        }

        // The icon is not counted in the alignment width, so a right-aligned -42 ends at the same
        // x as 42 and the icon extends further left.
        if (isNegative) {
            negativeIcon.setPosition(x - negativeIcon.getWidth(), y);
            negativeIcon.paint(g);
        }

    }

    /**
     * Changes target's hp from selectedEquip for kind 2, or hp and mp from selectedSkill for kind
     * 3; other kinds change nothing. A positive total lowers hp and a negative one raises it, and
     * hp is capped at maxHp(0).
     */
    private void applySkill(Role target, byte kind) {
        int amount = 0;
        int resist = 0;
        int newMp = target.mp;
        switch (kind) {
            case 2: {
                EquipInfo equip = selectedEquip;
                // A positive bonus is reduced by the target's spirit as a percentage, while a
                // negative one applies in full. A zero bonus gives amount 0.
                if (equip.bonus > 0) {
                    amount = equip.bonus;
                    resist = target.getSpirit();
                } else if (equip.bonus < 0) {
                    amount = equip.bonus;
                    resist = 0;
                }

                int spread = equip.spread;
                int variance;
                if (spread == 0) {
                    variance = 0;
                } else {
                    // random.nextInt() >>> 16 is non-negative, so variance lies in -spread to
                    // +spread; spread 10 picks from 21 values.
                    variance = (random.nextInt() >>> 16) % (spread * 2 + 1) - spread;
                }

                // Worked case: bonus 40, variance -5 and spirit 20 give total = 40 + 40 * -5 / 100
                // = 38, and hp drops by 38 * 80 / 100 = 30.
                int total = amount + amount * variance / 100;
                int hp = target.hp - total * (100 - resist) / 100;
                target.hp = hp > target.maxHp(0) ? target.maxHp(0) : hp;
                return;
            }
            case 3: {
                // A positive power becomes a negative amount, raising hp. A negative power becomes
                // a positive amount, reduced by agility * scale / 20.
                if (selectedSkill.power > 0) {
                    amount = -1 * selectedSkill.power;
                } else if (selectedSkill.power < 0) {
                    amount = -1 * selectedSkill.power - target.getAgility() * selectedSkill.scale / 20;
                }

                // hpBonus is added to mp, capped at maxMp(), and written back after hp.
                if (selectedSkill.hpBonus != 0) {
                    int mp = target.mp + selectedSkill.hpBonus;
                    newMp = mp > target.maxMp() ? target.maxMp() : mp;
                }

                // Positive amounts are doubled. Power -30 with agility 10 and scale 4 gives 30 - 2
                // = 28, scaled 56, and hp drops by 56; power 25 gives -25, and hp rises by 25.
                int scaled = amount * 20 / 20 * (amount > 0 ? 2 : 1);
                int total = scaled + scaled * ((random.nextInt() >>> 16) % 1 - 0) / 100;
                int hp = target.hp - total;
                target.hp = hp > target.maxHp(0) ? target.maxHp(0) : hp;
                target.mp = newMp;
                break;
            }
            default:
                break;
        }

    }

    /**
     * Any old item in the slot goes back to the pack before the role equips the new id, and then
     * one unit of the new id leaves the pack.
     */
    private static void equipSlot(Role role, ItemPack itemPack, int slotCursor, int id) {
        int[] equipIds = role.equipIds;
        // An id of 0 marks an empty slot, as in loadSlotItems.
        if (equipIds[slotCursor] != 0) {
            itemPack.addItem(equipIds[slotCursor], 1);
        }

        role.equipItem(slotCursor, id);
        itemPack.removeItem(id, 1);
    }

    /**
     * Resets a role to the stats StatCalc gives for its roleType at level, refills hp and mp, and
     * rebuilds its lists from skillTable. Stat indices 0 to 9 map in order to attack, defense,
     * speed, magic, spirit, luck, wisdom, charm, fortune and vitality.
     */
    public static void applyLevel(int level, Role role) {
        int[] stats = StatCalc.instance().compute(role.roleType, level);
        role.level = level;
        role.attack = stats[0];
        role.defense = stats[1];
        // hp and mp are set midway, so if maxHp(0) and maxMp() read stats, they see only those
        // assigned above them.
        role.hp = role.maxHp(0);
        role.speed = stats[2];
        role.mp = role.maxMp();
        role.magic = stats[3];
        role.spirit = stats[4];
        role.luck = stats[5];
        role.wisdom = stats[6];
        role.charm = stats[7];
        role.fortune = stats[8];
        role.vitality = stats[9];
        // The equip list is cleared and refilled from the table; addSkill entries are added
        // without any list being cleared here.
        role.equipList().removeAllElements();
        int[][] growth = role.skillTable;
        if (growth != null) {
            for (int i = 0; i < growth.length; ++i) {
                // In each skillTable row, [0] is the level threshold, [1] the id passed to
                // addSkill and [2] the id passed to addEquip when nonzero. Both are passed as the
                // decimal text of a new EquipInfo's id.
                if (growth[i][0] <= role.level) {
                    if (growth[i][2] != 0) {
                        role.addEquip(String.valueOf((new EquipInfo(growth[i][2])).id));
                    }

                    role.addSkill(String.valueOf((new EquipInfo(growth[i][1])).id));
                }
            }

        }
    }

    /**
     * Caps hp at maxHp(0) and mp at maxMp(); values below the maxima are kept.
     */
    private static void clampRole(Role role) {
        if (role.hp > role.maxHp(0)) {
            role.hp = role.maxHp(0);
        }

        if (role.mp > role.maxMp()) {
            role.mp = role.maxMp();
        }

    }
}
