/*
 * Reads an emoji catalogue from an asset text file and turns bracketed tags in chat text into
 * inline image spans. A single shared instance holds two caches: the entry list used by the picker
 * and a tag-to-resource-name map used for lookups. getList is the only method that fills both
 * caches, so getEmojiString and containsEmoji find nothing until getList has run once.
 * measureTextDrawable is a static helper that scales a drawable to a given line height.
 */
package com.soldador.newgrouplive.ui.room.face;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.soldador.newgrouplive.utils.ScreenDisplayUtil;
import com.soldador.newgrouplive.widget.VerticalImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTool {
    private static EmojiTool INSTANCE;
    private List<FaceEntity> chatEmojis = new ArrayList<FaceEntity>();
    private HashMap<String, String> emojiMap = new HashMap<String,String>();

    private EmojiTool() {
        chatEmojis.clear();
    }

    public static EmojiTool getInstance(){
        if(INSTANCE == null){
            INSTANCE = new EmojiTool();
        }
        return INSTANCE;
    }


    /**
     * Returns every line of the asset in file order, or null if the asset cannot be opened or
     * read.
     */
    public List<String> getEmojiFile(Context context) {
        try {
            final String fileName = "newlive_emo";
            List<String> list = new ArrayList<String>();
            InputStream in = context.getResources().getAssets().open(fileName);
            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
            reader.close();
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<FaceEntity> getList(Context context) {
        // The cache counts as filled only when at least one entry resolved to a resource. If none
        // did, each call reads the file again, and the map entries are simply put again.
        if (chatEmojis.size() > 0) {
            return chatEmojis;
        }
        List<String> emojiFile = getEmojiFile(context);
        if (emojiFile == null) {
            return null;
        }
        try {
            // each line: <image file name>,<emoji tag>
            for (String str : emojiFile) {
                // A line without a comma, or a name without a dot, throws here; the outer catch
                // stops the loop but keeps the entries added so far.
                String[] split = str.split(",");
                // The extension is removed, so "e01.png" becomes the resource name "e01".
                String fileName = split[0].substring(0, split[0].lastIndexOf("."));
                // The tag is mapped even when no resource is found below, so containsEmoji can be
                // true for a tag that has no image.
                emojiMap.put(split[1], fileName);
                // The drawable folder is checked first and the mipmap folder only as a fallback;
                // getIdentifier returns 0 when nothing matches.
                int reId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                if (reId == 0) {
                    reId = context.getResources().getIdentifier(fileName, "mipmap", context.getPackageName());
                }
                if (reId != 0) {
                    FaceEntity emojiEntry = new FaceEntity();
                    emojiEntry.setResId(reId);
                    emojiEntry.setName(split[1]);
                    chatEmojis.add(emojiEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatEmojis;
    }

    public SpannableString getEmojiString(Context context, CharSequence text, int emojiSize) {

        if (text == null) {
            return new SpannableString("");
        }
        if (null == context) {
            return new SpannableString(text);
        }
        final SpannableString spannableString = new SpannableString(text);
        // Matches tags such as "[em_12]" without regard to case. The map lookup below uses the
        // matched text exactly, so "[EM_12]" is only drawn if the file uses that case.
        Pattern pattern = Pattern.compile("\\[em_(\\d+)\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        // The size is given in sp and converted to pixels, so the emoji scales with the user's
        // font setting.
        int emotionSize = ScreenDisplayUtil.INSTANCE.sp2px(context, emojiSize);
        //设置表情
        while (matcher.find()) {
            String dsc_tag = matcher.group();

            String resourceNm =   emojiMap.get(dsc_tag);
            if(TextUtils.isEmpty(resourceNm)){
                continue;
            }
            int reId = context.getResources().getIdentifier(resourceNm, "drawable", context.getPackageName());
            if (reId == 0) {
                reId = context.getResources().getIdentifier(resourceNm, "mipmap", context.getPackageName());
            }
            if (reId != 0) {
                Drawable drawable = context.getResources().getDrawable(reId);
                drawable.setBounds(0, 0, emotionSize, emotionSize);
                VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
                // start plus the tag's length equals matcher.end(), so the span covers the whole
                // tag.
                int end = matcher.start() + dsc_tag.length();
                // With exclusive bounds, text typed directly before or after the tag is not pulled
                // into the image span.
                spannableString.setSpan(verticalImageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }


    /**
     * Scales the drawable to the given height and keeps its aspect ratio. For example, a 40x20
     * minimum size at height 30 gives a width of 40*30/20 = 60. The minimum height must be
     * nonzero. A bitmap whose intrinsic height differs is redrawn with filtering into a new bitmap
     * of that size. Any other drawable is returned as the same object, with only its bounds
     * changed.
     */
    public static Drawable measureTextDrawable(Drawable  measureDrawable,int height) {
        if(measureDrawable != null){
            int measureWidth = measureDrawable.getMinimumWidth() * height / measureDrawable.getMinimumHeight();
            measureDrawable.setBounds(0, 0, measureWidth, height);
            if(measureDrawable instanceof BitmapDrawable){
                if(measureDrawable.getIntrinsicHeight() != height){
                    Bitmap bitmap = ((BitmapDrawable)measureDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap temp = Bitmap.createBitmap(measureWidth, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(temp);
                    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.setDrawFilter(pfd);
                    Rect  rect = new Rect(0, 0, measureWidth, height);
                    canvas.drawBitmap(bitmap, null, rect, null);
                    measureDrawable = new BitmapDrawable(Resources.getSystem(), temp);
                    measureDrawable.setBounds(0, 0, measureWidth, height);
                }
            }
        }
        return measureDrawable;
    }

    /**
     * Only an exact key in the map counts, so this is false for every tag until getList has run.
     */
    public boolean containsEmoji(String text) {
        return emojiMap.containsKey(text);

    }
}
