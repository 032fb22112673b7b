/*
 * Displays a test screen that shows the remote genre value from AdContextManager as one line of
 * text.
 */
package com.transsion.ad.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.transsion.ad.databinding.ActivityTestAdOtherConfigLayoutBinding
import com.transsion.ad.strategy.AdContextManager

class TestAdOtherConfigActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTestAdOtherConfigLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestAdOtherConfigLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The genre is read once in onCreate, so the shown value stays fixed until the activity is
        // recreated.
        binding.tvConfig.text = "genre = ${AdContextManager.getRemoteGenre()}"
    }
}
