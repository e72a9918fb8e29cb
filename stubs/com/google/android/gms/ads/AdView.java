// Stand-in for the ads SDK's banner view: an empty frame, since no ad network answers here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad ever loads. */
    public void loadAd(AdRequest request) {
    }
}
