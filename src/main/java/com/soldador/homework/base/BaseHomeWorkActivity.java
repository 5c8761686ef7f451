package com.soldador.homework.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brararel.base.BaseActivity;
import com.soldador.homework.R;
import com.soldador.homework.activity.view.IEnglishTopicEventListener;
import com.soldador.homework.entity.CallBackBean;
import com.soldador.homework.inter.IHtmlClickListener;
import com.soldador.homework.inter.JSCallBack;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.dialog.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Base of the homework screens: the photo picker (camera or album) whose pictures are uploaded
 * one by one (mPathList, from mIndex on), the upload progress, the page's callbacks, a screen
 * capture for feedback and the answer sounds.
 */
public abstract class BaseHomeWorkActivity extends BaseActivity implements IHtmlClickListener, IEnglishTopicEventListener {

    protected static final int REQUEST_CAMERA = 0x1201;
    private static final String KEY_CAMERA_PATH = "homework_camera_path";

    /** 答错时的提示音 */
    protected String doWrong = "app_student_do_wrong";

    /** 待上传的图片路径 */
    public ArrayList<String> mPathList = new ArrayList<>();
    /** 正在上传的图片下标 */
    public int mIndex = 0;

    /** 页面的回调，图片上传好后交回给页面 */
    public JSCallBack mJSCallBack;

    private PopupWindow mSelectPic;
    private String mCameraPath;

    public interface OnTokenListener {
        void onTokenSuccess();

        void onTokenFail();
    }

    /** 拍照 / 相册 / 取消 的弹窗；点击回到本页的 onClick。 */
    public PopupWindow getSelectPic() {
        if (mSelectPic == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.homework_popup_select_pic, null);
            view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
            view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            mSelectPic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSelectPic.setBackgroundDrawable(new ColorDrawable(0));
            mSelectPic.setOutsideTouchable(true);
        }
        return mSelectPic;
    }

    /** 拍一张照片，拍好后上传。 */
    public void openCamera() {
        mCameraPath = FileUtil.getSaveFileDir(this) + File.separator + "homework_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    public void openAlbum() {
        showAlbum();
    }

    /** 从相册选图；选好的图放进 mPathList 再 upLoad()。 */
    public void showAlbum() {
    }

    /** 上传 mPathList 中 mIndex 位置的图片。 */
    public void upLoad() {
    }

    public void showUploadLoadingProgress(String msg) {
        DialogUtil.getInstance().create(this, R.layout.homework_upload_progress, false).show(new com.solvadex.utils.dialog.AbsAdapter() {
            @Override
            public void bindListener(View.OnClickListener listener) {
                bindText(R.id.tvTips, msg);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PATH, mCameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mCameraPath == null) {
            mCameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraPath != null
                && new File(mCameraPath).exists()) {
            mPathList.clear();
            mIndex = 0;
            mPathList.add(mCameraPath);
            upLoad();
        }
    }

    /** 截取当前界面，存到 FileUtil.getCapturePath()，供反馈页上传。 */
    public void gsCapture() {
        View cv = getWindow().getDecorView();
        if (cv.getWidth() <= 0 || cv.getHeight() <= 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
        cv.draw(new android.graphics.Canvas(bmp));
        try (FileOutputStream os = new FileOutputStream(new File(FileUtil.getCapturePath()))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            LOGGER.log(e);
        }
    }

    /** 播放名为 name 的提示音（res/raw）；没有这个音就不播。 */
    public void play(String name) {
        int id = getResources().getIdentifier(name, "raw", getPackageName());
        if (id == 0) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(this, id);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /** 页面上答案变了。 */
    public void changeMyAnswerData(ArrayList<CallBackBean> data) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChangeAnswerData(Object data) {
        if (data instanceof ArrayList) {
            changeMyAnswerData((ArrayList<CallBackBean>) data);
        }
    }

    @Override
    public void onPageSelected(Integer position) {
    }

    @Override
    public void onWebviewPageLoadFinish() {
    }

    @Override
    public void onJudgmentClick(JSCallBack jsCallback, Object... args) {
        onAnswerClick(jsCallback, args);
    }

    @Override
    public void onCompletionClick(JSCallBack jsCallback, Object... args) {
        onAnswerClick(jsCallback, args);
    }

    @Override
    public void onChoiceQuestionClick(JSCallBack jsCallback, Object... args) {
        onAnswerClick(jsCallback, args);
    }

    @Override
    public void onSubjectiveClick(JSCallBack jsCallback, Object... args) {
        onAnswerClick(jsCallback, args);
    }

    @SuppressWarnings("unchecked")
    private void onAnswerClick(JSCallBack jsCallback, Object... args) {
        mJSCallBack = jsCallback;
        if (args.length > 0 && args[0] instanceof ArrayList) {
            changeMyAnswerData((ArrayList<CallBackBean>) args[0]);
        }
    }

    @Override
    public void onSelectPicClick(JSCallBack jsCallback, Object... args) {
        mJSCallBack = jsCallback;
        getSelectPic().showAtLocation(getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onVoiceCommentsChange(JSCallBack jsCallback, Object... args) {
    }

    @Override
    public void onShowBigImage(JSCallBack jsCallback, String data) {
    }

    @Override
    public void onShowBigImageWithState(JSCallBack jsCallback, Integer answerResult, String imgUrl) {
    }
}
