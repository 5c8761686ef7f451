/*
 * Registers eight route names with the router, each bound to one AI correction activity class.
 * Every entry follows the same steps: a fresh ExtraTypes with its transfer set to null, then a
 * Routers.map call with null as the third argument. map() must run before any of these names can
 * be resolved to an activity.
 */
package com.github.mzule.activityrouter.router;

public final class RouterMapping_GSAiCorrectionLib {

  /**
   * Static and stateless; each entry gets its own ExtraTypes object, so a setting added to one
   * entry does not reach the others.
   */
  public static final void map() {
    // 首页拍照批改
    ExtraTypes extraTypes0 = new ExtraTypes();
    extraTypes0.setTransfer(null);
    // The string is the key callers route by, so renaming it breaks every link that still uses the
    // old name.
    Routers.map("aiCorrection", com.soldador.aicorrection.activity.AiCorrectionActivity.class, null, extraTypes0);
    // ai 批改二维码 
    ExtraTypes extraTypes1 = new ExtraTypes();
    extraTypes1.setTransfer(null);
    Routers.map("aiCorrectionCheckPhoto", com.soldador.aicorrection.activity.check.CheckPhotoQrcodeActivity.class, null, extraTypes1);
    // 批改示例页 
    ExtraTypes extraTypes2 = new ExtraTypes();
    extraTypes2.setTransfer(null);
    Routers.map("aiCheckExample", com.soldador.aicorrection.activity.example.ExampleCheckActivity.class, null, extraTypes2);
    // 成绩示例页 
    ExtraTypes extraTypes3 = new ExtraTypes();
    extraTypes3.setTransfer(null);
    Routers.map("aiResultExample", com.soldador.aicorrection.activity.example.ExampleResultActivity.class, null, extraTypes3);
    // 拍照示例页 
    ExtraTypes extraTypes4 = new ExtraTypes();
    extraTypes4.setTransfer(null);
    Routers.map("aiCorrectionExample", com.soldador.aicorrection.activity.example.ExampleTakePhotoActivity.class, null, extraTypes4);
    // 预拍照页 
    ExtraTypes extraTypes5 = new ExtraTypes();
    extraTypes5.setTransfer(null);
    Routers.map("aiCorrectionPrePhoto", com.soldador.aicorrection.activity.prephoto.PrePhotoActivity.class, null, extraTypes5);
    // 批改记录页 
    ExtraTypes extraTypes6 = new ExtraTypes();
    extraTypes6.setTransfer(null);
    Routers.map("aiCorrectionMarkingRecord", com.soldador.aicorrection.activity.record.AiCorrectionRecordActivity.class, null, extraTypes6);
    // 批改结果页 
    ExtraTypes extraTypes7 = new ExtraTypes();
    extraTypes7.setTransfer(null);
    Routers.map("aiCorrectionResultPhoto", com.soldador.aicorrection.activity.result.AiCorrectionResultActivity.class, null, extraTypes7);
  }
}
