/*
 * Converts an ad plan between its stored form, MbAdDbPlans, and its model form, AdPlans, in both
 * directions. Plain fields are copied as they are. The six string lists, the material list,
 * ctxAttributeConfig and extImage are kept as JSON strings in the stored form: they are parsed
 * with Gson when reading and serialized when writing. Reading returns null for a null entity or
 * for any error thrown during the conversion. Writing always returns an entity, filling in
 * defaults when given a null plan. The two methods share no state except the log tag, so they can
 * be called in any order.
 */
package com.transsion.ad.monopoly.plan

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.transsion.ad.AdLogger
import com.transsion.ad.db.plan.MbAdDbPlans
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.CtxAttributeConfig
import com.transsion.ad.monopoly.model.MbAdImage

/**
 * Converts ad plans between the database entity and the model bean.
 */
object AdPlansTransform {

    /**
     * Prefix for this object's error log lines; it resolves to the object's simple class name.
     */
    private val classTag = AdPlansTransform::class.java.simpleName

    /**
     * Returns null at once for a null entity; otherwise it builds one AdPlans field by field,
     * parsing each JSON column back into its typed value.
     */
    fun transformPlanDb2Bean(dbBean: MbAdDbPlans?): AdPlans? {
        if (null == dbBean) {
            return null
        }
        // The whole conversion sits in a single try, so malformed JSON in any one column discards
        // the entire plan instead of producing a partly filled one.
        return try {

            val id = dbBean.id
            val version = dbBean.version
            val name = dbBean.name
            val advertiserName = dbBean.advertiserName
            val advertiserAvatar = dbBean.advertiserAvatar
            val advertiserAvatarPath = dbBean.advertiserAvatarPath
            val displayTimes = dbBean.displayTimes
            val showedTimes = dbBean.showedTimes
            val showDate = dbBean.showDate
            // Parsing into Array<String> gives Gson a concrete element type that a plain List
            // class would not carry; toList then wraps the result. For example, the column text
            // ["a","b"] becomes listOf("a","b"), and a null parse result stays null through the
            // safe call.
            val scenesList = GsonUtils.fromJson(dbBean.scenes, Array<String>::class.java)?.toList()
            val countryList = GsonUtils.fromJson(dbBean.country, Array<String>::class.java)?.toList()
            val brandList = GsonUtils.fromJson(dbBean.brand, Array<String>::class.java)?.toList()
            val denyBrandList = GsonUtils.fromJson(dbBean.denyBrand, Array<String>::class.java)?.toList()
            val modelList = GsonUtils.fromJson(dbBean.model, Array<String>::class.java)?.toList()
            val denyModelList = GsonUtils.fromJson(dbBean.denyModel, Array<String>::class.java)?.toList()
            val startTime = dbBean.startTime
            val endTime = dbBean.endTime
            val extraConfig = dbBean.extraConfig
            val adPlanUpdateTime = dbBean.adPlanUpdateTime
            val adSource = dbBean.adSource
            val extAdSlot = dbBean.extAdSlot
            val sort = dbBean.sort
            val adShowLevel = dbBean.adShowLevel
            val filterClientVersion = dbBean.filterClientVersion
            val adPlanCreateTime = dbBean.adPlanCreateTime
            val appStarDesc = dbBean.appStarDesc
            val appSizeDesc = dbBean.appSizeDesc
            val dispatchTimeStart = dbBean.dispatchTimeStart
            val dispatchTimeEnd = dbBean.dispatchTimeEnd
            val ctxEnableExpr = dbBean.ctxEnableExpr
            val ctxDisableExpr = dbBean.ctxDisableExpr
            // Single nested objects are parsed directly by their class. The stored text "null",
            // which the write method produces for a null value, parses back to null here.
            val ctxAttributeConfig = GsonUtils.fromJson(dbBean.ctxAttributeConfig, CtxAttributeConfig::class.java)
            // The anonymous TypeToken subclass keeps the generic List<AdMaterialList> type at
            // runtime. Without it, Gson could not know to build AdMaterialList elements and would
            // produce generic maps.
            val adMaterialList = GsonUtils.fromJson<List<AdMaterialList>>(dbBean.adMaterialList, object : TypeToken<List<AdMaterialList>>() {}.type)
            val extImage = GsonUtils.fromJson(dbBean.extImage, MbAdImage::class.java)
            val bidEcpmCent = dbBean.bidEcpmCent
            val ecpmCent = dbBean.ecpmCent
            val isValid = dbBean.isValid

            AdPlans(
                id = id,
                name = name,
                sort = sort,
                advertiserName = advertiserName,
                advertiserAvatar = advertiserAvatar,
                advertiserAvatarPath = advertiserAvatarPath,
                showedTimes = showedTimes,
                showDate = showDate,
                scenes = scenesList,
                displayTimes = displayTimes,
                country = countryList,
                brand = brandList,
                denyBrand = denyBrandList,
                model = modelList,
                denyModel = denyModelList,
                filterClientVersion = filterClientVersion,
                startTime = startTime,
                endTime = endTime,
                extraConfig = extraConfig,
                adMaterialList = adMaterialList,
                adPlanCreateTime = adPlanCreateTime,
                adPlanUpdateTime = adPlanUpdateTime,
                adShowLevel = adShowLevel,
                appStarDesc = appStarDesc,
                appSizeDesc = appSizeDesc,
                ctxEnableExpr = ctxEnableExpr,
                ctxDisableExpr = ctxDisableExpr,
                ctxAttributeConfig = ctxAttributeConfig,
                dispatchTimeStart = dispatchTimeStart,
                dispatchTimeEnd = dispatchTimeEnd,
                adSource = adSource,
                extAdSlot = extAdSlot,
                extImage = extImage,
                version = version,
                bidEcpmCent = bidEcpmCent,
                ecpmCent = ecpmCent,
                isValid = isValid
            )
        } catch (it: Throwable) {
            // Only the throwable's text is logged; the stack trace is dropped, and callers see
            // just a null result.
            AdLogger.logSdkE("$classTag --> transformPlanDb2Bean() --> it = $it")
            null
        }
    }


    /**
     * Reverse of transformPlanDb2Bean, and it accepts a null plan. In that case every nullable
     * field is null, id is an empty string and isValid is false, so a null input still yields a
     * complete entity.
     */
    fun transformAdPlans2NonAdPlans(adPlan: AdPlans?): MbAdDbPlans {
        // The elvis operator ensures the entity's id is never null, whether the plan itself or
        // only its id is missing.
        val id = adPlan?.id ?: ""
        val version = adPlan?.version
        val name = adPlan?.name
        val startTime = adPlan?.startTime
        val endTime = adPlan?.endTime
        val extraConfig = adPlan?.extraConfig
        val displayTimes = adPlan?.displayTimes
        val showedTimes = adPlan?.showedTimes
        val showDate = adPlan?.showDate
        val advertiserName = adPlan?.advertiserName
        val advertiserAvatar = adPlan?.advertiserAvatar
        val advertiserAvatarPath = adPlan?.advertiserAvatarPath
        // Gson writes a null value as the text "null" and a list such as listOf("a","b") as
        // ["a","b"]. Both forms parse back to the same value in transformPlanDb2Bean, so nulls
        // survive a round trip.
        val brand = GsonUtils.toJson(adPlan?.brand)
        val denyBrand = GsonUtils.toJson(adPlan?.denyBrand)
        val model = GsonUtils.toJson(adPlan?.model)
        val denyModel = GsonUtils.toJson(adPlan?.denyModel)
        val country = GsonUtils.toJson(adPlan?.country)
        val scenes = GsonUtils.toJson(adPlan?.scenes)
        val adPlanUpdateTime = adPlan?.adPlanUpdateTime
        val adSource = adPlan?.adSource
        val extAdSlot = adPlan?.extAdSlot
        val sort = adPlan?.sort
        // The list is written using the runtime types of its elements; reading it back needs the
        // TypeToken used in transformPlanDb2Bean.
        val adMaterialList = GsonUtils.toJson(adPlan?.adMaterialList)
        val adShowLevel = adPlan?.adShowLevel
        val filterClientVersion = adPlan?.filterClientVersion
        val adPlanCreateTime = adPlan?.adPlanCreateTime
        val appStarDesc = adPlan?.appStarDesc
        val appSizeDesc = adPlan?.appSizeDesc
        val dispatchTimeStart = adPlan?.dispatchTimeStart
        val dispatchTimeEnd = adPlan?.dispatchTimeEnd
        val ctxEnableExpr = adPlan?.ctxEnableExpr
        val ctxDisableExpr = adPlan?.ctxDisableExpr
        val ctxAttributeConfig = GsonUtils.toJson(adPlan?.ctxAttributeConfig)
        val extImage = GsonUtils.toJson(adPlan?.extImage)
        val bidEcpmCent = adPlan?.bidEcpmCent
        val ecpmCent = adPlan?.ecpmCent
        // A missing plan or a missing flag is stored as not valid rather than null.
        val isValid = adPlan?.isValid ?: false
        // Arguments are named, so their order here does not have to match the constructor order.
        // Each one mirrors a field read in transformPlanDb2Bean, and a field added to one method
        // needs the matching change in the other.
        return MbAdDbPlans(
            id = id,
            version = version,
            name = name,
            startTime = startTime,
            endTime = endTime,
            extraConfig = extraConfig,
            displayTimes = displayTimes,
            showedTimes = showedTimes,
            showDate = showDate,
            advertiserName = advertiserName,
            advertiserAvatar = advertiserAvatar,
            advertiserAvatarPath = advertiserAvatarPath,
            brand = brand,
            denyBrand = denyBrand,
            model = model,
            denyModel = denyModel,
            country = country,
            scenes = scenes,
            adSource = adSource,
            extAdSlot = extAdSlot,
            adMaterialList = adMaterialList,
            adPlanUpdateTime = adPlanUpdateTime,
            sort = sort,
            adShowLevel = adShowLevel,
            filterClientVersion = filterClientVersion,
            adPlanCreateTime = adPlanCreateTime,
            appStarDesc = appStarDesc,
            appSizeDesc = appSizeDesc,
            ctxEnableExpr = ctxEnableExpr,
            ctxDisableExpr = ctxDisableExpr,
            ctxAttributeConfig = ctxAttributeConfig,
            dispatchTimeStart = dispatchTimeStart,
            dispatchTimeEnd = dispatchTimeEnd,
            extImage = extImage,
            bidEcpmCent = bidEcpmCent,
            ecpmCent = ecpmCent,
            isValid = isValid
        )
    }


}
