/*
 * Keeps each scene's actor states in a table of tables: scene ID maps to a table of actor ID to
 * ActorInfo. Record, look up and reset work on that shared static table, and the save and load
 * methods write and read it as one binary block in the same field order.
 */
package pzg.extend.gameUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import rpg.basic.scene.Scene;

// 场景管理出事化ID
// key1 是场景ID 存放数据是Hashtable
// key2 是场景内 ACTOR的ID
// value 存放的是ActorInfo对象
public class SceneActorInfo {
	private static Hashtable _sceneActors = new Hashtable();

	public static void recordSceneActorID(int id, ActorInfo player) {
		// Entries are added to the current scene given by Scene._curSceneID, not to a scene passed
		// in. A repeated actor ID replaces the earlier entry.
		Hashtable table = new Hashtable();
		if (_sceneActors.containsKey(new Integer(Scene._curSceneID))) {
			table = (Hashtable) _sceneActors.get(new Integer(Scene._curSceneID));
		}
		table.put(new Integer(id), player);
		_sceneActors.put(new Integer(Scene._curSceneID), table);
	}

	public static void resetCurSceneData(int id) {
		_sceneActors.remove(new Integer(id));
	}

	public static void resetAllRecordSceneActorID() {
		// Swaps in a fresh empty table, so earlier references to the old one are not affected.
		_sceneActors = null;
		_sceneActors = new Hashtable();
	}

	/**
	 * Returns null when either the scene or the actor has no record.
	 */
	public static ActorInfo checkIsHaveCurActor(int sceneID, int id) {
		Hashtable table = (Hashtable) _sceneActors.get(new Integer(sceneID));
		if (table == null) {
			return null;
		} else if (table.containsKey(new Integer(id))) {
			return (ActorInfo) table.get(new Integer(id));
		} else {
			return null;
		}
	}

	public static void loadActorAction(DataInputStream dis) {
		try {
			byte isHave = dis.readByte();
			// A flag of 0 returns with the existing records left as they are. Otherwise they are
			// cleared before reading.
			if (isHave == 0) {
				return;
			}
			if (_sceneActors == null) {
				_sceneActors = new Hashtable();
			} else {
				_sceneActors.clear();
			}

			byte sceneNum = dis.readByte();
			for (int i = 0; i < sceneNum; i++) {
				byte curSceneID = dis.readByte();
				Hashtable tableTemp = new Hashtable();
				int actorNum = dis.readInt();
				for (int j = 0; j < actorNum; j++) {
					byte curActorID = dis.readByte();
					ActorInfo playerTemp = new ActorInfo();
					playerTemp.setCurAction(dis.readInt());
					playerTemp.setCurCoordinate(dis.readInt(), dis.readInt());
					tableTemp.put(new Integer(curActorID), playerTemp);
				}
				_sceneActors.put(new Integer(curSceneID), tableTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveActorAction(DataOutputStream dos) {
		try {

			if (_sceneActors == null) {
				dos.writeByte(0);
				return;
			} else {
				dos.writeByte(1);
			}

			// The scene count and the scene and actor IDs are written as single bytes, so they
			// survive saving only within -128 to 127. Actor counts and the action and coordinates
			// are full ints.
			byte sceneNum = (byte) _sceneActors.size();
			dos.writeByte(sceneNum);
			Enumeration en = _sceneActors.keys();
			while (en.hasMoreElements()) {
				Integer sceneID = (Integer) en.nextElement();
				byte curSceneID = sceneID.byteValue();
				dos.writeByte(curSceneID);

				Hashtable table = (Hashtable) _sceneActors.get(sceneID);
				int actorTotalNum = table.size();
				dos.writeInt(actorTotalNum);

				Enumeration actorEn = table.keys();
				while (actorEn.hasMoreElements()) {
					Integer actorID = (Integer) actorEn.nextElement();
					byte curActorID = actorID.byteValue();
					dos.writeByte(curActorID);
					ActorInfo playerTemp = (ActorInfo) table.get(actorID);
					dos.writeInt(playerTemp.getCurAction());
					dos.writeInt(playerTemp.getCurX());
					dos.writeInt(playerTemp.getCurY());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
