/*
 * Preview launcher screen that inflates a layout with one button and acts as its own click
 * listener, opening the test-component preview when that button is tapped.
 */
package com.soldador.uicomponents

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.soldador.uicomponents.preview.UIPreviewTestComponentActivity

class UIPreviewActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_activity_preview)

        findViewById<Button>(R.id.btnTestComponent).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch and does nothing.
        when (v?.id) {
            R.id.btnTestComponent -> {
                startActivity(Intent(this@UIPreviewActivity, UIPreviewTestComponentActivity::class.java))
            }
        }
    }
}
