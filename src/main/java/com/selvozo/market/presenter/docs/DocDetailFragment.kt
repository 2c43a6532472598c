/*
 * Shows one document as a thumbnail pager whose height follows the pictures, with title,
 * description, tags, share and like counts, and details in a web view. onCreate hands the document
 * from data() to DocDetailPresenter, onCreateView inflates the layout and wires listeners in
 * initViews, and the presenter pushes content back through showDoc and updateLikeState. Sharing
 * goes through a three-row dialog and WXEntryActivity, and only a successful reply counts the
 * share.
 */
package com.selvozo.market.presenter.docs

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.Image
import com.selvozo.market.kotlin.hide
import com.selvozo.market.kotlin.mod
import com.selvozo.market.kotlin.runAfterLogin
import com.selvozo.market.presenter.base.createUrlHandler
import com.selvozo.market.presenter.item.DocThumbItem
import com.selvozo.market.wxapi.WXEntryActivity
import kale.adapter.CommonPagerAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_doc_detail.*
import kotlinx.android.synthetic.main.fragment_doc_detail.view.*
import name.zeno.android.app.AppInfo
import name.zeno.android.core.data
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.wxapi.WxRespWrapper
import name.zeno.android.third.wxapi.ZWebpageMessageReq
import name.zeno.android.util.Encode
import name.zeno.android.util.WebViewHelper
import name.zeno.android.webkit.ZWebViewClient
import org.jetbrains.anko.sdk25.coroutines.onClick

class DocDetailFragment : ZFragment(), DocDetailView {

    /**
     * Created with this fragment as its view; its doc must be set in onCreate before any view code
     * reads it.
     */
    private val presenter = DocDetailPresenter(this)

    private fun createListItem(@StringRes titleRes: Int, @DrawableRes iconRes: Int) =
            MaterialSimpleListItem.Builder(context)
                    .content(titleRes)
                    .backgroundColor(Color.WHITE)
                    .icon(iconRes)
                    .build()

    private fun showShareDialog() {
        val callback = object : MaterialSimpleListAdapter.Callback {
            override fun onMaterialListItemSelected(dialog: MaterialDialog?, index: Int, item: MaterialSimpleListItem?) {
                dialog!!.dismiss()
                val req = ZWebpageMessageReq().apply {
                    // The link embeds the document id, base64- and URI-encoded, into the
                    // configured article URL format.
                    webpageUrl = SelvozoConf.instance.articleUrl.format(Encode.base64AndUriEncode(presenter.doc.id))
                    title = presenter.doc.name
                    description = presenter.doc.desc
                    // The tapped row's index becomes the scene, so the order of the three add
                    // calls below decides each row's target: row 0 is session, 1 timeline, 2
                    // collection.
                    scene = index
                    thumbImageUrl = SelvozoConf.instance.resolveImageUrl(presenter.doc.photo)
                }
                // Only an ok result whose wrapped reply reports success counts the share on the
                // server; cancels and failures do nothing.
                startActivityForResult(WXEntryActivity::class.java, req) { ok, intent ->
                    if (ok) {
                        if (Extra.getData<WxRespWrapper>(intent).success()) {
                            presenter.shareDoc()
                        }
                    }
                }
            }
        }
        val adapter = MaterialSimpleListAdapter(callback).apply {
            add(createListItem(R.string.wx_share_session, R.mipmap.icon64_wx_logo))
            add(createListItem(R.string.wx_share_timeline, R.mipmap.icon_wx_moments))
            add(createListItem(R.string.wx_share_collection, R.mipmap.icon_wx_collect))
        }
        MaterialDialog.Builder(context!!)
                .adapter(adapter, null)
                .show()
    }

    /**
     * Inflated layout kept for initViews, assigned in onCreateView before any use.
     */
    private lateinit var fragmentView: View

    /**
     * Needs fragmentView inflated and presenter.doc set, since it reads the thumbnails list into
     * the pager adapter.
     */
    fun initViews() {
        fragmentView.navDocDetail.setOnClickAction { showShareDialog() }
        fragmentView.pagerDocThumbs.adapter = object : CommonPagerAdapter<Image>(presenter.doc.thumbnails) {
            override fun createItem(type: Any?): AdapterItem<*> {
                return DocThumbItem()
            }
        }
        fragmentView.indicator.setViewPager(fragmentView.pagerDocThumbs)

        fragmentView.tvLikeCount.onClick {
            // Liking is gated behind login; the presenter then refuses a second like on the same
            // day.
            runAfterLogin { presenter.likeDoc() }
        }
        fragmentView.webDocDetail.webViewClient = ZWebViewClient(urlHandler = createUrlHandler())

        fragmentView.pagerDocThumbs.startAutoScroll(5000)
        fragmentView.pagerDocThumbs.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Interpolates the pager height between the previous and the current thumbnail
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val thumbs = presenter.doc.thumbnails
                val size = thumbs.size
                val h1 = thumbs[mod(position - 1, size)].height(AppInfo.width).toFloat()
                val h2 = thumbs[mod(position, size)].height(AppInfo.width).toFloat()
                // With positionOffset 0.25, h1 400 and h2 600, h = 400 + 200 × 0.25 = 450, so the
                // height changes smoothly as the page slides.
                val h = h1 + (h2 - h1) * positionOffset
                // If layoutParams is null the height is not set and only requestLayout runs.
                fragmentView.pagerDocThumbs.layoutParams?.height = h.toInt()
                fragmentView.pagerDocThumbs.requestLayout()
            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because initViews reads presenter.doc and the lateinit
        // field would throw if unset.
        presenter.doc = data()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_doc_detail, container, false)
        initViews()
        return fragmentView
    }

    /**
     * Uses the synthetic view lookups on the fragment, so it needs the view created; selected
     * marks a like already made today.
     */
    override fun updateLikeState(count: Int, liked: Boolean) {
        tvLikeCount.text = count.toString()
        tvLikeCount.isSelected = liked
    }

    override fun showDoc(doc: Doc) {
        tvDocTitle.text = doc.name
        tvDocDesc.text = doc.desc
        navDocDetail.setTitleText(doc.name)

        // With no labels the tag view is hidden rather than given an empty list.
        if (doc.labels.isEmpty()) {
            tagsDoc.hide()
        } else {
            tagsDoc.tags = doc.labels.map { it.name }
        }
        tvShareCount.text = doc.shares.toString()
        // Details are loaded into the web view with the API base URL passed alongside; links
        // clicked there go through the URL handler set in initViews.
        WebViewHelper.loadData(webDocDetail, doc.details, SelvozoConf.instance.apiBaseUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
