// Stand-in for the native game (libgame): what a run or test reads from it and queues on it.
// The library itself is stubs/native/game.c.
package libgame;

public class NativeGame {
	static {
		System.loadLibrary("game");
	}

	/** Every call that handed the game something, in order, as "Name(arg, ...)". */
	public static native String[] calls();

	public static native void clear();

	/** The next call of the polled command {@code name} answers {@code answer}, once. */
	public static native void queue(String name, String answer);
}
