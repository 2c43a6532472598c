package com.selvozo.market.presenter.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView
import com.bm.library.PhotoView
import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.presenter.base.BaseActivity
import kotlinx.android.synthetic.main.activity_iamge_view.*
import name.zeno.android.system.ZStatusBar
import name.zeno.android.util.ZDimen
import name.zeno.android.widget.autoscrollviewpager.ZPagerAdapter

class ImageViewActivity : BaseActivity() {
    companion object {
        /**
         * The extra keys must stay in step with the reads in initViews.
         */
        fun newIntent(context: Context, images: ArrayList<String>, index: Int): Intent {
            val intent = Intent(context, ImageViewActivity::class.java)
            intent.putStringArrayListExtra("images", images)
            intent.putExtra("index", index)
            return intent
        }
    }

    private fun initViews() {

        ZStatusBar.setImage(this)

        val images = intent.getStringArrayListExtra("images")
        val index = intent.getIntExtra("index", 0)

        val adapter = object : ZPagerAdapter<String>() {

            fun loadUrl(view: android.widget.ImageView?, url: String?) {
                val realUrl: String?
                if (url != null && !url.startsWith("http://")) {
                    realUrl = SelvozoConf.resolveImageUrl(url)
                } else {
                    realUrl = url
                }

                view?.loadImage(realUrl, null, null, false) {
                    placeholder(R.mipmap.ic_holder_48_48)
                    error(R.mipmap.ic_holder_48_48)
                }
            }

            // Each page is a new PhotoView that fills the pager, scaled with CENTER_INSIDE so the
            // whole image stays visible. The view is added to the container and also returned as
            // the page's key object.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {

                val imageView = PhotoView(container.context)
                imageView.layoutParams = ViewPager.LayoutParams()
                imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                imageView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageView.setAdjustViewBounds(true)
                imageView.enable()
                loadUrl(imageView, data[position])
                container.addView(imageView)

                return imageView
            }

            // The adapter's own load hook uses the same URL resolution as instantiateItem, so
            // every image load follows the same rules.
            override fun loadImage(imageview: android.widget.ImageView?, imageData: String?) {
                loadUrl(imageview, imageData)
            }
        }
        adapter.data = images
        pager_image.adapter = adapter
        pager_image.pageMargin = ZDimen.dp2px(16f)
        // The starting index wraps around the list size. For example, index 5 with 3 images opens
        // page 2.
        pager_image.currentItem = index % images.size
        indicator_image.setViewPager(pager_image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iamge_view)

        initViews()
    }
}
