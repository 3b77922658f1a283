/*
 * Moves game progress between static fields of several classes and eight numbered text records
 * kept by SaveStore. Each record is a run of marker characters, each followed by a decimal number.
 * A value is read by taking the text between its marker and the next one with indexOf and
 * substring. load swaps an empty record for a built-in default string before parsing, save writes
 * all eight records from current values, and reset installs default values and then saves. Arrays
 * go through encode/decode with LETTERS, while other records use fixed marker sequences written
 * out in place.
 */
package app.game;

import unnamed.Cannon;

public final class SaveManager {

	// 字符串映射（A~Z，26个槽位）
	private static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "T", "Z" };

	// 从存档系统读取数据并分别赋值供运行时使用
	public static void load() {

		/* ---------- WP_1：普通武器等级 ---------- */
		String skillLevelData = SaveStore.loadRecord(1);
		if (skillLevelData == "") {
			// Default of nine weapon levels, with the first, eighth and ninth set to 1.
			skillLevelData = "刺1电0尾0网0弹0冰0毒0枪1锯1";// 默认初始值
		}
		System.out.println(skillLevelData + "--");
		try {
			// Each level is the text between its marker and the next; e.g. in the default, the
			// text between the first two markers is "1", so levels[0] = 1.
			Tower.levels[0] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("刺") + 1, skillLevelData.indexOf("电")));
			Tower.levels[1] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("电") + 1, skillLevelData.indexOf("尾")));
			Tower.levels[2] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("尾") + 1, skillLevelData.indexOf("网")));
			Tower.levels[3] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("网") + 1, skillLevelData.indexOf("弹")));
			Tower.levels[4] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("弹") + 1, skillLevelData.indexOf("冰")));
			Tower.levels[5] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("冰") + 1, skillLevelData.indexOf("毒")));
			Tower.levels[6] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("毒") + 1, skillLevelData.indexOf("枪")));
			Tower.levels[7] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("枪") + 1, skillLevelData.indexOf("锯")));
			Tower.levels[8] = Integer.parseInt(skillLevelData
					.substring(skillLevelData.indexOf("锯") + 1));
		} catch (Exception e) {
			// On any parse failure, a four-weapon record is written back and only levels 0-3 are
			// set from it; levels 4-8 keep whatever they held.
			System.out.println("存档出错！！！！");
			SaveStore.saveRecord(1, "刺0电0尾0网0");
			skillLevelData = "刺0电0尾0网0";// 默认初始值
			Tower.levels[0] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("刺") + 1, skillLevelData.indexOf("电")));
			Tower.levels[1] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("电") + 1, skillLevelData.indexOf("尾")));
			Tower.levels[2] = Integer.parseInt(skillLevelData.substring(
					skillLevelData.indexOf("尾") + 1, skillLevelData.indexOf("网")));
			Tower.levels[3] = Integer.parseInt(skillLevelData.substring(skillLevelData
					.indexOf("网") + 1));
		}

		/* ---------- WP_2.p：玩家主属性 ---------- */
		String statsData = SaveStore.loadRecord(2);
		if (statsData == "") {
			statsData = "L1E0H200A10D0S400";// 默认初始值
		}
		System.out.println(statsData + "--P1属性");
		// Player stats are read between the markers L, E, H, A, D and S; the default gives level
		// 1, HP 200 and speed 400. This block has no try, so a malformed record throws out of
		// load.
		PlayerSprite.level = Integer.parseInt(statsData.substring(
				statsData.indexOf("L") + 1, statsData.indexOf("E")));
		PlayerSprite.experience = Integer.parseInt(statsData.substring(
				statsData.indexOf("E") + 1, statsData.indexOf("H")));
		PlayerSprite.baseHp = Integer.parseInt(statsData.substring(
				statsData.indexOf("H") + 1, statsData.indexOf("A")));
		PlayerSprite.baseAttack = Integer.parseInt(statsData.substring(
				statsData.indexOf("A") + 1, statsData.indexOf("D")));
		PlayerSprite.baseDefence = Integer.parseInt(statsData.substring(
				statsData.indexOf("D") + 1, statsData.indexOf("S")));
		PlayerSprite.baseSpeed = Integer.parseInt(statsData
				.substring(statsData.indexOf("S") + 1));

		/* ---------- WP_2.q：P1属性装备 ---------- */
		String equipData = SaveStore.loadRecord(3);
		if (equipData == "") {
			equipData = "A0B0C0D0E0F0G0H0I0J0K0L0M0N0O0";// 默认初始值
		}

		System.out.println(equipData + "装备是否有WP_2.q");
		// Fifteen upgrade levels, under markers A to O.
		UpgradeItem.levels = decode(15, equipData);

		/* ---------- WP_2.q1：普通武器1 ---------- */
		String equippedData = SaveStore.loadRecord(4);
		if (equippedData == "") {
			equippedData = "A-1B-1C-1D-1E-1";// 默认初始值
		}
		System.out.println(equippedData + "装备是否带上WP_2.q1");

		// Five equipped slots, defaulting to -1. Negative values parse because the substring keeps
		// the minus sign.
		UpgradeItem.equippedSlots = decode(5, equippedData);

		/* ---------- WP_3：道具数量 ---------- */
		String itemData = SaveStore.loadRecord(5);
		if (itemData == "") {
			itemData = "A0B0C0D0E0F0G0H0I0J0K0L0M0N0O0P0Q0R0S0T0";// 默认初始值
		}
		System.out.println(itemData + "物品数量WP_3.q");

		// Twenty item counts, under markers A to T.
		ItemSprite.counts = decode(20, itemData);

		/* ---------- WP_4：已解锁关卡 ----------- */
		String loadData = SaveStore.loadRecord(6);
		if (loadData == "") {
			loadData = "锁1金0声50费0";// 默认初始值
		}
		System.out.println(loadData);
		// Record 6 packs the unlocked level count, gold, volume and Cannon.fee between fixed
		// markers; the default volume is 50.
		LevelMap.unlockedCount = Integer.parseInt(loadData.substring(
				loadData.indexOf("锁") + 1, loadData.indexOf("金")));
		PlayerSprite.gold = Integer.parseInt(loadData.substring(
				loadData.indexOf("金") + 1, loadData.indexOf("声")));
		GameState.volume = Integer.parseInt(loadData.substring(
				loadData.indexOf("声") + 1, loadData.indexOf("费")));
		Cannon.fee = Integer.parseInt(loadData.substring(loadData.indexOf("费") + 1));
		/* ---------- WP_5：技能快捷 ---------- */
		String skillData = SaveStore.loadRecord(7);
		if (skillData == "") {
			skillData = "A1B3C5D7E9F0G10H11I12J13";// 默认初始值
		}
		System.out.println(skillData + "技能快捷");
		// Ten shortcut entries are decoded, under markers A to J.
		Tower.offsetIndex = decode(10, skillData); // 快捷栏

		/* ---------- WP_6：材料数量 ---------- */
		String materialData = SaveStore.loadRecord(8);
		if (materialData == "") {
			materialData = "A0B0C0D0E0F0G0H0I0J0K0L0M0N0O0";// 默认初始值
		}
		System.out.println(materialData + "材料是否有WP_4.q");
		// Fifteen material counts.
		ItemSprite2.counts = decode(15, materialData);
	}

	// 将某个变量数值编码为字符串
	private static String encode(int[] values) {
		// Builds marker-value pairs; e.g. {0, -1, 3} becomes "A0B-1C3". An array longer than
		// LETTERS would index past its end.
		String s = "";
		for (int i = 0; i < values.length; i++) {
			s = s.concat(LETTERS[i]).concat(String.valueOf(values[i]));
		}
		return s;
	}

	// 将字符串解码为整型
	private static int[] decode(int amount, String input) {
		// Every slot except the last ends at the next marker, and the last one runs to the end of
		// the string; e.g. decode(3, "A0B-1C3") gives {0, -1, 3}. If amount is smaller than the
		// number of slots written, the last substring still contains markers and parseInt throws;
		// decode(2, "A0B-1C3") fails on "-1C3".
		int[] values = new int[amount];
		for (int i = 0; i < amount; i++) {
			if (i < amount - 1) {
				values[i] = Integer.parseInt(input.substring(
						input.indexOf(LETTERS[i]) + 1,
						input.indexOf(LETTERS[i + 1])));
			} else {
				values[i] = Integer.parseInt(input.substring(input
						.indexOf(LETTERS[i]) + 1));
			}
		}
		return values;
	}

	// 将当前运行变量写入编号存档
	public static void save() {

		/* ---------- WP_1：普通武器等级 ---------- */

		String dataToSave = "刺" + Tower.levels[0] + "电" + Tower.levels[1]
				+ "尾" + Tower.levels[2] + "网" + Tower.levels[3] + "弹"
				+ Tower.levels[4] + "冰" + Tower.levels[5] + "毒"
				+ Tower.levels[6] + "枪" + Tower.levels[7] + "锯"
				+ Tower.levels[8];
		// Records are written with the same marker order that load expects.
		SaveStore.saveRecord(1, dataToSave);

		/* ---------- WP_2.p：玩家主属性 ---------- */
		dataToSave = "L" + PlayerSprite.level + "E" + PlayerSprite.experience
				+ "H" + PlayerSprite.baseHp + "A" + PlayerSprite.baseAttack + "D"
				+ PlayerSprite.baseDefence + "S" + PlayerSprite.baseSpeed;

		SaveStore.saveRecord(2, dataToSave);

		/* ---------- WP_2.q：P1属性装备 ---------- */
		dataToSave = encode(UpgradeItem.levels);
		SaveStore.saveRecord(3, dataToSave);

		/* ---------- WP_2.q1：普通武器1 ---------- */
		dataToSave = encode(UpgradeItem.equippedSlots);
		SaveStore.saveRecord(4, dataToSave);

		/* ---------- WP_3：道具数量 ---------- */
		dataToSave = encode(ItemSprite.counts);
		SaveStore.saveRecord(5, dataToSave);

		/* ---------- WP_4：已解锁关卡 ---------- */
		dataToSave = "锁" + LevelMap.unlockedCount + "金" + PlayerSprite.gold + "声"
				+ GameState.volume + "费" + Cannon.fee;
		SaveStore.saveRecord(6, dataToSave);

		/* ---------- WP_5：技能快捷 ---------- */
		dataToSave = encode(Tower.offsetIndex);
		SaveStore.saveRecord(7, dataToSave);

		/* ---------- WP_6：材料数量 ---------- */
		dataToSave = encode(ItemSprite2.counts);
		SaveStore.saveRecord(8, dataToSave);
	}

	public static void reset() {
		// 恢复默认数据并保存
		LevelMap.unlockedCount = 1;
		PlayerSprite.gold = 0;
		Tower.levels = new int[] { 1, 0, 0, 0, 0, 0, 0, 1, 1, 0 };// 默认1枪和1锯
		Tower.offsetIndex = new int[] { 1, 3, 5, 7, 9, 0, 10, 11, 12, 13 };// 默认
		PlayerSprite.level = 1;
		PlayerSprite.experience = 0;
		PlayerSprite.baseHp = 50;
		PlayerSprite.baseAttack = 10;
		PlayerSprite.baseDefence = 0;
		PlayerSprite.baseSpeed = 400;
		UpgradeItem.levels = new int[15];
		UpgradeItem.equippedSlots = new int[] { -1, -1, -1, -1, -1 };
		ItemSprite.counts = new int[20];
		ItemSprite2.counts = new int[15];
		// Immediately overwrites all eight records with the defaults set above.
		save();

	}

}
