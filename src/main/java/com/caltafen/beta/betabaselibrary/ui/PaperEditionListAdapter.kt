package com.caltafen.beta.betabaselibrary.ui

/** Edition selection list in traditional (paper) mode: one [EditionListItem] per paper edition of the local manifest. */
class PaperEditionListAdapter(
    paperEditions: MutableList<PaperEdition>,
    editionListItemListener: EditionListItem.EditionListItemListener?
) : EditionItemsAdapter<PaperEdition>(paperEditions, editionListItemListener, EditionListItem::update)
