/*
 * Shows a list of print-ad pages in a RecyclerView, where each row has a page title, a preview
 * image loaded with Glide and a download button that passes the row's item to the download
 * listener. setAddsListItem swaps in a whole new list and redraws every row, and getItemCount and
 * onBindViewHolder both read that same list. The preview URL is paperBaseUrl followed by the
 * item's mediapath, with ".pdf" replaced by ".png".
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.print_ads

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.network.response.PrintAdsResponse
import com.caltafen.beta.betabaselibrary.databinding.ItemPrintAdBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class PrintAdsRecyclerAdapter(val context: Context, val downloadAdListener: AdDownloadClickListener) :
    RecyclerView.Adapter<PrintAdsRecyclerAdapter.MyViewHolder>() {
    /**
     * Starts empty, so the adapter shows no rows until setAddsListItem supplies items.
     */
    private var printAdslist: List<PrintAdsResponse.PrintAdItem> = listOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemBinding = ItemPrintAdBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The holder gets the context passed to the adapter's constructor, not parent.context, and
        // setData uses it for string lookups and Glide.
        return MyViewHolder(itemBinding, context)
    }

    override fun getItemCount(): Int {
        return printAdslist.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.setData(printAdslist[position])
    }

    /**
     * Keeps the given list reference without copying it; notifyDataSetChanged rebinds every
     * visible row because no diff is computed.
     */
    fun setAddsListItem(adsList: List<PrintAdsResponse.PrintAdItem>) {
        this.printAdslist = adsList
        notifyDataSetChanged()
    }

    inner class MyViewHolder(
        private val itemBinding: ItemPrintAdBinding,
        val context: Context
    ) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun setData(item: PrintAdsResponse.PrintAdItem) {
            itemBinding.tvEditionListItemTitle.text =
                String.format(context.getString(R.string.str_page, item.page))
            itemBinding.imAddDownload.setOnClickListener {
                downloadAdListener.adDownloadClick(item)
            }
            // For mediapath "ads/p3.pdf" the image URL is paperBaseUrl + "ads/p3.png"; every
            // ".pdf" in the path is replaced. The same placeholder is shown while loading and
            // after a failure, and centerInside fits the image into the view without cropping.
            Glide.with(context)
                .load(
                    context.getString(R.string.paperBaseUrl) +
                        item.mediapath.replace(".pdf", ".png")
                )
                .placeholder(R.drawable.placeholder_3x)
                .error(R.drawable.placeholder_3x)
                .apply(RequestOptions().centerInside())
                .into(itemBinding.editionListItemImage)

        }
    }
}
