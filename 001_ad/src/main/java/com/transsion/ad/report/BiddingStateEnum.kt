/*
 * Bidding outcomes for ad reports, each holding a Chinese text label in value.
 */
package com.transsion.ad.report

enum class BiddingStateEnum(val value: String) {
    BIDDING_REPORT_BIDDING_FAIL("竞价失败"),
    BIDDING_REPORT_BIDDING_SUCCESS("竞价成功"),
}
