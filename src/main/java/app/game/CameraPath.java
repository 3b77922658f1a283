/*
 * Moves the view in two ways: a short vertical shake that steps a map layer through a fixed table
 * of offsets, one step per moveAlongPath call, and a follow camera that eases GameState.cameraX
 * and cameraY, kept in thousandths of a pixel, toward a target and clamps them to the map. The
 * shake restarts only through resetIndex, and sleepPending applies a one-shot delay set by
 * setSleepDelay.
 */
package app.game;

/**
 * 游戏摄影机设置.
 */

public final class CameraPath {
	/**
	 * Starts at 5, so before any resetIndex call only two shake steps run.
	 */
	private static int pathIndex = 5;
	private int shakePath[][];
	private int posX, posY;

	private static long sleepMillis;

	CameraPath() {
		shakePath = new int[][] {
			{ 0, 10, }, { 0, 0, }, { 0, -10, }, { 0, 5, }, { 0, -5, }, { 0, 2, }, { 0, -2, }, { 0, 0,}
		};
			
	
	}

	public static void resetIndex() {
		pathIndex = 0;
	}

	public static void setSleepDelay(int ms) {
		sleepMillis = ms;
	}

	public static void sleepPending() {
		if (sleepMillis != 0L) {
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		// Cleared after every call, interrupted or not, so each delay applies once.
		sleepMillis = 0L;
	}

	public final void moveAlongPath(MapLayer map) {
		// After resetIndex, seven calls use rows 0 to 6, then the map stays at its last position.
		if (pathIndex < 7) {

			posX = shakePath[pathIndex][0];
			posY = shakePath[pathIndex][1];

			pathIndex++;

			map.setPosition(posX, posY);

		}
	}

	public static void followTarget(int targetX, int targetY, int facing, MapLayer map) {
		int offsetX = 0;
		// Facing 0 shifts the goal 50 pixels left, any other value 50 pixels right.
		if (facing == 0)
			offsetX = -5000 * 10;
		else {
			offsetX = 5000 * 10;
		}
		if (GameState.cameraX > targetX - GameState.screenWidth * 1000 / 2 + offsetX) {
			// Each call closes a tenth of the gap: with the camera at 0 and the goal at 100000 it
			// moves to 10000.
			GameState.cameraX -= (GameState.cameraX - (targetX - GameState.screenWidth * 1000 / 2 + offsetX)) / 10;
		}
		if (GameState.cameraX < targetX - GameState.screenWidth * 1000 / 2 + offsetX) {
			GameState.cameraX += (targetX - GameState.screenWidth * 1000 / 2 + offsetX - GameState.cameraX) / 10;
		}
		if (GameState.cameraX >= map.getWidth() * 1000 - GameState.screenWidth * 1000)
			GameState.cameraX = map.getWidth() * 1000 - GameState.screenWidth * 1000;
		// Checked after the right-edge clamp, so a map narrower than the screen ends at 0.
		if (GameState.cameraX <= 0) {
			GameState.cameraX = 0;
		}

		if (GameState.cameraY > targetY - GameState.screenHeight * 1000 / 2) {
			GameState.cameraY -= (GameState.cameraY - (targetY - GameState.screenHeight * 1000 / 2)) / 10;
		}
		if (GameState.cameraY < targetY - GameState.screenHeight * 1000 / 2) {
			GameState.cameraY += (targetY - GameState.screenHeight * 1000 / 2 - GameState.cameraY) / 10;
		}
		if (GameState.cameraY >= map.getHeight() * 1000 - GameState.screenHeight * 1000)
			GameState.cameraY = map.getHeight() * 1000 - GameState.screenHeight * 1000;
		if (GameState.cameraY <= 0)
			GameState.cameraY = 0;
	}
}
