/*
 * Exercises the in-game status menu in two ways. First, it presses keys against the running game.
 * Second, it calls Icons' handlers and helpers through reflection on an Icons built over the
 * screen's buffer. Before each test, scene() closes any open menu and rebuilds the pack and a
 * party of roles 1 to 5, so every test starts from the new-game items and stats. Page tests open
 * the menu with openPage and read roles, pack counts and soft keys after the keys. Reflective
 * tests set Icons fields directly and call the handler a key would reach, which avoids timing.
 * fresh builds one role at a chosen level outside the party for stat checks.
 */
package unnamed;

import static org.junit.Assert.*;

import current.RPGMIDlet;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The status menu (Icons): its pages in the running game, then its rules by reflection. */
public class StatusMenuTest extends MidletRun {
    /** True while a thread runs this Icons method: runLoop while the menu is open. */
    static boolean inIcons(String method) {
        return running("Icons", method);
    }

    static void keys(int... codes) {
        for (int code : codes) {
            press(code);
        }
    }

    /** The scene with the menu closed, and the party and pack of a new game. */
    static AppContext scene() {
        // A game that has stopped, or no game at all, is replaced by a new one.
        if (AppContext.instance == null || !AppContext.instance.running) {
            newGame();
        }
        // Up to six right soft key presses back out of any menu page an earlier test left open.
        for (int i = 0; i < 6 && inIcons("runLoop"); i++) {
            press(-7);
        }
        // Fresh pack and party objects undo whatever earlier tests used up or changed.
        RPGMIDlet.instance.pack = new ItemPack();
        RPGMIDlet.instance.roleManager = new RoleManager();
        for (int id = 1; id <= 5; id++) {
            RPGMIDlet.instance.roleManager.addRole(id);
        }
        Setup.init();
        return AppContext.instance;
    }

    /** Opens the menu with the left soft key, then page 1 to 5 (0 stays on the tabs). */
    static void openPage(int page) {
        press(-6);
        waitFor(() -> inIcons("runLoop"), "the status menu");
        // The pause lets the menu's loop start reading before the page keys arrive.
        TitleScreen.sleep(200);
        for (int i = 1; i <= page; i++) {
            // Right moves along the tabs and fire opens the last one. For page 3 the keys are
            // right, right, fire.
            press(i < page ? -4 : -5);
        }
    }

    static Role role(int index) {
        return (Role) RPGMIDlet.instance.roleManager.roles.elementAt(index);
    }

    static Role fresh(int id, int level) {
        RoleManager party = new RoleManager();
        party.addRole(id);
        // addRole appends, so the last element is the role just added.
        Role role = (Role) party.roles.lastElement();
        Icons.applyLevel(level, role);
        return role;
    }

    static int count(int id) {
        ItemPack pack = RPGMIDlet.instance.pack;
        // The entries are copied so that adding the skill entries leaves pack.itemEntries
        // unchanged. Each entry is an int array of id and count.
        Vector entries = new Vector(pack.itemEntries);
        entries.addAll(pack.skillEntries);
        for (Object entry : entries) {
            if (((int[]) entry)[0] == id) {
                return ((int[]) entry)[1];
            }
        }
        // An id found in neither list counts 0.
        return 0;
    }

    /** An Icons on the running game, leaving the soft keys as they were. */
    static Icons icons() {
        return icons(screen.getBufferGraphics());
    }

    static Icons icons(Graphics graphics) {
        // Only the first two soft keys are saved and copied back after the constructor.
        int[] soft = Viewport.softKeys.clone();
        Icons icons = new Icons(screen, graphics);
        System.arraycopy(soft, 0, Viewport.softKeys, 0, 2);
        return icons;
    }

    static Object call(Icons icons, String name, Object... args) throws Exception {
        // The first declared method with the name is taken. args must fit its parameters, with
        // boxed values for primitives.
        for (Method m : Icons.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // icons may be null when the method is static.
                return m.invoke(icons, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void handle(Icons icons, String handler, int... codes) throws Exception {
        for (int code : codes) {
            call(icons, handler, code);
        }
    }

    @Test
    public void page0TabsWrapAndRightSoftKeyLeaves() {
        AppContext game = scene();
        boolean music = TitleScreen.musicEnabled;
        openPage(0);
        // The soft keys read 1 and 2 while the menu is open, and 0 and 3 once it closes.
        assertArrayEquals(new int[] {1, 2}, Viewport.softKeys);
        keys(-3, -5, -5);  // left wraps to System; fire toggles music
        assertEquals(!music, TitleScreen.musicEnabled);
        keys(-7, -4, -3, -5, -5);  // right wraps to the first tab, left to System
        assertEquals(music, TitleScreen.musicEnabled);
        // The first right soft key backs out of the System tab, and the second leaves the menu.
        keys(-7, -7);
        assertFalse(inIcons("runLoop"));
        assertArrayEquals(new int[] {0, 3}, Viewport.softKeys);
        int x = game.leader.x;
        screen.keyPressed(-3);
        TitleScreen.sleep(300);
        screen.keyReleased(-3);
        // Left now moves the leader, so keys reach the scene again.
        assertTrue(game.running);
        assertTrue(game.leader.x < x);
    }

    @Test
    public void page1DetailsShowBonusesAndOpenTheMagicList() throws Exception {
        scene();
        Icons icons = icons();
        // Fire on the tabs opens page 1 in detail state 1, with item 1001 in the first slot.
        handle(icons, "handleMainKey", -5);
        assertEquals(1, icons.page);
        assertEquals(1, icons.detailState);
        assertEquals(1001, ((ItemData) icons.slotItems.elementAt(0)).id);
        // paintPage is called to show that each state draws without throwing. Nothing is checked
        // on the image.
        call(icons, "paintPage");
        handle(icons, "handleDetailKey", -4, -2);  // role 2, who knows Heal
        assertEquals(2, icons.detailState);
        assertEquals(1, icons.equipList.size());
        assertEquals(3001, ((EquipInfo) icons.equipList.elementAt(0)).id);
        call(icons, "paintPage");
    }

    @Test
    public void page2HealRestoresTheTargetAndCostsTheCaster() {
        scene();
        Role knight = role(0);
        Role mage = role(1);
        knight.hp = 10;
        openPage(2);
        keys(-2, -5, -5, -5);  // caster role 2, its Heal, target role 1, cast
        // Heal costs the caster 5 mp and takes the knight from 10 hp to somewhere between 46 and
        // 54.
        waitFor(() -> mage.mp == mage.maxMp() - 5, "Heal's cost");
        assertTrue("hp " + knight.hp, knight.hp >= 46 && knight.hp <= 54);
    }

    @Test
    public void page3PotionHealsAndTheBellStartsItsBattle() {
        AppContext game = scene();
        Role knight = role(0);
        knight.hp = 10;
        int gold = RPGMIDlet.instance.pack.gold;
        openPage(3);
        keys(-5, -5);  // Potion, on role 1
        waitFor(() -> count(2001) == 2, "a Potion used");
        // The Potion takes the knight from 10 to 60 hp.
        assertEquals(60, knight.hp);
        TitleScreen.sleep(500);  // 10 frames of result, then the list
        keys(-2, -2, -2, -5);  // Bell
        // Starting the battle closes the menu and uses up the Bell.
        waitFor(() -> Battle.instance != null, "the Bell's battle");
        assertFalse(inIcons("runLoop"));
        assertEquals(0, count(2004));
        // Up to 40 fire presses end the battle. The Bell's script then sets bit 1 and adds 50
        // gold.
        for (int i = 0; i < 40 && Battle.instance != null; i++) {
            press(-5);
        }
        waitFor(() -> (game.data.dataTable1[0] & 2) != 0, "the Bell's script");
        assertEquals(gold + 50, RPGMIDlet.instance.pack.gold);
    }

    @Test
    public void page4EquipsWithinLevelAndSwapsItemsWithThePack() {
        scene();
        Role knight = role(0);
        openPage(4);
        keys(-5, -2, -5);  // weapon slot: (remove), Great Sword
        // The Great Sword is refused with a level message, so the Short Sword, 1001, stays
        // equipped.
        waitFor(() -> reading("Icons", "showText"), "the level message");
        press(-2);  // any key closes it
        assertFalse(inIcons("showText"));
        assertEquals(1001, knight.equipIds[0]);
        // count(1002) is 1: the Great Sword is still in the pack.
        assertEquals(1, count(1002));
        keys(-1, -5);  // (remove): the Short Sword goes back to the pack
        assertEquals(0, knight.equipIds[0]);
        assertEquals(1, count(1001));
        keys(-2, -5, -5);  // armour slot: the Leather Coat leaves the pack
        assertEquals(1003, knight.equipIds[1]);
        assertEquals(0, count(1003));
    }

    @Test
    public void page2BarFollowsTheCursorInOneColumn() throws Exception {
        scene();
        Image image = Image.createImage(TitleScreen.screenWidth, TitleScreen.screenHeight);
        String sample = Text.sampleText();
        Text.strings.put("sample", "WWWW");  // a wide font: one column
        Icons icons;
        // The wide sample text is needed only while the constructor measures it. It is restored in
        // finally so that other tests use the real text.
        try {
            icons = icons(image.getGraphics());
        } finally {
            Text.strings.put("sample", sample);
        }
        assertEquals(1, icons.columns);
        // Cursor 1 and fire reach the magic page. Role 0 is swapped for a level-3 mage before its
        // list opens.
        icons.menuCursor = 1;
        handle(icons, "handleMainKey", -5);
        icons.roles[0] = fresh(2, 3);  // Heal, Heal All
        handle(icons, "handleEquipKey", -5);
        for (int row = 0; row < 2; row++) {  // the bar's right edge, down the list
            call(icons, "paintPage");
            int[] column = new int[3 * icons.skillStepY];
            // The scan reads three rows' height of one pixel column, 77 px right of the page
            // origin. It looks for the first pixel in the shadow colour, made opaque to match
            // getRGB's output; that pixel's offset is the bar's top.
            image.getRGB(column, 0, 1, icons.equipPagePoints[0] + 77, icons.equipPagePoints[1], 1, column.length);
            int top = 0;
            while (column[top] != (icons.shadowColor | 0xFF000000)) {
                top++;
            }
            // The bar's top is at 0 for row 0 and one skillStepY lower for row 1.
            assertEquals(row * icons.skillStepY, top);
            handle(icons, "handleEquipKey", -2);
        }
    }

    @Test
    public void page5MusicVolumeAndCredits() throws Exception {
        scene();
        openPage(5);
        // Fire on the first entry turns music off, and volumeControl is then null.
        press(-5);
        assertFalse(TitleScreen.musicEnabled);
        assertNull(TitleScreen.volumeControl);
        int volume = TitleScreen.volume;
        keys(-2, -4);  // Volume: without a player it stays
        assertEquals(volume, TitleScreen.volume);
        keys(-1, -5, -2, -4);  // music on, volume up
        assertTrue(TitleScreen.musicEnabled);
        assertNotNull(TitleScreen.volumeControl);
        // On this page one right step raises the volume by 1, unlike the title dialog's step of
        // 10.
        assertEquals(volume + 1, TitleScreen.volume);
        press(-3);
        assertEquals(volume, TitleScreen.volume);
        keys(-2, -5);  // Credits
        // Credits set soft key 0 to 0 until the right soft key closes them.
        assertEquals(0, Viewport.softKeys[0]);
        press(-7);
        assertEquals(1, Viewport.softKeys[0]);

        Icons icons = icons();  // credits scroll when names outnumber the lines
        icons.visibleLines = 3;
        call(icons, "setPage", (byte) 5);
        icons.helpCursor = 2;
        // helpCursor 2 and fire open the credits, in helpState 3.
        handle(icons, "handleHelpKey", -5);
        assertEquals(3, icons.helpState);
        handle(icons, "handleHelpKey", -2, -2, -2, -2, -2, -2);
        // With three visible lines, six down presses stop at names.length - 3, which puts the last
        // name on the bottom line.
        assertEquals(icons.names.length - 3, icons.textScroll);
    }

    @Test
    public void page5RestartClearsTheSceneAndBackToTitleEndsTheGame() {
        AppContext game = scene();
        Track leader = game.leader;
        // Setting bits to 7 and clearing the start marker shows whether Restart clears the table
        // and runs the start event again.
        game.data.dataTable1[0] = 7;
        game.data.dataTable1[1] = 0;
        openPage(5);
        keys(-2, -2, -2, -2, -5);  // Restart
        waitFor(() -> game.data.dataTable1[1] == 1, "the start object run again");
        assertEquals(0, game.data.dataTable1[0]);
        // A new leader Track shows that the scene was rebuilt and not just reset.
        assertNotSame(leader, game.leader);
        assertTrue(game.running);
        assertFalse(inIcons("runLoop"));
        openPage(5);
        keys(-2, -2, -2, -5);  // Back to title
        assertFalse(game.running);
        waitFor(() -> AppContext.instance == null, "the title");
        // This leaves the title at entry 0 for later tests.
        toTitleMenu();
    }

    @Test
    public void popupsReplaceTooDearMagicAndPlainItems() throws Exception {
        scene();
        role(1).mp = 4;  // Heal costs 5
        Icons icons = icons();
        icons.menuCursor = 1;
        handle(icons, "handleMainKey", -5);
        // Down to Heal, fire, then fire on a target. With too little mp, a popup shows and
        // equipState stays 1.
        handle(icons, "handleEquipKey", -2, -5, -5);
        assertTrue(icons.showPopup);
        assertEquals(1, icons.equipState);
        // Two right soft key presses leave the popup and the magic page for the tabs.
        handle(icons, "handleEquipKey", -7, -7);
        handle(icons, "handleMainKey", -4, -5);  // Items: usable items first, then equipment
        assertFalse(icons.showPopup);
        // Four downs reach index 4, the Great Sword, which only shows its popup. Any key hides the
        // popup and the cursor stays at 4.
        handle(icons, "handleSkillKey", -2, -2, -2, -2, -5);
        assertTrue(icons.showPopup);  // the Great Sword is only described
        assertEquals(0, icons.skillState);
        handle(icons, "handleSkillKey", -2);
        assertFalse(icons.showPopup);
        assertEquals(4, icons.skillCursor);
    }

    @Test
    public void applySkillAmounts() throws Exception {
        scene();
        Icons icons = icons();
        Role mage = fresh(2, 2);  // spirit 10, max hp 50
        icons.selectedEquip = new EquipInfo(3002);  // Heal All: bonus -25, spread 0
        mage.hp = 45;
        call(icons, "applySkill", mage, (byte) 2);
        // 45 plus the heal is clamped at max hp 50.
        assertEquals(50, mage.hp);
        icons.selectedEquip = new EquipInfo(3003);  // Fire: bonus 30, less the spirit's 10%
        icons.selectedEquip.spread = 0;
        call(icons, "applySkill", mage, (byte) 2);
        // Worked example: 50 - 27 leaves 23 hp.
        assertEquals(50 - 27, mage.hp);

        Role knight = fresh(1, 3);  // max mp 24
        knight.mp = 0;
        icons.selectedSkill = icons.itemPack.getSkill(2002);  // Ether: 20 mp
        call(icons, "applySkill", knight, (byte) 3);
        // Ether adds 20 to 0 mp. A second use is clamped at max mp 24.
        assertEquals(20, knight.mp);
        call(icons, "applySkill", knight, (byte) 3);
        assertEquals(24, knight.mp);
    }

    @Test
    public void clampRoleLowersHpAndMpWhenAnItemComesOff() throws Exception {
        scene();
        ItemPack pack = RPGMIDlet.instance.pack;
        Role guard = fresh(3, 2);  // 72 hp with the Leather Coat's 20
        // Emptying slot 1 returns the coat to the pack. clampRole then lowers hp from 72 to the
        // new max of 52.
        call(null, "equipSlot", guard, pack, 1, 0);
        call(null, "clampRole", guard);
        assertEquals(52, guard.hp);
        assertEquals(2, count(1003));

        Role mage = fresh(2, 2);
        // Slot 2 takes circlet 1231002, giving max mp 26. Removing it drops the max to 16, and
        // clampRole lowers mp to match.
        call(null, "equipSlot", mage, pack, 2, 1231002);
        mage.mp = mage.maxMp();
        assertEquals(26, mage.mp);
        call(null, "equipSlot", mage, pack, 2, 0);
        call(null, "clampRole", mage);
        assertEquals(16, mage.mp);
        assertEquals(1, count(1231002));
    }

    @Test
    public void diffStatComparesHpOrMp() throws Exception {
        ItemPack pack = new ItemPack();
        ItemData coat = pack.getItem(1003);  // hp 20
        ItemData circlet = pack.getItem(1231002);  // mp 10
        // A null second item gives 0. Otherwise the result is the second item's stat less the
        // first's, with a null first item counting as 0. Stat 0 is hp and stat 1 is mp.
        assertEquals(0, call(null, "diffStat", coat, null, 0));
        assertEquals(20, call(null, "diffStat", null, coat, 0));
        assertEquals(-20, call(null, "diffStat", coat, circlet, 0));
        assertEquals(10, call(null, "diffStat", coat, circlet, 1));
    }

    @Test
    public void loadEquipListCountsPagesAndKeepsUsableMagic() throws Exception {
        scene();
        Icons icons = icons();
        Role mage = fresh(2, 3);  // Heal, Heal All
        mage.addEquip("3003");  // Fire, category 1
        icons.roles[0] = mage;
        // With a second argument of 2, the three spells fill 2 pages, and 3 gives 1 page. With
        // true, Fire is dropped and Heal All is left last. An empty list still counts as one page.
        call(icons, "loadEquipList", 0, 2, false);
        assertEquals(3, icons.equipCount);
        assertEquals(2, icons.listPages);
        call(icons, "loadEquipList", 0, 3, false);
        assertEquals(1, icons.listPages);
        call(icons, "loadEquipList", 0, 2, true);
        assertEquals(2, icons.equipCount);
        assertEquals(1, icons.listPages);
        assertEquals(3002, ((EquipInfo) icons.equipList.lastElement()).id);
        mage.equips.removeAllElements();
        call(icons, "loadEquipList", 0, 2, false);
        assertEquals(0, icons.equipCount);
        assertEquals(1, icons.listPages);
    }

    @Test
    public void applyLevelSetsGrowthStatsFillsHpAndMpAndLearnsMagic() {
        scene();
        Role knight = fresh(1, 4);
        int[] base = {12, 8, 6, 2, 3, 5, 2, 4, 4, 10};
        int[] gain = {3, 2, 1, 0, 1, 1, 0, 0, 1, 2};
        int[] stats = {knight.attack, knight.defense, knight.speed, knight.magic, knight.spirit,
                knight.luck, knight.wisdom, knight.charm, knight.fortune, knight.vitality};
        for (int i = 0; i < stats.length; i++) {
            // Level 4 is three steps above the base, so each stat is base + 3 × gain. Hp 108 and
            // mp 32 are full.
            assertEquals(base[i] + gain[i] * 3, stats[i]);
        }
        assertEquals(4 * 20 + 14 * 2, knight.hp);
        assertEquals(4 * 8, knight.mp);
        Role mage = fresh(2, 3);
        assertEquals(Arrays.asList("3001", "3002"), mage.equipList());
        assertTrue(mage.skills.contains("3003"));
        Icons.applyLevel(2, mage);
        // Lowering the mage to level 2 leaves only Heal, so applyLevel rebuilds the list for the
        // level rather than only adding to it.
        assertEquals(Arrays.asList("3001"), mage.equipList());
    }
}
