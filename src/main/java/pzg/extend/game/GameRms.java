/*
 * Keeps two save slots in a record store. Each record is a header of four ints (scene id, hours,
 * minutes, scenario) followed by the scene's own data. `saveGame` writes the header through
 * `saveRmsUIProperty` and then the scene, and `loadGame` skips the header and hands the rest to
 * the scene. The static arrays, indexed by slot 0 or 1, cache each slot's header and existence for
 * the slot page, which `loadRmsUIProperty` fills from the store.
 */
package pzg.extend.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import rpg.basic.gameUtil.RMSRecord;
import rpg.basic.scene.Scene;

public class GameRms {
	private static RMSRecord _rms = new RMSRecord();
	public static int[] _rmsGameSceneID = new int[2];
	public static int[] _rmsGameTimeHour = new int[2];
	public static int[] _rmsGameTimeMinut = new int[2];
	public static int[] _rmsGameScenario = new int[2];
	public static boolean[] _existRms = new boolean[2];
	
	
	public static final void saveGame(int index) {
		try {
			// The slot is marked as present before writing; the lines after the try put it back if
			// the write fails.
			_existRms[index] = true;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(buffer);
			PzgScene pzgScene = PzgScene.getInstance();
			saveRmsUIProperty(index ,dataOut); // 游戏时间，场景
			pzgScene.save(dataOut); // 存储脚本数据
			if (_rms.saveData(buffer.toByteArray(), index)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed save puts the slot back to what the store holds, so the slot page shows no save
		// that was not made.
		_existRms[index] = isExistRecord(index);
		loadRmsUIProperty();
	}

	public static final boolean loadGame(int index) {
		try {
			// An empty slot returns false. Once a record exists the result is true, even if
			// reading it throws.
			if (!isExistRecord(index)) {
				resetGame();
				return false;
			}
			ByteArrayInputStream buffer = new ByteArrayInputStream(_rms.loadData(index));
			DataInputStream dataIn = new DataInputStream(buffer);
			PzgScene pzgScene = PzgScene.getInstance();
			// These four reads skip the header written by `saveRmsUIProperty`, in the same order,
			// so the stream is at the scene data.
			dataIn.readInt();
			dataIn.readInt();
			dataIn.readInt();
			dataIn.readInt();
			pzgScene.load(dataIn); // 中间4个变量没用
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static final boolean loadRmsUIProperty() {
		try {
			// Only slots with a record are read. A slot without one keeps its earlier cached
			// values and existence flag.
			for(int i = 0 ;i <2 ;i++){
				if (isExistRecord(i)) {
					_existRms[i] = true;
					ByteArrayInputStream buffer = new ByteArrayInputStream(_rms.loadData(i));
					DataInputStream dataIn = new DataInputStream(buffer);
					_rmsGameSceneID[i] = dataIn.readInt();
					_rmsGameTimeHour[i] = dataIn.readInt();
					_rmsGameTimeMinut[i] = dataIn.readInt();
					_rmsGameScenario[i] = dataIn.readInt();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * Writes the header and copies it into the slot cache. The write order must match the reads in
	 * `loadRmsUIProperty` and the four skipped ints in `loadGame`.
	 */
	public static final boolean saveRmsUIProperty(int index ,DataOutputStream out) {
		// Each returnTimeArray call folds the elapsed time into the total, so the hour and minute
		// are taken from one call, that is from the same total.
		byte[] time = GameMainLogic.getInstance().returnTimeArray();
		_rmsGameTimeHour[index] = (time[0]);
		_rmsGameTimeMinut[index] = (time[1]);
		_rmsGameSceneID[index] = Scene._curSceneID;
		_rmsGameScenario[index] = GameMainLogic._gameScenario;
		try {
			out.writeInt(Scene._curSceneID);
			out.writeInt(_rmsGameTimeHour[index]);
			out.writeInt(_rmsGameTimeMinut[index]);
			out.writeInt(GameMainLogic._gameScenario);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;

	}

	public static final void resetGame() {
	}

	public static final boolean isExistRecord() {
		return _rms.getRecordNum() > 0;
	}
	
	public static final boolean isExistRecord(int index) {
		return _rms.getRecordNum(index) > 0;
	}
}
