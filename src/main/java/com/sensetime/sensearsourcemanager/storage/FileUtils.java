/*
 * Standalone file helpers that take the name after a path's last slash, read a whole file into
 * memory, sum file sizes through a directory tree, create a directory chain and copy one stream
 * into another. None of the methods keeps state between calls.
 */
package com.sensetime.sensearsourcemanager.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * 获取路径中的文件名
     * @param path	文件路径
     * @return	文件名
     */
    public static String getFileName(String path) {
        String fileName = path;
        if (path == null || path.length() <= 0) {
            return fileName;
        }
        // For "a/b.txt" the result is "b.txt". A path ending in "/" gives slashIndex = length - 1,
        // so the result is the empty string.
        int slashIndex = path.lastIndexOf('/');
        //如果文件路径中没有"/"直接返回path
        if (slashIndex <= -1 ||
                slashIndex >= path.length()) {
            return fileName;
        }

        fileName = path.substring(slashIndex + 1);
        return fileName;
    }

    /**
     * 读取文件内容
     * @param filePath 文件路径
     * @return 数组
     */
    public static byte[] readFileBytes(String filePath) {
        // Any failure, such as a missing file, returns null, so callers must check. The success
        // path closes both streams itself; on failure only the input stream is closed here.
        ByteArrayOutputStream bos = null;
        FileInputStream in = null;
        try {
            bos = new ByteArrayOutputStream();
            in = new FileInputStream(filePath);
            byte[] temp = new byte[1024];
            int size = 0;
            // read may fill fewer than 1024 bytes, and at end of file it returns -1. Writing only
            // `size` bytes keeps stale buffer contents out of the result.
            while ((size = in.read(temp)) != -1) {
                bos.write(temp, 0, size);
            }
            in.close();
            byte[] data = bos.toByteArray();
            bos.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取文件或文件夹大小
     * @param f File对象
     * @return 大小（字节）
     */
    public static long getSize(File f) {
        long size = 0;
        // A regular file returns its length. Anything else is walked as a directory, and a path
        // that does not exist or cannot be listed gives a null listFiles and a size of 0.
        if (f.isFile()) {
            size = f.length();
        } else {
            File flist[] = f.listFiles();
            // 路径不存在或无法读取时没有子文件列表
            if (flist == null) {
                return size;
            }
            for (int i = 0; i < flist.length; i++) {
                // Subdirectories are summed recursively, and every other entry adds its own
                // length.
                if (flist[i].isDirectory()) {
                    size = size + getSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 确保一个文件夹存在
     * 如果文件夹不存在创建文件夹
     * @param dir 文件夹路径
     * @return true or false
     */
    public static boolean ensureDirectory(String dir) {
        File f = new File(dir);
        // An existing path counts as success without checking whether it is a directory. Otherwise
        // mkdirs also creates any missing parent directories.
        if (!f.exists()) {
            if (!f.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    /**
     * copy输入流到输出流
     * @param is 输入流
     * @param os 输出流
     * @return 复制的字节数
     */
    public static int copyStream(InputStream is, OutputStream os)throws IOException {
        // Copies until the input reports end of stream. Neither stream is flushed or closed here,
        // so the caller owns both. The int total wraps for streams longer than Integer.MAX_VALUE
        // bytes.
        byte[] buffer = new byte[1024];
        int length;
        int totalLength = 0;

        while ((length = is.read(buffer)) != -1) {
            totalLength = totalLength + length;
            os.write(buffer, 0, length);
        }
        return totalLength;
    }
}
