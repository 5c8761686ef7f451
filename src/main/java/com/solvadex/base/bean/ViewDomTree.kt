/*
 * Tree node pairing a view with its child nodes in bottoms.
 */
package com.solvadex.base.bean

import android.view.View
import java.io.Serializable

class ViewDomTree : Serializable {
    var view: View? = null
    var bottoms: ArrayList<ViewDomTree>? = null
}
