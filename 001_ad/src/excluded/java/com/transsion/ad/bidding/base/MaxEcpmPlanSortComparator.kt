package com.transsion.ad.bidding.base

import kotlin.comparisons.compareValues

/**
 * Description : 比较Ecpm大小 然后比较plansSort大小(sort最小的)
 */
class MaxEcpmPlanSortComparator(
    private val previousComparator: Comparator<BiddingIntermediateMaterialBean>,
) : Comparator<BiddingIntermediateMaterialBean> {
    override fun compare(
        o1: BiddingIntermediateMaterialBean, o2: BiddingIntermediateMaterialBean
    ): Int {
        // Plan sort values are consulted only when the previous comparator reports a tie.
        val ecpmResult = previousComparator.compare(o1, o2)
        return if (ecpmResult != 0) {
            ecpmResult
        } else {
            // The smaller sort compares greater, so it wins the maximum; a missing plan counts as
            // Int.MAX_VALUE, so it ties with a sort of Int.MAX_VALUE and loses to any smaller sort.
            compareValues(
                o2.plans?.sort ?: Int.MAX_VALUE, o1.plans?.sort ?: Int.MAX_VALUE
            )
        }
    }
}
