package rpg.basic.script;

import java.io.DataInputStream;
import java.io.IOException;

public final class Script {
	private byte[] _bin2code;
	private int _offset;
	private int _version;

	public static Script readScript(DataInputStream in){
		Script script = new Script();
		
		try {
			int size = in.readInt();
			script._bin2code = new byte[size];
			// A short read means a truncated stream, so the whole script is rejected.
			if( in.read(script._bin2code) != size ){
				return null;
			}
			
			// Byte 0 holds the version, so code reading starts at offset 1.
			script._version = script._bin2code[0];
			
			script.reset();
		} catch (IOException e) {
			return null;
		}
		
		return script;
	}
	
	public void reset(){
		_offset = 1;
	}
}
