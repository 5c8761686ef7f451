/*
 * Collects JS bridge group and module names into two process-wide sets, ignoring null or empty
 * names; duplicate names are stored once.
 */
package com.soldador.axxolcomm.web.bridge

import android.os.Build
import android.util.ArraySet

object JsBridgeConfig {

    private val groupNamesSet: MutableSet<String> by lazy {
        // android.util.ArraySet exists only from API 23, so older devices use a java.util set
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArraySet()
        } else {
            LinkedHashSet()
        }
    }

    private val moduleNamesSet: MutableSet<String> by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArraySet()
        } else {
            HashSet<String>()
        }
    }

    fun configGroupName(groupName: String?) {
        groupName?.let {
            if (it.isNotEmpty()) {
                groupNamesSet.add(it)
            }
        }
    }

    fun configModuleName(moduleName: String?) {
        moduleName?.let {
            if (it.isNotEmpty()) {
                moduleNamesSet.add(it)
            }
        }
    }

    /**
     * Returns the live set, not a copy, so caller changes alter the stored names.
     */
    fun getGroupNames(): MutableSet<String> = groupNamesSet

    fun getModuleNames(): MutableSet<String> = moduleNamesSet

}
