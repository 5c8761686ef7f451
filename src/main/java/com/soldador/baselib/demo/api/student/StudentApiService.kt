/*
 * Service interface for student endpoints; it declares no request methods.
 */
package com.soldador.baselib.demo.api.student

interface StudentApiService {
}
