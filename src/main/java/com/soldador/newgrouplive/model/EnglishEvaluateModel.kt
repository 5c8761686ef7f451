/*
 * Empty model joining BaseModel to the English evaluation model contract; it adds nothing.
 */
package com.soldador.newgrouplive.model

import com.soldador.newgrouplive.contract.IEnglishEvaluateContract
import com.soldador.newgrouplive.mvp.model.BaseModel

class EnglishEvaluateModel : BaseModel(), IEnglishEvaluateContract.EnglishEvaluateModel {
}
