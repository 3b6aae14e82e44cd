/*
 * Tells build flavors apart by the prefix of the flavor name.
 */
package com.bytedance.ttgame.framework.module.util

import app.main.ApiBuildConfig

fun isCnFlavor(): Boolean = ApiBuildConfig.FLAVOR.startsWith("cn")

fun isI18nFlavor(): Boolean = ApiBuildConfig.FLAVOR.startsWith("i18n")
