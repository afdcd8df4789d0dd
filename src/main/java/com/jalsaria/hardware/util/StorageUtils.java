package com.jalsaria.hardware.util;

import java.util.List;

/**
 * The newer name of {@link FileUtils}: each member hands on to the FileUtils one that does the
 * same job.
 */
public class StorageUtils {

    public static final String imageDir = FileUtils.PATH;

    public static boolean isSdCardMounted() {
        return FileUtils.isEnvironmentMount();
    }

    public static void createImageAndTempDirs() {
        FileUtils.makeDir();
    }

    public static String getTempDirCreated() {
        return FileUtils.getTempPath();
    }

    /** Where a downloaded patch is saved, in the temp directory. */
    public static String getPatchZipPath() {
        return FileUtils.getTempPath() + "patch.zip";
    }

    public static boolean fileExists(String path) {
        return FileUtils.isFileExistByPath(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.delFileByPath(path);
    }

    public static void deleteFiles(List<String> paths) {
        FileUtils.deleteCameraImages(paths);
    }

    public static void deleteTaskFiles(ImageUpyunTask task) {
        FileUtils.deleteUpyunTaskImages(task);
    }

    public static boolean libFileExists(String fileName) {
        return FileUtils.isFileExist(fileName);
    }

    public static boolean deleteLibFile(String fileName) {
        return FileUtils.delFile(fileName);
    }

    public static void writeLibFile(String fileName, String content) throws Exception {
        FileUtils.saveToSDCard(fileName, content);
    }
}
