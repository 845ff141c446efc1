/*
 * A fixed-capacity key/value cache that evicts the least-recently used entry once it is full. A
 * Hashtable maps each key to an Item node, and the nodes form a doubly linked list running from
 * mru (front) to lru (back). get moves the item it finds to the front. add calls get first, so
 * adding an existing key also refreshes its place. setMaxCapacity trims nodes from the lru end
 * until the size fits. The map and the list must be changed together so that they keep holding the
 * same entries.
 */
package com.drasazo.answer.components;

import java.util.Hashtable;

public class Cache {
    /**
     * List node holding the original key, so that eviction can remove the map entry starting from
     * the lru node alone.
     */
    private static final class Item
    {
        public Object key;
        public Object data;
        
        public Item previous;
        public Item next;
    }
    
    private final Hashtable cache;
    /**
     * Both ends are null only when the cache is empty. Otherwise mru.previous and lru.next are
     * null.
     */
    private Item mru;
    private Item lru;   
    private int max;
    
    public Cache(int maxCapacity)
    {
        // The initial table size is twice the capacity, for example 100 buckets for maxCapacity
        // 50.
        cache = new Hashtable(maxCapacity << 1);
        mru = null;
        lru = null;
        setMaxCapacity(maxCapacity);
    }
    
    public void clear()
    {
        cache.clear();
        mru = null;
        lru = null;
    }
    
    public int size()
    {
        return cache.size();
    }
    
    public int getMaxCapacity()
    {
        return max;
    }
    
    public void setMaxCapacity(int maxCapacity)
    {
        if(maxCapacity < 0)
        {
            throw new IllegalArgumentException();
        }
        
        // Evicts size minus maxCapacity entries from the back. For example, shrinking from 10
        // entries to 6 removes the 4 least recently used.
        for(int i = cache.size() - maxCapacity; i > 0; i--) {
            cache.remove(lru.key);
            
            // Unlink the least-recently used entry from the list.
            if(lru.previous != null)
            {
                lru.previous.next = null;
            }
            lru = lru.previous;
        }

        max = maxCapacity;
    }

    public void add(Object key, Object data)
    {
        if(key == null)
        {
            throw new IllegalArgumentException();
        }
        
        if(max > 0)
        { 
            Item item = new Item();
            int cacheSize = cache.size();
            
            // Size can only go above max through a state the other methods do not produce, so this
            // guards against broken bookkeeping.
            if(cacheSize > max)
            {
                throw new IllegalStateException();
            }
            
            // Check key is an existing cache entry.
            Object existing = get(key);
            
            // Hashtable cannot hold null values, but Item.data can be null. containsKey tells a
            // cached null apart from a missing key.
            if(existing != null || cache.containsKey(key))
            {
                if(existing != data)
                {
                    Item existingItem = (Item) cache.get(key);
        
                    // Replace the data of the existing entry.
                    existingItem.data = data;
                }
            }
            else
            {
                // Remove the least-recently used entry if the cache is full.
                if(cacheSize == max)
                {
                    // The cache is full, so the back node is dropped from the map before the new
                    // item is linked at the front.
                    cache.remove(lru.key);
                    
                    // Unlink the least-recently used entry from the list.
                    if(lru.previous != null)
                    {
                        lru.previous.next = null;
                    }
                    
                    lru = lru.previous;
                }
        
                item.key = key;
                item.data = data;            
                item.next = mru;  
                item.previous = null;
                
                // An empty map means the new item is both the first and the last node.
                if(cache.size() == 0)
                {
                    lru = item;
                }
                else
                {
                    mru.previous = item;
                }
                
                mru = item;
        
                // Add the new cache entry.
                cache.put(key, item);
            }
        }
    }
    
    public Object get(Object key)
    {
        Object result;
        
        if(key == null)
        {
            throw new IllegalArgumentException();
        }
        
        Object value = cache.get(key);
        
        if(value == null)
        {
            result = null;
        }
        else
        {
            Item item = (Item) value;
                        
            // Re-add the cached entry as the most-recently used entry at the front.
            if(mru != item)
            {
                // If the back node is being promoted, its predecessor becomes the new back.
                if(lru == item)
                {
                    lru = item.previous;
                }
                
                if(item.next != null)
                {
                    item.next.previous = item.previous;
                }
                
                // item is not mru here, so item.previous is never null.
                item.previous.next = item.next;
                
                mru.previous = item;
                item.previous = null;
                item.next = mru;
                
                mru = item;
            }
                    
            result = item.data;
        }
            
        return result;
    }
}
