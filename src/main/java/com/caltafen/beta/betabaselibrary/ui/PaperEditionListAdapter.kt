package com.caltafen.beta.betabaselibrary.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Edition selection list in traditional (paper) mode: one [EditionListItem] per paper edition of
 * the local manifest. As [EditionListAdapter], the adapter is each item's update listener.
 */
class PaperEditionListAdapter(
    private val paperEditions: MutableList<PaperEdition>,
    private val editionListItemListener: EditionListItem.EditionListItemListener?
) : RecyclerView.Adapter<PaperEditionListAdapter.PaperEditionViewHolder>(), EditionListItem.EditionListUpdateListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaperEditionViewHolder {
        val item = EditionListItem(parent.context, editionListItemListener)
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.setEditionListUpdateListener(this)
        return PaperEditionViewHolder(item)
    }

    override fun onBindViewHolder(holder: PaperEditionViewHolder, position: Int) {
        holder.item.update(paperEditions[position])
    }

    override fun getItemCount(): Int = paperEditions.size

    override fun onEditionItemUpdated() {
        notifyDataSetChanged()
    }

    class PaperEditionViewHolder(val item: EditionListItem) : RecyclerView.ViewHolder(item)
}
