/*
 * Shows one custom dialog at a time through a shared instance and tears it down again. create
 * inflates a layout into an AlertDialog. show(adapter) then lets an AlertAbsAdapter bind that
 * view, displays the dialog, sizes its window and attaches dismiss and show listeners. dismiss or
 * the dismiss callback clears the dialog, view and context. Since this state lives in fields of
 * one instance, create begins by dismissing any previous dialog.
 */
package com.soldador.indentshopping.utils

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ScreenUtils
import com.solvadex.R
import com.solvadex.base.GSBaseActivity

class AlertDialogUtil : View.OnClickListener, DialogInterface.OnDismissListener,
    DialogInterface.OnShowListener {

    private var mAlertDialog: AlertDialog? = null
    private var mContext: Context? = null
    /**
     * Fractions of the screen width and height used by setAttributes; a value of 0 or less leaves
     * that dimension unchanged.
     */
    private var defaultSw: Float = 0.8f
    private var defaultSh: Float = 0f
    private var isAutoDismiss = false
    private var mView: View? = null
    /**
     * The pending auto-dismiss task, kept so dismiss can remove it from the handler before it
     * fires.
     */
    private var mAutoDismissRunnable: Runnable? = null
    private var mAbsAdapter: AlertAbsAdapter? = null

    companion object {
        /**
         * Created once, on first access; the lock guards only this creation, not later calls on
         * the instance.
         */
        val instance: AlertDialogUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AlertDialogUtil()
        }

        @JvmName("sharedInstance")
        fun getInstance(): AlertDialogUtil = instance

        /** The theme of the shop's own dialogs (their layout draws the whole card). */
        val TYPE_DIY = R.style.dialog_spring_style
        /**
         * Bound to the looper of the thread that first initialises the companion object; if that
         * thread has no looper, this is null and auto-dismiss posts and removals are skipped.
         */
        private val mHandler = Looper.myLooper()?.let { Handler(it) }
    }

    /**
     * 隐藏Dialog
     */
    fun dismiss(): Unit {
        // Removes an auto-dismiss that has not yet run, so it cannot close a dialog created later.
        mAutoDismissRunnable?.run {
            mHandler?.removeCallbacks(this)
            mAutoDismissRunnable = null
        }

        // Only a dialog that is currently showing is closed and has its fields cleared here.
        if (mAlertDialog != null && mAlertDialog?.isShowing == true) {
            try {
                // For a GSBaseActivity context, the dialog is dismissed only while the activity is
                // neither finishing nor destroyed; in every case the finally block still clears
                // the fields.
                if (mContext is GSBaseActivity) {
                    mContext?.takeUnless { (it as GSBaseActivity).isFinishing }?.let {
                        if (!(it as GSBaseActivity).isDestroyed) mAlertDialog?.dismiss()
                    }
                } else {
                    mAlertDialog?.dismiss()
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mView = null
                mContext = null
                mAlertDialog = null
            }

        }
    }

    /**
     * 创建Dialog
     * @param context : [Context]
     */
    fun create(context: Context? = null,
               themeResId: Int = R.style.dialog_spring_style,
               layoutView: Int = 0,
               cancelable: Boolean = true,
               cancelableOutSide: Boolean = true,
               sw: Float = 0.8f,
               sh: Float = 0f,
               isAutoDismiss: Boolean = false): AlertDialogUtil? {
        // Must run on the main thread; any other thread gets a RuntimeException before any state
        // changes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("Can't create DialogUtil inside thread")
        }
        // Closes any dialog still open from an earlier create, since all state lives in this one
        // instance.
        dismiss()
        defaultSw = sw
        defaultSh = sh
        mContext = context
        this.isAutoDismiss = isAutoDismiss
        // Size and context are stored before these checks, so a null context or a layout id of 0
        // returns null after the old dialog is closed, without building a new one.
        if (context == null) {
            return null
        }
        val dialogBuilder = AlertDialog.Builder(context, themeResId)
        if (layoutView == 0) {
            return null
        }
        mView = LayoutInflater.from(context).inflate(layoutView, null)
        dialogBuilder.setView(mView)
        // 是否可以用“返回键”取消
        dialogBuilder.setCancelable(cancelable)
        // 使用创建器生成一个对话框对象
        mAlertDialog = dialogBuilder.create()
        mAlertDialog?.setCanceledOnTouchOutside(cancelableOutSide)

        // Centres the window and returns this so calls can be chained.
        return this.setGravity(Gravity.CENTER)
    }

    fun setGravity(gravity: Int): AlertDialogUtil {
        mAlertDialog?.window?.setGravity(gravity)
        return this
    }

    fun show(absAdapter: AlertAbsAdapter?): Unit {
        mAbsAdapter = absAdapter
        // The adapter receives the inflated view before bindListener and convert, because its
        // getView lookups search that view.
        if (mAbsAdapter != null) {
            mAbsAdapter?.setView(mView)
            mAbsAdapter?.bindListener(this)
            mAbsAdapter?.convert()
        }
        show()
        // The window size is applied after show, and the dismiss and show listeners are attached
        // last.
        setAttributes()
        setListener()
    }

    /**
     * 显示Dialog
     */
    private fun show(): Unit {
        // Showing a dialog that is already visible does nothing, so no second auto-dismiss task is
        // queued.
        if (mAlertDialog != null && mAlertDialog?.isShowing == false) {
            mAlertDialog?.show()
            if (isAutoDismiss) {
                mAutoDismissRunnable = createAutoDismissRunnable()
                // With auto-dismiss on, the dialog closes itself 1500 ms after it is shown.
                mAutoDismissRunnable?.let { mHandler?.postDelayed(it, 1500) }
            }
        }
    }

    private fun createAutoDismissRunnable(): Runnable {
        return object : Runnable {
            override fun run() {
                this@AlertDialogUtil.dismiss()
            }
        }
    }

    /**
     * 横竖屏
     */
    private fun isLandscape(): Boolean {
        return ScreenUtils.isLandscape();
    }

    /**
     * 设置宽高
     */
    private fun setAttributes() {
        val attributes = mAlertDialog?.window?.attributes
        if (attributes != null) {
            // The window is resized only in portrait. For example, with sw 0.8 on a screen 1080 px
            // wide the width becomes 864, and sh 0 keeps the default height. In landscape the
            // theme's size is kept.
            if (!isLandscape()) {// 竖屏
                if (defaultSw > 0) {
                    attributes.width = (ScreenUtils.getScreenWidth() * defaultSw).toInt()
                }
                if (defaultSh > 0) {
                    attributes.height = (ScreenUtils.getScreenHeight() * defaultSh).toInt()
                }
                mAlertDialog?.window?.attributes = attributes
            }
        }
    }

    private fun setListener() {
        mAlertDialog?.setOnDismissListener(this)
        mAlertDialog?.setOnShowListener(this)
    }

    override fun onClick(v: View): Unit {
        // ibBack always closes the dialog; any other bound view is passed to the adapter along
        // with this instance, so the adapter can dismiss it.
        if (v.id == R.id.ibBack) {
            dismiss()
        } else {
            mAbsAdapter?.onClick(v, this)
        }
    }

    /**
     * For the current dialog, the adapter gets its hook and is then released with the dialog,
     * view and context. A dismiss of an earlier dialog is ignored.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // The callback can arrive after dismiss() has already set mAlertDialog to null; that case
        // passes this check, so the adapter still gets onDismiss.
        if (mAlertDialog != null && dialog !== mAlertDialog) return
        mAbsAdapter?.onDismiss()
        mAbsAdapter = null
        mView = null
        mContext = null
        mAlertDialog = null
    }

    override fun onShow(dialog: DialogInterface) {
        mAbsAdapter?.onShow()
    }
}
