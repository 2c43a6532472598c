/*
 * Shows a tab strip over a pager with one DocsFragment page per doc tag held by the presenter. The
 * pager adapter reads presenter.tags live instead of copying it, so the page count stays zero
 * until the presenter fills the list and calls notifyDataChanged, which makes the pager and its
 * tabs rebuild.
 */
package com.selvozo.market.presenter.docs

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R

import kotlinx.android.synthetic.main.fragment_article_cate.*

import name.zeno.android.core.args
import name.zeno.android.presenter.ZFragment

class DocTagsFragment : ZFragment(), DocTagsView {

    private val presenter: DocTagsPresenter = DocTagsPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_cate, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        pagerDocs.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return presenter.tags.size
            }

            override fun getItem(position: Int): Fragment {
                return createFragment(position)
            }

            fun createFragment(position: Int): DocsFragment {
                // Each page gets its tag through args, and DocsFragment's onCreate takes its tag
                // back from data().
                return DocsFragment().args(presenter.tags[position])
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tagName(position)
            }

            fun tagName(position: Int): String {
                return presenter.tags[position].name
            }
        }

        // The tabs take their titles from getPageTitle and follow later changes to the adapter.
        tabDocTag.setupWithViewPager(pagerDocs)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun notifyDataChanged() {
        // This relies on onViewCreated having set the adapter first.
        pagerDocs.adapter!!.notifyDataSetChanged()
    }

}
