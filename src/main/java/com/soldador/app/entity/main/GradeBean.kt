package com.soldador.app.entity.main

import java.io.Serializable

/**
 * A grade of an online course.
 */
class GradeBean : Serializable
