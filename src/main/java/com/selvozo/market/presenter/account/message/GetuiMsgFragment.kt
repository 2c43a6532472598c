/*
 * Lists push messages stored locally through LitePal, newest first, in a recycler with an
 * empty-state row. When the view is created, init loads all rows and enables the action-bar action
 * only if some exist. It also cancels notifications and wires the adapter over the observable
 * list. Last, it marks every stored message read. The action-bar action deletes all rows and
 * clears the list, and tapping a row opens MessageDetailActivity with that message.
 */
package com.selvozo.market.presenter.account.message

import android.content.ContentValues
import android.databinding.ObservableArrayList
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.presenter.item.EmptyItem
import com.selvozo.market.presenter.item.GetuiMsgItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_getui_msg.view.*
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.NotiUtils
import org.litepal.crud.DataSupport

class GetuiMsgFragment : ZFragment() {

    /* Create Property --------------------------------------------------------------------------*/
    private lateinit var fragmentView: View
    private lateinit var adapter: CommonRcvAdapter<GetuiMsg>
    private lateinit var wrapper: LoadAdapterWrapper

    /**
     * Backing list for the adapter; clearing it removes the rows on screen.
     */
    private val messages = ObservableArrayList<GetuiMsg>()

    /* Message ----------------------------------------------------------------------------------*/
    private fun clearMessages() {
        // Deletes every stored GetuiMsg row before clearing memory, so reopening the screen also
        // shows nothing.
        DataSupport.deleteAll(GetuiMsg::class.java)

        messages.clear()
        fragmentView.action_bar.setActionEnable(false)
    }

    private fun markAllRead() {
        val values = ContentValues()
        // Updates all rows with no condition. It runs after the list was loaded, so the shown
        // items keep the read state they had when loaded.
        values.put("isread", true)
        DataSupport.updateAll(GetuiMsg::class.java, values)
    }



    /* Init -------------------------------------------------------------------------------------*/
    private fun init() {
        val onClickItem = Action1<GetuiMsg> {
            startActivityForResult(MessageDetailActivity::class.java, it, null)
        }

        // Descending receivedat: a message received at 200 is listed above one received at 100.
        val msgList = DataSupport.where().order("receivedat desc").find(GetuiMsg::class.java)
        messages.addAll(msgList)

        // The clear action is only enabled when there is something to delete.
        fragmentView.action_bar.setActionEnable(msgList.isNotEmpty())
        fragmentView.action_bar.setOnClickAction(Action0 {
            clearMessages()
        })

        // Opening the list cancels notifications through NotiUtils.
        NotiUtils.cancelAll(fragmentView.context)

        adapter = object : CommonRcvAdapter<GetuiMsg>(messages) {
            // Every row, whatever its type, uses GetuiMsgItem with the shared click action.
            override fun createItem(type: Any): AdapterItem<*> {
                return GetuiMsgItem(onClickItem)
            }
        }
        wrapper = LoadAdapterWrapper.Builder(fragmentView.context)
                .recycler(fragmentView.rcv_message)
                .layoutManager(LinearLayoutManager(fragmentView.context))
                .adapter(adapter)
                .emptyItem(EmptyItem(getString(R.string.msg_empty)))
                .build()

        // Chosen from the initial load only: none() shows the list, and empty() shows the
        // EmptyItem with the msg_empty text.
        if (msgList.isNotEmpty())
            wrapper.none()
        else
            wrapper.empty()

        markAllRead()
    }

    /* Override ---------------------------------------------------------------------------------*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_getui_msg, container, false)
        // init reads action_bar and rcv_message from fragmentView, so the view must be inflated
        // first.
        init()
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
