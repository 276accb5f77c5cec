/*
 * Plain holder of an id, a name and a count, with getters and setters. The no-argument constructor
 * leaves id and name null and count at 0.
 */
package com.zero.xbzx.module.pojo;

public class ItemEntry {

    /**
     * A boxed Long, so an entry may have no id.
     */
    private Long id;
    private String name;
    private int count;

    public ItemEntry(Long id,String name,int count){
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public ItemEntry() {
    }
}
