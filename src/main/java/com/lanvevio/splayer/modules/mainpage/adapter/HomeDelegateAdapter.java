package com.lanvevio.splayer.modules.mainpage.adapter;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.List;

/**
 * 首页和影片详情页用的 vlayout 组合适配器：按 setAdapters 的顺序把各个子适配器的行依次拼起来，
 * 每个子适配器用自己的 LayoutHelper 排版。子适配器继承本类的 Adapter。
 */
public class HomeDelegateAdapter extends DelegateAdapter {

    /**
     * @param hasConsistItemType true 时各子适配器的 viewType 直接使用（相同 viewType 的行可互相复用），
     *                           false 时每个子适配器的 viewType 各自独立
     */
    public HomeDelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        super(layoutManager, hasConsistItemType);
    }

    /**
     * Takes the callers' List&lt;HomeDelegateAdapter.Adapter&gt;. Every element is a
     * DelegateAdapter.Adapter, so the list is handed on as it is; the raw parameter is what lets a
     * list of the subtype through.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setAdapters(List adapters) {
        super.setAdapters(adapters);
    }

    /**
     * 子适配器：RecyclerView.Adapter 的各回调，外加 onCreateLayoutHelper 给出本段的排版方式
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {
    }
}
