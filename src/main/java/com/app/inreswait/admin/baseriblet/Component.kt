/*
 * Contract that pairs an optional Router with a required Interactor.
 */
package com.app.inreswait.admin.baseriblet

interface Component {
    val router: Router?
    val interactor: Interactor
}
