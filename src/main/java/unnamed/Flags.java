package unnamed;

/**
 * Whether this game's start objects have run; AppContext sets it on its first loop pass.
 */
public final class Flags {
    /**
     * Cleared when a new game is set up.
     */
    public static boolean started;
}
