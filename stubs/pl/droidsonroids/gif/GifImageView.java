// Stand-in for android-gif-drawable's GifImageView, whose decoder needs native libraries built for
// devices: a plain ImageView, so setImageResource shows the still placeholders.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
