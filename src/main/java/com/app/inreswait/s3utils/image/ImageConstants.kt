/*
 * Request codes that let each image activity result be told apart.
 */
package com.app.inreswait.s3utils.image

object ImageConstants {

    const val ACTIVITY_REQUEST_CODE_PICK_IMAGE = 1010
    const val ACTIVITY_REQUEST_CODE_REQUEST_IMAGE_CAPTURE = 1012
    const val ACTIVITY_REQUEST_CODE_GALLERY = 1013

}
