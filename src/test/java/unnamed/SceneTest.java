/*
 * Checks the game scene: what a new game loads, how the leader moves and stops at the screen
 * edges, and how fire runs events and a battle. It also checks the readers and drawers under the
 * scene, fed with hand-built byte streams: SpriteMove, Track, MapLayer, ScriptCommand, Ability and
 * Condition. Scene tests reuse the running game through game(), or call freshGame when they need
 * the start state. Each stream test writes with DataOutputStream and reads back with
 * DataInputStream. The written fields must therefore match the order and width that each reader
 * expects, and a trailing value shows that nothing extra was read.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import current.RPGMIDlet;

public class SceneTest extends MidletRun {
    /**
     * These are opaque ARGB colours for the test sheet. A pixel's colour tells which region was
     * drawn there.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    /** Ends a running battle and game, then starts a new game at its scene. */
    static AppContext freshGame() {
        // Any battle and game are ended first, because newGame goes through the title menu.
        toTitle();
        return newGame();
    }

    /** The running scene, or a new one. */
    static AppContext game() {
        return AppContext.instance != null && Battle.instance == null ? AppContext.instance : freshGame();
    }

    /**
     * Unlike press, this keeps the key down for millis so the movement repeats. It then gives the
     * scene 150 ms to settle.
     */
    static void hold(int key, int millis) {
        screen.keyPressed(key);
        TitleScreen.sleep(millis);
        screen.keyReleased(key);
        TitleScreen.sleep(150);
    }

    static DataInputStream stream(ByteArrayOutputStream bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    static int[] pixels(Image image) {
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return argb;
    }

    /** A 20 px wide sprite: region 0 is 6x3 blue with a red top-left pixel, region 1 is 4x4 green. */
    static Sprite2 sprite(int[]... pieces) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("test.png");
        // The sheet starts with a region count of 2, then four shorts per region: (0,0,6,3) and
        // (6,0,4,4), as x, y, width and height.
        for (int v : new int[] {2, 0, 0, 6, 3, 6, 0, 4, 4}) {
            out.writeShort(v);
        }
        for (int[] piece : pieces) {
            // Each piece is written as a zero byte, then the pair's first value as a short and its
            // second as a byte.
            out.writeByte(0);
            out.writeShort(piece[0]);
            out.writeByte(piece[1]);
        }
        // One stream feeds the SpriteSheet and then every TileSprite, so the sheet must read
        // exactly its own bytes.
        DataInputStream in = stream(bytes);
        Sprite2 sprite = new Sprite2();
        sprite.width = 20;
        sprite.sheets = new SpriteSheet[] {new SpriteSheet(in)};
        int[] argb = new int[40];
        for (int i = 0; i < argb.length; ++i) {
            // The image is 10 by 4. Index 0 is red, columns 0 to 5 are blue and columns 6 to 9 are
            // green.
            argb[i] = i == 0 ? RED : i % 10 < 6 ? BLUE : GREEN;
        }
        sprite.sheets[0].image = Image.createRGBImage(argb, 10, 4, true);
        sprite.tileSprites = new TileSprite[pieces.length];
        for (int i = 0; i < pieces.length; ++i) {
            sprite.tileSprites[i] = new TileSprite(in);
        }
        return sprite;
    }

    @Test
    public void newGameLoadsTheSceneAndRunsItsStartEvent() {
        AppContext game = freshGame();
        // These values come from the game's first scene: the leader on move 1 at (104, 200), and
        // two objects.
        assertEquals(1, game.leader.move.id);
        assertEquals(104, game.leader.x);
        assertEquals(200, game.leader.y);
        assertEquals(2, game.objects.size());
        Ability fire = (Ability) game.objects.elementAt(0), start = (Ability) game.objects.elementAt(1);
        assertEquals(2, fire.handler.move.id);
        assertEquals(0, fire.handler.type);
        assertEquals(3, fire.conditions.size());
        assertEquals(3, start.handler.move.id);
        assertEquals(1, start.handler.type);
        assertEquals("the start event ran", 1, game.data.dataTable1[1]);
        assertEquals(0, game.data.dataTable1[0]);
    }

    @Test
    public void heldArrowsMoveTheLeaderAndKeepItOnScreen() {
        Track leader = game().leader;
        // Each row holds the key, start x, start y, expected x and expected y. Left from x 8 ends
        // at 0 and right from 210 at 216. Up from y 6 ends at 0 and down from 290 at 296.
        int[][] cases = {{-3, 8, 100, 0, 100}, {-4, 210, 100, 216, 100}, {-1, 100, 6, 100, 0}, {-2, 100, 290, 100, 296}};
        for (int[] c : cases) {
            leader.x = c[1];
            leader.y = c[2];
            hold(c[0], 600);
            assertEquals("x after key " + c[0], c[3], leader.x);
            assertEquals("y after key " + c[0], c[4], leader.y);
        }
    }

    @Test
    public void fireRunsTheEventItsFlagsChoose() {
        byte[] flags = freshGame().data.dataTable1;
        // The first fire runs the event that sets bit 0, and the second fire runs the battle
        // event.
        press(-5);
        waitFor(() -> flags[0] == 1, "the first event to set bit 0");
        assertNull(Battle.instance);
        press(-5);
        waitFor(() -> Battle.instance != null, "the battle");
        // The pause lets the battle start reading keys before fire is sent to end it.
        TitleScreen.sleep(500);
        waitFor(() -> {
            if (Battle.instance != null) {
                press(-5);
            }
            return Battle.instance == null;
        }, "the battle's end");
        // After the battle, bit 1 is set as well, giving 3. Gold goes from the new game's 100 to
        // 150.
        waitFor(() -> flags[0] == 3, "the battle event to set bit 1");
        assertEquals("the battle's gold", 150, RPGMIDlet.instance.pack.gold);
        press(-5);
        TitleScreen.sleep(500);
        assertNull("the third event starts nothing", Battle.instance);
        assertEquals(3, flags[0]);
    }

    @Test
    public void findFrameWalksTheCumulativeFrameEnds() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // There are four frames, each of six skipped bytes and then a duration short of 50, 50, 0
        // or 500.
        out.writeShort(4);
        for (int duration : new int[] {50, 50, 0, 500}) {
            out.write(new byte[6]);
            out.writeShort(duration);
        }
        // getDeclaredConstructor with setAccessible reaches the constructor whatever its access.
        Constructor<SpriteMove> make = SpriteMove.class.getDeclaredConstructor(int.class, DataInputStream.class);
        make.setAccessible(true);
        SpriteMove move = make.newInstance(9, stream(bytes));
        // With start 1000, the frames end at 1050, 1100, 1100 and 1600. Frame 2 has zero length
        // and is never found, so time 1100 gives frame 3. Times before 1000, or from 1600 on, give
        // -1.
        int[][] cases = {{999, -1}, {1000, 0}, {1049, 0}, {1050, 1}, {1099, 1}, {1100, 3}, {1599, 3}, {1600, -1}};
        for (int[] c : cases) {
            assertEquals("time " + c[0], c[1], move.findFrame(1000, c[0]));
        }
        // An unknown id loads as null.
        assertNull(SpriteMove.loadById(99));
    }

    @Test
    public void trackDrawsTheFrameOffsetAndRestartsAfterTheLastFrame() {
        Image image = Image.createImage(60, 60);
        Track track = new Track(null);
        track.init(1, 0);
        track.x = 10;
        track.y = 20;
        track.draw(image.getGraphics(), 450);
        assertEquals(0, track.start);
        assertEquals("frame 1 is drawn 2 px higher", 0xFFC8C8F0, pixels(image)[18 * 60 + 10]);
        // At 700 the last frame has ended, so start moves to 700 and the animation restarts.
        track.draw(image.getGraphics(), 700);
        assertEquals(700, track.start);
    }

    @Test
    public void mapLayerReadsItsRecordsAndPaintsIndexZeroOnTop() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The layer reads a short, a boolean, an int and two bytes; the second byte becomes
        // layerType 3. Shorts follow: tile row 0 as {1,2,3,4}, then two sprite records of three
        // shorts, {0,0,0} and {1,2,2}.
        out.writeShort(7);
        out.writeBoolean(true);
        out.writeInt(0x1234);
        out.write(new byte[] {2, 3});
        for (int v : new int[] {1, 1, 2, 3, 4, 2, 0, 0, 0, 1, 2, 2, -99}) {
            out.writeShort(v);
        }
        DataInputStream in = stream(bytes);
        MapLayer layer = new MapLayer(in);
        assertEquals(3, layer.layerType);
        assertArrayEquals(new short[] {1, 2, 3, 4}, layer.tiles[0]);
        assertArrayEquals(new short[] {1, 2, 2}, layer.sprites[1]);
        assertEquals("the stream stays aligned", -99, in.readShort());

        Image image = Image.createImage(30, 30);
        // Both pieces are drawn at (10,10). Pixel (13,12) lies inside both, and pixel (13,13) lies
        // only in the green piece, below the three blue rows.
        layer.draw(image.getGraphics(), sprite(new int[] {0, 0}, new int[] {1, 0}), 10, 10, 0);
        int[] argb = pixels(image);
        assertEquals(RED, argb[10 * 30 + 10]);
        assertEquals("piece 0 covers piece 1", BLUE, argb[12 * 30 + 13]);
        assertEquals(GREEN, argb[13 * 30 + 13]);
    }

    @Test
    public void scriptCommandsReadOnlyTheirOwnOperands() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Opcode 9 reads two byte operands and 10 reads an int. 15 and 16 read one byte each, and
        // 3, 14, 17 and -1 read none. The last 9 finds only one byte left.
        out.write(new byte[] {9, 1, 2, 10});
        out.writeInt(123456);
        out.write(new byte[] {15, 7, 16, 8, 3, 14, 17, -1, 9, 4});
        DataInputStream in = stream(bytes);
        byte[] opcodes = {9, 10, 15, 16, 3, 14, 17, -1, 9};
        ScriptCommand[] commands = new ScriptCommand[opcodes.length];
        for (int i = 0; i < opcodes.length; ++i) {
            commands[i] = new ScriptCommand(in);
            assertEquals("command " + i, opcodes[i], commands[i].opcode);
        }
        int[] operands = {commands[0].arg1, commands[0].arg2, commands[1].intArg, commands[2].arg1, commands[3].arg1};
        assertArrayEquals(new int[] {1, 2, 123456, 7, 8}, operands);
        assertEquals("a cut-off command keeps what it read", 4, commands[8].arg1);
        assertEquals(0, commands[8].arg2);
    }

    @Test
    public void flagsTestTheirBitAndGateConditionsUnlessForced() throws IOException {
        AppContext game = game();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(5);
        out.write(new byte[] {-1, 0});
        out.writeInt(50);
        out.write(new byte[] {3, 1, 9, 6, 2});
        game.stream = stream(bytes);
        Ability ability = new Ability(game);
        Condition condition = new Condition(ability, game.stream);
        byte[] table = game.data.dataTable1;
        try {
            // checkFlag(-1) always passes. For f from 0 to 3, checkFlag(f) is true exactly when
            // bit f of dataTable1[5] is set, and 4 and -2 fail even with every bit set.
            assertTrue(ability.checkFlag(-1));
            for (int flag = 0; flag < 4; ++flag) {
                table[5] = (byte) ~(1 << flag);
                assertFalse("flag " + flag + " without its bit", ability.checkFlag(flag));
                table[5] = (byte) (1 << flag);
                assertTrue("flag " + flag + " with its bit", ability.checkFlag(flag));
            }
            table[5] = -1;
            assertFalse(ability.checkFlag(4));
            assertFalse(ability.checkFlag(-2));

            // Unforced with no bit set, apply fails and table[6] stays 0. Forced, it passes and
            // table[6] becomes 4. With table[5] at 8 it passes unforced and takes table[6] from 1
            // to 5, so each pass adds 4.
            table[5] = 0;
            assertFalse(condition.apply(false));
            assertEquals(0, table[6]);
            assertTrue("forced", condition.apply(true));
            assertEquals(4, table[6]);
            table[5] = 8;
            table[6] = 1;
            assertTrue(condition.apply(false));
            assertEquals(5, table[6]);
        } finally {
            // The table belongs to the shared running game, so both entries are reset whatever
            // happens.
            table[5] = 0;
            table[6] = 0;
        }
    }
}
