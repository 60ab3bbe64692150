/*
 * Static file helpers. One derives a name from the part of a URL after its "smiley/" segment, one
 * takes the text after a file name's last dot, and one copies a file through a 1 KB buffer. Two
 * recursive directory walks either sum file sizes or delete files while skipping any subdirectory
 * named "smiley". Both walks return 0 for a null or non-directory argument and treat a null
 * listing as empty. copy reports I/O errors only by printing stack traces and returns normally.
 */
package com.renlavex.lvxingyongche.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * IO操作辅助类。
 */
public class IOHelper {

	/**
	 * 根据URL获取文件名称。
	 * 
	 * @param strUrl
	 *            标识某个文件的URL地址。
	 * @return 文件名，如果strUrl为null则返回null。
	 */
	public static String getName(final String strUrl) {
		String name = null;
		if(strUrl != null) {
			// Slashes after the marker become dashes, so "a/smiley/b/c.gif" gives "b-c.gif". If
			// the marker is absent, lastIndexOf gives -1 and the start is 6, so only the first six
			// characters are dropped.
			name = strUrl.substring(strUrl.lastIndexOf("smiley/") + ("smiley/").length()).replace("/", "-");
		}
		return name;
	}

	/**
	 * 根据文件名获取扩展名。
	 * 
	 * @param name
	 *            文件名称。
	 * @return 文件的扩展名。
	 */
	public static String getExtension(final String name) {
		// With no dot, lastIndexOf gives -1 and the whole name is returned. "a.tar.gz" gives "gz".
		return name.substring(name.lastIndexOf(".") + 1);
	}

	/**
	 * 复制文件。
	 * 
	 * @param src
	 *            想要复制的源文件。
	 * @param dest
	 *            目标文件。
	 */
	public static void copy(final File src, final File dest) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		byte b[] = new byte[1024];
		int count = 0;
		try {
			bis = new BufferedInputStream(new FileInputStream(src));
			bos = new BufferedOutputStream(new FileOutputStream(dest));
			// read reports how many bytes it filled, so only that many are written and a short
			// final chunk is not padded.
			while ((count = bis.read(b)) !=  -1) {
				bos.write(b, 0, count);
			}
			bos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 计算某个目录下所有文件的总大小。
	 * 
	 * @param baseDir
	 *            本地文件夹的名字，传null时返回0。
	 * @return 文件夹下所有文件的大小，文件单位为byte。
	 */
	public static long totalFileSize(final File baseDir) {
		long size = 0;
		boolean isDirectory = false;
		if(baseDir != null) {
			isDirectory = baseDir.isDirectory();
		}
		if(isDirectory) {
            File[] subs = baseDir.listFiles();         
            int length = 0;
            // listFiles returns null when the directory cannot be read; length then stays 0 and
            // the loop is skipped.
            if(subs != null) {
            	length = subs.length;
            }
            for(int i = 0; i < length; i++) {           
                File sub = subs[i];               
                if(sub.isFile()) {
                	size += sub.length();
                } else {
                	// Every entry that is not a regular file is recursed into. For something that
                	// is not a directory, the recursive call returns 0.
                	size += totalFileSize(sub);
                }                
            }	
		}
		return size;
	}

	/**
	 * 删除文件缓存目录下的所有文件，除表情文件。
	 * 
	 * @param baseDir
	 *            本地文件夹的名字，传null时返回0。
	 * @return 删除的文件个数。
	 */
	public static int clearCacheFolder(final File baseDir) {
		int num = 0;
		boolean isDirectory = false;
		if(baseDir != null) {
			isDirectory = baseDir.isDirectory();
		}
		if(isDirectory) {
            File[] subs = baseDir.listFiles();         
            int length = 0;
            if(subs != null) {
            	length = subs.length;
            }
            for(int i = 0; i < length; i++) {           
                File sub = subs[i];               
                // Only files are deleted and counted. Directories are emptied but left in place,
                // and files whose delete fails are not counted.
                if(sub.isFile()) {
                    if(sub.delete()) {
                    	num++;
                    }
                } else {
                	// The name is checked at every depth, so a nested "smiley" directory and
                	// everything under it is kept.
                	if(!sub.getName().equals("smiley")) {
                    	num += clearCacheFolder(sub);
                    }                    
                }                
            }	
		}
		return num;
	}

}
