/*
 * Response wrapping a list of GameNewDetailEntity under game; the getter returns null until the
 * list is assigned.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.GameNewDetailEntity;

import java.util.List;

public class ResponseGameSearchResultList {
     private List<GameNewDetailEntity> game;

     public List<GameNewDetailEntity> getGame() {
         return game;
     }

     public void setGame(List<GameNewDetailEntity> game) {
         this.game = game;
     }
 }
