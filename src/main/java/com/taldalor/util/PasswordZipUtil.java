/*
 * Creates single-entry zip archives, optionally AES-encrypted, and extracts plain or encrypted
 * archives into a folder. Encryption is done in two steps: a plain zip is written to a temp file,
 * and the encrypter then writes the encrypted archive from it. Both unzip paths check each entry
 * with isInsideFolder before writing it and stop on the first entry whose canonical path leaves
 * the target folder. Each unzip returns the paths of the files it wrote, in entry order.
 */
package com.taldalor.util;

import de.idyl.crypto.zip.AesZipFileDecrypter;
import de.idyl.crypto.zip.AesZipFileEncrypter;
import de.idyl.crypto.zip.impl.ExtZipEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DataFormatException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
* 此类用于对文件进行带密码压缩
*/
public class PasswordZipUtil {
    
    /**
     * 默认密码
     */
    public static final String DEFAULT_PASSWORD = "<DEFAULT_ZIP_PASSWORD>";
    
    /**
     * 文件压缩处理
     * @param filePath 源文件全路径
     * @param zipFilePath 压缩后zip文件全路径
     * @return 返回压缩后的文件地址
     * @throws IOException IOException
     */
    public static String zip(final String filePath, final String zipFilePath) throws IOException {
        // Both streams are declared outside the try so the finally block can close whichever of
        // them was opened.
        InputStream inStream = null;
        ZipOutputStream ou = null;
        
        try {
            File targetFile = new File(filePath);
            // The entry is named by the file's base name only, so the archive holds one entry with
            // no folder part; size and time come from the source file.
            ZipEntry ze = new ZipEntry(targetFile.getName());
            ze.setSize(targetFile.length());
            ze.setTime(targetFile.lastModified());
            
            ou = new ZipOutputStream(new FileOutputStream(zipFilePath));
            ou.putNextEntry(ze);
            
            inStream = new BufferedInputStream(new FileInputStream(targetFile));
            byte[] data = new byte[1024];
            
            int j = 0;
            // j is the count actually read into data, so only that many bytes are written,
            // including a final partial chunk.
            while ((j = inStream.read(data, 0, data.length)) != -1) {
                ou.write(data, 0, j);
            }
            
            return zipFilePath;
        } catch (Exception e) {
            // Every failure, IOException included, is wrapped in a new IOException, so callers
            // find the original through getCause.
            throw new IOException(e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    
                }
            }
            // Closing ou finishes the entry and writes the archive's central directory, so the
            // archive at the returned path is complete only after this runs; close failures are
            // ignored.
            if (ou != null) {
                try {
                    ou.close();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * 文件压缩并加密处理
     * @param filePath 源文件全路径
     * @param zipFilePath 压缩后zip文件全路径
     * @param password 压缩文件密码
     * @throws IOException IOException
     */
    public static void zip(final String filePath, final String zipFilePath, final String password)
        throws IOException {
        // The temp path is the target path with "tmp" appended, so "out.zip" gives "out.ziptmp" in
        // the same folder.
        String tempZipFilePath = zipFilePath + "tmp";
        // 先无密码压缩
        tempZipFilePath = zip(filePath, tempZipFilePath);
        // 再加密zip
        AesZipFileEncrypter.zipAndEncryptAll(new File(tempZipFilePath), new File(zipFilePath), password);
        // 删除临时文件
        File tempfile = new File(tempZipFilePath);
        // If zipAndEncryptAll throws, this step never runs and the temp file is left on disk.
        if (tempfile.exists()) {
            tempfile.delete();
        }
    }
    
    /**
     * 文件压缩解密处理
     * @param filePath 源文件全路径
     * @param unzipFolderPath 解压缩目标目录
     * @param password 压缩文件密码
     * @return 返回解压后的文件地址
     * @throws IOException IOException
     * @throws DataFormatException DataFormatException
     */
    public static List<String> unzip(
        final String filePath, 
        final String unzipFolderPath, 
        final String password
        ) throws IOException, DataFormatException {
        List < String > list = new ArrayList < String >();
        // 解压后的文件的路径
        String filePathText = "";
        // A separator is inserted only when the folder lacks one, so "/data/out" and "a.txt" give
        // "/data/out/a.txt".
        if (unzipFolderPath != null) {
            if (!unzipFolderPath.endsWith(File.separator)) {
                filePathText = File.separator;
            }
        }
        // The decrypter is opened before the try, so when its constructor throws there is nothing
        // for the finally block to close.
        AesZipFileDecrypter aesFile = new AesZipFileDecrypter(new File(filePath));
        try {
            List < ExtZipEntry > entList = aesFile.getEntryList();
            for (int i = 0; i < entList.size(); i++) {
                ExtZipEntry ent = entList.get(i);
                String tmpPath = unzipFolderPath + filePathText + ent.getName();
                // The check runs before extractEntry, so an escaping entry writes nothing; entries
                // extracted before it stay on disk and the call stops with an IOException.
                if (!isInsideFolder(unzipFolderPath, tmpPath)) {
                    throw new IOException("压缩文件条目超出解压目录：" + ent.getName());
                }
                File outputFile = new File(tmpPath);
                aesFile.extractEntry(ent, outputFile, password);
                list.add(tmpPath);
            }
        } finally {
            // Closes the archive whether extraction finished or an entry failed.
            aesFile.close();
        }
        return list;
    }
    
    /**
     * 文件解压缩处理
     * @param zipFilePath 源zip文件全路径
     * @param unzipFolderPath 解压缩目标目录
     * @return 返回解压后的文件地址
     * @throws IOException IOException
     */
    public static List<String> unzip(final String zipFilePath, final String unzipFolderPath)
        throws IOException {
        List < String > list = new ArrayList < String >();
        File fileUnzipFolder = new File(unzipFolderPath);
        // Unlike the encrypted unzip, this variant creates the target folder and its parents when
        // missing.
        if (!fileUnzipFolder.exists()) {
            fileUnzipFolder.mkdirs();
        }
        ZipFile zFile = new ZipFile(zipFilePath);
        try {
            Enumeration zList = zFile.getEntries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                // Folders are created only as parents of file entries, so an empty folder in the
                // archive is not recreated.
                if (ze.isDirectory()) {
                    continue; // 屏蔽文件夹
                }
                // This is the same containment check as in the encrypted unzip. The finally block closes
                // the zip file.
                if (!isInsideFolder(unzipFolderPath, unzipFolderPath + "/" + ze.getName())) {
                    throw new IOException("压缩文件条目超出解压目录：" + ze.getName());
                }
                // Creates missing parent folders for nested entries, such as "a/b" for
                // "a/b/c.txt".
                File parentFolder = new File(unzipFolderPath + "/" + ze.getName()).getParentFile();
                if (parentFolder != null && !parentFolder.exists()) {
                    parentFolder.mkdirs();
                }
                // The output file is opened before the inner try, so the finally below closes it
                // even when getInputStream fails.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(unzipFolderPath + "/"
                        + ze.getName()));
                BufferedInputStream bs = null;
                int readLen = 0;
                try {
                    InputStream is = zFile.getInputStream(ze);
                    bs = new BufferedInputStream(is);
                    while ((readLen = bs.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw new IOException(e);
                } finally {
                    // The nested finally closes os even when bs.close throws.
                    try {
                        if (bs != null) {
                            bs.close();
                        }
                    } finally {
                        os.close();
                    }
                }
                // A path is added only after its entry has been fully written, always joined with
                // "/".
                list.add(unzipFolderPath + "/" + ze.getName());
            }
        } finally {
            zFile.close();
        }
        return list;
    }

    /**
     * 判断目标路径是否位于指定目录之内
     * @param folderPath 目录
     * @param targetPath 目标路径
     * @return 位于目录之内时返回true
     * @throws IOException IOException
     */
    private static boolean isInsideFolder(final String folderPath, final String targetPath)
        throws IOException {
        // A null or empty folder resolves against the working folder ".".
        String base = new File(folderPath == null || folderPath.length() == 0 ? "." : folderPath)
            .getCanonicalPath();
        // The trailing separator stops a sibling folder with the same prefix from passing: base
        // "/data/out/" does not match "/data/output/x".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(targetPath).getCanonicalPath();
        // Canonical paths resolve "..", so "/data/out/../x" becomes "/data/x" and fails; a target
        // equal to the folder itself also fails, since it lacks the trailing separator.
        return target.startsWith(base);
    }
}
