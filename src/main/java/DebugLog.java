/*
 * Keeps debug messages in one static Vector that other code appends to directly, and copies them
 * out as a String array.
 */
import java.util.Enumeration;
import java.util.Vector;

/**
 * DebugLog: the Class to collect debug messages
 */

public final class DebugLog { 
            public static Vector entries;

            static {
                entries = new Vector();
            }
 
	public static String[] getEntries(){
		if(entries.size()>0){
			String[] result=new String[entries.size()];
			Enumeration en=entries.elements();
			for(int i=0;i<result.length;i++){
				// Every entry must be a String or this cast throws; a null entry is returned as
				// null.
				result[i]=(String) en.nextElement();
			}
			return result;
		}
		return null;
	}
 
}
