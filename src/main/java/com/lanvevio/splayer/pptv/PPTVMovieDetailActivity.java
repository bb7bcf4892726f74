/*
 * Shows the movie detail layout on creation and nothing else; it does not read extras such as the
 * movieId sent to it.
 */
package com.lanvevio.splayer.pptv;

import android.os.Bundle;

import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;

public class PPTVMovieDetailActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pptv_act_movie_detail);
	}

}
