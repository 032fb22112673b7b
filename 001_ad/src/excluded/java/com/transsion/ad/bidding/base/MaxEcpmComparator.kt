/*
 * Orders bidding materials by ecpm alone, so the highest ecpm compares greatest.
 */
package com.transsion.ad.bidding.base

import kotlin.comparisons.compareValues

/**
 * Description : 比较Ecpm大小
 */
class MaxEcpmComparator : Comparator<BiddingIntermediateMaterialBean> {
    override fun compare(
        o1: BiddingIntermediateMaterialBean, o2: BiddingIntermediateMaterialBean
    ): Int {
        // Equal ecpm returns 0, leaving ties to a wrapping comparator such as
        // MaxEcpmPlanSortComparator.
        return compareValues(o1.ecpm, o2.ecpm)
    }
}
