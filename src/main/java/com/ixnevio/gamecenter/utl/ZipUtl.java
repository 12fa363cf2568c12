/*
 * Extracts a .zip archive into a target folder, entry by entry. Each entry's path is first checked
 * by ensureZipPathSafety against the target folder; then folders are made and file bytes are
 * copied in 1024-byte chunks. Any unsafe path, failed folder creation or IOException returns false
 * at once, leaving whatever was extracted so far on disk.
 */
package com.ixnevio.gamecenter.utl;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtl
{
	/**
	 * 首先创建目录
	 * 然后创建文件；
	 * @param zipPath
	 * @param descDir
	 * @return 解压成功返回true
	 */
	public static boolean unZip(String zipPath, String descDir)
	{
		System.out.println(zipPath);
		System.out.println(descDir);
		int index=0;
		// Takes the text after the last dot. A path with no dot, such as "archive", yields the
		// whole string and fails the check, and the match is case-sensitive, so "a.ZIP" fails too.
		String ext = zipPath.trim().substring(zipPath.trim().lastIndexOf(".") + 1);//取扩展名
		if (!"zip".equals(ext))//判断文件是否为zip
			return false;
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath)))
		{
			ZipEntry zipEntry;
			String szName = "";
			// index counts entries, so an archive with no entries returns false at the end.
			while ((zipEntry = zin.getNextEntry()) != null)
			{
				index += 1;
				szName = zipEntry.getName();//获得目录名或文件名字符串

				if (zipEntry.isDirectory())//如果是目录，判断目录文件是否存在
				{
					File folder = new File(descDir, zipEntry.getName());//目录名字+根目录
					if(ensureZipPathSafety(folder, descDir) == false){
						System.out.println("zip error");
						return false;
					}
					if (!folder.exists())
					{
						if(!folder.mkdirs())//创建目录不成功
							return false;
					}
					zin.closeEntry();
				} else
				{
					File file = new File(szName);
					
					if(ensureZipPathSafety(new File(descDir,zipEntry.getName()), descDir) == false){
						System.out.println("zip error1");
						return false;
					}
					// The entry name is appended to descDir as text, so descDir must end with a
					// separator. Its folders are made first, for archives without folder entries.
					new File(descDir + file.getPath()).getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(descDir + file.getPath());//将解压文件添加到已存在的目录
					DataOutputStream dout = new DataOutputStream(out);

					byte[] buffer = new byte[1024];
					int len = 0;

					try
					{
						while ((len = zin.read(buffer)) != -1)
						{
							dout.write(buffer, 0, len);
						}
					} finally
					{
						dout.close();
						out.close();
					}
					zin.closeEntry();
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return index == 0 ? false : true;
	}


	private static boolean ensureZipPathSafety(final File outputFile, final String destDirectory) {
        try {
            // Canonical paths resolve ".." and symbolic links, so an entry "../x" under
            // "/data/out" becomes "/data/x" and is rejected; an IOException here also rejects.
            final String destDirCanonicalPath = (new File(destDirectory)).getCanonicalPath();
            final String outputFilePath = outputFile.getCanonicalPath();
            // 目标路径必须位于解压目录之内（比较时带上分隔符，避免同名前缀的兄弟目录通过检查）
            if (outputFilePath.equals(destDirCanonicalPath)
                    || outputFilePath.startsWith(destDirCanonicalPath + File.separator)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
		return false;
    }
}
