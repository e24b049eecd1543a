package com.caltafen.beta.betabaselibrary.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition

/** Edition selection list (classic editions): one [EditionListItem] per local edition. */
class EditionListAdapter(
    editions: List<LocalEdition>,
    editionListItemListener: EditionListItem.EditionListItemListener?
) : EditionItemsAdapter<LocalEdition>(editions, editionListItemListener, EditionListItem::update)

/**
 * One [EditionListItem] per edition, bound by [bind]. The adapter is each item's update listener,
 * so a change reported by the tray rebinds the whole list.
 */
open class EditionItemsAdapter<T>(
    private val editions: List<T>,
    private val editionListItemListener: EditionListItem.EditionListItemListener?,
    private val bind: (EditionListItem, T) -> Unit
) : RecyclerView.Adapter<EditionItemsAdapter.EditionViewHolder>(), EditionListItem.EditionListUpdateListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditionViewHolder {
        val item = EditionListItem(parent.context, editionListItemListener)
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.setEditionListUpdateListener(this)
        return EditionViewHolder(item)
    }

    override fun onBindViewHolder(holder: EditionViewHolder, position: Int) {
        bind(holder.item, editions[position])
    }

    override fun getItemCount(): Int = editions.size

    override fun onEditionItemUpdated() {
        notifyDataSetChanged()
    }

    class EditionViewHolder(val item: EditionListItem) : RecyclerView.ViewHolder(item)
}
