package com.solnetro.base.api

interface ApiConstants {

    companion object StatusCodes {
        val badRequestCode = 400
        val forbiddenCode = 403
        val serverErrorCode = 500
    }
}
