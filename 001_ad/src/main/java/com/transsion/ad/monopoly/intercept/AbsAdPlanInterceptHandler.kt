/*
 * A singly linked chain of ad-plan checks: the nested Builder links handlers in the order they are
 * added, each through its private chain field. Subclasses put their test in doHandle and can reach
 * the next link through getChain.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdPlansHitResponse

abstract class AbsAdPlanInterceptHandler{

    protected fun getClassTag(): String {
        return javaClass.simpleName
    }

    private var chain: AbsAdPlanInterceptHandler? = null

    /**
     * Private, so only this class and its nested Builder can relink a handler.
     */
    private fun next(absInterceptHandler: AbsAdPlanInterceptHandler?) {
        this.chain = absInterceptHandler
    }

    fun getChain(): AbsAdPlanInterceptHandler? {
        return chain
    }

    protected fun logErrorMsg(msg: String) {
    }

    protected fun getDefaultRes(): AdPlansHitResponse {
        // The default here is a hit, whereas AdPlanIntercept falls back to a miss when no chain
        // exists.
        return AdPlansHitResponse(true, "default")
    }

    abstract suspend fun doHandle(sceneId: String, plans: MbAdDbPlans?, ctxMap: Map<String, Any>): AdPlansHitResponse?

    class Builder {
        private var head: AbsAdPlanInterceptHandler? = null
        private var tail: AbsAdPlanInterceptHandler? = null
        fun addHandler(absInterceptHandler: AbsAdPlanInterceptHandler?): Builder {
            // If the first handler added is null, head stays null, so the next call also takes
            // this branch and becomes the head.
            if (null == head) {
                tail = absInterceptHandler
                head = tail
                return this
            }
            // Links the current tail to the new handler, so handlers run in the order they were
            // added.
            tail?.next(absInterceptHandler)
            tail = absInterceptHandler
            return this
        }

        // Returns only the head; it is null when nothing, or only null, was added.
        fun build(): AbsAdPlanInterceptHandler? {
            return head
        }
    }
}
