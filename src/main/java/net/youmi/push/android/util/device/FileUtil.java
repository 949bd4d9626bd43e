package net.youmi.push.android.util.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File moves, stream copies and permission bits.
 */
public class FileUtil {

	/**
	 * Renames src to dst, or copies it and deletes src when a rename is not possible (e.g. across
	 * storages). True once dst holds the data.
	 */
	public static boolean move(File src, File dst) {
		try {
			// renameTo fails across mount points, which sends the move to the copy below.
			if (src.renameTo(dst)) {
				return true;
			}
		} catch (Throwable e) {
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			// Creates dst or replaces what it holds.
			out = new FileOutputStream(dst);
			copy(in, out);
			out.flush();
		} catch (Throwable e) {
			// On a failed copy src is kept, and dst may hold a partial copy.
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Throwable e) {
			}
		}
		try {
			// The delete result is ignored: the move reports true even if src remains.
			src.delete();
		} catch (Throwable e) {
		}
		return true;
	}

	/**
	 * Copies the rest of in to out.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// Neither stream is closed here; the caller owns both.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * Applies an octal mode such as "664" as far as java.io.File can: the owner and others digits
	 * set read and write (the group digit has no counterpart there). False if any step fails.
	 */
	public static boolean setPermissions(File file, String mode) {
		try {
			// mode needs at least three chars, and a shorter one throws and returns false. The
			// middle, group digit is never read. For "664", owner 6 gives read and write and
			// others 4 gives read only.
			int owner = mode.charAt(0) - '0';
			int others = mode.charAt(2) - '0';
			// The everyone settings come first because they also set the owner's bit; the
			// owner-only calls after them decide the owner's final bits.
			boolean ok = file.setReadable((others & 4) != 0, false);
			ok &= file.setReadable((owner & 4) != 0, true);
			ok &= file.setWritable((others & 2) != 0, false);
			ok &= file.setWritable((owner & 2) != 0, true);
			return ok;
		} catch (Throwable e) {
		}
		return false;
	}
}
