/*
 * Holds one shared java.util.Random, created when the class loads.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    public static Random random = new Random();
}
