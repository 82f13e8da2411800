package com.bramerel.vaulty.view

import android.app.Dialog

/**
 * The import dialog's two actions.
 */
interface IVaultyImportListener {
    fun vaultyImport(dialog: Dialog)

    fun vaultyNewFolder(dialog: Dialog)
}
