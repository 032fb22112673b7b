/*
 * Decides whether an ad plan may be shown for a scene. Each call builds a fresh chain of thirteen
 * handlers and runs it from the head, and the head's response is the answer. A null response, or
 * any exception other than cancellation, becomes a miss.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdPlansHitResponse
import kotlinx.coroutines.CancellationException

object AdPlanIntercept {

    suspend fun isHit(sceneId: String, plans: MbAdDbPlans?, ctxMap: Map<String, Any>): AdPlansHitResponse {
        return try {
            // The order of the addHandler calls is the order of the chain, from network state
            // first to downloaded resources last. A later link runs only if an earlier handler
            // passes control on.
            val interceptHandler: AbsAdPlanInterceptHandler? =
                AbsAdPlanInterceptHandler.Builder()
                    .addHandler(ShowOnNetworkStateHandler())
                    .addHandler(SceneInWhitelistHandler())
                    .addHandler(CountryInWhitelistHandler())
                    .addHandler(InDenyBrandHandler())
                    .addHandler(BrandInWhitelistHandler())
                    .addHandler(InDenyModelHandler())
                    .addHandler(ModelInWhitelistHandler())
                    .addHandler(ValidTimeHandler())
                    .addHandler(ValidDispatchTimeHandler())
                    .addHandler(ValidTimesHandler())
                    .addHandler(AdSceneCtxEnableExprHandler())
                    .addHandler(AdSceneCtxDisableExprHandler())
                    .addHandler(AdResourceDownloadedHandler())
                    .build()
            // All thirteen handlers are non-null, so build never returns null here. The elvis
            // fallback mainly turns a null from doHandle into a miss.
            interceptHandler?.doHandle(sceneId, plans, ctxMap) ?: AdPlansHitResponse(
                false,
                "default"
            )
        } catch (e: CancellationException) {
            // This catch must come before the Throwable branch, or a cancelled coroutine would be
            // turned into an ordinary miss.
            throw e
        } catch (e: Throwable) {
            // Any other failure in a handler turns into a miss carrying the exception message;
            // cancellation goes on to the caller.
            AdPlansHitResponse(false, e.message)
        }
    }
}
