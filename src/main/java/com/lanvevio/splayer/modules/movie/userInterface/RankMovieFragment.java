/*
 * Shows one ranked movie list chosen by two string arguments, mParam1 ("3D" or "panorama") and
 * mParam2 ("playRank" or "xRank"). newInstance stores them in the fragment arguments and onCreate
 * reads them back. onCreateView binds the ListView and a StateLayout, and onActivityCreated builds
 * the adapter, shows the loading view and sends the request. requestData maps the four argument
 * pairs to request codes 250 to 253, and onPostHandle refills mData and switches the StateLayout
 * between its content, empty and error views. Tapping a row opens MovieDetailActivity with that
 * movie's id.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseRankList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MovieRankAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankMovieFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mContext;
    private String mParam1;
    private String mParam2;
    private ListView mListView;
    private StateLayout mStateLayout;
    private MovieRankAdapter mAdapter;
    private List<RecommendEntity> mData = new ArrayList<>();

    /**
     * Android needs a public no-argument constructor to recreate fragments, which is why the
     * arguments travel in a Bundle instead of constructor parameters.
     */
    public RankMovieFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RankMovieFragment.
     */
    public static RankMovieFragment newInstance(String param1, String param2) {
        // Values stored in the arguments Bundle outlive recreation of the fragment, and onCreate
        // copies them back into mParam1 and mParam2.
        RankMovieFragment fragment = new RankMovieFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank_movie, container, false);
        mListView = (ListView) rootView.findViewById(R.id.listView_rank);
        mStateLayout = (StateLayout) rootView.findViewById(R.id.state_layout);
        // Retrying works only while the network is available. Otherwise the tap does nothing and
        // the current view stays.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    mStateLayout.showLoadingView();
                    requestData();
                }
            }
            @Override
            public void loginClick() {

            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is first set here, and both requestData and the refresh listener read it.
        mContext = getActivity();
        // The adapter flag is true only for the "playRank" list and false for every other value.
        if (mParam2.equals("playRank")) {
            mAdapter = new MovieRankAdapter(mContext, mData, true);
        } else {
            mAdapter = new MovieRankAdapter(mContext, mData, false);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's entity is taken from the adapter at the clicked position.
                RecommendEntity recommendEntity = (RecommendEntity) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, MovieDetailActivity.class);
                intent.putExtra("movieId", recommendEntity.getId());
                startActivity(intent);
            }
        });
        // load data
        mStateLayout.showLoadingView();
        requestData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached to an activity.
        if (getActivity() != null) {
            return getActivity();
        }
        return null;
    }

    /**
     * Each call builds a new HttpManger. For example, "panorama" with "xRank" sends request 253,
     * while any pair outside the four listed sends nothing.
     */
    private void requestData() {
        HttpManger httpManger = new HttpManger(mContext, bHandler, this);
        if (mParam1.equals("3D")) {
            if (mParam2.equals("playRank")) {
                httpManger.httpRequest(250, null, false,
                        ResponseRankList.class, false, false, true);
            }
            if (mParam2.equals("xRank")) {
                httpManger.httpRequest(252, null, false,
                        ResponseRankList.class, false, false, true);
            }
        }
        if (mParam1.equals("panorama")) {
            if (mParam2.equals("playRank")) {
                httpManger.httpRequest(251, null, false,
                        ResponseRankList.class, false, false, true);
            }
            if (mParam2.equals("xRank")) {
                httpManger.httpRequest(253, null, false,
                        ResponseRankList.class, false, false, true);
            }
        }
    }


    @Override
    protected void onPostHandle(int requestCode, Object obj, boolean success, int errCode,
                                Object objParam1, Object objParam2) {
        final ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        // A null reply or a header status other than 200 counts as failure.
        if (null == obj || resHeadAndBody.getHeader().getRetStatus() != 200) {
            // The error view appears only if no rows are loaded yet, so a failed refresh keeps a
            // list that was already filled.
            if (mData.size() < 1) {
                mStateLayout.showErrorView();
            }
            return;
        }
        ResponseRankList response = (ResponseRankList) resHeadAndBody.getBody();
        // Old rows are cleared before the reply is checked, so a valid but empty reply removes the
        // previous ranking.
        mData.clear();
        if (response == null || response.getList() == null || response.getList().isEmpty()) {
            mStateLayout.showEmptyView();
            return;
        }
        mStateLayout.showContentView();
        mData.addAll(response.getList());
        // notifyDataSetChanged redraws the ListView after mData has been refilled.
        mAdapter.notifyDataSetChanged();
    }

}
