/*
 * Bridges the router interface to MainActivity: finishes it through ActivityCollector, or sets its
 * tab tag through a static setter; init does nothing.
 */
package com.soldador.app.route

import android.content.Context

import com.soldador.app.activity.main.MainActivity
import com.solvadex.routers.app.IActivityResetService
import com.solvadex.utils.ActivityCollector

class ActivityResetService : IActivityResetService {
    override fun finishMainActivity() {
       ActivityCollector.getInstance().finishActivity(MainActivity::class.java)
    }

    override fun init(context: Context?) { }

    override fun resetMainAcTableTag(tag: Int) {
        MainActivity.setTabTag(tag)
    }

}
