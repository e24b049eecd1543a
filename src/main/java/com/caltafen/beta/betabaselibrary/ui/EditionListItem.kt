/*
 * A list row view that shows one edition with a title, a thumbnail, a "currently reading" marker
 * and a menu button. The row shows either a regular LocalEdition or a paper edition that is
 * converted into a LocalEdition. One of the two update overloads fills the row and stores the
 * edition in storedEdition, and also in storedLocalPaperEdition for paper editions. The click
 * handlers wired in init read those fields later. Each handler first checks the traditional-mode
 * preference and then takes either the paper path (PaperCoordinator and PaperEditionManager) or
 * the regular path (BetaBaseApplication and EditionManager). Selections and deletions are logged
 * to Firebase Analytics, and the listeners are told when a row loads, is selected or deletes its
 * edition.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.LayoutEditionListItemBinding
import com.caltafen.beta.betabaselibrary.model.edition.Edition
import com.caltafen.beta.betabaselibrary.model.edition.EditionType
import com.caltafen.beta.betabaselibrary.model.paperedition.LocalPaperEdition
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ThumbnailSize
import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.service.paper.PaperEditionManager
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils

import java.io.File
import java.text.SimpleDateFormat

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class EditionListItem : ConstraintLayout {
    /**
     * Assigned in init, which every constructor calls, so it is ready before any update or click.
     */
    private lateinit var viewBinding: LayoutEditionListItemBinding

    // region Fields
    private val SELECT_EDITION = "select_edition"
    /**
     * Analytics event name logged after a delete from the popup menu. SELECT_EDITION is logged for
     * every open or download path.
     */
    private val EDITION_DELETED = "edition_deleted"

    /**
     * Both callbacks receive the current update listener, which may be null, so the owner can hand
     * it on to whatever list needs refreshing.
     */
    interface EditionListItemListener {
        fun onEditionItemSelected(adapter: EditionListUpdateListener?)
        fun onEditionItemLoaded(adapter: EditionListUpdateListener?)
    }

    /**
     * Called only after a delete from the popup menu has run.
     */
    interface EditionListUpdateListener {
        fun onEditionItemUpdated()
    }

    /**
     * Must be set by an update call with a non-null edition before any click handler runs. In
     * traditional mode it holds a LocalEdition built from the paper edition, and its id is the
     * paper edition's date string.
     */
    lateinit var storedEdition: LocalEdition
    private var editionListItemListener: EditionListItemListener? = null
    private var editionListUpdateListener: EditionListUpdateListener? = null

    /**
     * Set only by the paper-edition update overload. It is read only in the traditional-mode
     * branches of the click handlers.
     */
    lateinit var storedLocalPaperEdition: LocalPaperEdition
    // endregion

    // region Constructors
    constructor(context: Context) : super(context) {
        // With a null edition, update only clears the title and requests layout, so storedEdition
        // stays unset until a later update call.
        this.init(context, null)
    }

    constructor(context: Context, localEdition: LocalEdition?) : super(context) {
        init(context, localEdition)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init(context, null)
    }

    constructor(context: Context, localEdition: LocalEdition?, editionListItemListener: EditionListItemListener?) : super(context) {
        // The listener is assigned before init because init's update call fires
        // onEditionItemLoaded. Assigning it afterwards would miss that first load callback.
        this.editionListItemListener = editionListItemListener
        init(context, localEdition)
    }

    constructor(context: Context, editionListItemListener: EditionListItemListener?) : super(context) {
        this.editionListItemListener = editionListItemListener
        this.init(context, null)
    }
    // endregion

    fun setEditionListUpdateListener(editionListUpdateListener: EditionListUpdateListener?) {
        // This is usually set after construction, so a load callback fired from a constructor
        // passes null for the update listener.
        this.editionListUpdateListener = editionListUpdateListener
    }

    // region Initialization
    private fun init(context: Context, localEdition: LocalEdition?) {
        val layoutInflater = LayoutInflater.from(getContext())
        viewBinding = LayoutEditionListItemBinding.inflate(layoutInflater, this, true)

        // The argument is typed LocalEdition?, so this resolves to the regular-edition overload
        // even when null is passed.
        update(localEdition)


        viewBinding.editionListItemImage.setOnClickListener {
            // In traditional mode every tap reloads the paper edition, even one already on screen.
            // The other path opens only an edition that differs from the current one, so tapping
            // the current edition does nothing.
            if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                PaperCoordinator.loadEdition(storedLocalPaperEdition, false)
                trackEditionSelectionScreenEvents(SELECT_EDITION)
                editionListItemListener?.onEditionItemSelected(editionListUpdateListener)
            } else {
                val localEdition = storedEdition
                val currentEdition: Edition? = EditionManager.getInstance().getCurrentEdition()
                if (currentEdition == null || currentEdition.getId() != localEdition.id) {
                    trackEditionSelectionScreenEvents(SELECT_EDITION)
                    BetaBaseApplication.openEdition(context, storedEdition.id, null, "[Master App] Edition Selector")
                    editionListItemListener?.onEditionItemSelected(editionListUpdateListener)
                }
            }
        }

        viewBinding.editionMenu.setOnClickListener(OnClickListener {
            val menu = PopupMenu(context, viewBinding.editionMenu)
            menu.menuInflater.inflate(R.menu.edition_item_menu, menu.menu)
            val edition = storedEdition
            // For a downloaded edition, the first menu item becomes "Re-download", and delete is
            // disabled for the edition being read.
            if (edition != null && edition.getIsDownloaded()) {
                menu.menu.getItem(0).title = "Re-download"
                if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                    val mainActivity = context as? BetaBaseMainActivity
                    val paperViewerFragment: PaperViewerFragment? = mainActivity?.getPaperViewer()
                    val currentlyDisplayedEdition = paperViewerFragment?.currentlyDisplayedEdition
                    // The safe call makes this the text "null" when nothing is displayed, which
                    // leaves delete enabled unless an id equals that text.
                    val currentlyDisplayedEditionId =
                        currentlyDisplayedEdition?.getNumericDate().toString()
                    if (currentlyDisplayedEditionId == edition.id) {
                        menu.menu.findItem(R.id.action_delete).isEnabled = false
                    }
                } else {
                    val currentEdition: Edition? = EditionManager.getInstance().getCurrentEdition()
                    // Unlike the paper path, delete is also disabled when there is no current
                    // edition at all.
                    if (currentEdition == null || currentEdition.getId() == storedEdition.id) {
                        menu.menu.findItem(R.id.action_delete).isEnabled = false
                    }
                }
            }
            // Returning true marks every click as handled, including ids not matched below.
            menu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_download -> {
                        trackEditionSelectionScreenEvents(SELECT_EDITION)
                        editionListItemListener?.onEditionItemSelected(editionListUpdateListener)
                        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                            // The files are deleted before the load so that the load fetches the
                            // edition again. The date string is the same key update stores as
                            // storedEdition.id.
                            PaperEditionManager.deleteAllFilesForEdition(storedLocalPaperEdition.getDate().toString());
                            PaperCoordinator.loadEdition(storedLocalPaperEdition, false)
                        } else {
                            BetaBaseApplication.openEdition(context, storedEdition?.id, null, "[Master App] Edition Selector")
                        }
                    }
                    R.id.action_delete -> {
                        if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                            PaperEditionManager.deleteAllFilesForEdition(storedLocalPaperEdition.getDate().toString())
                        } else {
                            // deleteEdition takes a list, so the single edition is wrapped in one.
                            var editionDelete = mutableListOf<LocalEdition>()
                            editionDelete.add(storedEdition)
                            EditionManager.getInstance().deleteEdition(editionDelete, false, true, false)
                        }
                        // In traditional mode the title shown here is the dateString copied into
                        // the synthesized LocalEdition.
                        Toast.makeText(context, "Edition " + storedEdition.getTitle() + " Deleted", Toast.LENGTH_SHORT).show()

                        // Tells the owner to refresh the list after the delete.
                        editionListUpdateListener?.onEditionItemUpdated()
                        trackEditionSelectionScreenEvents(EDITION_DELETED)
                    }
                }
                true
            }

            // The popup appears only for downloaded editions. Otherwise the menu button acts as a
            // download button and opens the edition right away.
            if (storedEdition != null) {
                if (storedEdition.getIsDownloaded()) {
                    menu.show()
                } else {
                    trackEditionSelectionScreenEvents(SELECT_EDITION)
                    editionListItemListener?.onEditionItemSelected(editionListUpdateListener)
                    if (LocalUserPreferences.getSharedInstance().isTraditionalMode()) {
                        PaperCoordinator.loadEdition(storedLocalPaperEdition, false)
                    } else {
                        BetaBaseApplication.openEdition(context, storedEdition?.id, null, "[Master App] Edition Selector")
                    }
                }
            }
        })
    }
    // endregion

    fun update(localPaperEdition: LocalPaperEdition?) {
        // If the context is not a BetaBaseMainActivity, the cast yields null. No edition then
        // counts as displayed, and the marker stays hidden.
        val mainActivity = context as? BetaBaseMainActivity
        val paperViewerFragment: PaperViewerFragment? = mainActivity?.getPaperViewer()
        val currentlyDisplayedEdition = paperViewerFragment?.currentlyDisplayedEdition

        // The title is set even when the value is null, which clears any earlier title on a reused
        // row.
        viewBinding.tvEditionListItemTitle.text = localPaperEdition?.getPaperRemoteEdition()?.dateString

        if (localPaperEdition != null) {
            //  Menu button: ellipsis when downloaded, download glyph otherwise
            val layoutParams = viewBinding.editionMenu.layoutParams as LayoutParams
            // The ellipsis and download glyph choice matches the menu behaviour: downloaded
            // editions get a popup, others download on tap. The margins shift the glyph
            // differently in each case.
            if (localPaperEdition.isDownloaded()) {
                viewBinding.editionMenu.text = "…"
                viewBinding.editionMenu.typeface = BetaBaseApplication.getAppConfig().fontAppBold
                layoutParams.setMargins(0, 0, 0, 10)
            } else {
                viewBinding.editionMenu.text = "\ue92d"
                viewBinding.editionMenu.typeface = BetaBaseApplication.getAppConfig().fontAppGlyphs
                layoutParams.setMargins(0, 20, 0, 0)
            }
            viewBinding.editionMenu.layoutParams = layoutParams

            // The displayed edition's numeric date is compared as text with the paper edition's
            // id.
            if (currentlyDisplayedEdition != null &&
                "${currentlyDisplayedEdition.getNumericDate()}" == localPaperEdition.getId()
            ) {
                //  Current edition.
                viewBinding.editionListItemCurrentlyReadingText.visibility = View.VISIBLE
                viewBinding.editionListItemImage.isSelected = true
            } else {
                //  Not current edition.
                viewBinding.editionListItemCurrentlyReadingText.visibility = View.INVISIBLE
                viewBinding.editionListItemImage.isSelected = false
            }

            // A LocalEdition is built so that the shared click code and the toast can use
            // storedEdition in paper mode as well. Its id is the date string and its type is
            // always DAILY.
            val newLocalEdition = LocalEdition()
            storedEdition = newLocalEdition
            newLocalEdition.id = localPaperEdition.getDate().toString()
            newLocalEdition.setTitle(localPaperEdition.getPaperRemoteEdition()?.dateString)
            // The remote edition's date must render as eight digits in yyyyMMdd order. A null
            // remote edition turns into the text "null", which parse rejects with a
            // ParseException.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
            newLocalEdition.setEditionDate(simpleDateFormat.parse("${localPaperEdition.getPaperRemoteEdition()?.date}"))
            newLocalEdition.setEditionType(EditionType.DAILY.toString())
            newLocalEdition.setLeadStoryLogoBlackOnWhite(false)
            newLocalEdition.setExpandLeadStory(false)
            newLocalEdition.setHasObituaries(false)
            newLocalEdition.setObituaryUrl(null)
            newLocalEdition.setIsObitsDownloaded(false)
            newLocalEdition.setIsObitsDownloading(false)
            newLocalEdition.setIsManual(false)
            newLocalEdition.setIsDownloaded(localPaperEdition.isDownloaded())

            // Both fields are stored before the load callback, so the listener sees the new
            // edition.
            storedLocalPaperEdition = localPaperEdition
            editionListItemListener?.onEditionItemLoaded(editionListUpdateListener)

            // The image path is taken relative to the app's external files directory, then loaded
            // with rounded corners and cropped to fit the view.
            val paperEditionImageFile = File(getContext().getExternalFilesDir(null), localPaperEdition.getEditionImage())
            //  Load the image into the edition list item image.
            val requestCreator = BetaImageUtils.load(getContext(), paperEditionImageFile, true, RoundedCornersTransformation.CornerType.ALL)
                .centerCrop(48)
                .fit()
            requestCreator.into(viewBinding.editionListItemImage as ImageView)
        }

        // Requested because the menu button's margins and text may have changed.
        requestLayout()
    }

    fun update(localEdition: LocalEdition?) {
        // The thumbnail comes from the first article of the first section. With no sections or
        // articles the id is null, and the row keeps whatever image it had before.
        val firstArticle = localEdition?.getSections()?.firstOrNull()?.getArticles()?.firstOrNull()
        val firstArticleID = firstArticle?.getId()
        val currentEdition: Edition? = EditionManager.getInstance().getCurrentEdition()

        viewBinding.tvEditionListItemTitle.text = localEdition?.getTitle()

        if (localEdition != null) {
            // Refreshed before the downloaded flag is read, so the menu glyph and the later click
            // handling reflect current state.
            localEdition.refresh()
            //  Menu button: ellipsis when downloaded, download glyph otherwise
            val layoutParams = viewBinding.editionMenu.layoutParams as LayoutParams
            if (localEdition.getIsDownloaded()) {
                viewBinding.editionMenu.text = "…"
                viewBinding.editionMenu.typeface = BetaBaseApplication.getAppConfig().fontAppBold
                layoutParams.setMargins(0, 0, 0, 10)
            } else {
                viewBinding.editionMenu.text = "\ue92d"
                viewBinding.editionMenu.typeface = BetaBaseApplication.getAppConfig().fontAppGlyphs
                layoutParams.setMargins(0, 20, 0, 0)
            }
            viewBinding.editionMenu.layoutParams = layoutParams

            // The row is marked as current only when an edition is open and its id matches this
            // edition's id.
            if (currentEdition != null && currentEdition.getId() == localEdition.id) {
                //  Current edition.
                viewBinding.editionListItemCurrentlyReadingText.visibility = View.VISIBLE
                viewBinding.editionListItemImage.isSelected = true
            } else {
                //  Not current edition.
                viewBinding.editionListItemCurrentlyReadingText.visibility = View.INVISIBLE
                viewBinding.editionListItemImage.isSelected = false
            }

            storedEdition = localEdition
            // The edition is stored before the callback, so the listener and later clicks see this
            // edition.
            editionListItemListener?.onEditionItemLoaded(editionListUpdateListener)
        }

        if (firstArticleID != null) {
            viewBinding.editionListItemImage.setImage(firstArticleID, ThumbnailSize.IssueSelectorLarge, true, RoundedCornersTransformation.CornerType.ALL)
        }

        requestLayout()
    }

    // region Firebase Events
    private fun trackEditionSelectionScreenEvents(eventTag: String) {
        // The edition group is added first and the session group second, so the session value wins
        // for any key both groups share.
        val bundle = Bundle()
        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
        FirebaseAnalyticsService.logEvent(eventTag, bundle)
    }
    // endregion
}
