/*
 * Lets the host activity trigger submission on whichever page is selected.
 */
package com.soldador.indentshopping.ui.invoice.fragment

interface InvoiceFragInterface {

    fun commit()
}
