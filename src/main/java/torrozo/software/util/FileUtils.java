/*
 * copyFile copies file1's bytes into file2, creating or truncating it, through a 1024-byte buffer,
 * and try-with-resources closes both streams even when an IOException is thrown.
 * isExternalStorageMounted reports whether the primary external storage state equals
 * MEDIA_MOUNTED.
 */
package torrozo.software.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{

	public static void copyFile(File file1, File file2) throws IOException
	{
		try (InputStream in = new FileInputStream(file1);
			OutputStream out = new FileOutputStream(file2))
		{
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;

			// read returns -1 at end of file, which ends the loop.
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
	}

	public static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		return (Environment.MEDIA_MOUNTED.equals(state));
	}
}
