/*
 * Declares two pending-transition constants; the enum gives them no behavior of its own.
 */
package com.transsion.ad.strategy

enum class AdOverridePendingTransitionEnum {
    OVERRIDE_PENDING_TRANSITION_1,
    OVERRIDE_PENDING_TRANSITION_2,
}
