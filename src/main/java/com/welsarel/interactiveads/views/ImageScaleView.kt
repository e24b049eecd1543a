/*
 * Scales its drawable to cover the view's frame and pins it to the top or bottom edge, centered
 * horizontally. The constructors read the crop mode from layout attributes into mMatrixType. Each
 * setFrame call then rebuilds the image matrix from that mode, the new frame size and the
 * drawable's intrinsic size, before the frame itself is applied.
 */
package com.welsarel.interactiveads.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.welsarel.interactiveads.R

class ImageScaleView : AppCompatImageView {

    private enum class MatrixCropType(private val mValue: Int) {
        TOP_CENTER(0), BOTTOM_CENTER(1);

        companion object {
             /**
              * Maps the stored attribute integer to a mode; any value other than 0 or 1 falls back
              * to TOP_CENTER.
              */
             fun fromValue(value: Int): MatrixCropType {
                for (type in values()) {
                    if (type.mValue == value) {
                        return type
                    }
                }
                return TOP_CENTER
            }
        }
    }

    private var mMatrixType = MatrixCropType.TOP_CENTER

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * With no attributes the default TOP_CENTER is kept. The default passed to getInteger is
     * TOP_CENTER's ordinal, 0, which equals its mValue.
     */
    private fun init(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ImageScaleView, 0, 0
            )

            try {
                mMatrixType =
                    MatrixCropType.fromValue(
                        a.getInteger(
                            R.styleable.ImageScaleView_matrixType,
                            MatrixCropType.TOP_CENTER.ordinal
                        )
                    )
            } finally {
                // Recycling in finally returns the typed array even when reading the attribute
                // throws.
                a.recycle()
            }
        }
    }

    /**
     * With no drawable the current matrix is left untouched and only the frame is updated.
     */
    override fun setFrame(frameLeft: Int, frameTop: Int, frameRight: Int, frameBottom: Int): Boolean {
        val drawableMatrix = drawable

        if (drawableMatrix != null) {

            val frameWidth = frameRight - frameLeft.toFloat()
            val frameHeight = frameBottom - frameTop.toFloat()
            val drawableWidth = drawableMatrix.intrinsicWidth.toFloat()
            val drawableHeight = drawableMatrix.intrinsicHeight.toFloat()

            // Scale up only when the frame is larger than the drawable in either dimension
            val scale: Float = if (frameWidth > drawableWidth || frameHeight > drawableHeight)
                (frameWidth / drawableWidth).coerceAtLeast(frameHeight / drawableHeight)
            else 1.0f

            val xOffset: Float
            val yOffset: Float

            // Example: a 100x200 drawable in a 300x300 frame gives scale max(3, 1.5) = 3, so it
            // becomes 300x600 and xOffset is 0. A drawable at least as large as the frame in both
            // dimensions keeps scale 1.
            val actualWidth = scale * drawableWidth
            val actualHeight = scale * drawableHeight

            val matrix = imageMatrix
            // setScale replaces the whole matrix, so translations from earlier frames do not
            // accumulate.
            matrix.setScale(scale, scale, 0f, 0f)

            when (mMatrixType) {
                MatrixCropType.TOP_CENTER -> {
                    xOffset = (frameWidth - actualWidth) * 0.5f
                    yOffset = 0.0f
                    matrix.postTranslate(xOffset, yOffset)

                }
                MatrixCropType.BOTTOM_CENTER -> {
                    xOffset = (frameWidth - actualWidth) * 0.5f
                    // In the 300x600 example this is -300, shifting the image up so its bottom
                    // edge meets the frame's bottom and the excess is cropped from the top.
                    yOffset = frameHeight - actualHeight
                    matrix.postTranslate(xOffset, yOffset)
                }
            }
            imageMatrix = matrix
        }
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom)
    }
}
