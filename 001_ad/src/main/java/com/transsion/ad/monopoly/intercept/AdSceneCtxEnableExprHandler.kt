/*
 * Whitelist variant of the context-expression check: it hands the base class the plan's enable
 * expression and the whitelist messages, and passes the goNext flag through unchanged.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans

/**
 * 广告动态属性判断，场景属性白名单
 */
class AdSceneCtxEnableExprHandler : BaseAdSceneCtxExprHandler() {
    /**
     * A null plan gives a null expression.
     */
    override fun getCtxExprString(sceneId: String, plans: MbAdDbPlans?, ctxMap: Map<String, Any>): String? {
        return plans?.ctxEnableExpr
    }

    override fun getMissMsg(): String {
        return  "未命中 白名单,当前广告计划 不满足展示条件"
    }

    override fun getHitMsg(): String {
        return  "命中 白名单,当前广告计划 满足展示条件"
    }

    /**
     * Returns the flag as given, so true stays true; the blacklist handler negates it instead.
     */
    override fun goNext(enable: Boolean): Boolean {
        return enable
    }
}
