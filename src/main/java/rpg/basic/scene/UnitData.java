/*
 * Reads one map unit from a binary stream and exposes its position, picture id, actor flags,
 * captor rectangle, trigger kind, parameter bytes and scripts. A non-negative picture id marks a
 * drawn actor, which reads five actor bytes and up to three check bytes. A negative picture id
 * marks an area unit, which reads four edges and shifts them into absolute coordinates. Every unit
 * then reads a trigger kind, an optional six-byte parameter block and a counted list of script
 * units.
 */
package rpg.basic.scene;

import java.io.DataInputStream;

import rpg.basic.script.ScriptUnit;

public class UnitData {
	private boolean _isValidFlag;
	private int _id;
	private int _x, _y;
	private int _picId;
	private boolean[] _checkFlag;
	private byte[] _checkValue;
	private byte[] _actorData;
	//0 = 初始FrameId，1 = 方向点（目前无用），2 = 速度，3 水平翻转 4 竖直翻转,
	//分别对应byte[] _actorData
	private short[] _captorData;
	//0 left , 1 right , 2 top , 3 down
	private int _triggerKind;
	private byte[] _parameter;

	private ScriptUnit[] _scriptData;
	private boolean _updateFlag;

	public final boolean isValid() {
		return _isValidFlag;
	}

	public final void setInvalid() {
		_isValidFlag = false;
	}

	public final void setValid() {
		_isValidFlag = true;
	}

	public final boolean isValidActor() {
		return true;
	}
	
	/**
	 * Only area units (picture id below zero) fill the captor array, so actor units return null
	 * here.
	 */
	public final short[] getArea() {
		return _captorData;
	}

	// Converts the captor area from unit-relative to absolute coordinates
	private final void calculateCaptorArea() {
		_captorData[0] += _x;
		_captorData[1] += _x;
		_captorData[2] += _y;
		_captorData[3] += _y;
	}
	

	public final int GetTriggerKind() {
		return _triggerKind;
	}

	public final byte[] getParameter() {
		return _parameter;
	}

	public final void setUpdateFlag() {
		_updateFlag = true;
	}

	public final int getId() {
		return _id;
	}

	public final int getPosX() {
		return _x;
	}
	
	public final int getPosY() {
		return _y;
	}

	/**
	 * Actor data exists only when the picture id is zero or more; on area units the array is null.
	 */
	public final int getActionIndex() {
		return _actorData[0];
	}

	public final boolean isFlipX() {
		return _actorData[3] == 1;
	}

	public final boolean isFlipY() {
		return _actorData[4] == 1;
	}

	public final int getPicId() {
		return _picId;
	}

	/**
	 * Any exception thrown while reading, including from a nested script unit, makes this return
	 * null.
	 */
	public static final UnitData produceUnitData(DataInputStream in) {
		try {
			UnitData data = new UnitData();
			data._id = in.readInt();
			data._x = in.readShort();
			data._y = in.readShort();
			data._picId = in.readShort();

			if (data._picId >= 0) {
				data._actorData = new byte[5];
				in.readFully(data._actorData);
				data._checkFlag = new boolean[3];
				data._checkValue = new byte[3];
				// A check value byte follows its flag only when the flag is true, so the record
				// length varies.
				for (int i = 0; i < 3; i++) {
					data._checkFlag[i] = in.readBoolean();
					if (data._checkFlag[i])
						data._checkValue[i] = in.readByte();
				}
			} else {
				data._captorData = new short[4];
				for (int i = 0; i < 4; i++) {
					data._captorData[i] = in.readShort();
				}
				// Example: with left edge 4 and x = 10, the stored left edge becomes 14.
				data.calculateCaptorArea();
			}

			data._triggerKind = in.readByte();

			boolean hasParameter = in.readBoolean();
			if (hasParameter) {
				data._parameter = new byte[2 + 4];
				in.readFully(data._parameter);
			}

			// The count is a signed byte, so a stored value above 127 is negative; the array
			// allocation then throws, and the method returns null.
			byte scriptCnt = in.readByte();

			data._scriptData = new ScriptUnit[scriptCnt];
			for (int i = 0; i < scriptCnt; i++) {
				data._scriptData[i] = ScriptUnit.produceScriptUnit(in);
			}

			data.setUpdateFlag();

			return data;

		} catch (Exception e) {
		}

		return null;
	}

	private UnitData() {
	}
}
