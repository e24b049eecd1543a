/*
 * Runs a two-page onboarding pager that moves forward only when nextPage is called, because
 * swiping is turned off. Page 0 is a welcome layout shown by a generic fragment that reads its
 * layout ID from its arguments Bundle. Page 1 is the mode-select fragment. Calling nextPage on
 * page 1 opens TutorialScreenActivity and finishes this activity. The back button does nothing
 * while onboarding is shown.
 */
package com.caltafen.beta.betabaselibrary.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.ActivityTutorialScreenBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import timber.log.Timber

class OnboardingActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityTutorialScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityTutorialScreenBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // With swiping disabled, nextPage is the only way to change pages, so the mode-select page
        // cannot be skipped or returned to by gesture.
        viewBinding.onboardingViewPager.isUserInputEnabled = false
        // Keeps the page next to the current one alive, so with two pages both stay created.
        viewBinding.onboardingViewPager.offscreenPageLimit = 1

        viewBinding.onboardingViewPager.adapter = OnboardingModeSelectAdapter(this)
    }

    /**
     * The View parameter lets a layout's android:onClick call this. On page 0 it moves to page 1.
     * On page 1 it logs the stored mode flag and leaves onboarding.
     */
    fun nextPage(view: View) {
        if (viewBinding.onboardingViewPager.currentItem == 1) {
            Timber.d("getDeviceOrientation isTraditionalMode :: " + LocalUserPreferences.getSharedInstance().isTraditionalMode())

            val goToMain = Intent(this, TutorialScreenActivity::class.java)
            startActivity(goToMain)
            // Finishing removes this activity from the back stack, so pressing Back in the
            // tutorial does not return to onboarding.
            finish()
        } else {
            viewBinding.onboardingViewPager.currentItem += 1
        }
    }

    /**
     * Builds pages by position: position 0 gives the welcome layout and any other position gives
     * the mode-select fragment. The count is fixed at 2.
     */
    class OnboardingModeSelectAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(
        fragmentActivity
    ) {

        /**
         * Provide fragment at position
         */
        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                OnboardingFragment.create(R.layout.activity_onboarding_welcome)
            } else {
                OnboardingModeSelectFragment()
            }
        }

        /**
         * Provide items count
         */
        override fun getItemCount(): Int {
            return 2
        }
    }

    class OnboardingFragment : Fragment() {

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // requireArguments throws if the fragment was made without create, so always build it
            // through create. The layout ID is kept in the arguments, which are restored when the
            // fragment is recreated.
            return inflater.inflate(requireArguments().getInt(KEY_LAYOUT), container, false)
        }

        companion object {

            private const val KEY_LAYOUT = "layoutId"

            /**
             * The Fragment's contract with its creator
             * @param layoutResId the viewPager's layout ID
             */
            fun create(layoutResId: Int): OnboardingFragment {
                val fragment = OnboardingFragment()

                val args = Bundle()

                args.putInt(KEY_LAYOUT, layoutResId)
                fragment.arguments = args

                return fragment
            }
        }
    }

    override fun onBackPressed() {
        // Back navigation is disabled during onboarding
    }
}
