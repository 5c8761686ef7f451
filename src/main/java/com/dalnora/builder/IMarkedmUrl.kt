package com.dalnora.builder

/**
 * Marks a web page activity whose mUrl names its page, so its page log is looked up by the url's
 * last segment.
 */
interface IMarkedmUrl
