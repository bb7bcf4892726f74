package com.lanvevio.splayer.modules.mycenter.downloadlist;

import com.lanvevio.ientitybase.eventbus.PageEvent;

/***
 * 回调Fragment接口
 */
public interface OnFragmentInteractionListener {

    /**
     * 管理状态下，控制右上角文本的显示
     * @param state 可见性
     */
    public void setRightTopbarVisible(int state);

    /**
     * 管理状态下，控制显示底部框
     * @param state 可见性
     */
    public void setRelativeLayoutBottomVisible(int state);

    /**
     * 管理状态的下 显示已选中的，和未选中的
     * @param checkedCount checkedCount
     * @param totalCount totalCount
     */
    public void setCheckedCount(int checkedCount, int totalCount);

    /**
     * 切换页面状态
     * @param pageEvent pageEvent
     */
    public void setPageEvent(PageEvent pageEvent);

}
