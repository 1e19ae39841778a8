package app.dialog

import android.content.Context

object DialogManager {

	// Reference to the shown dialog.
	private var dialog: ProgressDialog? = null

	// Dismisses the current dialog if it's showing.
	@JvmStatic
	fun dismissDialog() {
		// Only a showing dialog is dismissed and cleared; one closed by the user stays referenced
		// until the next show.
		if (dialog?.isShowing == true) {
			// Failures from dismiss are ignored so the reference is still cleared.
			try {
				dialog?.dismiss()
			} catch (e: Exception) {
			}
			dialog = null
		}
	}
	
	@JvmStatic
	fun updateProgress(i: Int) {
		// Updates are dropped while no dialog is showing.
		if (dialog?.isShowing == true) {
			dialog?.setProgress(i)
		}
	}

	// Shows a ProgressDialog with specified parameters.
	@JvmStatic
	fun show(context: Context?, isCancelable: Boolean, res: Int, msg: String) {
		dismissDialog() // Ensure any existing dialog is dismissed first.
		context?.let {
			try {
				ProgressDialog(
					it,
					res,
					msg,
					0
				).also { newDialog -> dialog = newDialog } // Keep a reference to the created dialog.
					.apply {
						setCanceledOnTouchOutside(true)
						setCancelable(isCancelable)
						show()
					}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
	
	// Shows a ProgressDialog with a progress total.
	@JvmStatic
	fun showWithTotal(context: Context?, isCancelable: Boolean, res: Int, msg: String, total: Int) {
		dismissDialog() // Ensure any existing dialog is dismissed first.
		context?.let {
			try {
				ProgressDialog(
					it,
					res,
					msg,
					total
				).also { newDialog -> dialog = newDialog } // Keep a reference to the created dialog.
					.apply {
						setCanceledOnTouchOutside(true)
						setCancelable(isCancelable)
						show()
					}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
}
