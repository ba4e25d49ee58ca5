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
			// readFully gathers the bytes over as many reads as the stream needs; a truncated
			// stream ends in an EOFException, so the whole script is rejected.
			in.readFully(script._bin2code);
			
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
