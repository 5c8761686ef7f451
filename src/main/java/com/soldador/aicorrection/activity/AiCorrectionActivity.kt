/*
 * Handles clicks on a photo-capture screen: it adds shot or picked photos to the inherited photos
 * list, capped at 5, and opens preview, check or marking-record pages through scheme URLs.
 * initView makes this activity the click listener for five views, and onClick dispatches on the
 * view id. Capture and album share lastClickTime, so either is ignored within 1500 ms of the last
 * accepted one. Each URL carries AiCorrectionConstant.action, and photo lists travel as
 * URI-encoded JSON.
 */
package com.soldador.aicorrection.activity

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.base.AiCorrectionConstant
import com.soldador.aicorrection.activity.base.BaseAiCorrectionActivity
import com.soldador.aicorrection.view.AiCameraPreview
import com.soldador.aicorrection.view.CameraView
import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.utils.ToastUtil
import com.brararel.util.SchemeDispatcher
import java.util.Calendar
import org.json.JSONObject

@Router("aiCorrection")
class AiCorrectionActivity:BaseAiCorrectionActivity(){

    /**
     * Time in ms of the last accepted capture or album click; 0 lets the first click through.
     */
    private var lastClickTime  = 0L
    /**
     * Both handlers drop a click whose gap is 1500 ms or less, e.g. accepted at 1000 and clicked
     * at 2400 gives 1400, so it is dropped.
     */
    private val MIN_CLICK_DELAY_TIME = 1500//防重点间隔时间

    override fun initView() {
        super.initView()
        val ivTakePhoto=findViewById<ImageView>(R.id.ivTakePhoto)
        // Each registered view needs a matching branch in onClick, or its click does nothing here.
        ivTakePhoto.setOnClickListener(this)
        //相册
        findViewById<ImageView>(R.id.ivSelectPhoto).setOnClickListener(this)
        //上一步
        findViewById<RelativeLayout>(R.id.rlPrePhoto).setOnClickListener(this)
        //下一步
        findViewById<TextView>(R.id.tvTakePhotoSuccess).setOnClickListener(this)
        //批改记录
        findViewById<ImageView>(R.id.ivMarkingRecord).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The base handler runs first for every click, including ids not matched below.
        super.onClick(v)
        when(v?.id){
            R.id.ivTakePhoto -> {
                //拍照
                if (!isHasPermission) {
                    // Without permission the click only requests it, so the user must click again
                    // afterwards.
                    requestPermission()
                    return
                }
                // At 5 photos the click is silently ignored, with no toast as in the album branch.
                if (photos.size >= 5) {
                    return
                }
                val time = Calendar.getInstance()
                // The throttle comes after the permission and count checks, so clicks rejected by
                // those checks do not move lastClickTime.
                if (time.timeInMillis - lastClickTime <= MIN_CLICK_DELAY_TIME) {
                    return
                }
                // Set before the capture result arrives; if takePhoto is null nothing is shot, yet
                // the timestamp and event are still recorded.
                lastClickTime = time.timeInMillis
                findViewById<CameraView>(R.id.cvTakePhoto).takePhoto?.takePhoto(object : AiCameraPreview.TakePhotoListener {
                    override fun onTake(path: String) {
                        photos.add(path)
                        updatePhotosNum()
                        // The flashlight is switched on again after each shot while the flag is
                        // set.
                        if (isOpenFlashlight) {
                            openFlashlight()
                        }
                    }
                })
                collectClickEvent("XSD_331")
            }

            R.id.ivSelectPhoto -> {
                //相册
                if (isHasPermission) {
                    if (photos.size >= 5) {
                        ToastUtil.showToast("已选了5张，不能再选了哦～")
                        return
                    }
                    val time = Calendar.getInstance()
                    if (time.timeInMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = time.timeInMillis
                        showAlbum()
                    } else {
                        return
                    }

                } else {
                    requestPermission()
                    return
                }
                // Reached only after showAlbum, since every other path returns first.
                collectClickEvent("XSD_257")
            }

            R.id.rlPrePhoto -> {
                //上一步
                if (photos.size == 0) {
                    return
                }
                // The list becomes a JSON array string, and Uri.encode escapes it so it survives
                // as one query value; a null action is formatted as "null".
                val url = String.format("axx://aiCorrectionPrePhoto?photos=%s&action=%s", Uri.encode(JSON.toJSONString(photos)),AiCorrectionConstant.action)
                SchemeDispatcher.jumpPage(this, url)
                collectClickEvent("XSD_259")
            }

            R.id.tvTakePhotoSuccess -> {
                //拍照成功
                if (photos.size == 0) {
                    return
                }
                // Same encoding as the preview link, but it targets the check page.
                val url = String.format("axx://aiCorrectionCheckPhoto?photos=%s&action=%s", Uri.encode(JSON.toJSONString(photos)),AiCorrectionConstant.action)
                SchemeDispatcher.jumpPage(this, url)
                val jsonObj = JSONObject()
                // Records how many photos were held when the check page was opened.
                jsonObj.put("picNum", photos.size)
                collectClickEvent("XSD_258", jsonObj.toString())
            }

            R.id.ivMarkingRecord -> {
                //批改记录
                val url = String.format("axx://aiCorrectionMarkingRecord?action=%s",AiCorrectionConstant.action)
                SchemeDispatcher.jumpPage(this, url)
                collectClickEvent("XSD_255")
            }
        }
    }
}
