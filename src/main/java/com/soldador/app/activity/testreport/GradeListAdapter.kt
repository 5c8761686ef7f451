package com.soldador.app.activity.testreport

/**
 * The two values must stay distinct, or rows of one kind would be treated as the other.
 */
private const val CATEGORY = 1
private const val CONTENT = 2
