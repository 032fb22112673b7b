/*
 * Blacklist variant of the context-expression check: it hands the base class the plan's disable
 * expression and the blacklist messages, and negates the goNext flag.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans

/**
 * 广告动态属性判断，场景属性黑名单
 */
class AdSceneCtxDisableExprHandler : BaseAdSceneCtxExprHandler() {
    /**
     * A null plan gives a null expression.
     */
    override fun getCtxExprString(sceneId: String, plans: MbAdDbPlans?, ctxMap: Map<String, Any>): String? {
        return plans?.ctxDisableExpr
    }

    override fun getMissMsg(): String {
        return  "未命中 黑名单,当前广告计划 满足展示条件"
    }

    override fun getHitMsg(): String {
        return  "命中 黑名单,当前广告计划 不满足展示条件"
    }

    /**
     * True gives false and false gives true, the reverse of AdSceneCtxEnableExprHandler.
     */
    override fun goNext(enable: Boolean): Boolean {
        return !enable
    }
}
