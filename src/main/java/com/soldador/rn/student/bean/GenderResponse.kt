/*
 * Adds nothing to BaseData; it only gives that type its own name.
 */
package com.soldador.rn.student.bean

import com.solvadex.base.bean.BaseData

class GenderResponse : BaseData()
