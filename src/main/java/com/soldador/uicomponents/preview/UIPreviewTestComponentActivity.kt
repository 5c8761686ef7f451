/*
 * Preview screen that only shows a static layout for checking the test component, with no logic of
 * its own.
 */
package com.soldador.uicomponents.preview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.soldador.uicomponents.R

class UIPreviewTestComponentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_activity_test_component_preview)
    }
}
