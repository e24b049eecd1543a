/*
 * Adapts RichMediaAd items into RecyclerView rows built from LayoutInteractiveAdItemBinding.
 * setItems swaps the whole list and calls notifyDataSetChanged. Each bound holder uses the outer
 * adapter's baseUrl and listener, loads the thumbnail through Glide on the image view's message
 * queue, and reports taps on the image.
 */
package com.welsarel.interactiveads.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welsarel.interactiveads.data.RichMediaAd
import com.welsarel.interactiveads.databinding.LayoutInteractiveAdItemBinding
import com.welsarel.interactiveads.listener.RichMediaAdSelectionListener

class RichMediaAdsListAdapter(
    val context: Context,
    val listener: RichMediaAdSelectionListener,
    val baseUrl: String
) : RecyclerView.Adapter<RichMediaAdsListAdapter.AdViewHolder>() {

    private var itemList: ArrayList<RichMediaAd> = ArrayList<RichMediaAd>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val itemBinding =
            LayoutInteractiveAdItemBinding.inflate(LayoutInflater.from(parent.context), parent,false)
        return AdViewHolder(itemBinding, context)
    }

    override fun onBindViewHolder(viewHolder: AdViewHolder, position: Int) {
        viewHolder.setData(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * addAll copies the element references, so the caller may reuse or change its list afterwards
     * without affecting the rows.
     */
    fun setItems(items: ArrayList<RichMediaAd>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    inner class AdViewHolder(private val itemBinding: LayoutInteractiveAdItemBinding,
                             val context: Context) :
    RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Both branches matter because a recycled holder may still show an earlier ad. A null
         * thumbnailUrl clears the Glide image; otherwise the path is appended to baseUrl as is, so
         * "img/" plus "ad1.png" loads "img/ad1.png". The click listener is reset on each bind so
         * taps report this ad.
         */
        fun setData(richMediaAd: RichMediaAd) {

            val baseUrl = baseUrl
            richMediaAd.thumbnailUrl?.let {
                val thumbnailUrl = "$baseUrl${it}"
                itemBinding.imSectionPage.post {
                    Glide.with(context).load(thumbnailUrl).into(itemBinding.imSectionPage)
                }
            } ?: itemBinding.imSectionPage.post {
                Glide.with(context).clear(itemBinding.imSectionPage)
            }

            itemBinding.imSectionPage.setOnClickListener {
                listener.onRichMediaAdSelect(richMediaAd)
            }
        }
    }
}
