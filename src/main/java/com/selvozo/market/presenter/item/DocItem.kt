/*
 * Shows one document card in a two-column grid. It holds a card callback and a like callback. Each
 * bind resets the like button, sets the photo height from the column width and fills the tags,
 * count and name.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.Like
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.item_doc.view.*
import name.zeno.android.app.AppInfo
import name.zeno.android.util.ZDimen
import org.jetbrains.anko.sdk25.coroutines.onClick

class DocItem(private val click: (Doc) -> Unit, private val like: (Doc) -> Unit) : BaseItem<Doc>() {
    override fun getLayoutResId() = R.layout.item_doc

    // width of one column in the two-column grid
    private val itemWidth = AppInfo.width / 2 - ZDimen.dp2px(16f)

    override fun setViews() {
        rootView.run {
            onClick { click(data) }

            tvLikeDoc.onClick {
                // The like button is disabled only while logged in, and the next bind re-enables
                // it.
                tvLikeDoc.isEnabled = !LocalData.isLoggedIn()
                like(data)
            }
        }
    }

    override fun onDataBound() {
        rootView.run {
            // Only the first two labels are shown, or fewer if the document has fewer.
            val tags = data.labels.take(2).map { it.name }
            tagsDoc.setTags(tags)
            tvLikeDoc.text = data.praises.toString()
            tvLikeDoc.isEnabled = true
            // The selected state comes from `Like.isLikedToday` for this document id, so it
            // reflects today's like rather than the count.
            tvLikeDoc.isSelected = Like.isLikedToday(data.id, 1)

            // keep the photo's aspect ratio at the column width
            ivDocPhoto.layoutParams?.apply {
                // With a 492 px column and `photoScaling` 0.5, the height becomes 984 px. The
                // height is left alone when the view has no layout params.
                height = (itemWidth / data.photoScaling).toInt()
            }

            ivDocPhoto.loadImage(data.photo)

            tvDocName.text = data.name
        }
    }
}
