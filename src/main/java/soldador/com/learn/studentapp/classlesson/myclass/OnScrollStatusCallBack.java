/*
 * Callback passing one flag that marks whether scrolling is at the first or last position.
 */
package soldador.com.learn.studentapp.classlesson.myclass;

public interface OnScrollStatusCallBack {
    void onCallBack(boolean isFirstOrLast);
}
