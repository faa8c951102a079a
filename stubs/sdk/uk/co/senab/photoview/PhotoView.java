// Stand-in for the PhotoView library: an ImageView that shows the whole picture (no pinch
// zoom). Not the vendor's code.
package uk.co.senab.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
