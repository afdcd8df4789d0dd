package com.jalsaria.hardware.volley;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {
    public static final String PERMACACHE_KEY = "permacache:";

    /**
     * Entry uses ttl for local expiration of a record and soft-ttl for an HTTP-aware cache refresh.
     */
    public static class Entry {
        /**
         * The data returned from cache.
         */
        public byte[] data;

        /**
         * ETag for cache coherence.
         */
        public String etag;

        /**
         * Date of this response as provided by the server.
         */
        public long serverDate;

        /**
         * Soft TTL, time at which a fresh network fetch is needed.
         */
        public long softTtl;

        /**
         * TTL, time at which this record is expired.
         */
        public long ttl;

        /**
         * Response headers stored with the entry.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * True if the entry is expired by the TTL field.
         */
        public boolean isExpired() {
            // ttl and softTtl are absolute wall-clock times in milliseconds. An entry left with
            // the default zero is always expired, and it always needs a refresh as well.
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * True if a fresh response is needed, whether or not it is expired.
         */
        public boolean refreshNeeded() {
            // Past softTtl the entry is stale but usable while a network fetch refreshes it. Past
            // ttl it is expired outright.
            return this.softTtl < System.currentTimeMillis();
        }

        /**
         * Only the hard expiry changes here; softTtl keeps its value.
         */
        public void setTTL(long ttl) {
            this.ttl = ttl;
        }
    }

    /**
     * Retrieves an entry from the cache.
     *
     * @param key Cache key
     * @return An entry or null if it is not in the cache.
     */
    public Entry get(String key);

    /**
     * Adds or replaces an entry to the cache.
     *
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    public void put(String key, Entry entry);

    /**
     * Performs any potentially long-running actions needed to initialize the cache.
     */
    public void initialize();

    /**
     * Invalidates an entry in the cache.
     *
     * @param key Cache key
     * @param fullExpire True to fully expire the entry, false to soft expire
     */
    public void invalidate(String key, boolean fullExpire);

    /**
     * Removes an entry from the cache.
     *
     * @param key Cache key
     */
    public void remove(String key);

    /**
     * Empties the cache.
     */
    public void clear();
}
