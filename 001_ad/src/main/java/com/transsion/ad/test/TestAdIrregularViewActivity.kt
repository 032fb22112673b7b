/*
 * Test screen that sets up the ad view in its layout with a fixed scene id, loads it, then hands
 * it a RecyclerView of 200 text rows. The ad view is released in onDestroy.
 */
package com.transsion.ad.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.transsion.ad.R
import com.transsion.ad.databinding.ActivityTestAdIrregularLayoutBinding

class TestAdIrregularViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTestAdIrregularLayoutBinding

    private val classTag: String
        get() = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestAdIrregularLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The scene id is assigned before loadAd() is called.
        binding.irregularView.setSceneId("TabDownloadIrregularFloatingScene")

        binding.irregularView.loadAd()

        // Builds 200 rows; each row's text ends with its index, from 0 to 199.
        val itemList = List(200) { "我是谁 我在哪里 我要干什么 $it" }
        binding.rv.adapter = TestAdapter(itemList)
        binding.rv.layoutManager = LinearLayoutManager(this)

        // 绑定RecyclerView
        with(binding) {
            // The adapter and layout manager are already set, so the ad view receives a fully
            // configured list.
            irregularView.setRecyclerView(rv)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is always initialized here, because onCreate assigns it before anything
        // else.
        binding.irregularView.onAdViewDestroy()
    }

    class TestAdapter(strList: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_test_irregular_layout, strList.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Each row shows its string in the R.id.btn view.
            holder.setText(R.id.btn, item)
        }
    }
}
