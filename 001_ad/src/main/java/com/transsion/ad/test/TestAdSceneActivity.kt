/*
 * Shows the stored ad scene version and its scene config, pretty-printed as JSON, in a scrollable
 * text view on a test screen.
 */
package com.transsion.ad.test

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.transsion.ad.databinding.ActivityTestAdSceneLayoutBinding
import com.transsion.ad.scene.SceneStorage

class TestAdSceneActivity: AppCompatActivity() {
    private lateinit var binding: ActivityTestAdSceneLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTestAdSceneLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvSceneVc.text = "版本号 ${SceneStorage.getSceneVersion()}"
        val sceneConfig = SceneStorage.getSceneConfig()
        // Lets the config text view scroll by itself, so long JSON can be read without an outer
        // scroll container.
        binding.tvConfig.movementMethod = ScrollingMovementMethod()
        binding.tvConfig.text = formatJson(sceneConfig)
    }

    /**
     * Parses the JSON into generic maps and lists and writes it back out with indentation. If
     * parsing throws, the stack trace is printed and a fixed error text is returned instead.
     */
    private fun formatJson(json: String): String {
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        try {
            return gson.toJson(gson.fromJson(json, Any::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "Invalid JSON String"
    }

}
