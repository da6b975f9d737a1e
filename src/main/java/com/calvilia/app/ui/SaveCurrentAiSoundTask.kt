/*
 * Running the task simply invokes its success callback once.
 */
package com.calvilia.app.ui

class SaveCurrentAiSoundTask(
    private val onSuccess: () -> Unit
) {
    fun run() {
        onSuccess()
    }
}
