/*
 * Holds the music on and off labels for the sound option.
 */
package unnamed;

public final class SoundLabels {
	public static final String[] soundLabels = new String[] { "音乐开", "音乐关"};

	static {
		String[] yldd = { "是", "否" };
	}
}
