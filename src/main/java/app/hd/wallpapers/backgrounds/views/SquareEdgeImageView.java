/*
 * An ImageView that is always as tall as it is wide.
 */
package app.hd.wallpapers.backgrounds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareEdgeImageView extends ImageView {
    public SquareEdgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareEdgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width from the normal measure pass becomes the height too, so a view measured 320 px
        // wide ends up 320 × 320 and any height from the layout is ignored.
        int size = getMeasuredWidth();
            setMeasuredDimension (size, size);

    }
}
