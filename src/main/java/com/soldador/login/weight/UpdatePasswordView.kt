package com.soldador.login.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.soldador.login.R

/**
 * The fields of a password change: the old password, shown only for the change of a weak password
 * (openUpdateWeakPassword), and the new one typed twice.
 */
class UpdatePasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val oldPassword: String get() = findViewById<EditText>(R.id.et_old_password).text.toString()
    val password1: String get() = findViewById<EditText>(R.id.et_password1).text.toString()
    val password2: String get() = findViewById<EditText>(R.id.et_password2).text.toString()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.login_view_update_password, this)
    }

    fun openUpdateWeakPassword() {
        findViewById<View>(R.id.et_old_password).visibility = View.VISIBLE
    }
}
