/*
 * Wraps one recommendation row whose shape is picked by type, holding a single RecommendEntity, a
 * video list, an up list, user info, or a nested UpInfo. The pos, ins-list and follows accessors
 * read through UpInfo and return fallbacks when it is null, so callers need no null check for
 * those.
 */
package com.lanvevio.ientitybase.entity;

import java.util.List;

public class BoBoGroupMovieRecommendEntity
{
    private int type=0;
    private RecommendEntity entity;
    private List<RecommendEntity> videolist;
    private UserInfoEntity userInfoEntity;
    /**
     * ins has no setter here; it is read only through the accessors further down.
     */
    private UpInfo ins;
    private List<RecommendEntity> uplist;


    public BoBoGroupMovieRecommendEntity(RecommendEntity entity,int type)
    {
        this.entity=entity;
        this.type=type;
    }

    public  BoBoGroupMovieRecommendEntity(){}



    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        this.userInfoEntity = userInfoEntity;
    }

    /**
     * Creates and keeps an empty RecommendEntity on first call when none is set, so this never
     * returns null.
     */
    public RecommendEntity getEntity()
    {
        if(entity==null)
        {
            entity=new RecommendEntity();
        }
        return entity;
    }

    public void setEntity(RecommendEntity entity) {
        this.entity = entity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public List<RecommendEntity> getUplist() {
        return uplist;
    }

    public void setUpList(List<RecommendEntity> uplist) {
        this.uplist = uplist;
    }

    /**
     * Falls back to 1 when ins is null, the same value UpInfo gives pos by default.
     */
    public int getPos() {return ins==null?1:ins.getPos();}

    /**
     * Does nothing when ins is null, so a later getPos still returns 1.
     */
    public void setPos(int pos) {
        if (ins != null)
            ins.setPos(pos);
    }

    public List<RecommendEntity> getVideoList() {
        return videolist;
    }

    public void setVideolist(List<RecommendEntity> videolist) {
        this.videolist = videolist;
    }

    public List<RecommendEntity> getInsList() {
        return ins == null ? null : ins.getList();
    }

    public int getInsFollows() {
        return ins == null ? 0 : ins.getFollows();
    }

    private static class UpInfo{

        private int pos = 1;
        private int follows;
        private List<RecommendEntity> list;

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public int getFollows() {
            return follows;
        }

        public void setFollows(int follows) {
            this.follows = follows;
        }

        public List<RecommendEntity> getList() {
            return list;
        }

        public void setList(List<RecommendEntity> list) {
            this.list = list;
        }
    }
}
