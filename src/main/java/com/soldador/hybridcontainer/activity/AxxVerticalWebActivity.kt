/*
 * Web activity that adds no behavior beyond AXXBaseWebActivity.
 */
package com.soldador.hybridcontainer.activity

import android.os.Bundle
import com.soldador.hybridcontainer.base.AXXBaseWebActivity

class AxxVerticalWebActivity:AXXBaseWebActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
