package com.solnetro.randomtalk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.EventBus
import app.event.EventKind
import app.storage.cache.FriendCache
import app.ui.adapter.BlockFriendListAdapter
import app.ui.base.BaseActivity
import app.util.setVisible
import com.solnetro.base.model.Friend
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.ActivityBlockFriendListBinding
import io.reactivex.android.schedulers.AndroidSchedulers

/** The blocked friends; unblocking one removes it on the server and then here. */
class BlockFriendListActivity : BaseActivity(), BlockFriendListAdapter.FriendClickListener {

    private var binding: ActivityBlockFriendListBinding? = null
    private var adapter: BlockFriendListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_block_friend_list)
        adapter = BlockFriendListAdapter(this, this)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this)
        binding?.recyclerView?.adapter = adapter
        bindToDestroy(EventBus.observe(EventKind::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ refresh() }, { }))
        FriendCache.load { refresh() }
    }

    private fun refresh() {
        val blocked = FriendCache.getBlockedFriends()
        adapter?.setFriends(blocked)
        binding?.recyclerView?.setVisible(blocked.isNotEmpty())
        binding?.emptyText?.setVisible(blocked.isEmpty())
    }

    override fun onFriendClick(data: Friend) {
        FriendCache.deleteRemote(data.id)
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, BlockFriendListActivity::class.java)
    }
}
