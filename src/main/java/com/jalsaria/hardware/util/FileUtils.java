/*
 * Manages a fixed folder tree under the external storage root and deletes or writes files there.
 * makeDir and getTempPath create the image and temp folders on demand. delete empties a directory
 * tree, and deleteCameraImages removes a list of paths, including the list that ImageUpyunTask
 * records through getFiles. The "/libs/" helpers resolve against getSDPath.
 */
package com.jalsaria.hardware.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class FileUtils {

    /**
     * Built once at class load from the external storage root and ending in "/", so file names can
     * be appended directly, as ImageUpyunTask does with PATH.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory() + File.separator + "mushu/";
    private static final String TEMP_PATH = Environment.getExternalStorageDirectory() + File.separator + "mushu/temp/";
    public static final String PATH = Environment.getExternalStorageDirectory() + File.separator + "mushu/image/";
    public static final String SPLASH_PATH = Environment.getExternalStorageDirectory() + File.separator + "mushu/splash/";

    /**
     * mkdirs also creates any missing parent such as ROOT; its boolean result is not checked.
     */
    public static void makeDir() {

        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File tempDir = new File(TEMP_PATH);
        if(!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    public static String getTempPath() {
        File tempDir = new File(TEMP_PATH);
        if(!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return TEMP_PATH;
    }

    public static boolean isEnvironmentMount() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Deletes everything inside filepath but leaves filepath itself; a plain file or a missing
     * path is left alone.
     */
    public static void delete(String filepath) {
        File f = new File(filepath);
        if (f.exists() && f.isDirectory()) {
            if (f.listFiles().length == 0) {
                return;
            } else {
                File delFile[] = f.listFiles();
                int i = f.listFiles().length;
                for (int j = 0; j < i; j++) {
                    if (delFile[j].isDirectory()) {
                        delete(delFile[j].getAbsolutePath());
                    }
                    // The recursive call empties a subdirectory first because File.delete fails on
                    // a non-empty directory.
                    delFile[j].delete();
                }
            }
        }
    }
    /**
     * Removes the task's recorded temporary files; the task's onPostExecute also deletes the same
     * list once it finishes.
     */
    public static void deleteUpyunTaskImages(ImageUpyunTask upyunTask){
        if(upyunTask!=null)
        {
            List<String> images=upyunTask.getFiles();
            deleteCameraImages(images);
        }
    }

    public static void deleteCameraImages(List<String> files) {
        if(files!=null&&!files.isEmpty()){
            for(String path:files){
                if(!TextUtils.isEmpty(path)){
                    File file=new File(path);
                    if(file.exists()){
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * The path is getSDPath() + "/libs/"; when storage is not mounted getSDPath gives "", so the
     * path becomes "/libs/" at the filesystem root.
     */
    public static boolean delFile(String fileName) {
        File file = new File(getSDPath() + "/libs/" + fileName);
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    public static boolean delFileByPath(String path) {
        File file = new File(path);
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    public static boolean isFileExist(String fileName) {
        File file = new File(getSDPath() + "/libs/" + fileName);
        return file.exists();
    }

    public static boolean isFileExistByPath(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static void saveToSDCard(String filename, String filecontent) throws Exception {
        File file = new File(getSDPath() + "/libs/", filename);
        FileOutputStream outStream = new FileOutputStream(file);
        // getBytes uses the platform default charset, and an existing file of that name is
        // overwritten.
        outStream.write(filecontent.getBytes());
        outStream.close();
    }

    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }


}
