/*
 * Binds a GslHomeDataObs model and an IActByCloudEnjoyListener to the views of the live sitting
 * screen, and forwards clicks back to the listener. Setters and observed model property changes OR
 * bits into mDirtyFlags and request a rebind. executeBindings then takes and clears that mask,
 * recomputes only the values whose inputs changed, and writes them to the views. Clicks on the
 * hot-word, private and input views go through numbered callbacks into _internalCallbackOnClick.
 * Clicks on the two tabs go through a reused OnClickListenerImpl instead. The constructor ends
 * with invalidateAll, so the first pass applies every value and attaches every click listener.
 */
package com.callerex.gsl.gsl_saas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callerex.gsl.gsl_saas.BR;
import com.callerex.gsl.gsl_saas.R;

/**
 * Screen layout for sit activity, 1v6.
 */
public class GslSaasActivityLiveSit1v6NewBindingImpl extends GslSaasActivityLiveSit1v6NewBinding implements com.callerex.gsl.gsl_saas.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included sub-bindings, so mapBindings receives no include information.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an ID but no binding expression, each mapped to its fixed slot in the
     * bindings array. Slots 14 to 25 are filled from here; slots 0 to 13 hold the views that have
     * expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Filled once when the class loads and shared by every instance; the slot numbers must
        // match the casts in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.leftContainerFl, 14);
        sViewsWithIds.put(R.id.ll_base_left, 15);
        sViewsWithIds.put(R.id.frontLinkAreaGroup, 16);
        sViewsWithIds.put(R.id.ll_video_stu, 17);
        sViewsWithIds.put(R.id.backLinkAreaGroup, 18);
        sViewsWithIds.put(R.id.sitLeftLiveContainer, 19);
        sViewsWithIds.put(R.id.plugincontainer_vote_select, 20);
        sViewsWithIds.put(R.id.videoWallPlace, 21);
        sViewsWithIds.put(R.id.view_divider, 22);
        sViewsWithIds.put(R.id.teaViewLL, 23);
        sViewsWithIds.put(R.id.im_view, 24);
        sViewsWithIds.put(R.id.notice_view, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shown only while the room state is LIVING, the opposite of flPlaceHolder; set in the
     * roomState block of executeBindings.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    /**
     * Displays Model.roomInfo, and is rewritten when bit 0x40 or bit 0x1 is dirty.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    private OnClickListenerImpl mListenerImTabOnClickAndroidViewViewOnClickListener;
    /**
     * Three click callbacks, created once in the constructor and never replaced; ids 1, 2 and 3
     * select the hot-word, private and input branches of _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Public entry point: it maps the inflated root into a 26-slot array, using sViewsWithIds for
     * the ID-only views, and then delegates to the private constructor.
     */
    public GslSaasActivityLiveSit1v6NewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * The array slots are cast to the exact view types the parent constructor expects, in its
     * parameter order. A wrong slot or type fails with ClassCastException at construction.
     */
    private GslSaasActivityLiveSit1v6NewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; slot 0 is the model registered in setModel.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (com.callerex.gsl.gsl_saas.im.view.GSLIMView) bindings[24]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (com.callerex.gsl.gsl_saas.im.view.GSLNoticeView) bindings[25]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[21]
            , (android.view.View) bindings[22]
            );
        // Clears the tag on each view that has a binding expression once it has been mapped, so
        // the layout's tags do not remain on the live views.
        this.flPlaceHolder.setTag(null);
        this.imContainer.setTag(null);
        this.imInputTv.setTag(null);
        this.ivHotWord.setTag(null);
        this.lottieView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.noticeContainer.setTag(null);
        this.privateIv.setTag(null);
        this.rightLayout.setTag(null);
        this.tabIm.setTag(null);
        this.tabNotice.setTag(null);
        this.tvPlaceHolderTip.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.callerex.gsl.gsl_saas.generated.callback.OnClickListener(this, 2);
        // Each callback carries its id and this binding; it calls back with that id when its view
        // is clicked.
        mCallback1 = new com.callerex.gsl.gsl_saas.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.callerex.gsl.gsl_saas.generated.callback.OnClickListener(this, 3);
        // Forces a first full pass, so the first executeBindings applies every derived value and
        // attaches the click listeners gated on bit 0x1000.
        invalidateAll();
    }

    /**
     * mDirtyFlags bit map: 0x1 model replaced or all of its fields changed, 0x2 listener, 0x4
     * roomState, 0x8 classType, 0x10 fullScreen, 0x20 hideIMArea, 0x40 roomInfo, 0x80 selectTabIm,
     * 0x100 imTabEnable, 0x200 roomMute, 0x400 sendPrivate, 0x800 inputText, 0x1000 full
     * invalidation.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0x1000 alone is enough, because every top-level mask in
                // executeBindings includes 0x1000. It replaces any pending bits rather than adding
                // to them.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set, whether from a setter, a field change or
     * invalidateAll. There are no child bindings to check.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id. It returns false for ids this layout does not use, and the
     * cast throws ClassCastException if the object has the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Passing null is allowed: executeBindings then falls back to false, 0 or null for every model
     * property.
     */
    @Override
    public void setModel(@Nullable com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs Model) {
        // Moves observation of slot 0 to the new model, so that its property changes arrive in
        // onFieldChange. This happens before the field is stored.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 forces every model-derived value to be recomputed, because every model mask
            // includes 0x1.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        // Bits from several setters made before the pass runs are ORed together, so they are
        // handled in a single executeBindings.
        super.requestRebind();
    }
    /**
     * The listener object itself is not observed; only replacing it marks bit 0x2.
     */
    @Override
    public void setListener(@Nullable com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener Listener) {
        // _internalCallbackOnClick reads this field at click time, so the three callback views use
        // the new listener at once. The tab listener changes only after the next binding pass.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    /**
     * Returning true marks the binding as changed, and the base class then schedules a rebind.
     * Only slot 0 (the model) is ever registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each model property to its own dirty bit, so a single property change recomputes only
     * the views that depend on it. A property id not listed here returns false and causes no
     * rebind.
     */
    private boolean onChangeModel(com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs Model, int fieldId) {
        // BR._all means the whole model may have changed, so it is treated like a model
        // replacement (bit 0x1).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.roomState) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.classType) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.fullScreen) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.hideIMArea) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.roomInfo) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.selectTabIm) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.imTabEnable) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.roomMute) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.sendPrivate) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.inputText) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits above 0x1000 are set only inside this method. They record which way a condition went,
     * and later blocks test some of them so that a property is read only when its value can affect
     * the result.
     */
    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Model
        com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs Model = mModel;
        // Listener
        com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener Listener = mListener;
        // Defaults used when the model is null or a block is skipped. With a null model, roomState
        // is null, so the placeholder is shown, the lottie view is hidden, and the tip reads
        // gsl_saas_tip_before.
        boolean booleanModelSendPrivate = false;
        android.graphics.drawable.Drawable drawablePrivateIvAndroidDrawableGslSaas1v1IconAndroidDrawableGslSaas1vnIcon = null;
        int cModelClassType = 0;
        boolean booleanModelClassTypeNot0 = false;
        java.lang.String modelInputText = null;
        boolean booleanModelSelectTabIm = false;
        int integerSelectTabImViewGoneViewVISIBLE = 0;
        int integerTabNoticeAndroidColorGslSaas98A2B2AndroidColorGslSaasWhite = 0;
        android.graphics.drawable.Drawable drawableTabNoticeAndroidDrawableGslSaasImTabBgAndroidDrawableGslSaasImTabBgRight = null;
        int integerSelectTabImViewVISIBLEViewGone = 0;
        android.graphics.drawable.Drawable drawableTabImAndroidDrawableGslSaasImTabBgLeftAndroidDrawableGslSaasImTabBg = null;
        com.callerex.gsl.manager.room.constant.GslRoomState modelRoomState = null;
        boolean booleanModelRoomStateRoomStateSuspend = false;
        boolean booleanModelRoomStateRoomStateLiving = false;
        int integerModelRoomStateRoomStateLivingViewGoneViewVISIBLE = 0;
        int integerModelRoomStateRoomStateLivingViewVISIBLEViewGone = 0;
        java.lang.String modelRoomInfo = null;
        boolean booleanModelFullScreen = false;
        boolean booleanModelRoomMute = false;
        java.lang.String stringModelRoomMuteGslSaasTeacherCloseImGslSaasSelfAudioOpen2 = null;
        float floatRoomMute05f1f = 0f;
        OnClickListenerImpl listenerImTabOnClickAndroidViewViewOnClickListener = null;
        boolean booleanModelHideIMArea = false;
        boolean booleanModelImTabEnable = false;
        int integerTabImAndroidColorGslSaas98A2B2AndroidColorGslSaasBlack3 = 0;
        boolean booleanModelRoomStateRoomStateEnd = false;
        java.lang.String stringModelRoomStateEndGslSaasRoomOverGslSaasTipBefore = null;
        boolean booleanModelRoomStateRoomStateWaiting = false;
        boolean booleanModelClassTypeNot0RoomStateWaitingFalse = false;
        int integerLottieViewVisibility = 0;
        java.lang.String stringTvPlaceHolderTip = null;
        int integerTabImAndroidColorWhiteColorGslSaas98A2B2 = 0;
        boolean booleanModelFullScreenTrueModelHideIMArea = false;
        int integerModelFullScreenViewGoneViewVISIBLE = 0;

        // The mask 0x1ffd is every bit from 0x1 to 0x1000 except 0x2. A change to the listener
        // alone skips every model read.
        if ((dirtyFlags & 0x1ffdL) != 0) {


            // The mask 0x1401 means sendPrivate changed, the model was replaced, or a full
            // invalidation. A true value picks the 1v1 icon and false picks the 1vn icon as
            // privateIv's background.
            if ((dirtyFlags & 0x1401L) != 0) {

                    // read Model.sendPrivate
                    if (Model != null) {
                        booleanModelSendPrivate = Model.isSendPrivate();
                    }
                if ((dirtyFlags & 0x1401L) != 0) {
                    if(booleanModelSendPrivate) {
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000L;
                    }
                }

                    // read Model.sendPrivate ? @drawable/gsl_saas_1v1_icon : @drawable/gsl_saas_1vn_icon
                    drawablePrivateIvAndroidDrawableGslSaas1v1IconAndroidDrawableGslSaas1vnIcon = (booleanModelSendPrivate) ? (getDrawableFromResource(privateIv, R.drawable.gsl_saas_1v1_icon)):(getDrawableFromResource(privateIv, R.drawable.gsl_saas_1vn_icon));
            }

            // The mask includes roomState (0x4) as well as classType (0x8), because the lottie
            // visibility depends on both values.
            if ((dirtyFlags & 0x100dL) != 0) {

                    // read Model.classType
                    if (Model != null) {
                        cModelClassType = Model.getClassType();
                    }
                    // read Model.classType != 0
                    booleanModelClassTypeNot0 = (cModelClassType) != (0);
                // Bit 0x1000000 records classType != 0. Only then is roomState compared with
                // WAITING further down; otherwise the lottie condition is already false.
                if ((dirtyFlags & 0x100dL) != 0) {
                    if(booleanModelClassTypeNot0) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
            }

            // inputText is read here and written to imInputTv at the end of the pass.
            if ((dirtyFlags & 0x1801L) != 0) {

                    // read Model.inputText
                    if (Model != null) {
                        modelInputText = Model.getInputText();
                    }
            }

            // The mask 0x1181 adds imTabEnable (0x100) to selectTabIm (0x80), because the text
            // color of tabIm depends on both.
            if ((dirtyFlags & 0x1181L) != 0) {

                    // read Model.selectTabIm
                    if (Model != null) {
                        booleanModelSelectTabIm = Model.isSelectTabIm();
                    }

                if ((dirtyFlags & 0x1081L) != 0) {
                    if(booleanModelSelectTabIm) {
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x10000000L;
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x4000000000L;
                            dirtyFlags |= 0x1000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x8000000L;
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x2000000000L;
                            dirtyFlags |= 0x800000000000L;
                    }
                }
                // Bit 0x20000000000 records that the IM tab is not selected. That is the only case
                // in which imTabEnable is read below, because a selected tab is always white.
                if ((dirtyFlags & 0x1181L) != 0) {
                    if(booleanModelSelectTabIm) {                            dirtyFlags |= 0x40000000000L;
                    }
                    else {                            dirtyFlags |= 0x20000000000L;
                    }
                }
                // For example, selectTabIm true gives imContainer VISIBLE, noticeContainer GONE,
                // tabIm the left background, and tabNotice the gray color with the plain
                // background. False gives the mirror of each.
                if ((dirtyFlags & 0x1081L) != 0) {

                        // read Model.selectTabIm ? View.GONE : View.VISIBLE
                        integerSelectTabImViewGoneViewVISIBLE = ((booleanModelSelectTabIm) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        // read Model.selectTabIm ? @color/gsl_saas_98A2B2 : @color/gsl_saas_white
                        integerTabNoticeAndroidColorGslSaas98A2B2AndroidColorGslSaasWhite = getColorFromResource(tabNotice, (booleanModelSelectTabIm) ? (R.color.gsl_saas_98A2B2) : (R.color.gsl_saas_white));
                        // read Model.selectTabIm ? @drawable/gsl_saas_im_tab_bg : @drawable/gsl_saas_im_tab_bg_right
                        drawableTabNoticeAndroidDrawableGslSaasImTabBgAndroidDrawableGslSaasImTabBgRight = (booleanModelSelectTabIm) ? (getDrawableFromResource(tabNotice, R.drawable.gsl_saas_im_tab_bg)):(getDrawableFromResource(tabNotice, R.drawable.gsl_saas_im_tab_bg_right));
                        // read Model.selectTabIm ? View.VISIBLE : View.GONE
                        integerSelectTabImViewVISIBLEViewGone = ((booleanModelSelectTabIm) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read Model.selectTabIm ? @drawable/gsl_saas_im_tab_bg_left : @drawable/gsl_saas_im_tab_bg
                        drawableTabImAndroidDrawableGslSaasImTabBgLeftAndroidDrawableGslSaasImTabBg = (booleanModelSelectTabIm) ? (getDrawableFromResource(tabIm, R.drawable.gsl_saas_im_tab_bg_left)):(getDrawableFromResource(tabIm, R.drawable.gsl_saas_im_tab_bg));
                }
            }

            // For example, a roomState of LIVING gives flPlaceHolder GONE and mboundView1 VISIBLE;
            // any other state, or null, gives the reverse.
            if ((dirtyFlags & 0x1005L) != 0) {

                    // read Model.roomState
                    if (Model != null) {
                        modelRoomState = Model.getRoomState();
                    }
                    // read Model.roomState == @com.callerex.gsl.manager.room.constant.GslRoomState@ROOM_STATE_SUSPEND
                    booleanModelRoomStateRoomStateSuspend = (modelRoomState) == (com.callerex.gsl.manager.room.constant.GslRoomState.ROOM_STATE_SUSPEND);
                    // read Model.roomState == @com.callerex.gsl.manager.room.constant.GslRoomState@ROOM_STATE_LIVING
                    booleanModelRoomStateRoomStateLiving = (modelRoomState) == (com.callerex.gsl.manager.room.constant.GslRoomState.ROOM_STATE_LIVING);
                // Bit 0x8000000000 records that the state is not SUSPEND. Only then is the END
                // comparison and its string computed, because SUSPEND takes priority in the tip
                // text.
                if ((dirtyFlags & 0x1005L) != 0) {
                    if(booleanModelRoomStateRoomStateSuspend) {
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                    }
                }
                if ((dirtyFlags & 0x1005L) != 0) {
                    if(booleanModelRoomStateRoomStateLiving) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x80000000L;
                    }
                }

                    // read Model.roomState == @com.callerex.gsl.manager.room.constant.GslRoomState@ROOM_STATE_LIVING ? View.GONE : View.VISIBLE
                    integerModelRoomStateRoomStateLivingViewGoneViewVISIBLE = ((booleanModelRoomStateRoomStateLiving) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read Model.roomState == @com.callerex.gsl.manager.room.constant.GslRoomState@ROOM_STATE_LIVING ? View.VISIBLE : View.GONE
                    integerModelRoomStateRoomStateLivingViewVISIBLEViewGone = ((booleanModelRoomStateRoomStateLiving) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // roomInfo has no derived value; it is passed directly to mboundView6.
            if ((dirtyFlags & 0x1041L) != 0) {

                    // read Model.roomInfo
                    if (Model != null) {
                        modelRoomInfo = Model.getRoomInfo();
                    }
            }

            // The mask covers fullScreen (0x10) and hideIMArea (0x20), because rightLayout's
            // visibility combines them.
            if ((dirtyFlags & 0x1031L) != 0) {

                    // read Model.fullScreen
                    if (Model != null) {
                        booleanModelFullScreen = Model.isFullScreen();
                    }

                // Bit 0x200000000000 records fullScreen false, the only case in which hideIMArea
                // is read. A full-screen layout hides rightLayout whatever hideIMArea is.
                if ((dirtyFlags & 0x1031L) != 0) {
                    if(booleanModelFullScreen) {
                            dirtyFlags |= 0x400000000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000000L;
                    }
                }
            }

            // roomMute drives three outputs: the hint on imInputTv, and a 0.5f alpha on ivHotWord
            // and privateIv when muted (1f otherwise).
            if ((dirtyFlags & 0x1201L) != 0) {

                    // read Model.roomMute
                    if (Model != null) {
                        booleanModelRoomMute = Model.isRoomMute();
                    }
                if ((dirtyFlags & 0x1201L) != 0) {
                    if(booleanModelRoomMute) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x80000000000L;
                    }
                }

                    // read Model.roomMute ? @string/gsl_saas_teacher_close_im : @string/gsl_saas_self_audio_open2
                    stringModelRoomMuteGslSaasTeacherCloseImGslSaasSelfAudioOpen2 = imInputTv.getResources().getString((booleanModelRoomMute) ? (R.string.gsl_saas_teacher_close_im) : (R.string.gsl_saas_self_audio_open2));
                    // read Model.roomMute ? 0.5f : 1f
                    floatRoomMute05f1f = (booleanModelRoomMute) ? (0.5f) : (1f);
            }
        }
        // When the listener is null, the local value stays null and both tabs lose their click
        // listener.
        if ((dirtyFlags & 0x1002L) != 0) {

                // A single OnClickListenerImpl is created lazily and then reused, with only its
                // target replaced on later passes.
                if (Listener != null) {
                    // read Listener::imTabOnClick
                    listenerImTabOnClickAndroidViewViewOnClickListener = (((mListenerImTabOnClickAndroidViewViewOnClickListener == null) ? (mListenerImTabOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerImTabOnClickAndroidViewViewOnClickListener).setValue(Listener));
                }
        }
        // Reached only when fullScreen was read as false in this pass.
        if ((dirtyFlags & 0x200000000000L) != 0) {

                // read Model.hideIMArea
                if (Model != null) {
                    booleanModelHideIMArea = Model.isHideIMArea();
                }
        }
        // The tab is not selected here, so an enabled tab gets gsl_saas_98A2B2 and a disabled one
        // gets gsl_saas_black_3.
        if ((dirtyFlags & 0x20000000000L) != 0) {

                // read Model.imTabEnable
                if (Model != null) {
                    booleanModelImTabEnable = Model.isImTabEnable();
                }
            if ((dirtyFlags & 0x20000000000L) != 0) {
                if(booleanModelImTabEnable) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }

                // read Model.imTabEnable ? @color/gsl_saas_98A2B2 : @color/gsl_saas_black_3
                integerTabImAndroidColorGslSaas98A2B2AndroidColorGslSaasBlack3 = getColorFromResource(tabIm, (booleanModelImTabEnable) ? (R.color.gsl_saas_98A2B2) : (R.color.gsl_saas_black_3));
        }
        // Re-reads roomState when either the not-SUSPEND branch or the classType != 0 branch needs
        // it. The two bits can be set in the same pass.
        if ((dirtyFlags & 0x8001000000L) != 0) {

                // read Model.roomState
                if (Model != null) {
                    modelRoomState = Model.getRoomState();
                }

            // For example, END yields gsl_saas_room_over, and WAITING or LIVING yields
            // gsl_saas_tip_before.
            if ((dirtyFlags & 0x8000000000L) != 0) {

                    // read Model.roomState == @com.callerex.gsl.manager.room.constant.GslRoomState@ROOM_STATE_END
                    booleanModelRoomStateRoomStateEnd = (modelRoomState) == (com.callerex.gsl.manager.room.constant.GslRoomState.ROOM_STATE_END);
                if ((dirtyFlags & 0x8000000000L) != 0) {
                    if(booleanModelRoomStateRoomStateEnd) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }

                    // read Model.roomState == @com.callerex.gsl.manager.room.constant.GslRoomState@ROOM_STATE_END ? @string/gsl_saas_room_over : @string/gsl_saas_tip_before
                    stringModelRoomStateEndGslSaasRoomOverGslSaasTipBefore = (booleanModelRoomStateRoomStateEnd) ? (tvPlaceHolderTip.getResources().getString(R.string.gsl_saas_room_over)) : (tvPlaceHolderTip.getResources().getString(R.string.gsl_saas_tip_before));
            }
            // For example, classType 2 with roomState WAITING makes this true, so lottieView
            // becomes VISIBLE. With classType 0 this comparison is skipped and lottieView is GONE.
            if ((dirtyFlags & 0x1000000L) != 0) {

                    // read Model.roomState == @com.callerex.gsl.manager.room.constant.GslRoomState@ROOM_STATE_WAITING
                    booleanModelRoomStateRoomStateWaiting = (modelRoomState) == (com.callerex.gsl.manager.room.constant.GslRoomState.ROOM_STATE_WAITING);
            }
        }
        if ((dirtyFlags & 0x100dL) != 0) {

                // read Model.classType != 0 ? Model.roomState == ROOM_STATE_WAITING : false
                booleanModelClassTypeNot0RoomStateWaitingFalse = ((booleanModelClassTypeNot0) ? (booleanModelRoomStateRoomStateWaiting) : (false));
            if ((dirtyFlags & 0x100dL) != 0) {
                if(booleanModelClassTypeNot0RoomStateWaitingFalse) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }

                // read (Model.classType != 0 ? Model.roomState == ROOM_STATE_WAITING : false) ? View.VISIBLE : View.GONE
                integerLottieViewVisibility = ((booleanModelClassTypeNot0RoomStateWaitingFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // SUSPEND wins. Otherwise the END or before-start text from the block above is used, and
        // when SUSPEND is true that text was never computed.
        if ((dirtyFlags & 0x1005L) != 0) {

                // read Model.roomState == ROOM_STATE_SUSPEND ? @string/gsl_saas_room_suspend : (Model.roomState == ROOM_STATE_END ? @string/gsl_saas_room_over : @string/gsl_saas_tip_before)
                stringTvPlaceHolderTip = ((booleanModelRoomStateRoomStateSuspend) ? (tvPlaceHolderTip.getResources().getString(R.string.gsl_saas_room_suspend)) : (stringModelRoomStateEndGslSaasRoomOverGslSaasTipBefore));
        }
        // A selected IM tab is white. Otherwise the imTabEnable color is used, and that color was
        // read only in that case.
        if ((dirtyFlags & 0x1181L) != 0) {

                // read Model.selectTabIm ? @color/gsl_saas_white : (Model.imTabEnable ? @color/gsl_saas_98A2B2 : @color/gsl_saas_black_3)
                integerTabImAndroidColorWhiteColorGslSaas98A2B2 = ((booleanModelSelectTabIm) ? (getColorFromResource(tabIm, R.color.gsl_saas_white)) : (integerTabImAndroidColorGslSaas98A2B2AndroidColorGslSaasBlack3));
        }
        // For example, fullScreen false with hideIMArea true hides rightLayout; fullScreen true
        // hides it without reading hideIMArea.
        if ((dirtyFlags & 0x1031L) != 0) {

                // read Model.fullScreen ? true : Model.hideIMArea
                booleanModelFullScreenTrueModelHideIMArea = ((booleanModelFullScreen) ? (true) : (booleanModelHideIMArea));
            if ((dirtyFlags & 0x1031L) != 0) {
                if(booleanModelFullScreenTrueModelHideIMArea) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }

                // read (Model.fullScreen ? true : Model.hideIMArea) ? View.GONE : View.VISIBLE
                integerModelFullScreenViewGoneViewVISIBLE = ((booleanModelFullScreenTrueModelHideIMArea) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }


            // Writes to each view are gated by the same input masks, so views whose inputs did not
            // change keep their current state.
            if ((dirtyFlags & 0x100dL) != 0) {

                this.lottieView.setVisibility(integerLottieViewVisibility);
            }
            if ((dirtyFlags & 0x1041L) != 0) {

                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelRoomInfo);
            }
            if ((dirtyFlags & 0x1401L) != 0) {

                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.privateIv, drawablePrivateIvAndroidDrawableGslSaas1v1IconAndroidDrawableGslSaas1vnIcon);
            }
            if ((dirtyFlags & 0x1031L) != 0) {

                    this.rightLayout.setVisibility(integerModelFullScreenViewGoneViewVISIBLE);
            }
            if ((dirtyFlags & 0x1002L) != 0) {

                    this.tabIm.setOnClickListener(listenerImTabOnClickAndroidViewViewOnClickListener);
                    this.tabNotice.setOnClickListener(listenerImTabOnClickAndroidViewViewOnClickListener);
            }
            if ((dirtyFlags & 0x1201L) != 0) {

                    this.imInputTv.setHint(stringModelRoomMuteGslSaasTeacherCloseImGslSaasSelfAudioOpen2);
                // View.setAlpha exists only from API 11, so below that level the hint still
                // changes but no alpha is applied.
                if(getBuildSdkInt() >= 11) {

                        this.ivHotWord.setAlpha(floatRoomMute05f1f);
                        this.privateIv.setAlpha(floatRoomMute05f1f);
                }
            }
            // These callbacks never change, so they are attached only on a full invalidation, such
            // as the one the constructor triggers.
            if ((dirtyFlags & 0x1000L) != 0) {

                    this.imInputTv.setOnClickListener(mCallback3);
                    this.ivHotWord.setOnClickListener(mCallback1);
                    this.privateIv.setOnClickListener(mCallback2);
            }
            // The tip text and the two opposite visibilities change together whenever roomState
            // changes.
            if ((dirtyFlags & 0x1005L) != 0) {

                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlaceHolderTip, stringTvPlaceHolderTip);
                    this.flPlaceHolder.setVisibility(integerModelRoomStateRoomStateLivingViewGoneViewVISIBLE);
                    this.mboundView1.setVisibility(integerModelRoomStateRoomStateLivingViewVISIBLEViewGone);
            }
            // imContainer is visible exactly when noticeContainer is gone, and the reverse.
            if ((dirtyFlags & 0x1081L) != 0) {

                this.imContainer.setVisibility(integerSelectTabImViewVISIBLEViewGone);
            }
            if ((dirtyFlags & 0x1081L) != 0) {

                this.noticeContainer.setVisibility(integerSelectTabImViewGoneViewVISIBLE);
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tabIm, drawableTabImAndroidDrawableGslSaasImTabBgLeftAndroidDrawableGslSaasImTabBg);
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tabNotice, drawableTabNoticeAndroidDrawableGslSaasImTabBgAndroidDrawableGslSaasImTabBgRight);
                    this.tabNotice.setTextColor(integerTabNoticeAndroidColorGslSaas98A2B2AndroidColorGslSaasWhite);
            }
            if ((dirtyFlags & 0x1181L) != 0) {

                    this.tabIm.setTextColor(integerTabImAndroidColorWhiteColorGslSaas98A2B2);
            }
            // The user-visible text of imInputTv tracks Model.inputText; its hint is controlled
            // separately by roomMute.
            if ((dirtyFlags & 0x1801L) != 0) {

                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.imInputTv, modelInputText);
            }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each callback in the constructor. Each branch reads
        // mListener at click time and ignores the click when it is null.
        switch(sourceId) {
            case 1: {
                // listener
                com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener Listener = mListener;
                if (Listener != null) {
                    Listener.hotWorldOnClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // listener
                com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener Listener = mListener;
                if (Listener != null) {
                    Listener.sendPrivateOnClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // listener
                com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener Listener = mListener;
                if (Listener != null) {
                    Listener.imInputOnClick(callbackArg_0);
                }
                break;
            }
        }
    }

    /**
     * Serves both tab views with one instance, forwarding each click to imTabOnClick on the stored
     * listener.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener value;
        /**
         * Returns null for a null listener, so the views receive a null click listener rather than
         * an instance with no target.
         */
        public OnClickListenerImpl setValue(com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is never null when this instance is attached, because setValue hands out this
            // only for a non-null listener.
            this.value.imTabOnClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
