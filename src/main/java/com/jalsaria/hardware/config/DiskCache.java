/*
 * Caches strings on disk, one file per key in a cache directory, with each file named by the key's
 * hashCode. A value stored with a header of 13 time digits, a dash, a number of seconds and a
 * space is treated as expiring. open returns one instance per directory and process id from a
 * static map. put forgets the old file, writes the value, then calls recordWrite, which evicts the
 * files with the oldest recorded time until the count and size limits are met. get refreshes the
 * file's time, deletes expired entries and strips the header. Files already on disk are counted on
 * a background thread at construction, so totals can lag just after open.
 */
package com.jalsaria.hardware.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

    /**
     * Keyed by the absolute directory path plus "_" and the process id, so each process gets its
     * own instance per directory.
     */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();
    private CacheStore store;

    public static DiskCache open(Context context) {

        return open(context, "ACache");
    }

    public static DiskCache open(Context context, String cacheName) {

        File f = new File(context.getCacheDir(), cacheName);
        // Defaults are 50,000,000 bytes and Integer.MAX_VALUE files.
        return open(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static DiskCache open(File f) {

        return open(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static DiskCache open(File f, long max_size, int max_count) {

        DiskCache manager = instances.get(f.getAbsoluteFile() + processSuffix());

        if (manager == null) {

            manager = new DiskCache(f, max_size, max_count);
            instances.put(f.getAbsolutePath() + processSuffix(), manager);
        }

        return manager;
    }

    private static String processSuffix() {

        return "_" + android.os.Process.myPid();
    }

    private DiskCache(File dir, long max_size, int max_count) {

        // A missing directory is created, and a failure surfaces from open as RuntimeException.
        if (!dir.exists() && !dir.mkdirs()) {

            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }

        store = new CacheStore(dir, max_size, max_count);
    }

    public void put(String key, String value) {

        // Keys with equal hash codes map to the same file name, so they share one entry.
        File file = store.fileFor(key);
        // Removes the old file's bytes and count first, so recordWrite counts the new length only
        // once.
        store.forget(file);
        BufferedWriter bw = null;
        try {

            // FileWriter truncates the file, and the value is written as given. Expiry applies
            // only if the caller put the header in it.
            bw = new BufferedWriter(new FileWriter(file), 1024);
            bw.write(value);
        } catch (IOException e) {

            e.printStackTrace();
        } finally {

            if (bw != null) {

                try {

                    bw.flush();
                    bw.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            // Runs in finally, so the file is counted and timed even when writing failed.
            store.recordWrite(file);
        }
    }

    public String get(String key) {

        // touch updates the file time of a cached value, so a read counts as a use for
        // eviction order.
        File file = store.touch(key);

        String value = null;
        if (file.exists()) {

            BufferedReader br = null;
            try {

                br = new BufferedReader(new FileReader(file));
                String readString = "";
                char[] buffer = new char[1024];
                int count;

                // Reads raw characters so line breaks in the value are kept.
                while ((count = br.read(buffer)) != -1) {

                    readString += new String(buffer, 0, count);
                }

                // An expired entry is deleted on read, and null is returned instead of its value.
                if (CacheExpiry.isExpired(readString)) {

                    remove(key);
                    return null;
                }

                // A value without a header is returned whole.
                value = CacheExpiry.stripTimestamp(readString);
            } catch (IOException e) {

                e.printStackTrace();
            } finally {

                if (br != null) {

                    try {

                        br.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }

        // Null when the file is missing, expired, or could not be read.
        return value;
    }

    public boolean remove(String key) {

        return store.removeKey(key);
    }

    private static class CacheExpiry {

        private static boolean isExpired(String value) {

            return isExpired(value.getBytes());
        }

        private static boolean isExpired(byte[] value) {

            String[] timeAndExpiry = splitHeader(value);
            if (timeAndExpiry != null && timeAndExpiry.length == 2) {

                String timeStr = timeAndExpiry[0];
                while (timeStr.startsWith("0")) {

                    timeStr = timeStr.substring(1, timeStr.length());
                }

                long time = Long.valueOf(timeStr);
                long expiry = Long.valueOf(timeAndExpiry[1]);

                // With header time T and 60 seconds, the entry expires once the clock passes T +
                // 60000 ms.
                if (System.currentTimeMillis() > time + expiry * 1000) {

                    return true;
                }
            }
            return false;
        }

        private static String stripTimestamp(String value) {

            if (value != null && hasTimestampHeader(value.getBytes())) {

                // Drops everything up to and including the first space, which ends the header.
                value = value.substring(value.indexOf(' ') + 1, value.length());
            }

            return value;
        }

        // header format = <13-digit time>-<seconds> <value>
        private static boolean hasTimestampHeader(byte[] value) {

            // For example, "0000000000123-60 hi" passes: it is longer than 15 bytes, has '-' at
            // byte 13, and its first space is at byte 16. The digits themselves are not checked.
            return value != null && value.length > 15 && value[13] == '-' && indexOf(value, ' ') > 14;
        }

        private static String[] splitHeader(byte[] bytes) {

            if (hasTimestampHeader(bytes)) {

                // Bytes 0 to 12 hold the time, and bytes from 14 up to the first space hold the
                // seconds.
                return new String[]{new String(copyRange(bytes, 0, 13)), new String(copyRange(bytes, 14, indexOf(bytes, ' ')))};
            }
            return null;
        }

        private static int indexOf(byte[] bytes, char c) {

            for (int i = 0; i < bytes.length; i++) {

                if (bytes[i] == c) return i;
            }
            return -1;
        }

        private static byte[] copyRange(byte[] from, int start, int end) {

            if (end - start < 0) {

                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] result = new byte[end - start];
            // Copies no more than the source has left, and any remaining result bytes stay zero.
            System.arraycopy(from, start, result, 0, Math.min(from.length - start, end - start));
            return result;
        }
    }

    public class CacheStore {

        protected File directory;

        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        private final long maxSize;
        private final int maxCount;
        /**
         * Wrapped as a synchronized map, and evictOldest still locks it while iterating, which is
         * what synchronizedMap needs for iteration.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        private CacheStore(File dir, long max_size, int max_count) {

            directory = dir;
            maxSize = max_size;
            maxCount = max_count;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExisting();
        }

        private void scanExisting() {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    final File[] files = directory.listFiles();
                    if (files != null) {

                        // Each file in the directory is counted, and its last-modified time
                        // becomes its eviction time.
                        int totalSize = 0, fileCount = 0;

                        for (final File file : files) {

                            totalSize += sizeOf(file);
                            fileCount++;
                            fileTimes.put(file, file.lastModified());
                        }

                        CacheStore.this.totalSize.set(totalSize);
                        CacheStore.this.fileCount.set(fileCount);
                    }
                }
            }).start();

        }

        private void recordWrite(File file) {

            // While one more file would go over maxCount, the oldest is evicted and the count
            // lowered by one. With maxCount 3 and 3 files, one file is evicted, the count drops to
            // 2, and the new file brings it back to 3.
            for (int i = fileCount.get(); i + 1 > maxCount; i = fileCount.addAndGet(-1)) {

                long free = evictOldest();
                totalSize.addAndGet(-free);
            }

            fileCount.addAndGet(1);

            long size = sizeOf(file);

            // Each round subtracts the evicted length from the total and rechecks. With maxSize
            // 100, a total of 90 and a new 30-byte file, evicting a 25-byte file leaves 65, and 65
            // + 30 fits.
            for (long freeSpace = totalSize.get(); freeSpace + size > maxSize && !fileTimes.isEmpty(); freeSpace = totalSize.addAndGet(-freeSpace)) {

                freeSpace = evictOldest();
            }

            // The new file is not in fileTimes during eviction because forget removed it, so it
            // cannot evict itself, and its size is added only here.
            totalSize.addAndGet(size);

            Long now = System.currentTimeMillis();

            // The file's time and the map entry get the same value, so a later directory scan
            // matches the map.
            file.setLastModified(now);

            fileTimes.put(file, now);
        }

        private void forget(File file) {

            if (fileTimes.remove(file) != null) {

                fileCount.addAndGet(-1);
                totalSize.addAndGet(-sizeOf(file));
            }
        }

        private File touch(String key) {

            File file = fileFor(key);

            Long now = System.currentTimeMillis();

            file.setLastModified(now);

            // setLastModified on a missing file has no effect, and only existing files enter the
            // map.
            if (file.exists()) {

                fileTimes.put(file, now);
            }

            return file;
        }

        private File fileFor(String key) {

            // For example, key "a" maps to the file "97".
            return new File(directory, key.hashCode() + "");
        }

        private boolean removeKey(String key) {

            File file = fileFor(key);
            // Counts are updated before deletion, and the result is false when there was no file
            // to delete.
            forget(file);
            return file.delete();
        }

        /**
         * Deletes the file with the smallest recorded time and returns its length. Returns 0 when
         * no times are recorded. The map entry is dropped if the delete succeeds or the file is gone.
         */
        private long evictOldest() {

            File oldest = null;
            long oldestSize = 0;

            if (!fileTimes.isEmpty()) {

                Set<Map.Entry<File, Long>> entrys = fileTimes.entrySet();

                synchronized (fileTimes) {

                    Long oldestTime = null;
                    for (Map.Entry<File, Long> entry : entrys) {

                        if (oldest == null) {

                            oldest = entry.getKey();
                            oldestTime = entry.getValue();
                        } else {

                            Long t = entry.getValue();
                            if (t < oldestTime) {

                                oldest = entry.getKey();
                                oldestTime = t;
                            }
                        }
                    }
                }

                // Length is read before the delete, because a deleted file reports 0.
                oldestSize = sizeOf(oldest);

                if (oldest.delete() || !oldest.exists()) {

                    fileTimes.remove(oldest);
                }
            }

            return oldestSize;
        }

        private long sizeOf(File file) {

            return file.length();
        }
    }
}
