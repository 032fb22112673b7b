package com.transsion.ad.ps

import android.os.Build
import com.blankj.utilcode.util.Utils
import com.tn.lib.net.env.Host
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.db.pslink.PsLinkAdPlanDao
import com.transsion.ad.ps.model.PsLinkDto
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The PS (app distribution) server: the candidate list of offers for a scene.
 */
interface PsLinkApi {

    /**
     * [body] is the JSON of scene, paging and [commonParams]; [content] goes out as a header.
     */
    @POST(PATH_CANDIDATE_LIST)
    suspend fun postPsCandidateList(
        @Body body: RequestBody,
        @Header("content") content: String
    ): PsLinkDto?

    companion object {
        const val PATH_CANDIDATE_LIST = "ps/candidate/list"

        /**
         * Device and app fields every PS request carries, plus [timestamp] (ms).
         */
        fun commonParams(timestamp: Long): Map<String, Any?> {
            val locale = Locale.getDefault()
            val map = LinkedHashMap<String, Any?>()
            runCatching {
                val app = Utils.getApp()
                val info = app.packageManager.getPackageInfo(app.packageName, 0)
                map["packageName"] = app.packageName
                map["versionName"] = info.versionName
                map["versionCode"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    info.longVersionCode
                } else {
                    @Suppress("DEPRECATION") info.versionCode.toLong()
                }
            }
            map["brand"] = Build.BRAND
            map["model"] = Build.MODEL
            map["osVersion"] = Build.VERSION.RELEASE
            map["sdkInt"] = Build.VERSION.SDK_INT
            map["language"] = locale.language
            map["country"] = locale.country
            map["timestamp"] = timestamp
            return map
        }
    }
}

/**
 * Base URL of the PS server: [Host.host], ending with "/".
 */
private fun psBaseUrl(): String {
    val host = Host.host ?: ""
    return if (host.endsWith("/")) host else "$host/"
}

/**
 * Sends each request to the current [Host.host], so a changed setting applies to a service made
 * earlier (the callers keep theirs for good).
 */
private class PsHostInterceptor(private val createdBase: HttpUrl) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val current = psBaseUrl().toHttpUrlOrNull()
        if (current == null || current == createdBase) return chain.proceed(request)
        val relative = request.url.encodedPath.removePrefix(createdBase.encodedPath) +
                (request.url.encodedQuery?.let { "?$it" } ?: "")
        val url = current.resolve(relative) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url).build())
    }
}

/**
 * A [PsLinkApi] on [Host.host] (Gson answers).
 */
fun createPsLinkApi(): PsLinkApi {
    val base = psBaseUrl().toHttpUrlOrNull() ?: "http://127.0.0.1/".toHttpUrlOrNull()!!
    val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(PsHostInterceptor(base))
        .build()
    return Retrofit.Builder()
        .baseUrl(base)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PsLinkApi::class.java)
}

/**
 * The DAO of the stored PS offers.
 */
fun createPsLinkAdPlanDao(): PsLinkAdPlanDao = AdDatabase.instance.psLinkAdPlanDao()
