package unnamed;

/**
 * Stand-in for the billing SDK's fee record (not rebuilt here): the game
 * saves and loads it with its progress; nothing here charges anything.
 */
public final class Cannon {

	public static int fee = 0;
}
