/*
 * Appends a string's UTF-8 bytes to a buffer after trimming and turning '&' into '_', so "a&b " is
 * written as "a_b"; null writes nothing.
 */
package net.youmi.push.android.device.util;

import java.io.ByteArrayOutputStream;

public class ParamWriter {
	
	public static final int[] channelMasks = new int[] {0xff,0xff00,0xff0000,0xff000000};
	
	public static final void writeParam(String s, ByteArrayOutputStream baos) 
	{
			
		try {
			
			if (s == null) {
				return;
			}
			if(s.indexOf(' ')>-1)
				s= s.trim();
			if(s.indexOf('&')>-1)
				s= s.replace('&', '_');
			baos.write(s.getBytes("UTF-8"));
			
			
		} catch (Exception err) {
		}
	}
}
