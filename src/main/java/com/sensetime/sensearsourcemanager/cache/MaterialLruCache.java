/*
 * Keeps downloaded material files in an LRU cache keyed by id, weighting each entry by its stored
 * size, so maxSize is in the same unit as those sizes. When the cache evicts an entry, the
 * matching file in the directory is deleted and the removal listener is given the key. clearAll
 * empties the cache the same way, but with the listener detached.
 */
package com.sensetime.sensearsourcemanager.cache;

import android.util.LruCache;

import java.io.File;

public class MaterialLruCache extends LruCache<String, MaterialLruCache.FileEntry> {

    private RemovalListener removalListener;
    private String directory = null;

    public static class FileEntry {
        String fileName;
        int size;

        public FileEntry(int size, String fileName) {
            this.size = size;
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    public MaterialLruCache(int maxSize, String directory) {
        super(maxSize);
        this.directory = directory;
    }

    public void setRemovalListener(RemovalListener removalListener) {
        this.removalListener = removalListener;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, FileEntry oldValue, FileEntry newValue) {
        onEntryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, FileEntry value) {
        return entrySize(key, value);
    }

    protected void onEntryRemoved(boolean evicted, String key, FileEntry oldValue, FileEntry newValue) {
        // Only evictions act here; replacing a value with put or calling remove leaves the file on
        // disk.
        if (evicted && oldValue != null) {
            File file = new File(this.directory + File.separator + oldValue.fileName);
            if (file.exists()) {
                file.delete();
            }
            if (removalListener != null) {
                this.removalListener.onRemoved(key);
            }
        }
    }

    public void trimToSize(int maxSize) {
        super.trimToSize(maxSize);
    }

    protected int entrySize(String key, FileEntry value) {
        // Sizes must not be negative, because LruCache rejects a negative entry size.
        return value.size;
    }

    public void clearAll() {
        // The listener is restored afterwards, so this clear deletes every file without notifying
        // it.
        RemovalListener listener = this.removalListener;
        this.removalListener = null;
        super.evictAll();
        this.removalListener = listener;
    }

    public interface CacheEventListener {
        void onEntryAdded(String key, String fileName, int size);
    }

    public interface RemovalListener {
        void onRemoved(String materialFileId);
    }
}
