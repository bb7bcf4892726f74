/*
 * Response holding two FeaturedEntity lists, hot and keys, each with a plain getter and setter.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

/**
 * 搜索热门关键字接口
 *
 */
public class ResponseHotMovieSearchList {
     /**
      * Both lists start null, so callers must check each list separately before use.
      */
     private List<FeaturedEntity> hot;
     private List<FeaturedEntity> keys;

     public List<FeaturedEntity> getHot() {
         return hot;
     }

     public void setHot(List<FeaturedEntity> hot) {
         this.hot = hot;
     }

     public List<FeaturedEntity> getKeys() {
         return keys;
     }

     public void setKeys(List<FeaturedEntity> keys) {
         this.keys = keys;
     }
 }
