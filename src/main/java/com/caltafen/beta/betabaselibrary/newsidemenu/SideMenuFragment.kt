/*
 * Builds the drawer menu once, when the view is created. menuGroups picks the groups from the
 * sign-in state and the stored page mode. For each group a heading view and then its rows are
 * inflated into one vertical container. Clicks only go outward, to the host cast at attach and
 * dropped at detach, carrying the visible text of the tapped row or the close title. A change in
 * sign-in or mode shows only after the view is built again.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import timber.log.Timber

/**
 * The side menu of the main activity's drawer. Each row shows a menu title from the string
 * resources, and a tap hands that title to the host's ExpandableSideMenuClickInterface, which
 * matches it against the same resources. Rows are grouped under headings; a heading tap folds or
 * unfolds its group.
 */
class SideMenuFragment : Fragment() {

    /**
     * Null when the host lacks the interface. Every tap goes through ?. and then does nothing.
     */
    private var clickInterface: ExpandableSideMenuClickInterface? = null

    /**
     * heading and each entry of items are string resource ids, resolved to text only when the view
     * is built.
     */
    private class MenuGroup(@StringRes val heading: Int, val items: List<Int>)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        /**
         * as? gives null rather than throwing when the host does not implement the interface.
         */
        clickInterface = context as? ExpandableSideMenuClickInterface
        if (clickInterface == null) {
            Timber.w("SIDEMENU :: host %s takes no menu clicks", context.javaClass.simpleName)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment keeps no reference to the activity after it leaves.
        clickInterface = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_side_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close control sends the closeTV text, and the host matches it like any row title.
        view.findViewById<TextView>(R.id.tvSideMenuClose)?.setOnClickListener {
            clickInterface?.onClicked(getString(R.string.closeTV))
        }
        // Without the container no groups are built, but the close control above is already wired.
        val itemsContainer = view.findViewById<LinearLayout>(R.id.llSideMenuItems) ?: return
        val inflater = LayoutInflater.from(view.context)
        for (group in menuGroups()) {
            // The view is inflated with attachToRoot false and added by hand, so each heading
            // comes before its own rows.
            val heading = inflater.inflate(R.layout.side_menu_group_item, itemsContainer, false) as TextView
            heading.text = getString(group.heading)
            itemsContainer.addView(heading)
            val rows = group.items.map { title ->
                (inflater.inflate(R.layout.side_menu_item, itemsContainer, false) as TextView).also { row ->
                    row.text = getString(title)
                    // Sends the displayed text, not the resource id, so the host matches strings
                    // from the same resources.
                    row.setOnClickListener { clickInterface?.onClicked(row.text.toString()) }
                    itemsContainer.addView(row)
                }
            }
            heading.setOnClickListener {
                // The first row decides for the whole group: if it is visible, all rows hide;
                // otherwise all show. An empty group gives null != VISIBLE, which is true, but
                // there are no rows to change.
                val show = rows.firstOrNull()?.visibility != View.VISIBLE
                rows.forEach { it.visibility = if (show) View.VISIBLE else View.GONE }
            }
        }
    }

    /**
     * The account rows follow the sign-in state; the page-mode row offers the mode not in use; the
     * e-paper rows are offered only in the traditional (e-paper) mode.
     */
    private fun menuGroups(): List<MenuGroup> {
        val preferences = LocalUserPreferences.getSharedInstance()
        // Signed in gives profile and logout rows; signed out gives a single login row.
        val account = if (PianoNewService.isUserLoggedIn()) {
            listOf(R.string.profile_nameTV, R.string.logoutTV)
        } else {
            listOf(R.string.loginTV)
        }
        val groups = ArrayList<MenuGroup>()
        groups.add(MenuGroup(R.string.side_menu_group_account, account))
        // In traditional mode the edition group has nine rows and a "more" group of seven follows.
        // So a signed-in user sees 2+9+7+3+3 = 24 rows under five headings. Otherwise the edition
        // group holds only the eblade row.
        if (preferences.isTraditionalMode) {
            groups.add(
                MenuGroup(
                    R.string.side_menu_group_edition, listOf(
                        R.string.menu_home, R.string.menu_page_refresh, R.string.menu_toc,
                        R.string.menu_sections, R.string.menu_pages, R.string.menu_editions,
                        R.string.menu_search, R.string.menu_print_edition,
                        if (preferences.showDoublePage()) R.string.menu_single_page else R.string.menu_double_page
                    )
                )
            )
            groups.add(
                MenuGroup(
                    R.string.side_menu_group_more, listOf(
                        R.string.menu_latest_news, R.string.menu_print_ads, R.string.menu_inserts,
                        R.string.str_interactive_ads, R.string.str_interactive_puzzles, R.string.menu_saved,
                        R.string.menu_new_slide
                    )
                )
            )
        } else {
            groups.add(MenuGroup(R.string.side_menu_group_edition, listOf(R.string.menu_eblade)))
        }
        // The app and follow groups come last in both modes, three rows each.
        groups.add(
            MenuGroup(
                R.string.side_menu_group_app, listOf(
                    R.string.menu_settings, R.string.menu_help, R.string.menu_contact
                )
            )
        )
        groups.add(
            MenuGroup(
                R.string.side_menu_group_follow, listOf(
                    R.string.menu_facebook, R.string.menu_twitter, R.string.menu_instagram
                )
            )
        )
        // The list order is the order on screen.
        return groups
    }
}
