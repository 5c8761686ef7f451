package com.soldador.newgrouplive.widget

import android.content.Context
import android.graphics.Bitmap

/**
 * 聊天内容里的表情图（一张已缩放好的 Bitmap）。
 */
class ImageSpan(context: Context, bitmap: Bitmap) : android.text.style.ImageSpan(context, bitmap)
