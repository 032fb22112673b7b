/*
 * Deprecated callback contract for reporting a named event with string parameters.
 */
package com.transsion.ad.report

@Deprecated("直接使用埋点工具")
interface OnReportCallback {
    /**
     * pageName is nullable, so implementations must handle a missing page.
     */
    fun onReport(event: String, map: Map<String, String>, pageName: String?)
}
