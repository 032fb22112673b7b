/*
 * Evaluates a subclass-supplied MVEL expression against an ad scene's context as one step in a
 * chain of plan intercept handlers. Empty context, no parsed attribute config or an empty
 * expression pass straight to the next handler, or to the default response when none is set.
 * Otherwise goNext decides whether the chain continues or stops with a hit or miss message.
 */
package com.transsion.ad.monopoly.intercept

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdPlansHitResponse
import com.transsion.ad.monopoly.model.CtxAttributeConfig
import org.mvel2.MVEL

/**
 * 基础AdSceneCtx表达式拦截处理器
 */
abstract class BaseAdSceneCtxExprHandler : AbsAdPlanInterceptHandler() {

    abstract fun getCtxExprString(
        sceneId: String,
        plans: MbAdDbPlans?,
        ctxMap: Map<String, Any>
    ): String?

    // 拦截的返回文案
    abstract fun getHitMsg(): String
    abstract fun getMissMsg(): String
    abstract fun goNext(enable: Boolean): Boolean

    override suspend fun doHandle(
        sceneId: String,
        plans: MbAdDbPlans?,
        ctxMap: Map<String, Any>
    ): AdPlansHitResponse? {

        // 无上下文参数时交给下一个处理器
        if (ctxMap.isEmpty()) {
            return getChain()?.doHandle(sceneId, plans, ctxMap) ?: getDefaultRes()
        }
        val ctxAttributeConfig =
            GsonUtils.fromJson(plans?.ctxAttributeConfig, CtxAttributeConfig::class.java)
                ?: return getChain()?.doHandle(sceneId, plans, ctxMap) ?: getDefaultRes()//返回

        // 跳过
        val ctxExprString = getCtxExprString(sceneId, plans, ctxMap)
        if (TextUtils.isEmpty(ctxExprString)) {
            return getChain()?.doHandle(sceneId, plans, ctxMap) ?: getDefaultRes()//返回
        }

        val request: MutableMap<String, Any?> = mutableMapOf()

        // Declared attributes start as empty strings so the expression can reference keys absent
        // from ctxMap; putAll below overwrites those present.
        ctxAttributeConfig.attrs?.forEach {
            request[it] = ""
        }

        var enable: Boolean = false
        val genre = ctxMap["genre"] as? String
        if (genre != null && !TextUtils.isEmpty(genre) && (genre.contains(", ") || genre.contains(","))) {
            // 多个genre时逐个计算表达式，任意一个为true即为true
            val splitArr = genre.replace(" ", "").split(",")
            for (ec in splitArr) {
                request.putAll(ctxMap)
                request["genre"] = ec
                // A non-Boolean expression result throws ClassCastException here.
                enable = enable or MVEL.eval(ctxExprString, request) as Boolean
            }


        } else {
            request.putAll(ctxMap)
            enable = MVEL.eval(ctxExprString, request) as Boolean
        }

        // When stopping, the response flag is false and only the message depends on enable.
        if (!goNext(enable)) {
            return AdPlansHitResponse(false, if (enable) getHitMsg() else getMissMsg())
        }

        return getChain()?.doHandle(sceneId, plans, ctxMap) ?: getDefaultRes()//返回
    }
}
