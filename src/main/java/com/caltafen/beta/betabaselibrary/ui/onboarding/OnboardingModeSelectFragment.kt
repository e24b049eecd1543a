/*
 * Shows the reading-mode choice as a snapping list of mode images and saves the centred choice as
 * the traditional-mode flag in LocalUserPreferences. When the view is created, it first writes
 * traditional mode as the default and shows the matching description. It then attaches a
 * PagerSnapHelper whose findSnapView override reads the Boolean tag of the snapped item, saves it,
 * and refreshes the description and notice. ModeAdapter sets those tags during binding: true for
 * position 0 and false for any other position.
 */
package com.caltafen.beta.betabaselibrary.ui.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.ActivityOnboardingModeselectBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator

class OnboardingModeSelectFragment : Fragment() {

    private lateinit var viewBinding: ActivityOnboardingModeselectBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ActivityOnboardingModeselectBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Fragment's context may be null, so ModeAdapter takes a nullable context and passes
        // it to each ImageView it creates.
        viewBinding.modeRecyclerView.adapter = ModeAdapter(this.context)

        // defaulting to traditional mode
        LocalUserPreferences.getSharedInstance().setTraditionalMode(true)

        // setting the default description
        updateDescriptionText(true)

        // showing the "Digital subscription required" notice
        checkAndUpdateModePaywallNotice(true)

        /**
         * swap from traditional and slide mode
         * */
        val snapHelper: PagerSnapHelper = object : PagerSnapHelper() {
            // The snap helper calls findSnapView whenever it picks the item to settle on, so this
            // code runs on every snap and may save the same tag more than once.
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
                val centerView = super.findSnapView(layoutManager)
                if (centerView != null) {
                    // recyclerView item -> true is TraditionalMode
                    val tag: Boolean = centerView.tag as Boolean
                    LocalUserPreferences.getSharedInstance().setTraditionalMode(tag)

                    updateDescriptionText(tag)
                    checkAndUpdateModePaywallNotice(tag)
                }

                return centerView
            }
        }

        // The helper is attached after the defaults are written, so the first snap replaces the
        // default with the centred item's tag.
        snapHelper.attachToRecyclerView(viewBinding.modeRecyclerView)
    }

    private fun updateDescriptionText(traditional: Boolean) {
        viewBinding.optionDescription.setText(
            if (traditional) R.string.traditional_description
            else R.string.slide_description
        )
    }

    private fun checkAndUpdateModePaywallNotice(tag: Boolean) {
        // The text is the same for either tag. payNotice is nullable in the binding, so the call
        // is skipped for a layout that lacks that view.
        viewBinding.payNotice?.setText("Digital subscription required.")
    }

    class ModeAdapter(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each item is a bare ImageView built in code, so no item layout is inflated.
            return object : RecyclerView.ViewHolder(ImageView(context)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.tag = position == 0 //first item in recyclerview, that's traditional mode
            GuideCalculator.getPixelsFromDp(200f)
            // Layout params are set again on every bind so the image fills the list area.
            // CENTER_INSIDE then fits the drawable inside it without cropping.
            holder.itemView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // as? gives null for a view that is not an ImageView. In that case only the tag and
            // layout params are set.
            val imageView = holder.itemView as? ImageView
            if (imageView != null) {
                imageView.setImageResource(
                    if (position == 0) R.drawable.onboarding_modeselect_traditional
                    else R.drawable.onboarding_modeselect_slide
                )
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }

        override fun getItemCount(): Int {
            return 1
        }
    }
}
