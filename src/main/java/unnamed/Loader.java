package unnamed;

/**
 * Starts and stops the music, and finds the scene's conditions for the items that call them.
 */
public final class Loader {
    /**
     * The sound setting kept in the save.
     */
    public static String soundSetting = "";

    /**
     * The loop count is stored before the music starts. The path is folder and name joined as
     * given, so folder must carry its own trailing separator.
     */
    public static void play(String folder, String name, int loops) {
        TitleScreen.loopCount = loops;
        TitleScreen.playMusic(folder + name);
    }

    /**
     * Stops the music at once; every caller passes false and 0.
     */
    public static void stop(boolean fade, int delay) {
        // fade and delay are never read.
        TitleScreen.stopMusic();
    }

    /**
     * Returns the running scene's condition with this id, or null.
     */
    public static Condition findCondition(int id) {
        if (AppContext.instance == null) {
            return null;
        }

        // Every scene object must be an Ability. Objects are searched in order, then their
        // conditions in order, so the first condition with the id wins.
        for (int i = 0; i < AppContext.instance.objects.size(); ++i) {
            Ability ability = (Ability) AppContext.instance.objects.elementAt(i);
            for (int j = 0; j < ability.conditions.size(); ++j) {
                Condition condition = (Condition) ability.conditions.elementAt(j);
                if (condition.id == id) {
                    return condition;
                }
            }
        }

        return null;
    }
}
