/*
 * Model for the invoice contract with no requests; onDestroy does nothing and does not call the
 * base onDestroy.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.InvoiceContract

class InvoiceModel : BaseModel(), InvoiceContract.Model {
    override fun onDestroy() {}
}
