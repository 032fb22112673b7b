/*
 * Helpers that ask the package manager whether a package is installed or is a system app, and that
 * launch an app or its store page. openThirdPartyApp ties them together: it checks installation
 * first, then either starts the app's launcher activity or opens its store listing. A null context
 * or package name makes the installation check return false and the launch helpers do nothing.
 */
package com.transsion.ad.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

object AppUtil {

    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty() || context == null) return false
        val packageManager: PackageManager = context.packageManager ?: return false
        return try {
            // From API 33 the flags overload of getPackageInfo is used; both branches only test
            // whether the lookup throws NameNotFoundException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            } else {
                packageManager.getPackageInfo(
                    packageName,
                    0
                )
            }
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isSystemApp(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        val packageManager: PackageManager = context.packageManager
        return try {
            // A package counts as a system app when its FLAG_SYSTEM bit is set; a package that
            // cannot be found yields false.
            val appInfo = packageManager.getApplicationInfo(packageName, 0)
            (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun openApp(context: Context?, packageName: String?) {
        // A null name is looked up as an empty string, which gives no launch intent. A package
        // without a launcher activity also gives none, so nothing starts.
        val intent =
            context?.packageManager?.getLaunchIntentForPackage(packageName ?: "")
        if (intent != null) {
            context?.startActivity(intent)
        }
    }

    fun openAppInStore(context: Context?, packageName: String?) {
        // The market URI is tried first. If starting it throws, for example when no store app
        // handles it, the web listing is opened instead, and a failure there is swallowed.
        try {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            context?.startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                context?.startActivity(intent)
            } catch (e: Throwable) {
                // ignored
            }
        }
    }

    fun openThirdPartyApp(context: Context?, packageName: String?) {
        //如果第三方app已安装，启动第三方app， 如果没有安装就跳应用商店
        if (isAppInstalled(context, packageName)) {
            openApp(context, packageName)
        } else {
            openAppInStore(context, packageName)
        }
    }
}
