/*
 * Turns tracking log entries into list rows. getView inflates a row layout once per recycled view
 * and caches its text views in a ViewHolder stored as the view's tag. setData then fills the row
 * from the log's content map and, when present, its attached data-track definition. A log with
 * "pad" is shown as a page event, one with "aad" as a click event, and "et" supplies the time.
 */
package com.dalnora.bi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnora.R;
import com.dalnora.log.GSLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BiLogAdapter extends BaseAdapter {
    private List<GSLog> mLogs;
    private Context mContext;

    public BiLogAdapter(Context context, List<GSLog> logs) {
        this.mLogs = logs;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mLogs == null ? 0 : mLogs.size();
    }

    @Override
    public GSLog getItem(int position) {
        // Positions past the end yield null instead of throwing.
        return position >= getCount() ? null : mLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gsbi_ui_log, null);
            vh = new ViewHolder();
            vh.keyId = convertView.findViewById(R.id.keyId);
            vh.pageId = convertView.findViewById(R.id.pageId);
            vh.tvTime = convertView.findViewById(R.id.tv_time);
            vh.type = convertView.findViewById(R.id.type);
            vh.pageName = convertView.findViewById(R.id.pageName);
            vh.biExtension = convertView.findViewById(R.id.biExtension);
            vh.rpad = convertView.findViewById(R.id.rpad);
            vh.count = convertView.findViewById(R.id.count);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        setData(vh, getItem(position));
        return convertView;
    }

    /**
     * Any parse failure, including a null string, returns defValue.
     */
    private long parseLong(String num, long defValue) {
        try {
            return Long.parseLong(num);
        } catch (Exception e) {
            return defValue;
        }
    }

    private void setData(ViewHolder vh, GSLog log) {
        if (vh == null) {
            return;
        }

        // The log size is the count of logs sharing the same click id, as computed by
        // BiClickLogFragment.setData.
        vh.count.setText("操作次数：" + log.getLogSize());

        if (log.getDataTrack() == null){
            vh.pageName.setText("页面：无");
        }

        String extensionText = "";
        // "pp1" takes precedence over "value". If neither exists, the extension text stays empty.
        if (log.getContent().containsKey("pp1")){
            extensionText = log.getContent().get("pp1").toString();
        }else  if (log.getContent().containsKey("value")){
            extensionText = log.getContent().get("value").toString();
        }

        if (log.getContent().containsKey("pad")) {
            vh.keyId.setText("*keyID：" + log.getContent().get("pad").toString());
            vh.pageId.setText("页面ID：" + log.getContent().get("pad").toString());
            vh.type.setText("埋点类型：page");
            vh.biExtension.setText("埋点说明：" + extensionText);
            vh.rpad.setText("*rpad：：" + log.getContent().get("rpad"));
            if (log.getDataTrack() != null) {
                vh.pageName.setText("页面：" + log.getDataTrack().getPageName());
            }
        } else {
            vh.keyId.setText("");
            vh.pageId.setText("");
            vh.rpad.setText("");
            vh.pageName.setText("页面：无");
        }

        // Checked after "pad", so a log holding both keys ends up labeled click, with the click
        // description replacing the page one.
        if (log.getContent().containsKey("aad")) {
            vh.type.setText("埋点类型：click");
            if (log.getDataTrack() != null){
                vh.biExtension.setText("埋点说明："+"\n\r"+"点击ID：" + log.getContent().get("aad").toString() + "\n\r"
                        + "点击事件："+log.getDataTrack().getKeyName()+ "\n\r"
                        + "扩展参数：" + extensionText);
            }else {
                vh.biExtension.setText("埋点说明："+"\n\r"+"点击ID：" + log.getContent().get("aad").toString() + "\n\r"
                       + "扩展参数：" + extensionText);
            }

        } else if (!log.getContent().containsKey("pad")) {
            vh.biExtension.setText("埋点说明：无");
        }

        try {
            // "et" is read as milliseconds since the epoch, and a non-numeric value becomes 0. A
            // missing key throws inside the try and leaves the time text unchanged.
            long createTime = parseLong(log.getContent().get("et").toString(), 0);
            Date time = new Date(createTime);
            vh.tvTime.setText("时间："+format(time, "MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final String format(Date date, String pattern) {
        // Creates a new formatter per call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        TextView keyId;
        TextView pageId;
        TextView type;
        TextView pageName;
        TextView biExtension;
        TextView tvTime;
        TextView rpad;
        TextView count;
    }
}
