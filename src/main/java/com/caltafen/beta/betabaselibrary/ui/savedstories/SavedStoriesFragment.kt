/*
 * Lists the user's saved read-later stories in a RecyclerView and lets the user delete one by
 * swiping it left. When there are no stories it shows an empty layout with a Google Drive sign-in
 * button. Every list rebuild goes through updateFromCurrentItems. That method reads
 * SavedStoriesService.currentReadLaterItems, queues cover thumbnails on background threads,
 * installs a new adapter and re-attaches a fresh swipe helper. Swiping removes the item through
 * the service and rebuilds the list again. Analytics events are logged on each rebuild, and a
 * close event carrying the visible time in milliseconds is logged on each pause.
 */
package com.caltafen.beta.betabaselibrary.ui.savedstories

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.FragmentSavedStoriesBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalReadLaterItem
import com.caltafen.beta.betabaselibrary.service.BetaGoogleDriveService
import com.caltafen.beta.betabaselibrary.service.EditionLocalService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.service.savedstories.SavedStoriesService
import java.util.EnumSet
import java.util.Timer

class SavedStoriesFragment : Fragment() {

    private lateinit var viewBinding: FragmentSavedStoriesBinding
    private var savedStoriesAdapter: SavedStoriesAdapter? = null
    /**
     * Event tags passed to trackReadLaterNavigationEvent: the opened tag on every list rebuild,
     * the closed tag on every pause.
     */
    private val READ_LATER_OPENED = "read_later_opened"
    private val READ_LATER_CLOSED = "read_later_closed"
    var timer: Timer? = null
    /**
     * Set in onResume and subtracted in onPause to get the time the screen was visible, in
     * milliseconds.
     */
    private var mStartTime: Long = 0
    /**
     * Keeps the helper attached by the last rebuild so the next rebuild can detach it first;
     * without that, several helpers would react to the same swipe.
     */
    private var swipeTouchHelper: ItemTouchHelper? = null
    val IN_APP_BROWSER_OPENED = "in_app_browser_opened"

    companion object {
        @JvmStatic
        fun newInstance() = SavedStoriesFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_saved_stories, container, false)
        // viewBinding is lateinit, so every method that touches it needs onCreateView to have run
        // first.
        viewBinding = FragmentSavedStoriesBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateDriveSignInButtonVisibility()
        updateFromCurrentItems()
        viewBinding.savedStoriesEmptyLayout.buttonSignIn.setOnClickListener {
            activity?.let { activity ->
                if (BetaGoogleDriveService.isSignedInAndReady(activity)) {
                    Toast.makeText(activity, "Already signed in", Toast.LENGTH_SHORT).show()
                } else {
                    val app = activity.applicationContext as? BetaBaseApplication
                    // Sign-in is started from the application's current foreground activity; if
                    // the context is not a BetaBaseApplication or there is no foreground activity,
                    // the click does nothing.
                    val signInActivity = app?.currentForegroundActivity ?: return@setOnClickListener
                    // When sign-in finishes, the button visibility is refreshed and items are
                    // reloaded from storage; the rebuild is posted with runOnUiThread because it
                    // touches views.
                    BetaGoogleDriveService.requestSignIn(signInActivity) { success ->
                        updateDriveSignInButtonVisibility()
                        SavedStoriesService.readFromStorage(signInActivity) {
                            signInActivity.runOnUiThread {
                                updateFromCurrentItems()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Refreshes only when a view already exists, because updateFromCurrentItems reads
        // viewBinding.
        if(view != null) {
            updateFromCurrentItems()
        }
    }

    private fun updateDriveSignInButtonVisibility() {
        // The button is hidden once Drive is signed in and ready, and shown otherwise; nothing
        // happens while the fragment has no activity.
        activity?.let { activity ->
            viewBinding.savedStoriesEmptyLayout.buttonSignIn.visibility = if(BetaGoogleDriveService.isSignedInAndReady(activity)) View.GONE else View.VISIBLE
        }
    }

    /**
     * Shows either the list or the empty layout, depending on whether the service holds any items,
     * then reports the screen and logs the opened event in both cases.
     */
    private fun updateFromCurrentItems() {
        if(SavedStoriesService.currentReadLaterItems.isNotEmpty()) {
            viewBinding.savedStoriesEmptyLayout.layoutSavedRoot.visibility = View.INVISIBLE
            val currentReadLaterItems = SavedStoriesService.currentReadLaterItems

            // Queue cover thumbnails for the saved articles
            currentReadLaterItems.forEach { readLaterItem ->
                AsyncTask.execute {
                    // Each article is looked up on a background thread; items whose article is not
                    // found locally get no thumbnail queued.
                    val article = EditionLocalService.getInstance()
                        .fetchArticle(readLaterItem.storyId)

                    if (article != null)
                        EditionManager.getInstance().addThumbnailToQueue(
                            article,
                            EnumSet.of(ThumbnailSize.CoverSmall),
                            true)
                }
            }

            // A new adapter is built over the same list object used by the swipe callback below,
            // so adapter positions are indices into that list.
            savedStoriesAdapter = SavedStoriesAdapter(currentReadLaterItems)
            viewBinding.savedStoriesRecyclerView.adapter = savedStoriesAdapter
            // The old helper is detached before the new one is attached; with no context, no swipe
            // helper is attached for this rebuild.
            context?.let { context ->
                swipeTouchHelper?.attachToRecyclerView(null)
                val itemTouchHelper = ItemTouchHelper(object : SwipeToDeleteCallback(context) {
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                        // adapterPosition indexes currentReadLaterItems, the list this adapter was
                        // built from.
                        val currentId = currentReadLaterItems[viewHolder.adapterPosition].id
                        SavedStoriesService.removeSavedItem(context, currentId)
                        // The rebuild re-reads the service items; when the last one is removed,
                        // the empty layout becomes visible.
                        updateFromCurrentItems()
                    }
                })
                itemTouchHelper.attachToRecyclerView(viewBinding.savedStoriesRecyclerView)
                swipeTouchHelper = itemTouchHelper
                viewBinding.savedStoriesRecyclerView.requestLayout()
            }
        } else {
            viewBinding.savedStoriesEmptyLayout.layoutSavedRoot.visibility = View.VISIBLE
        }
        // Reports this class's simple name as the current read-later screen on every rebuild.
        BetaBaseApplication.mInstance.setReadLaterScreen(activity, javaClass.simpleName)
        trackReadLaterNavigationEvent(READ_LATER_OPENED, null)
    }

    /**
     * duration is only added when it is given, which is only for the closed event.
     */
    private fun trackReadLaterNavigationEvent(eventTag: String, duration: Int?) {
        val bundle = Bundle()
        if (duration != null)
            bundle.putInt("duration", duration)
        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
        FirebaseAnalyticsService.logEvent(eventTag, bundle)
    }


    /**
     * Logs the opening source and the URL together with the edition and session groups.
     */
    fun trackInAppBrowserOpenedStoryEvent(from: String?, url: String) {
        val bundle = Bundle()
        bundle.putString("from", from)
        var url = url
        if (url.length > 100) url = url.substring(0, 99)
        bundle.putString("url", url)
        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
        FirebaseAnalyticsService.logEvent(IN_APP_BROWSER_OPENED, bundle)
    }

    override fun onResume() {
        super.onResume()
        mStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        val mEndTime: Long = System.currentTimeMillis()
        // For example, resuming at 10000 ms and pausing at 25000 ms gives 15000, which is logged
        // as the duration.
        val t = mEndTime - mStartTime
        // A timer, if one was set, is cancelled and its cancelled tasks purged before the close
        // event is logged.
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
        trackReadLaterNavigationEvent(READ_LATER_CLOSED, t.toInt())
    }

    /**
     * Binds each read-later item to a holder; the adapter is also each row's update listener, and
     * any row update triggers a full rebind through notifyDataSetChanged.
     */
    class SavedStoriesAdapter(private var articles: List<LocalReadLaterItem>) :
        RecyclerView.Adapter<SavedStoriesViewHolder>(), SavedArticleListItem.SavedArticleUpdateListener {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedStoriesViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Every holder gets this adapter as its listener, so a change in any row refreshes the
            // whole list.
            return SavedStoriesViewHolder(inflater, parent, this)
        }

        override fun getItemCount(): Int {
            return articles.size
        }

        override fun onBindViewHolder(holder: SavedStoriesViewHolder, position: Int) {
            holder.update(articles[position])
        }

        override fun onSavedArticleUpdated() {
            notifyDataSetChanged()
        }
    }

    /**
     * The row view is a SavedArticleListItem created in code from the parent's context rather than
     * inflated from a layout.
     */
    class SavedStoriesViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private var savedArticleUpdateListener: SavedArticleListItem.SavedArticleUpdateListener
    ) : RecyclerView.ViewHolder(SavedArticleListItem(parent.context)) {

        /**
         * Sets the listener before updating, so a change raised during the update reaches the
         * adapter; safe casts skip both calls if the item view is of another type.
         */
        fun update(article: LocalReadLaterItem) {
            (itemView as? SavedArticleListItem)?.setSavedArticleUpdateListener(savedArticleUpdateListener)
            (itemView as? SavedArticleListItem)?.update(article)
        }
    }

    /**
     * Enables left swipes only and disables dragging, since the drag flags are 0 and onMove always
     * returns false.
     */
    abstract class SwipeToDeleteCallback(context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        private val background: ColorDrawable = ColorDrawable()
        private val backgroundColor = Color.parseColor("#f44336")
        /**
         * The CLEAR transfer mode erases pixels instead of painting them.
         */
        private val clearPaint: Paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val textPaint: Paint
        private var textHeight: Int = 0

        init {
            textPaint = Paint().apply {
                typeface = BetaBaseApplication.getAppConfig().fontAppRegular
                color = Color.WHITE
                textSize = context.resources.getDimension(R.dimen.margin_medium)
                textAlign = Paint.Align.LEFT
                val r = Rect()
                // Measures only the first character of the label; its height is used in
                // onChildDraw to centre the text vertically.
                getTextBounds("Delete", 0, 1, r)
                textHeight = r.height()
            }
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val itemView = viewHolder.itemView

            // draw red background
            if(dX != 0.0f || isCurrentlyActive) {
                background.color = backgroundColor
                // dX is negative while swiping left, so the red strip runs from right + dX to the
                // right edge: for right = 1080 and dX = -300, it covers 780 to 1080.
                background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                background.draw(c)

                // Text is left-aligned and starts at the middle of the revealed strip (930 in the
                // example above); adding half of textHeight to the row's vertical midpoint centres
                // the glyphs on it.
                c.drawText("Delete", (itemView.right + dX.toInt() + itemView.right) / 2f, (itemView.top + itemView.bottom) / 2f + textHeight / 2f, textPaint)
            } else {
                // With no offset and no active swipe, the same area is erased with clearPaint
                // instead of painted.
                clearCanvas(c, (itemView.right + dX), itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
            }

            // The superclass call moves the item view by dX over the background drawn above.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        private fun clearCanvas(c: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
            c?.drawRect(left, top, right, bottom, clearPaint)
        }
    }
}
