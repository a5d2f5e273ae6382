package com.app.inreswait.s3utils

import com.google.gson.annotations.SerializedName

/**
 * The "data" object of GET /api/s3Config. region is an AWS region name such as "ap-south-1";
 * endpoint, when present, is the base URL of the S3 service to use instead of AWS (for example
 * "http://127.0.0.1:9000"), addressed path-style.
 */
data class S3Config(
    @SerializedName("accessKey") val accessKey: String? = null,
    @SerializedName("secretKey") val secretKey: String? = null,
    @SerializedName("bucket") val bucket: String? = null,
    @SerializedName("region") val region: String? = null,
    @SerializedName("endpoint") val endpoint: String? = null
)
