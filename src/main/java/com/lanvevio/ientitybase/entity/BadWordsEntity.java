package com.lanvevio.ientitybase.entity;

import java.util.List;

/**
 * Words that may not be used in names or chat.
 */
public class BadWordsEntity {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
