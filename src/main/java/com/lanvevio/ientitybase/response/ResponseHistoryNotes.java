/*
 * Response wrapping one list of RecommendEntity under noteslist, via a plain getter and setter.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

/**
 * 影片历史观看笔记记录接口
 *
 */
public class ResponseHistoryNotes {
     /**
      * Starts null; an unset list cannot be told apart from a missing one.
      */
     private List<RecommendEntity> noteslist;

     public List<RecommendEntity> getNoteslist() {
         return noteslist;
     }

     public void setNoteslist(List<RecommendEntity> noteslist) {
         this.noteslist = noteslist;
     }
 }
