/*
 * Image view that enlarges its drawable, but never shrinks it, so the drawable covers the view,
 * then centers it horizontally and pins it to the top or bottom edge. The edge is read once in the
 * constructor from the view's styled attributes. The matrix is rebuilt in setFrame each time the
 * bounds are set, before the frame is applied. ImageView applies this matrix only when its scale
 * type is MATRIX.
 */
package com.caltafen.beta.betabaselibrary.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.caltafen.beta.betabaselibrary.R;

// ImageView whose matrix is manipulated so that the image fills the view, aligned by the crop type
public class ImageScaleView extends AppCompatImageView
{
    /**
     * The integer values mirror the XML attribute values; fromValue turns the stored integer back
     * into a constant.
     */
    private enum MatrixCropType
    {
        TOP_CENTER(0),
        BOTTOM_CENTER(1);

        private final int mValue;

        MatrixCropType(int value)
        {
            mValue = value;
        }

        /**
         * Any value that matches no constant falls back to TOP_CENTER.
         */
        private static MatrixCropType fromValue(int value)
        {
            final MatrixCropType[] matrixCropTypes = MatrixCropType.values();
            for (MatrixCropType matrixCropType : matrixCropTypes)
                if (matrixCropType.mValue == value)
                    return matrixCropType;
            return TOP_CENTER;
        }
    }

    private MatrixCropType mMatrixType = MatrixCropType.TOP_CENTER;

    public ImageScaleView(Context context)
    {
        this(context, null);
    }

    public ImageScaleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ImageScaleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The one-argument constructor passes null attrs, which keeps the TOP_CENTER default.
        if (attrs != null) {
            final Resources.Theme theme = context.getTheme();

            final TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.ImageScaleView,
                                                                       0, 0);
            try {
                // Reads index 0 of the ImageScaleView styleable and defaults to 0, which is
                // TOP_CENTER.
                mMatrixType = MatrixCropType.fromValue(typedArray.getInteger(0, 0));
            }
            finally {
                // Recycling in finally returns the TypedArray to the pool even if reading the
                // attribute throws.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected boolean setFrame(int imageViewLeft, int imageViewTop, int imageViewRight,
                               int imageViewBottom)
    {
        // get the scale to use
        if (getDrawable() != null) {
            final float boundsWidth = imageViewRight - imageViewLeft;
            final float boundsHeight = imageViewBottom - imageViewTop;

            final float intrinsicWidth = getDrawable().getIntrinsicWidth();
            final float intrinsicHeight = getDrawable().getIntrinsicHeight();

            // If the view exceeds the image in either dimension, the larger ratio makes the image
            // cover both. For a 1080x600 view and a 540x400 image, the ratios are 2.0 and 1.5, so
            // the scale is 2.0 and the image becomes 1080x800. Otherwise the scale is 1, with no
            // shrinking.
            final boolean fits = boundsWidth > intrinsicWidth || boundsHeight > intrinsicHeight;
            final float scale = fits ? Math.max(boundsWidth / intrinsicWidth,
                                                boundsHeight / intrinsicHeight)
                                     : 1f;
            final float scaledWidth = intrinsicWidth * scale;
            final float scaledHeight = intrinsicHeight * scale;

            final Matrix matrix = getImageMatrix();
            matrix.setScale(scale, scale, 0f, 0f);
            switch (mMatrixType) {
                case TOP_CENTER:
                    // Horizontal centering and top alignment. A 2000-wide image in a 1080-wide
                    // view shifts by -460, cropping equally from each side.
                    matrix.postTranslate((boundsWidth - scaledWidth) / 2f, 0f);
                    break;
                case BOTTOM_CENTER:
                    // A negative vertical offset shows the bottom. In the 1080x800-in-600 example,
                    // the offset is 600 - 800 = -200.
                    matrix.postTranslate((boundsWidth - scaledWidth) / 2f, boundsHeight - scaledHeight);
                    break;

                default:
                    break;
            }
            setImageMatrix(matrix);
        }
        // The matrix is set before the frame is applied, so the first layout already draws with
        // it.
        return super.setFrame(imageViewLeft, imageViewTop, imageViewRight, imageViewBottom);
    }
}
