package com.bp.module.search.model;

/**
 * One hot search word.
 */
public class HotSearchBean {
    private String name;

    public String getName() {
        return name;
    }
}
