/*
 * Search screen that collects a keyword and returns it to the calling activity. onCreate reads
 * SearchData from the arguments, and onCreateView builds the views from it. The views show stored
 * keyword history, hot-search tags from the cached ApiConf, and product-name autocomplete when the
 * type is "product". Each way of picking a keyword ends in saveAndReturnKeyword, which stores it,
 * sets RESULT_OK with a "keyword" extra and finishes. keywords is the list behind the history
 * adapter, and the autocomplete subscription is disposed in onDestroyView.
 */
package com.selvozo.market.presenter.product

import android.app.Activity
import android.content.Intent
import android.databinding.ObservableArrayList
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.selvozo.market.R
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Keyword
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.kotlin.hide
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.presenter.intentdata.SearchData
import com.selvozo.market.presenter.item.KeywordItem
import com.selvozo.market.presenter.otto.ClickKeywordEvent
import com.squareup.otto.Subscribe

import io.reactivex.disposables.Disposable

import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import me.gujun.android.taggroup.TagGroup

import name.zeno.android.listener.Action2
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.rxjava.ZObserver
import name.zeno.android.util.AutoCompleteUtils
import name.zeno.android.util.ZCookie
import name.zeno.android.util.ZDimen
import name.zeno.android.util.ZDrawable
import name.zeno.android.util.ZEditor
import name.zeno.android.util.ZList
import name.zeno.android.util.ZString
import name.zeno.android.widget.ZTextView
import name.zeno.android.widget.ZTextWatcher

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.litepal.crud.DataSupport

class SearchFragment : ZFragment() {
    private lateinit var searchData: SearchData
    private lateinit var fragmentView: View
    private var keywordAdapter: CommonRcvAdapter<Keyword>? = null
    private var loadAdapterWrapper: LoadAdapterWrapper? = null

    private fun initViews() {
        initEvents()
        // Switches the action label as the text changes: "cancel" when the field is empty,
        // "search" otherwise. The label is computed from textView.text, not from the text
        // argument.
        ZTextWatcher.watch(fragmentView.findViewById(R.id.et_search), object : Action2<TextView, String> {
            override fun call(textView: TextView, text: String) {
                updateActionButton(textView, text)
            }

            private fun updateActionButton(textView: TextView, text: String) {
                val tvAction = fragmentView.findViewById<TextView>(R.id.tv_action)
                val s = textView.text.toString()
                tvAction.setText(if (ZString.isEmpty(s)) R.string.btn_cancel else R.string.btn_search)
            }

        })

        // Any editor action clears the field first, then saves only non-blank input. Returning
        // true consumes the action even when nothing was saved.
        fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search).setOnEditorActionListener { textView, _, _ ->
            val s = textView.text.toString()
            textView.setText("")

            // only search when the input holds more than whitespace
            val content = s.trim { it <= ' ' }
            if (!content.isEmpty()) {
                saveAndReturnKeyword(s)
            }
            true
        }

        fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search).setHint(searchData.hint)

        // Only the "product" type gets autocomplete; every other type hides the hot-search section
        // here, whatever the cached hot searches hold.
        when (searchData.type) {
            "product" -> initAutocomplete()
            else -> fragmentView.findViewById<View>(R.id.layout_hot_search).hide()
        }

        // The adapter is built over the keywords field itself, so loadHistory and the
        // clear-history handler change what it shows.
        keywordAdapter = object : CommonRcvAdapter<Keyword>(keywords) {
            override fun createItem(o: Any): AdapterItem<*> {
                return KeywordItem()
            }
        }
        loadAdapterWrapper = LoadAdapterWrapper.Builder(fragmentView.context)
                .layoutManager(LinearLayoutManager(fragmentView.context))
                .recycler(fragmentView.findViewById<RecyclerView>(R.id.rcv_keyword_history))
                .adapter(keywordAdapter)
                .build()

        // Hot searches come only from the ApiConf cached under ApiConf.COOKIE_KEY. With no cached
        // conf or no base, hotSearches stays null and the section is hidden below.
        var conf: ApiConf? = ZCookie.get(ApiConf.COOKIE_KEY, ApiConf::class.java)
        if (conf?.base != null) {
            hotSearches = conf.base!!.hotSearch
        }

        if (hotSearches.isNullOrEmpty()) {
            fragmentView.findViewById<View>(R.id.layout_hot_search).hide()
        } else {
            fragmentView.findViewById<TagGroup>(R.id.view_tag_group).setTags(hotSearches!!)
            fragmentView.findViewById<TagGroup>(R.id.view_tag_group).setOnTagClick { tag: String -> saveAndReturnKeyword(tag) }
        }

        // Must run after loadAdapterWrapper is built, because loadHistory dereferences it with !!.
        loadHistory()

        // Checked after loadHistory so the clear button shows only when there is stored history
        // for this type.
        fragmentView.findViewById<View>(R.id.btn_clear_history).setVisible(!ZList.isEmpty(keywords))
    }

    private fun loadHistory() {
        // Appends the stored keywords of the current type to the list and does not replace it.
        // searchData.type must be non-null here.
        keywords.addAll(Keyword.findAll(searchData.type!!))
        loadAdapterWrapper!!.none()
    }

    private fun initAutocomplete() {
        // Makes the suggestion dropdown as wide as the window and places it 10dp below the field.
        fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search).dropDownWidth = ZDimen.getWindowPixelsSize().x
        fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search).dropDownVerticalOffset = ZDimen.dp2px(10f)

        ZDrawable.resizeComponentDrawable(fragmentView.findViewById(R.id.et_search), 16, 16)
        ZDrawable.tintComponentDrawable(fragmentView.findViewById(R.id.et_search), ContextCompat.getColor(fragmentView.context, R.color.ss_999))
        fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search).setOnItemClickListener { _, _, _, _ ->
            saveAndReturnKeyword((fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search)).text.toString())
        }
        // Suggestions arrive asynchronously and are attached to the field when the product names
        // are emitted.
        CommonLogic.instance.fetchProductNames().subscribe(object : ZObserver<List<String>>() {
            override fun onNext(value: List<String>) {
                AutoCompleteUtils.with(fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search), value, R.layout.item_search_sugguestion)
            }

            override fun onSubscribe(d: Disposable) {
                // Kept so onDestroyView can dispose the request if it is still running when the
                // view goes away.
                subscription = d
            }
        })

    }

    private var hotSearches: List<String>? = null
    private var subscription: Disposable? = null
    val keywords: MutableList<Keyword> = ObservableArrayList<Keyword>()

    private fun initEvents() {
        fragmentView.findViewById<TextView>(R.id.btn_clear_history).onClick {
            // Deletes every stored Keyword row, of any type, then empties the shared list and
            // hides the button.
            DataSupport.deleteAll(Keyword::class.java)
            keywords.clear()
            if (it != null) {
                it.hide()
            }
        }

        // An empty field makes this button close the screen; otherwise its text is saved and
        // returned as typed.
        fragmentView.findViewById<TextView>(R.id.tv_action).onClick {
            val s = fragmentView.findViewById<AppCompatAutoCompleteTextView>(R.id.et_search).text.toString()
            if (ZString.isEmpty(s)) {
                finish()
            } else {
                saveAndReturnKeyword(s)
            }
        }
        fragmentView.findViewById<ZTextView>(R.id.tv_pre).onClick { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set here, before onCreateView, because initViews reads searchData.hint and
        // searchData.type.
        searchData = Extra.getData<SearchData>(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.fragment_search, container, false)
        initViews()
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes only a subscription that exists and is still active, so the callback stops
        // touching the destroyed view.
        if (null != subscription && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }

    /**
     * Keywords delivered by an otto ClickKeywordEvent take the same save-and-return path as typed
     * input.
     */
    @Subscribe
    fun onEvent(event: ClickKeywordEvent) {
        saveAndReturnKeyword(event.value)
    }

    /**
     * Looks up an existing keyword by type and exact content so a repeat search saves the same
     * record instead of making a new one. For example, searching "tea" twice in "product" finds
     * the first record the second time and saves it again.
     */
    private fun saveAndReturnKeyword(content: String) {
        ZEditor.hideInputMethod(fragmentView)
        var keyword = Keyword.find(this.searchData.type!!, content)
        if (null == keyword) {
            keyword = Keyword()
            keyword.keyWord = content
            keyword.type = this.searchData.type
        }
        keyword.save()
        val intent = Intent()
        intent.putExtra("keyword", content)
        // Needs the fragment to be attached to an activity; the caller reads the keyword from the
        // "keyword" extra.
        activity!!.setResult(Activity.RESULT_OK, intent)
        this.finish()
    }
}
