package com.transsion.ad.ps

import com.tn.lib.net.utils.ParamHelper
import com.transsion.ad.AdLogger
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.ps.model.RecommendInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * PS distribution (icon) scenes: asks the PS server for a page of offers of a scene and hands
 * them to the listener on the main thread. Installed apps are filtered by the listener
 * ([com.transsion.ad.middle.icon.PSDistributionProvider]) when it is asked to.
 */
object PSDistributionRequestManager {

    private val classTag: String
        get() = javaClass.simpleName

    private val service by lazy { createPsLinkApi() }

    /**
     * Requests page [startId] of [x] offers of scene [type] ([pushModel] is sent when set). A failed
     * request is made once more when [retry]; the listener then gets null.
     */
    suspend fun getPsLinkListV2(
        startId: Int,
        retry: Boolean,
        x: Int,
        type: String,
        pushModel: String,
        listener: WrapperAdListener?
    ) {
        val distributeScene = PSReportUtil.PsDistributeSceneEnum.PS_DISTRIBUTE_SCENE_DISTRIBUTION.value
        PSReportUtil.reportPsLinkRequest(
            PSReportUtil.PSRequestState.REQUEST_TRIGGER, null, null, type, distributeScene
        )
        val list: MutableList<RecommendInfo>? = withContext(Dispatchers.IO) {
            var result = request(startId, x, type, pushModel)
            if (result.isFailure && retry) {
                AdLogger.logPSW("$classTag --> getPsLinkListV2() --> type = $type --> 请求失败 --> 重试")
                result = request(startId, x, type, pushModel)
            }
            result.fold(
                onSuccess = { data ->
                    PSReportUtil.reportPsLinkRequest(
                        PSReportUtil.PSRequestState.REQUEST_SUCCESS, data.size, "", type, distributeScene
                    )
                    data
                },
                onFailure = { e ->
                    PSReportUtil.reportPsLinkRequest(
                        PSReportUtil.PSRequestState.REQUEST_FAIL, null, e.toString(), type, distributeScene
                    )
                    null
                }
            )
        }
        AdLogger.logPS("$classTag --> getPsLinkListV2() --> type = $type --> pageIndex = $startId --> size = ${list?.size}")
        withContext(Dispatchers.Main) {
            listener?.onPSDistributionReady(list)
        }
    }

    private suspend fun request(
        pageIndex: Int,
        pageSize: Int,
        scene: String,
        pushModel: String
    ): Result<MutableList<RecommendInfo>> {
        return try {
            val json = JSONObject()
            json.put("bu", "mb")
            json.put("pageIndex", pageIndex)
            json.put("pageSize", pageSize)
            json.put("media", 1)
            json.put("scene", scene.toIntOrNull() ?: scene)
            if (pushModel.isNotEmpty()) json.put("pushModel", pushModel)
            for ((key, value) in PsLinkApi.commonParams(System.currentTimeMillis())) {
                json.put(key, value)
            }
            val answer = service.postPsCandidateList(ParamHelper.createBody(json.toString()), "")
            Result.success(answer?.data.orEmpty().toMutableList())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AdLogger.logPSE("$classTag --> request() --> scene = $scene --> $e")
            Result.failure(e)
        }
    }
}
