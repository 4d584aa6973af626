package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The running game: the scene from /file/scene, its party leader and its objects. The scene
 * holds its fill colour, the leader's sprite id and place, then each object: its Ability header,
 * its place and its conditions.
 */
public final class AppContext {
    public static AppContext instance;
    public Viewport viewport;
    public Graphics graphics;
    public int[] pixelBuffer;
    public GameData data;
    public DataInputStream stream;
    public int fillColor;
    public Track leader;
    public Vector objects;
    public long sceneStart;
    public boolean running;

    public AppContext(Viewport viewport, Graphics graphics, int[] pixelBuffer, GameData data) {
        // Set before the scene loads, so code that reaches the game through instance finds this
        // one.
        instance = this;
        this.viewport = viewport;
        this.graphics = graphics;
        this.pixelBuffer = pixelBuffer;
        this.data = data;
        loadScene();
    }

    private void loadScene() {
        objects = new Vector();
        try {
            // Layout: fill colour int, leader sprite id byte, leader x and y shorts, object count
            // byte, then per object its Ability header, x, y, condition count byte and conditions.
            stream = new DataInputStream(AppContext.class.getResourceAsStream("/file/scene"));
            fillColor = stream.readInt();
            leader = new Track(this);
            leader.init(stream.readByte(), 0);
            leader.x = stream.readShort();
            leader.y = stream.readShort();
            // Counts are signed bytes, so a count byte above 127 reads as negative and yields no
            // objects.
            for (int count = stream.readByte(); count > 0; --count) {
                Ability ability = new Ability(this);
                ability.handler.x = stream.readShort();
                ability.handler.y = stream.readShort();
                for (int n = stream.readByte(); n > 0; --n) {
                    ability.conditions.addElement(new Condition(ability, stream));
                }
                objects.addElement(ability);
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sceneStart = System.currentTimeMillis();
    }

    /**
     * Draws the scene, or the battle while one runs.
     */
    public final void renderScene() {
        if (Battle.instance != null) {
            Battle.instance.paint(graphics);
            return;
        }

        TitleScreen.fillScreen(graphics, fillColor);
        // Milliseconds since the scene loaded; every sprite's animation runs from this.
        int time = (int) (System.currentTimeMillis() - sceneStart);
        for (int i = 0; i < objects.size(); ++i) {
            ((Ability) objects.elementAt(i)).handler.draw(graphics, time);
        }
        // The leader is drawn last, so it stays above every object.
        leader.draw(graphics, time);
    }

    public final void flushScreen() {
        viewport.flush();
    }

    /**
     * Runs until quitToTitle: arrows move the leader, fire runs the fire-started objects, the
     * left soft key opens the status menu.
     */
    public final void start() {
        running = true;
        while (running) {
            // Runs the start objects (type 1) once per new game; startGame clears the flag to run
            // them again.
            if (!Flags.started) {
                Flags.started = true;
                applyObjects(1);
            }

            int key = viewport.getKey();
            if (key == -5) {
                applyObjects(0);
            } else if (key == -6) {
                Icons icons = new Icons(viewport, graphics);
                icons.runLoop();
                // An item that calls on the scene hands its condition over.
                if (icons.condition != null) {
                    icons.condition.apply(true);
                }
            }

            // The leader stays on the screen; its sprite is as tall as it is wide.
            int size = leader.sprite == null ? 0 : leader.sprite.width;
            // A held arrow moves the leader 4 px per pass, about every 50 ms.
            switch (viewport.heldKey) {
                case -1 -> leader.y = Math.max(0, leader.y - 4);
                case -2 -> leader.y = Math.min(TitleScreen.screenHeight - size, leader.y + 4);
                case -3 -> leader.x = Math.max(0, leader.x - 4);
                case -4 -> leader.x = Math.min(TitleScreen.screenWidth - size, leader.x + 4);
            }

            // A lost battle during this pass ends the game, so nothing more is drawn.
            if (running) {
                renderScene();
                flushScreen();
            }
            TitleScreen.sleep(50);
        }
    }

    private void applyObjects(int type) {
        // Stops at once when a script ends the game, leaving later objects unrun.
        for (int i = 0; i < objects.size() && running; ++i) {
            Ability ability = (Ability) objects.elementAt(i);
            if (ability.handler.type == type) {
                ability.refreshState(false);
            }
        }
    }

    public final void quitToTitle() {
        running = false;
    }

    /**
     * Starts the scene again from its beginning; without keepFlags its flags are cleared too.
     */
    public final void startGame(boolean keepFlags) {
        // With keepFlags set the loop never runs and dataTable1 is kept.
        for (int i = 0; i < data.dataTable1.length && !keepFlags; ++i) {
            data.dataTable1[i] = 0;
        }
        loadScene();
        // Cleared after the reload, so the next pass of start runs the start objects again.
        Flags.started = false;
    }
}
