/*
 * Tile map of the play field. loadMap sets the static score goal from GameState.level and writes
 * one of five fixed 8-column, 7-row layouts cell by cell; randomFill instead covers 11 columns by
 * 13 rows with a single randomly chosen tile.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * 地图层.
 */

final class MapLayer extends TiledLayer {
	private int targetScores[];
	private int rows, columns;
	/**
	 * Static so other classes can read the goal of the current level; it stays 100 until loadMap
	 * runs.
	 */
	static int targetScore = 100;

	/**
	 * 地图初始化
	 * @param columns 地图列数
	 * @param rows 地图行数
	 * @param imageSource
	 * @param tileWidth 地图格子宽度
	 * @param tileHeight 地图格子高度
	 */
	MapLayer(int columns, int rows, Image imageSource, int tileWidth, int tileHeight) {
		super(columns, rows, imageSource, tileWidth, tileHeight);

		// One goal per level, so GameState.level must be 1 to 20.
		targetScores = new int[] { 100, 150, 200, 240, 200, 250, 280, 300, 200, 250, 280, 300, 200, 250, 280, 300, 300, 300,
				300, 300, };
	}

	/**
	 * 加载地图
	 * @param index 地图编号
	 */
	public final void loadMap(int index) {
		targetScore = targetScores[GameState.level - 1];
		int map[][] = null;

		switch (index) {
		case 1:
			map = new int[][] {
					{ 2, 2, 2, 2, 2, 2, 2, 2 },
					{ 2, 2, 2, 2, 2, 2, 2, 2 },
					{ 2, 1, 2, 2, 2, 2, 2, 5 },
					{ 2, 2, 2, 6, 2, 5, 5, 2 },
					{ 2, 5, 2, 2, 2, 2, 2, 1 },
					{ 5, 2, 2, 5, 2, 2, 2, 2 },
					{ 9, 10, 9, 10, 9, 10, 9, 10 }
			};
			break;
		case 2:
			map = new int[][] {
					{ 2, 2, 2, 2, 2, 2, 2, 2 },
					{ 2, 2, 2, 2, 2, 2, 2, 2 },
					{ 2, 2, 2, 2, 2, 2, 2, 1 },
					{ 2, 2, 2, 13, 2, 2, 2, 2 },
					{ 2, 5, 2, 2, 2, 2, 5, 2 },
					{ 5, 2, 2, 5, 2, 2, 2, 5 },
					{ 7, 8, 7, 8, 7, 8, 7, 8 }
			};
			break;
		case 3:
			map = new int[][] {
					{ 3, 2, 2, 2, 2, 2, 2, 5 },
					{ 3, 2, 2, 2, 2, 2, 2, 5 },
					{ 2, 2, 2, 2, 2, 3, 2, 2 },
					{ 2, 2, 2, 4, 2, 2, 2, 2 },
					{ 3, 2, 2, 2, 2, 2, 3, 2 },
					{ 2, 2, 2, 3, 2, 2, 2, 3 },
					{ 15, 15, 14, 15, 15, 14,15, 15 }
			};
			break;
		case 4:
			map = new int[][] {
					{ 5, 2, 2, 2, 2, 2, 2, 5 },
					{ 5, 2, 2, 2, 2, 2, 2, 5 },
					{ 2, 2, 2, 2, 2, 5, 2, 2 },
					{ 2, 2, 2, 11, 12, 2, 2, 2 },
					{ 5, 2, 2, 2, 2, 2, 5, 2 },
					{ 2, 2, 2, 5, 2, 2, 2, 5 },
					{ 17, 16, 17, 16, 17, 16, 17, 16 }
			};
			break;
		case 5:
			map = new int[][] {
					{ 2, 20, 3, 2, 2, 2, 2, 3 },
					{ 2, 20, 3, 2, 2, 2, 2, 3 },
					{ 2, 2, 2, 2, 2, 3, 2, 2 },
					{ 2, 2, 2, 19, 3, 2, 2, 2 },
					{ 3, 2, 2, 2, 2, 2, 3, 20 },
					{ 3, 20, 2, 2, 2, 2, 2, 3 },
					{ 18, 18, 18, 18, 18, 18, 18, 18 }
			};
			break;
		default:
			break;
		}
		
		System.out.println("地图大小" + map[0].length + "x" + map.length);

		// 按地图数据设置格子
		columns = getColumns();
		rows = getRows();
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				// Map data is stored row by row, so row and column are swapped when read; the loop
				// bounds come from the layer, which may therefore have at most 8 columns and 7
				// rows.
				setCell(x, y, map[y][x]);
			}
		}
	}

	/**
	 * 用随机选出的一种格子填满地图
	 */
	public final void randomFill() {
		int data[] = new int[143];

		columns = 11;
		rows = 13;

		// The tile index is 1 plus MathUtil.nextRandom(5), used for every cell.
		int r = 1 + MathUtil.nextRandom(5);

		for (int i = 0; i < data.length; i++) {
			int x = i % columns;
				// The row is (i - x) / 11, so cell 25 gives column 3, row 2; the 143 cells need a
				// layer of at least 11 columns and 13 rows.
				setCell(x, (i - x) / columns, r);
		}
	}
}
