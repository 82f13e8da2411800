/*
 * A centered dialog that asks for a folder name under a title supplied by the caller and passes
 * the name to IFolderNameListener. initView wires the close and save controls, and onStart makes
 * the window focusable and raises the soft keyboard. Each time the window gains focus, the title
 * is reapplied and the input is emptied. Save goes ahead only for a non-empty name, and both close
 * and save clear the field before dismissing.
 */
package com.bramerel.vaulty.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bramerel.vaulty.R
import com.bramerel.vaulty.util.Utils

class VaultyCreateFolderDialog(context: Context, var folderTitle: String, var iFolderNameListener: IFolderNameListener) : VaultyCenterDialog(context) {
    /**
     * Copied from folderTitle at construction and written into the title view each time the window
     * gains focus.
     */
    var title: String = ""

    init {
        this.title = folderTitle
    }

    override fun getWidthScale() = 1.0f

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_create_folder

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_create_folder_close = view.findViewById(R.id.dialog_create_folder_close)
        dialog_create_folder_save = view.findViewById(R.id.dialog_create_folder_save)
        dialog_create_folder_title = view.findViewById(R.id.dialog_create_folder_title)
        dialog_create_folder_edit = view.findViewById(R.id.dialog_create_folder_edit)
        dialog_create_folder_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit, including the programmatic setText("") calls, and sets the
            // save button's background.
            override fun afterTextChanged(s: Editable?) {
                dialog_create_folder_save.setBackgroundResource(R.drawable.icon_dialog_create_folder_save)
            }
        })
        dialog_create_folder_close.setOnClickListener {
            dialog_create_folder_edit.setText("")
            dismiss()
        }
        dialog_create_folder_save.setOnClickListener {
            val folderName = dialog_create_folder_edit.text.toString()
            // Only the empty string is rejected, so a name of "  " has length 2 and reaches the
            // listener unchanged. On rejection a toast is shown and the dialog stays open.
            if (folderName.isEmpty()) {
                ToastUtils.showLong(context.getString(R.string.dialog_folder_name))
                return@setOnClickListener
            }
            dialog_create_folder_edit.setText("")
            iFolderNameListener.onFolderName(folderName, this)
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnDismissListener { }
    }

    override fun onStart() {
        super.onStart()
        // Let the window take focus so the soft keyboard can be shown
        getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Keeps the keyboard visible and has the window resize around it; getWindow()!! throws if
        // the dialog has no window.
        getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            Utils.showBottomUIMenu(getWindow())
        } else {
            dialog_create_folder_title.text = title
            dialog_create_folder_edit.setText("")
        }
    }

    override fun getAnimId() = R.style.CircleItemStyle

    override fun getDimAmount() = 0.5f

    override fun initSize() {
        super.initSize()
        val height = context.resources.displayMetrics.heightPixels
        getWindow()?.attributes?.height = height
    }

    lateinit var dialog_create_folder_close: ImageView
    lateinit var dialog_create_folder_save: TextView
    lateinit var dialog_create_folder_title: TextView
    /**
     * All four views are set in initView, and touching any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog_create_folder_edit: EditText

    interface IFolderNameListener {
        fun onFolderName(folderName: String, dialog: Dialog)
    }
}
