package com.solnetro.base.exception

class ValidationSuccessExeption : RuntimeException()
