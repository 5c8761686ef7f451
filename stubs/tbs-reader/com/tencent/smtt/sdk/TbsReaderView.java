// Stand-in for the X5 SDK's document reader view (com.tencent.smtt.sdk.TbsReaderView), a renderer. The served
// tbssdk (44286) keeps the class only as a shell: its constructor always throws "Current SDK not support
// TbsReaderView." (the reader left the free SDK), so the PDF page could not open at all. This class comes first on
// the class path (target/classes before the SDK's jar) and takes its place: preOpen answers whether it reads the
// format (PDF), openFile shows the file it is handed by name; no page is rendered.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {

    /** Read by the SDK's own reports. */
    public static String gReaderPackName = "";
    public static String gReaderPackVersion = "";

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the file format (its extension) can be opened. */
    public boolean preOpen(String format, boolean download) {
        return "pdf".equalsIgnoreCase(format);
    }

    /** Shows the file of the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        TextView name = new TextView(getContext());
        name.setText(new File(bundle.getString("filePath", "")).getName());
        addView(name);
    }

    public void onStop() {
        removeAllViews();
    }
}
