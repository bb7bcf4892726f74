/*
 * A ProgressBar for the ad views that uses the library's progressbar drawable as its spinner.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

class SwoAdViewProgressBar extends ProgressBar {
    protected SwoAdViewProgressBar(Context context) {
        super(context);
        // Only this code-built constructor replaces the indeterminate drawable; the XML
        // constructors keep the theme default.
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
    }

    protected SwoAdViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected SwoAdViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected SwoAdViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
