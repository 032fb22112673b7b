/*
 * Defines one advertising plan as a Room row in mb_ad_db_plans, keyed by the string id. It holds
 * targeting, scheduling, display-count, context-rule and pricing columns, mostly as nullable
 * strings and numbers. The class also implements Java Serializable, so an instance can be written
 * whole by Java serialization as well as stored by Room.
 */
package com.transsion.ad.db.plan

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming the class and its members. Only id and
 * isValid are non-null, and isValid starts as false. sort is nullable but starts at Int.MAX_VALUE,
 * not null. As a data class with var properties, its equality and hash code use every constructor
 * property and change when any of them is reassigned.
 */
@Keep
@Entity(tableName = "mb_ad_db_plans")
data class MbAdDbPlans(
    @PrimaryKey
    var id: String,
    var version: String? = null,
    var name: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var extraConfig: String? = null,
    var displayTimes: Int? = null,
    var showedTimes: Int? = null,
    var showDate: String? = null,
    var advertiserName: String? = null,
    var advertiserAvatar: String? = null,
    var advertiserAvatarPath: String? = null,
    var brand: String? = null,
    var denyBrand: String? = null,
    var model: String? = null,
    var denyModel: String? = null,
    var country: String? = null,
    var scenes: String? = null,
    var adSource: String? = null,
    var extAdSlot: String? = null,
    var adMaterialList: String? = null,                            //序列化变成json string存储在数据库
    var adPlanUpdateTime: String? = null, //广告计划更新时间
    var sort: Int? = Int.MAX_VALUE,       //广告排序
    var adShowLevel: String? = null,      //广告分层
    var filterClientVersion: String? = null,    // 广告过滤版本号
    var adPlanCreateTime: String? = null,  // 创建 时间
    var appStarDesc: String? = null,         // app 评分
    var appSizeDesc: String? = null,        // app 大小
    var ctxEnableExpr: String? = null,      // 广告上下文启用规则表达式
    var ctxDisableExpr: String? = null,     // 广告上下文禁用规则表达式
    var ctxAttributeConfig: String? = null, // 广告上下文属性配置
    var dispatchTimeStart: String? = null,  // 派发开始时间
    var dispatchTimeEnd: String? = null,    // 派发结束时间
    var extImage: String? = null,           // 广告扩展图片字段
    var bidEcpmCent: Double? = null,         // 竞价 ecpm，单位分
    var ecpmCent: Long? = null,
    var isValid:Boolean=false,
) : Serializable
