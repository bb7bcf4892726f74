package com.lanvevio.ibobobase.common.fragment;

/**
 * Fragment for ViewPager pages that loads its data only once the page is shown to the user.
 * The pager reports visibility through setUserVisibleHint.
 */
public abstract class LazyFragment extends BaseFragment {

    /**
     * True while the page is the one the user sees.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Subclasses check isVisible and their own readiness, since this can run before the views
     * exist.
     */
    protected abstract void lazyLoad();

    protected void onInVisible() {
    }
}
