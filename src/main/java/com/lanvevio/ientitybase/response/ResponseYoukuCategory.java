package com.lanvevio.ientitybase.response;

import java.util.List;

/**
 * Youku video categories. Nothing reads a category's fields yet.
 */
public class ResponseYoukuCategory {
    private List<CategoriesEntity> categories;

    public List<CategoriesEntity> getCategories() {
        return categories;
    }

    public static class CategoriesEntity {
    }
}
